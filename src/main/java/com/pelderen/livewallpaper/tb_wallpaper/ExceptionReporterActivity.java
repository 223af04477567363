/*
 * Crash screen built in code: it reads the serialized Throwable from the intent and shows a title
 * and the full stack trace in a padded, scrollable text view.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the Throwable passed in extra "exception" (see BaseApp.CrashListener).
 */
public class ExceptionReporterActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Throwable throwable = (Throwable)getIntent().getSerializableExtra("exception");

        TextView text = new TextView(this);
        text.setPadding(24, 24, 24, 24);
        // A missing extra leaves only the title, because getStackTraceString returns an empty
        // string for null.
        text.setText(getString(R.string.exception_title) + "\n\n" + Log.getStackTraceString(throwable));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
