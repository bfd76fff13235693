/*
 * Receives weather update broadcasts for the main activity. It always stops the thermometer's
 * polling first. It then either shows a failure message, or passes the current, feels-like and
 * yesterday temperatures to the thermometer and refreshes the location label.
 */
package com.pritalio.thermo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pritalio.thermo.service.WeatherUpdateService;

class WeatherUpdateReceiver extends BroadcastReceiver {
	final MainActivity activity;
	
	WeatherUpdateReceiver(final MainActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(final Context pContext, final Intent pIntent) {
		activity.thermometer.stopPolling(activity.handler);
		
		if (pIntent.hasExtra(WeatherUpdateService.generalFailureAction)) {
			// The failure extra carries a string resource id, which the toast displays.
			final int resId = pIntent.getIntExtra(WeatherUpdateService.generalFailureAction, 0);
			Toast.makeText(pContext, resId, Toast.LENGTH_LONG).show();
		} else {
			// -1 is used when a temperature extra is missing.
			final int currentTemp = pIntent.getIntExtra(WeatherUpdateService.temperatureAction, -1);
			activity.lastTemperature = currentTemp;
			final int feelsTemp = pIntent.getIntExtra(WeatherUpdateService.feelsTemperatureAction, -1);
			// Integer.MAX_VALUE marks a missing yesterday temperature: it hides the yesterday
			// display, but is still passed to setTemperatures.
			final int yesterdayTemp = pIntent.getIntExtra(WeatherUpdateService.yesterdayTemperatureAction, Integer.MAX_VALUE);
			if (yesterdayTemp == Integer.MAX_VALUE) {
				activity.thermometer.setShowYesterday(false);
			}
			
			activity.thermometer.setTemperatures(currentTemp, 
							  feelsTemp, 
							  yesterdayTemp);
			activity.updateLocationLabel();
		}
	}

}
