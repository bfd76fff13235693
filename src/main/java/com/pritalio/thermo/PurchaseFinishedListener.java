/*
 * Handles the end of a purchase flow started from SettingsActivity: a failure is logged and
 * dropped, while a purchase whose a() equals "remove_ads" sets a stored purchased flag and updates
 * the activity's ad status.
 */
package com.pritalio.thermo;

import android.content.SharedPreferences;
import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;

class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {

	final SettingsActivity activity;

	PurchaseFinishedListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info) {
		if (result.isFailure()) {
			Log.d("", "Error purchasing: " + result.a());
			return;
		}

		if (info.a().equals("remove_ads")) {
			SharedPreferences.Editor e = App.getPreferences().edit();
			e.putBoolean("remove_ads_is_purchased", true);
			// apply persists asynchronously; the in-memory value updates at once.
			e.apply();
			activity.showAdStatus(true);
		}
	}
}
