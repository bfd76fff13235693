package com.pritalio.thermo.ui;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Redraws the view on each frame of the colour crossfade.
 */
class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final ThermometerView view;

	FadeUpdateListener(ThermometerView view) {
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// Unlike the level and temperature listeners, stores no value; only redraws.
		view.invalidate();
	}
}
