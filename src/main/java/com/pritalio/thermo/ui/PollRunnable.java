package com.pritalio.thermo.ui;

/**
 * Turns the spinner a step while the view is polling.
 */
class PollRunnable implements Runnable {
	final ThermometerView view;

	PollRunnable(ThermometerView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.polling) {
			// 30° per 80 ms step: a full turn takes 960 ms.
			view.spinnerRotation = (view.spinnerRotation + 30) % 360;
			view.invalidate();
			view.postDelayed(this, 80);
		}
	}
}
