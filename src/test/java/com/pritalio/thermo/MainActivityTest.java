/*
 * Checks under Robolectric that a freshly started main screen shows the thermometer and has
 * started a WeatherUpdateService request flagged as a temperature request.
 */
package com.pritalio.thermo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pritalio.thermo.service.WeatherUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithThermometerAndAsksForTheWeather() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.thermometer).getVisibility());
        assertTrue(activity.thermometer.isShown());
        // setup() runs through onResume, and its refreshWeather started the service read here.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WeatherUpdateService.class.getName(), request.getComponent().getClassName());
        assertTrue(request.hasExtra(WeatherUpdateService.temperatureRequestExtra));
    }
}
