// Stands in for the Localytics analytics SDK (com.localytics.android): logs what it is given.
package com.localytics.android;

import android.app.Application;
import android.util.Log;

import java.util.Map;

public class Localytics {
    static final String TAG = "Localytics";

    public static void autoIntegrate(Application application) {
        Log.i(TAG, "autoIntegrate " + application.getPackageName());
    }

    public static void tagEvent(String event, Map<String, String> attributes) {
        Log.i(TAG, "tagEvent " + event + " " + attributes);
    }
}
