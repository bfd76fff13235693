/*
 * Builds the about page from its layout and gives the page's back button a listener that holds
 * this fragment, so a click can act on the fragment that owns the page.
 */
package com.pritalio.thermo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_fragment, container, false);
        view.findViewById(R.id.about_back).setOnClickListener(new AboutBackClickListener(this));
        return view;
    }
}
