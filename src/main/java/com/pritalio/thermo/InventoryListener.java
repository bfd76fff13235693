/*
 * Handles the result of the inventory query. On failure it only logs. On success it stores whether
 * remove_ads counts as bought, and hides ads in that case.
 */
package com.pritalio.thermo;

import android.content.SharedPreferences;
import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;

class InventoryListener implements IabHelper.QueryInventoryFinishedListener {
	final MainActivity activity;
	
	InventoryListener(final MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onQueryInventoryFinished(final IabResult result, final Inventory inventory) {
		if (result.isFailure()) {
			// Handle query error
			Log.d("", "Failed. " + result.a());
		} else {
			// The boolean returned for the remove_ads SKU decides both the stored flag and whether
			// ads are hidden.
			boolean bought = inventory.b("remove_ads");
			SharedPreferences.Editor editor = App.getPreferences().edit();

			// Do not show ads once the ad removal has been bought
			if (bought) {
				editor.putBoolean("remove_ads_is_purchased", true);
				activity.hideAds();
			} else {
				// Writing false explicitly overwrites any true value stored earlier.
				editor.putBoolean("remove_ads_is_purchased", false);
			}
			// apply writes asynchronously, unlike the commit calls in LocationHelper.
			editor.apply();
		}
	}

}
