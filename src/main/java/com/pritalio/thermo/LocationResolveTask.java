/*
 * Asynchronous counterpart of LocationHelper.completeLocation, run on the helper's executor. It
 * fills in the missing coordinates, country, city or country code of the given location in place
 * by geocoding. It returns that same location once it is complete, or null when it cannot be
 * resolved. No geocoding happens for a location that is empty or already complete.
 */
package com.pritalio.thermo;

import android.location.Address;
import android.location.Geocoder;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.pritalio.thermo.model.Location;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

class LocationResolveTask implements Callable {
	final LocationHelper helper;
	final Location location;
	
	LocationResolveTask(final LocationHelper helper, final Location location) {
		super();
		this.helper = helper;
		this.location = location;
	}

	public Location resolve() throws LocationNotFoundException, IOException {
		Location r = null;
		
		if (location == null || !(location.hasCountry() || location.hasLatLon())) {
			// don't bother
		} else if (location.hasLatLon() && location.hasCountry() && location.hasCountryCode()) {
			// already has everything
			r = location;
		} else {
			final Geocoder geocoder = new Geocoder(helper.context);
			final List<Address> addresses;
			if (location.hasLatLon()) {
				addresses = geocoder.getFromLocation(location.getLatitude(), 
													 location.getLongitude(), 
													 1);
			} else if (location.hasCountry()) {
				final String finalAddressString = Joiner.on(", ").skipNulls().join(location.getCity(), location.getCountry());
				addresses = geocoder.getFromLocationName(finalAddressString, 1);
			} else {
				addresses = null;
			}
			
			// A lookup with no match raises LocationNotFoundException instead of returning null.
			if (addresses == null || addresses.isEmpty()) {
				throw new LocationNotFoundException();
			}
			
			final Address theAddress = addresses.get(0);
			// Any existing country code is overwritten here.
			location.setCountryCode(theAddress.getCountryCode());
			
			if (!location.hasLatLon()) {
				if (!theAddress.hasLatitude() || !theAddress.hasLongitude()) {
					// r is still null at this point, so a place the geocoder cannot give
					// coordinates for resolves to null.
					return r;
				}
				
				location.set(theAddress.getLatitude(), 
						theAddress.getLongitude());
			}
			
			// Unlike completeLocation, this refills both country and city whenever hasCountryCity
			// is false, not only when the country is missing.
			if (!location.hasCountryCity()) {
				final String city = theAddress.getLocality();
				final String finalCity = Strings.isNullOrEmpty(city) ? theAddress.getFeatureName() : city;
				
				location.set(theAddress.getCountryName(), finalCity);
			}
			
			// The result stays null unless both country and country code are now present.
			r = location.hasCountry() && location.hasCountryCode() ? location : null;
		}
		
		return r;
	}

	@Override
	public Object call() throws LocationNotFoundException, IOException {
		return resolve();
	}

}
