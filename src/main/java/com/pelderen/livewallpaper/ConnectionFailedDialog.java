/*
 * Full-screen dialog that reports a failed connection and offers a retry button plus links into
 * the Wi-Fi and mobile-data settings. onCreate inflates the layout and binds three views. show()
 * then wires the retry button to a five-second loading animation and builds the message, picking
 * its wording by hasDataConnection. In that message, the Wi-Fi word and the data word become links
 * that start the matching settings screen. The countdown timer is the only state shared across
 * calls: the retry click creates it, and onFinish or dismiss clears it.
 */
package com.pelderen.livewallpaper;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.refactor.smileyloadingview.lib.SmileyLoadingView;

import com.pelderen.livewallpaper.tb_wallpaper.R;

/**
 * Dialog shown when the connection failed. Shows a button to retry & links to Wi-Fi and mobile
 * data settings.
 */
public class ConnectionFailedDialog extends Dialog {

    /**
     * Serves as both the countdown length and the tick interval, so the timer ticks at most once
     * before finishing.
     */
    protected static final int REFRESH_PERIOD_MS = 5000;

    protected Button mRetry;
    protected SmileyLoadingView mSmileyLoading;
    protected TextView mText;

    /**
     * Non-null only while a retry countdown is running.
     */
    protected CountDownTimer mRefreshTimer;

    public ConnectionFailedDialog(@NonNull Context context) {
        super(context, R.style.FullScreenDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.connection_failed_dialog);

        mRetry = (Button) findViewById(R.id.retry);
        mSmileyLoading = (SmileyLoadingView) findViewById(R.id.smiley_loading);
        mText = (TextView) findViewById(R.id.text);
    }

    /**
     * True whenever the connectivity service returns network info for the mobile type; the result
     * only picks which message string show() displays.
     */
    protected boolean hasDataConnection() {
        ConnectivityManager conMgr =
                (ConnectivityManager) getContext().getSystemService  (Context.CONNECTIVITY_SERVICE);
        // mobile
        return conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null;
    }

    protected void openDataConnection() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Names a settings activity explicitly by package and class instead of using a public
        // intent action.
        intent.setComponent(new ComponentName("com.android.settings",
                "com.android.settings.Settings$DataUsageSummaryActivity"));
        // Starts the screen in a new task and clears activities above it if it is already there.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    protected void openWifiConnection() {
        getContext().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    @Override
    public void show() {
        // Dialog.show() runs onCreate the first time, so the views bound there are set before the
        // lines below use them.
        super.show();

        mSmileyLoading.setVisibility(View.GONE);
        mRetry.setVisibility(View.VISIBLE);
        // The listener is set again on every show; the latest one replaces the earlier one.
        mRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRetry.setVisibility(View.GONE);
                mSmileyLoading.setVisibility(View.VISIBLE);
                mSmileyLoading.start();

                // The retry click only swaps the button for the animation; after
                // REFRESH_PERIOD_MS, onFinish stops the animation and brings the button back.
                mRefreshTimer = new CountDownTimer(REFRESH_PERIOD_MS, REFRESH_PERIOD_MS) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            mSmileyLoading.stop();
                            mSmileyLoading.setVisibility(View.GONE);
                            mRetry.setVisibility(View.VISIBLE);
                            mRefreshTimer = null;
                        }
                };
                mRefreshTimer.start();
            }
        });

        String text = getContext().getString(hasDataConnection()
                ? R.string.connection_retry
                : R.string.connection_retry_wifi_only);

        SpannableString displayText = new SpannableString(text);

        ClickableSpan openWifiSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWifiConnection();
            }
        };
        String wifiWord = getContext().getString(R.string.connection_retry_wifi_word);
        // Only the first occurrence is linked, and a missing word adds no link. If the word starts
        // at index 6 and is 5 characters long, the span covers characters 6 through 10.
        int wifiIndex = text.indexOf(wifiWord);
        if (wifiIndex != -1) {
            displayText.setSpan(openWifiSpan, wifiIndex, wifiIndex + wifiWord.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ClickableSpan openDataSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openDataConnection();
            }
        };
        String dataWord = getContext().getString(R.string.connection_retry_data_word);
        int dataIndex = text.indexOf(dataWord);
        if (dataIndex != -1) {
            displayText.setSpan(openDataSpan, dataIndex, dataIndex + dataWord.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mText.setText(displayText);
        // ClickableSpans get clicks only when the TextView uses a link movement method.
        mText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling stops a pending onFinish from changing the views after the dialog is gone.
        if (mRefreshTimer != null) {
            mRefreshTimer.cancel();
            mRefreshTimer = null;
        }
    }

    /**
     * Does not call super, so the back key leaves the dialog open.
     */
    @Override
    public void onBackPressed() {
        // disable back button
    }
}
