/*
 * Handles the geocoder result for a device location fix on LocationFragment: it hides progress,
 * stores a non-null result and recenters the map.
 */
package com.pritalio.thermo;

import android.widget.Toast;

import com.google.common.util.concurrent.FutureCallback;
import com.pritalio.thermo.model.Location;

import java.io.IOException;
import java.util.concurrent.CancellationException;

class GeocoderResultCallback implements FutureCallback<Location> {

	final LocationFragment fragment;

	GeocoderResultCallback(LocationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(Location location) {
		fragment.setProgressVisible(false);
		if (location != null) {
			fragment.location = location;
		}
		// Called even for a null result, so the map recenters on the location the fragment already
		// held.
		fragment.moveToLocation();
	}

	@Override
	public void onFailure(Throwable t) {
		fragment.setProgressVisible(false);
		// Cancellation stays silent, an IOException shows a toast, and a LocationNotFoundException
		// only prints its stack trace.
		if (!(t instanceof CancellationException)) {
			if (t instanceof IOException) {
				Toast.makeText(fragment.getActivity(),
						R.string.failed_to_get_geocoder_data,
						Toast.LENGTH_SHORT).show();
			} else if (t instanceof LocationNotFoundException) {
				t.printStackTrace();
			}
		}
	}
}
