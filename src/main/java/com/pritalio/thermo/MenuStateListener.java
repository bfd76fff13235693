package com.pritalio.thermo;

import android.view.View;

class MenuStateListener implements net.simonvt.menudrawer.m {
	final MainActivity activity;
	
	MenuStateListener(final MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void a(final int oldState, final int newState) {
		// 8: drawer open
		if (newState == 8) {
			activity.settingsToggle.setImageResource(R.drawable.action_btn_skin);
			activity.locationLabel.setVisibility(View.VISIBLE);
			App.playSound(activity, R.raw.menu_down);
		} else {
			// The label is hidden in every state other than open, including mid-drag states.
			if (activity.locationLabel.getVisibility() == View.VISIBLE) {
				activity.locationLabel.setVisibility(View.GONE);
			}
			// 0: drawer closed
			if (newState == 0) {
				activity.settingsToggle.setImageResource(R.drawable.action_btn_skin);
				App.playSound(activity, R.raw.menu_up);
			}
		}
	}

}
