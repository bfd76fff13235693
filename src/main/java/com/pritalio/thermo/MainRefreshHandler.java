/*
 * Plays the refresh sound, then asks the activity to refresh the weather whenever a refresh is
 * triggered.
 */
package com.pritalio.thermo;

import com.pritalio.thermo.ui.OnRefreshListener;

class MainRefreshHandler implements OnRefreshListener {
	final MainActivity activity;
	
	MainRefreshHandler(final MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		App.playSound(activity, R.raw.refresh);
		activity.refreshWeather();
	}

}
