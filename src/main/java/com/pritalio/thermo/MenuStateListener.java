/*
 * Updates the drawer controls when the drawer changes state. Opening shows the location label and
 * plays a sound. Any other state hides the label, and only the fully closed state resets the
 * toggle icon and plays the closing sound.
 */
package com.pritalio.thermo;

import android.view.View;

import net.simonvt.menudrawer.MenuDrawer;

class MenuStateListener implements MenuDrawer.OnDrawerStateChangeListener {
	final MainActivity activity;
	
	MenuStateListener(final MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onDrawerStateChange(final int oldState, final int newState) {
		if (newState == MenuDrawer.STATE_OPEN) {
			// Setting the image resource replaces any bitmap that was set while the drawer moved.
			activity.settingsToggle.setImageResource(R.drawable.action_btn_skin);
			activity.locationLabel.setVisibility(View.VISIBLE);
			App.playSound(activity, R.raw.menu_down);
		} else {
			if (activity.locationLabel.getVisibility() == View.VISIBLE) {
				activity.locationLabel.setVisibility(View.GONE);
			}
			if (newState == MenuDrawer.STATE_CLOSED) {
				activity.settingsToggle.setImageResource(R.drawable.action_btn_skin);
				App.playSound(activity, R.raw.menu_up);
			}
		}
	}

}
