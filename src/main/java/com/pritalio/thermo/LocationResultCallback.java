/*
 * Handles the result of a name search started in LocationFragment: it hides progress, and a
 * non-null location replaces the fragment's location and recenters the map.
 */
package com.pritalio.thermo;

import android.util.Log;
import android.widget.Toast;

import com.google.common.util.concurrent.FutureCallback;
import com.pritalio.thermo.model.Location;

import java.util.concurrent.CancellationException;

class LocationResultCallback implements FutureCallback<Location> {

	final LocationFragment fragment;

	LocationResultCallback(LocationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(Location location) {
		fragment.setProgressVisible(false);

		Log.d("CALLBACK ", location+"");
		// A null result leaves the map and the stored location unchanged.
		if (location != null) {
			fragment.location = location;
			fragment.moveToLocation();
		}
	}

	@Override
	public void onFailure(Throwable t) {
		fragment.setProgressVisible(false);
		// Cancellation by a newer search is silent; any other failure shows a no-locations toast.
		if (!(t instanceof CancellationException)) {
			t.printStackTrace();
			Toast.makeText(fragment.getActivity(), R.string.no_locations_found,
					Toast.LENGTH_SHORT).show();
		}
	}
}
