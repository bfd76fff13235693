/*
 * Click handler that makes a view click act like the back button of the BaseFragment's hosting
 * activity.
 */
package com.pritalio.thermo;

import android.view.View;

class BaseBackClickListener implements View.OnClickListener {

	final BaseFragment fragment;

	BaseBackClickListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.getActivity().onBackPressed();
	}
}
