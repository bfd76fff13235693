/*
 * First step of the billing chain: after a successful setup it queries the inventory, also asking
 * for "remove_ads" details, and hands the result to SettingsActivity's inventoryListener; a failed
 * setup is only logged.
 */
package com.pritalio.thermo;

import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.google.common.collect.Lists;

import java.util.ArrayList;

class SetupFinishedListener implements IabHelper.OnIabSetupFinishedListener {

	final SettingsActivity activity;

	SetupFinishedListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		if (!result.isSuccess()) {
			Log.d("", "Failed to setup IAB " + result.a());
			return;
		}
		ArrayList<String> additionalSkuList = Lists.newArrayList("remove_ads");
		activity.billingHelper.queryInventoryAsync(true, additionalSkuList, activity.inventoryListener);
	}
}
