// Stands in for the maker's Kinesis analytics client (com.timmystudios.tmelib.internal.kinesis):
// logs what it is given.
package com.timmystudios.tmelib.internal.kinesis;

import android.content.Context;
import android.util.Log;

import com.amazonaws.regions.Regions;

import java.util.LinkedHashMap;
import java.util.Map;

public class KinesisFactory {
    private static final String TAG = "KinesisFactory";

    public static void setup(Context context, String cognitoId, Regions region) {
        Log.i(TAG, "setup " + cognitoId + " " + region.getName());
    }

    public static void tagEvent(String stream, String event, Map<String, String> params) {
        Log.i(TAG, "tagEvent " + stream + " " + event + " " + params);
    }

    public static void tagEvent(String stream, String event, ParamValue... params) {
        Map<String, String> map = new LinkedHashMap<>();
        for (ParamValue param : params) {
            map.put(param.mName, param.mValue);
        }
        tagEvent(stream, event, map);
    }

    public static class ParamValue {
        private final String mName;
        private final String mValue;

        public ParamValue(String name, String value) {
            mName = name;
            mValue = value;
        }
    }
}
