/*
 * Handles the end of a purchase flow. Failures are only logged. A purchase whose a() value equals
 * remove_ads stores the purchased flag and hides ads, and any other value is logged.
 */
package com.pritalio.thermo;

import android.content.SharedPreferences;
import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;

class PurchaseFinishedListener2 implements IabHelper.OnIabPurchaseFinishedListener {
	final MainActivity activity;
	
	PurchaseFinishedListener2(final MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onIabPurchaseFinished(final IabResult result, final Purchase purchase) {
		if (result.isFailure()) {
			// Handle error
			Log.d("", "Error purchasing: " + result.a());
		} else if (purchase.a().equals("remove_ads")) {
			// Remove ads when purchased
			SharedPreferences.Editor editor = App.getPreferences().edit();
			editor.putBoolean("remove_ads_is_purchased", true);
			// apply stores the flag asynchronously, while ads are hidden right away.
			editor.apply();

			activity.hideAds();
		} else {
			Log.d("", "What? Bought: " + purchase.a());
		}
	}

}
