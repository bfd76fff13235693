package com.pritalio.thermo;

import android.view.View;

import com.google.ads.a_2;
import com.google.ads.c_2;
import com.google.ads.e_2;

/**
 * Reveals the ad container once an ad event arrives; the other callbacks are ignored.
 */
class AdStatusListener implements c_2 {
	final MainActivity activity;
	
	AdStatusListener(final MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void a(final a_2 ad) {
		// Calls setVisibility only when the container is not already shown.
		if (!activity.adsHolder.isShown()) {
			activity.adsHolder.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void a(final a_2 ad, final e_2 errorCode) {
	}

	@Override
	public void b(final a_2 ad) {
	}

	@Override
	public void c(final a_2 ad) {
	}

	@Override
	public void d(final a_2 ad) {
	}

}
