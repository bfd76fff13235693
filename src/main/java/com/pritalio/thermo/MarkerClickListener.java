/*
 * Marker click handler for LocationFragment's map that opens the marker's info window.
 */
package com.pritalio.thermo;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class MarkerClickListener implements GoogleMap.OnMarkerClickListener {

	final LocationFragment fragment;

	MarkerClickListener(LocationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();
		// Returning false lets the map's default marker-click behavior run too.
		return false;
	}
}
