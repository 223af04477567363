/*
 * Handles the install referrer broadcast. The base receiver processes it first, then the same
 * context and intent are passed to a fresh Localytics referral receiver.
 */
package com.pelderen.livewallpaper.analytics;

import android.content.Context;
import android.content.Intent;

import com.timmystudios.tmelib.TmeReferrerReceiver;

public class ReferralReceiver extends TmeReferrerReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		com.localytics.android.ReferralReceiver localyticsReferrer =
				new com.localytics.android.ReferralReceiver();
		localyticsReferrer.onReceive(context, intent);
	}
}
