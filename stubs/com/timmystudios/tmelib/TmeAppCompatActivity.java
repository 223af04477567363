// Stands in for the maker's TmeAppCompatActivity (com.timmystudios.tmelib): the settings server is
// replaced by the JSON file named by the system property "tme.settings".
package com.timmystudios.tmelib;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

public class TmeAppCompatActivity extends AppCompatActivity {

    /**
     * Answers on the main looper after this call returns, as a network answer would; null when no
     * settings file is named or it cannot be read.
     */
    public void getCustomSettings(final TmeResultCallback<TmeCustomSettings> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(readCustomSettings());
            }
        });
    }

    private static TmeCustomSettings readCustomSettings() {
        String path = System.getProperty("tme.settings");
        if (path == null || path.isEmpty()) {
            return null;
        }
        try (Reader reader = new FileReader(path)) {
            return new Gson().fromJson(reader, TmeLib.getConfig().customSettingsClass);
        } catch (IOException e) {
            return null;
        }
    }
}
