/*
 * Plays a click sound, then starts the remove_ads flow through billingHelper.a if billing setup
 * succeeded; otherwise it shows a short unavailable message.
 */
package com.pritalio.thermo;

import android.view.View;
import android.widget.Toast;

class RemoveAdsClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	RemoveAdsClickListener(final MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		App.playSound(activity, R.raw.tak);
		// BillingSetupListener sets adsRemoved to true only after a successful setup.
		if (activity.adsRemoved) {
			activity.billingHelper.a(activity, "remove_ads",
					1001, activity.purchaseListener);
		} else {
			Toast.makeText(activity, R.string.inapp_purchase_unavailable, Toast.LENGTH_SHORT).show();
		}
	}

}
