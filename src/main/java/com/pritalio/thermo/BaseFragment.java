/*
 * Base for screens that share a title and a home button: once the activity is created, it finds
 * both in the fragment's layout and wires home to a back press.
 */
package com.pritalio.thermo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pritalio.thermo.ui.TextView;

public abstract class BaseFragment extends Fragment {

    private TextView titleView;
    private TextView homeButton;
    private View.OnClickListener backClickListener = new BaseBackClickListener(this);

    public BaseFragment() {
    }

    /**
     * Does nothing until onActivityCreated has found the title view, so subclasses call it after
     * super.onActivityCreated.
     */
    protected void setTitle(int resId) {
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleView = (TextView) getView().findViewById(R.id.title);

        homeButton = (TextView) getView().findViewById(R.id.home);
        homeButton.setOnClickListener(backClickListener);
    }
}
