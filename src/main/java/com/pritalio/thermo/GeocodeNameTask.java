/*
 * Turns a free-text place name into a Location using the platform Geocoder, and is meant to run on
 * an executor. Because call simply delegates to geocode, the future yields either the Location or
 * the thrown exception.
 */
package com.pritalio.thermo;

import android.location.Address;
import android.location.Geocoder;

import com.pritalio.thermo.model.Location;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

class GeocodeNameTask implements Callable {
	final LocationHelper helper;
	final String query;
	
	GeocodeNameTask(final LocationHelper helper, final String query) {
		super();
		this.helper = helper;
		this.query = query;
	}
	
	public Location geocode() throws LocationNotFoundException, IOException {
		final Geocoder geoCoder = new Geocoder(helper.context);
		// Only the first match is requested, and an IOException from the geocoder propagates
		// unchanged.
		final List<Address> addresses = geoCoder.getFromLocationName(query, 1);
		// Null and an empty list both mean there was no match.
		if (addresses == null || addresses.isEmpty()) {
			throw new LocationNotFoundException();
		}
		
		return new Location(addresses.get(0));
	}

	@Override
	public Object call() throws LocationNotFoundException, IOException {
		return geocode();
	}

}
