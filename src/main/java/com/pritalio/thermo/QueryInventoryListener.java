/*
 * Handles the inventory query started after billing setup: failures are only logged; otherwise
 * SettingsActivity's ad status and remove-ads price label are updated from the inventory.
 */
package com.pritalio.thermo;

import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.SkuDetails;

class QueryInventoryListener implements IabHelper.QueryInventoryFinishedListener {

	final SettingsActivity activity;

	QueryInventoryListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		if (result.isFailure()) {
			Log.d("", "Failed. " + result.a());
			return;
		}
		boolean isPurchased = inventory.b("remove_ads");
		activity.showAdStatus(isPurchased);
		// The price label keeps its previous text when this check fails.
		if (inventory.c("remove_ads")) {
			SkuDetails details = inventory.a("remove_ads");
			activity.removeAdsPrice.setText(details.b());
		}
	}
}
