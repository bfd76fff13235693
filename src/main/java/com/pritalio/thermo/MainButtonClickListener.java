/*
 * Routes drawer button clicks. Settings and tweet close the drawer and run their action 600 ms
 * later through the activity's handler, the toggle opens or closes the drawer, and any other id is
 * ignored.
 */
package com.pritalio.thermo;

import android.view.View;

class MainButtonClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	MainButtonClickListener(final MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(final View pView) {
		switch (pView.getId()) {
		case R.id.settings_btn:
			activity.drawer.closeMenu();
			// The delay lets the drawer start closing before settings open.
			activity.handler.postDelayed(new SettingsDelayedRunnable(this), 600);
			break;
		case R.id.tweet_btn:
			activity.drawer.closeMenu();
			activity.handler.postDelayed(new TweetDelayedRunnable(this), 600);
			
			break;
		case R.id.settings_toggle:
			activity.drawer.toggleMenu();
			break;
		}
	}

}
