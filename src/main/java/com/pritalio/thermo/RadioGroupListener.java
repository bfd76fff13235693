/*
 * Maps the units radio group's selection to UnitsFragment's Celsius flag: the Celsius button
 * stores true and the Fahrenheit button stores false.
 */
package com.pritalio.thermo;

import android.widget.RadioGroup;

class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {

    final UnitsFragment fragment;

    RadioGroupListener(UnitsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.celsius_radio_button) {
            fragment.setUnitsCelsius(true);
        } else if (checkedId == R.id.fahrenheit_radio_button) {
            fragment.setUnitsCelsius(false);
        }
    }
}
