/*
 * Broadcast receiver for location fixes: it cancels the pending progress timeout, wraps the
 * platform Location in the app's model, and starts a lookup whose result goes to the fragment's
 * fixCallback.
 */
package com.pritalio.thermo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import lib.futures.lifecycle.FutureBinder;

class LocationFixReceiver extends BroadcastReceiver {

	final LocationFragment fragment;

	LocationFixReceiver(LocationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Intents without a "location" extra are ignored and leave the timeout pending.
		if (intent.hasExtra("location")) {
			fragment.handler.removeCallbacks(fragment.hideProgressTask);
			Location location = intent.getParcelableExtra("location");

			fragment.location = new com.pritalio.thermo.model.Location(
					location);
			FutureBinder.unbind(fragment, fragment.fixCallback);
			FutureBinder.bind(fragment, new LocationHelper(context).resolveLocation(fragment.location),
					fragment.fixCallback);
		}
	}
}
