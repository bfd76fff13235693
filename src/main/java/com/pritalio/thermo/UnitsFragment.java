/*
 * Settings screen for temperature units and optional extras, each kept as a boolean in the app's
 * shared preferences. On activity creation every control is set from its stored value before the
 * listeners are attached; the listeners then write changes back through the setters here.
 * getBooleanPreference is static so other code can read the same keys.
 */
package com.pritalio.thermo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

public class UnitsFragment extends BaseFragment {

    /**
     * Created once and shared by the controls, which call back into the setters below.
     */
    private RadioGroup.OnCheckedChangeListener radioListener = new RadioGroupListener(this);
    private CompoundButton.OnCheckedChangeListener checkListener = new UnitsCheckListener(this);

    public UnitsFragment() {
    }

    void setUnitsCelsius(boolean isCelsius) {
        // true selects Celsius, false Fahrenheit.
        putBooleanPreference("com.robocat.thermo.settings.units_is_celsius", isCelsius);
    }

    private void putBooleanPreference(String key, boolean value) {
        SharedPreferences prefs = App.getPreferences();
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        // commit writes to storage synchronously, unlike apply in PurchaseFinishedListener.
        edit.commit();
    }

    public static boolean getBooleanPreference(String key) {
        // Keys never written read as true, so on a first run Celsius is selected and all four
        // check boxes start checked.
        return App.getPreferences().getBoolean(key, true);
    }

    final void setShowFeelsLike(boolean checked) {
        putBooleanPreference("com.robocat.thermo.settings.show_feels_like", checked);
    }

    final void setShowYesterday(boolean checked) {
        putBooleanPreference("com.robocat.thermo.settings.show_yesterday", checked);
    }

    final void setPlaySounds(boolean checked) {
        putBooleanPreference("com.robocat.thermo.settings.play_sounds", checked);
    }

    final void setShowHistory(boolean checked) {
        putBooleanPreference("com.robocat.thermo.settings.show_history", checked);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setTitle works here only because super.onActivityCreated has just found the title view.
        setTitle(R.string.units_and_extras);

        RadioGroup group = (RadioGroup) getView().findViewById(
                R.id.units_group);
        // The stored state is applied before the listener is attached, so restoring it writes
        // nothing back.
        group.check(getBooleanPreference("com.robocat.thermo.settings.units_is_celsius") ? R.id.celsius_radio_button
                : R.id.fahrenheit_radio_button);
        group.setOnCheckedChangeListener(radioListener);

        CheckBox showFeelsLike = (CheckBox) getView().findViewById(
                R.id.feels_like_check_box);
        // Each check box follows the same order, set then listen, so the initial setChecked plays
        // no sound and stores nothing.
        showFeelsLike.setChecked(getBooleanPreference("com.robocat.thermo.settings.show_feels_like"));
        showFeelsLike.setOnCheckedChangeListener(checkListener);

        CheckBox showYesterday = (CheckBox) getView().findViewById(
                R.id.yesterday_check_box);
        showYesterday.setChecked(getBooleanPreference("com.robocat.thermo.settings.show_yesterday"));
        showYesterday.setOnCheckedChangeListener(checkListener);

        CheckBox showHistory = (CheckBox) getView().findViewById(
                R.id.history_check_box);
        showHistory.setChecked(getBooleanPreference("com.robocat.thermo.settings.show_history"));
        showHistory.setOnCheckedChangeListener(checkListener);

        CheckBox playSounds = (CheckBox) getView().findViewById(R.id.sounds_check_box);
        playSounds.setChecked(getBooleanPreference("com.robocat.thermo.settings.play_sounds"));
        playSounds.setOnCheckedChangeListener(checkListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.extra_units_fragment, container, false);
    }
}
