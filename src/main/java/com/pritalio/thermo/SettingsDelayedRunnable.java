/*
 * Runs the activity's openSettings, posted with a delay by the main button click listener.
 */
package com.pritalio.thermo;

class SettingsDelayedRunnable implements Runnable {
	final MainButtonClickListener owner;

	SettingsDelayedRunnable(final MainButtonClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.openSettings();
	}
}
