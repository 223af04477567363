// Stands in for the maker's TmeReferrerReceiver (com.timmystudios.tmelib): logs the install referrer.
package com.timmystudios.tmelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TmeReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("TmeReferrerReceiver", "referrer " + intent.getStringExtra("referrer"));
    }
}
