/*
 * Runs the activity's shareTemperature, posted with a delay by the main button click listener.
 */
package com.pritalio.thermo;

class TweetDelayedRunnable implements Runnable {
	final MainButtonClickListener owner;

	TweetDelayedRunnable(final MainButtonClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.shareTemperature();
	}
}
