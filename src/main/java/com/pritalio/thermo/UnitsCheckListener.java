/*
 * Shared checked-change handler for UnitsFragment's four check boxes: it plays a switch sound,
 * then stores the new state through the setter that matches the box's id.
 */
package com.pritalio.thermo;

import android.widget.CompoundButton;

class UnitsCheckListener implements CompoundButton.OnCheckedChangeListener {

	final UnitsFragment fragment;

	UnitsCheckListener(UnitsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The sound plays on every change, even for an id with no case below.
		App.playSound(fragment.getActivity(), R.raw.switches);
		switch (buttonView.getId()) {

		case R.id.feels_like_check_box:
			fragment.setShowFeelsLike(isChecked);
			break;
		case R.id.yesterday_check_box:
			fragment.setShowYesterday(isChecked);
			break;
		case R.id.history_check_box:
            fragment.setShowHistory(isChecked);
            break;
		case R.id.sounds_check_box:
			fragment.setPlaySounds(isChecked);
			break;
		}
	}
}
