/*
 * Spins the settings toggle icon as the menu drawer moves. On each step it redraws the source
 * bitmap, rotated in proportion to the step, and sets the rotated bitmap on the toggle view.
 */
package com.pritalio.thermo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;

import net.simonvt.menudrawer.MenuDrawer;

class MenuRotationFrameListener implements MenuDrawer.OnDrawerStepListener {
	final MainActivity activity;
	final Canvas canvas;
	final Matrix matrix;
	final float angleStep;
	final int pivotX;
	final int pivotY;
	final Bitmap source;
	final Bitmap rotated;
	
	MenuRotationFrameListener(final MainActivity activity, final Canvas canvas, 
                              final Matrix matrix, final float angleStep,
                              final int pivotX, final int pivotY,
                              final Bitmap source, final Bitmap rotated) {
		super();
		this.activity = activity;
		this.canvas = canvas;
		this.matrix = matrix;
		this.angleStep = angleStep;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.source = source;
		this.rotated = rotated;
	}

	@Override
	public void onDrawerStep(final int step) {
		// Clearing to transparent first stops the previous frame's pixels from showing through the
		// new rotation.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		// The angle grows linearly with the step: with angleStep 0.5, step 90 gives 45 degrees
		// about pivotX, pivotY.
		matrix.setRotate(step * angleStep, pivotX, pivotY);
		canvas.drawBitmap(source, matrix, null);
		activity.settingsToggle.setImageBitmap(rotated);
	}

}
