// Stands in for the Localytics install-referrer receiver (com.localytics.android): logs the referrer.
package com.localytics.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReferralReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(Localytics.TAG, "referrer " + intent.getStringExtra("referrer"));
    }
}
