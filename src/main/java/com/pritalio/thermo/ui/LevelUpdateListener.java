/*
 * On each animation frame, copies the animated integer into the view's levelY and redraws the
 * view.
 */
package com.pritalio.thermo.ui;

import com.nineoldandroids.animation.ValueAnimator;

class LevelUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final ThermometerView view;

	LevelUpdateListener(ThermometerView view) {
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		view.levelY = (Integer) animation.getAnimatedValue();
		view.invalidate();
	}
}
