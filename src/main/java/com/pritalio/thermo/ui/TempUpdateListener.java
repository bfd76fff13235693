/*
 * On each animation frame, copies the animated integer into the view's currentTemp and redraws the
 * view.
 */
package com.pritalio.thermo.ui;

import com.nineoldandroids.animation.ValueAnimator;

class TempUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final ThermometerView view;

	TempUpdateListener(ThermometerView view) {
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		view.currentTemp = (Integer) animation.getAnimatedValue();
		view.invalidate();
	}
}
