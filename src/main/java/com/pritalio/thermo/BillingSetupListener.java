/*
 * Records whether billing setup succeeded in activity.adsRemoved. On success it also starts an
 * asynchronous inventory query for the remove_ads SKU, which reports to the activity's inventory
 * listener.
 */
package com.pritalio.thermo;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.google.common.collect.Lists;

import java.util.List;

class BillingSetupListener implements IabHelper.OnIabSetupFinishedListener {
	final MainActivity activity;
	
	BillingSetupListener(final MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onIabSetupFinished(final IabResult result) {
		if (!result.isSuccess()) {
			// RemoveAdsClickListener checks this flag before it starts a purchase, so after a
			// failed setup that button shows an unavailable message instead.
			activity.adsRemoved = false;
		} else {
            activity.adsRemoved = true;
            final List<String> skus = Lists.newArrayList("remove_ads");
            activity.billingHelper.queryInventoryAsync(true, skus, activity.inventoryListener);
		}
	}

}
