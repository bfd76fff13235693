/*
 * Shared click handler for SettingsActivity's buttons that dispatches on view id: location and
 * units slide in from the right with a sound, about slides up from the bottom, home acts as back,
 * and remove-ads starts a purchase.
 */
package com.pritalio.thermo;

import android.view.View;
import android.widget.Toast;

class SettingsClickListener implements View.OnClickListener {

	final SettingsActivity activity;

	SettingsClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Ids not listed match no case and do nothing.
		switch (v.getId()) {
		case R.id.settings_location_button: {
			App.playSound(activity, R.raw.swipe2);
			activity.openFragment(LocationFragment.class.getName(),
					R.anim.slide_in_from_right, R.anim.slide_out_to_left,
					R.anim.slide_in_from_left, R.anim.slide_out_to_right, R.raw.swipe3);
			break;
		}

		case R.id.home: {
			activity.onBackPressed();
			break;
		}

		case R.id.settings_units_extras_button: {
			App.playSound(activity, R.raw.swipe2);
			activity.openFragment(UnitsFragment.class.getName(),
					R.anim.slide_in_from_right, R.anim.slide_out_to_left,
					R.anim.slide_in_from_left, R.anim.slide_out_to_right, R.raw.swipe3);
			break;
		}

		case R.id.robocat_about_btn: {
			App.playSound(activity, R.raw.leather);
			activity.openFragment(AboutFragment.class.getName(),
					R.anim.slide_in_from_bottom, R.anim.fade_out, 0,
					R.anim.slide_out_to_bottom, 0);
			break;
		}

		case R.id.settings_remove_ads_button: {
			App.playSound(activity, R.raw.tak);
			// When billingHelper.b() is false, only an unavailable toast appears; otherwise the
			// purchase result later reaches activity.purchaseListener.
			if (activity.billingHelper.b()) {
				activity.billingHelper.a(activity, "remove_ads", 1001,
						activity.purchaseListener);
			} else {
				Toast.makeText(activity, R.string.inapp_purchase_unavailable,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		}
	}
}
