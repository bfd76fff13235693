/*
 * Shows the activity's ad container once an ad arrives; every other ad lifecycle callback does
 * nothing, including a failed load, so the container keeps whatever visibility it already had.
 */
package com.pritalio.thermo;

import android.view.View;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

class AdStatusListener implements AdListener {
	final MainActivity activity;
	
	AdStatusListener(final MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceiveAd(final Ad ad) {
		// The check skips a redundant visibility change once the holder is already shown.
		if (!activity.adsHolder.isShown()) {
			activity.adsHolder.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFailedToReceiveAd(final Ad ad, final AdRequest.ErrorCode errorCode) {
	}

	@Override
	public void onPresentScreen(final Ad ad) {
	}

	@Override
	public void onDismissScreen(final Ad ad) {
	}

	@Override
	public void onLeaveApplication(final Ad ad) {
	}

}
