/*
 * Plays a tap sound when the location toggle is clicked; LocationFragment handles the checked
 * state itself.
 */
package com.pritalio.thermo;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

	final LocationFragment fragment;

	ToggleClickListener(LocationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		App.playSound(fragment.getActivity(), R.raw.tak);
	}
}
