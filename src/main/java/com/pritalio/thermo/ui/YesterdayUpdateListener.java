/*
 * On each animation frame, copies the animated integer into the view's yesterdayY and redraws the
 * view.
 */
package com.pritalio.thermo.ui;

import com.nineoldandroids.animation.ValueAnimator;

class YesterdayUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final ThermometerView view;

	YesterdayUpdateListener(ThermometerView view) {
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		view.yesterdayY = (Integer) animation.getAnimatedValue();
		view.invalidate();
	}
}
