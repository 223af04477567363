/*
 * Base activity on TmeAppCompatActivity that adds a way to start RateService, which decides itself
 * whether to notify.
 */
package com.pelderen.livewallpaper.tb_wallpaper.base;

import android.content.Intent;

import com.timmystudios.tmelib.TmeAppCompatActivity;

public class BaseMainActivity extends TmeAppCompatActivity
{
    public void startRateService()
    {
        startService(new Intent(this, RateService.class));
    }
}
