// Stand-in for the device's geocoding service, which Robolectric cannot answer: a shadow of
// android.location.Geocoder (registered in robolectric.properties) that looks places up in
// stubs/places.csv.
package com.pritalio.thermo.host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowGeocoder {

    /**
     * Fixed true, whereas Geocoder.isPresent() is false on devices without a geocoding backend.
     */
    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return addresses(Places.nearest(latitude, longitude));
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return addresses(Places.named(locationName));
    }

    private static List<Address> addresses(Places.Place place) {
        List<Address> result = new ArrayList<Address>();
        if (place != null) {
            Address address = new Address(Locale.US);
            address.setCountryName(place.country);
            address.setCountryCode(place.countryCode);
            address.setLocality(place.city);
            address.setLatitude(place.latitude);
            address.setLongitude(place.longitude);
            result.add(address);
        }
        return result;
    }
}
