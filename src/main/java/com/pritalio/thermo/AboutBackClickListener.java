/*
 * Click handler that makes a view click act like the back button of the fragment's hosting
 * activity.
 */
package com.pritalio.thermo;

import android.view.View;

class AboutBackClickListener implements View.OnClickListener {

	final AboutFragment fragment;

	AboutBackClickListener(AboutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.getActivity().onBackPressed();
	}
}
