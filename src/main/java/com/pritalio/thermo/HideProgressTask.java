/*
 * Delayed runnable that hides LocationFragment's progress bar when a location fix times out.
 */
package com.pritalio.thermo;

class HideProgressTask implements Runnable {
	final LocationFragment fragment;

	HideProgressTask(LocationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.setProgressVisible(false);
	}
}
