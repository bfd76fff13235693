/*
 * Stores the user's location in shared preferences and fills in missing parts of a Location by
 * geocoding. Name lookup and full resolution run as tasks on one shared executor that returns
 * futures, while completeLocation does the same resolution synchronously on the caller's thread.
 * Single location fixes are requested through a PendingIntent, and the last known fix is reused
 * only when it lies near a previous place. All instances share the static criteria and executor.
 */
package com.pritalio.thermo;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.LocationManager;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.pritalio.thermo.model.Location;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LocationHelper {
	/**
	 * With core size 0, at most one thread and an unbounded queue, tasks run one at a time in
	 * submission order, and the idle thread exits after 10 seconds.
	 */
	private static final ListeningExecutorService executor = MoreExecutors.listeningDecorator(new ThreadPoolExecutor(0, 1, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()));
	private static final Criteria criteria;
	
	final Context context;
	
	static {
		criteria = new Criteria();
	}
	
	public LocationHelper(final Context context) {
		// This sets coarse accuracy on the shared static criteria, so each construction rewrites
		// the same object used by requestLocationUpdate and getNearbyLastKnownLocation.
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		// Keeping the application context avoids holding on to an activity that was passed in.
		this.context = context.getApplicationContext();
	}
	
	public static Location loadLocation() {
		final SharedPreferences itsPrefs = App.getPreferences();
		
		// Missing coordinates read back as 0, and since coordinates are stored as floats, the
		// precision is that of a float widened to double.
		final double itsLat = itsPrefs.getFloat("location_latitude", 0);
		final double itsLon = itsPrefs.getFloat("location_longitude", 0);
		final String itsCountry = itsPrefs.getString("location_country", null);
		final String itsCity = itsPrefs.getString("location_city", null);
		final String itsCountryCode = itsPrefs.getString("localion_countrycode", null);
		
		return new Location(itsLat, itsLon, itsCountry, itsCity, itsCountryCode);
	}
	
	/**
	 * commit writes synchronously.
	 */
	public static void setAutoLocationEnabled(final boolean pValue) {
		App.getPreferences()
			.edit()
			.putBoolean("autolocation_enabled", pValue)
			.commit();
	}
	
	public static boolean isAutoLocationEnabled() {
		// Auto location counts as enabled until it is explicitly set to false.
		return App.getPreferences().getBoolean("autolocation_enabled", true);
	}
	
	public static void saveLocation(final Location location) {
		final SharedPreferences.Editor itsPrefs = App.getPreferences().edit();
		
		// Clearing every key first means a location without coordinates leaves no stale latitude
		// or longitude behind; loadLocation then reads them as 0.
		itsPrefs.remove("location_country")
				.remove("location_city").remove("location_latitude")
				.remove("location_longitude").remove("localion_countrycode");
		
		itsPrefs.putString("location_country", location.getCountry());
		itsPrefs.putString("location_city", location.getCity());
		if (location.hasLatLon()) {
			// The cast to float is needed because preferences store floats, not doubles.
			itsPrefs.putFloat("location_latitude", (float)location.getLatitude());
			itsPrefs.putFloat("location_longitude", (float)location.getLongitude());
		}
		itsPrefs.putString("localion_countrycode", location.getCountryCode());
		
		itsPrefs.commit();
	}

	public ListenableFuture findLocationByName(final String locationName) {
		return executor.submit(new GeocodeNameTask(this, locationName));
	}
	
	public void requestLocationUpdate(final Intent pIntent, final boolean pAsService) throws LocationUpdateException {
		final LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		
		// pAsService chooses whether the fix is delivered by starting a service or by sending a
		// broadcast.
		final PendingIntent itsIntent = pAsService
				? PendingIntent.getService(context, 0, pIntent, 0)
				: PendingIntent.getBroadcast(context, 0, pIntent, 0);
		try {
			locationManager.requestSingleUpdate(criteria, itsIntent);
		} catch (final IllegalArgumentException e) {
			// An IllegalArgumentException from the location manager is reported as the checked
			// LocationUpdateException.
			throw new LocationUpdateException();
		}
	}
	
	/**
	 * Fills in the missing coordinates, country, city or country code of the given location in
	 * place, and returns true when it ends with both a country and a country code. A null
	 * location, or one with neither country nor coordinates, returns false without geocoding. A
	 * complete location returns true at once.
	 */
	public boolean completeLocation(final Location location) throws LocationNotFoundException, IOException {
		boolean r = true;
		if (location == null || !(location.hasCountry() || location.hasLatLon())) {
			r = false;
		} else if (!(location.hasLatLon() && location.hasCountry() && location.hasCountryCode())) {
			final Geocoder geocoder = new Geocoder(context);
			final List<Address> addresses;
			if (location.hasLatLon()) {
				addresses = geocoder.getFromLocation(location.getLatitude(), 
													 location.getLongitude(), 
													 1);
			} else if (location.hasCountry()) {
				// skipNulls drops a null city: city Lyon and country France give "Lyon, France",
				// while a null city gives just "France".
				final String finalAddressString = Joiner.on(", ").skipNulls().join(location.getCity(), location.getCountry());
				addresses = geocoder.getFromLocationName(finalAddressString, 1);
			} else {
				addresses = null;
			}
			
			if (addresses == null || addresses.isEmpty()) {
				throw new LocationNotFoundException();
			}
			
			final Address theAddress = addresses.get(0);
			// The country code is always overwritten from the geocoded address, even when one was
			// already set.
			location.setCountryCode(theAddress.getCountryCode());
			
			if (!location.hasLatLon()) {
				if (!theAddress.hasLatitude() || !theAddress.hasLongitude()) {
					// If neither the location nor the address has coordinates, the location cannot
					// be completed.
					return false;
				}
				
				location.set(theAddress.getLatitude(), 
						theAddress.getLongitude());
			}
			
			if (!location.hasCountry()) {
				final String city = theAddress.getLocality();
				// Falls back to the feature name when the address has no locality.
				final String finalCity = Strings.isNullOrEmpty(city) ? theAddress.getFeatureName() : city;
				
				location.set(theAddress.getCountryName(), finalCity);
			}
			
			r = location.hasCountry() && location.hasCountryCode();
		}
		
		return r;
	}
	
	public ListenableFuture resolveLocation(final Location location) {
		return executor.submit(new LocationResolveTask(this, location));
	}

	/**
	 * Returns the last known fix from the best enabled provider for the shared criteria. It
	 * returns null when there is no provider, no fix, or the fix lies more than 1000 metres from
	 * pOldPlace. pOldPlace must not be null, because its coordinates are read.
	 */
	public Location getNearbyLastKnownLocation(final Location pOldPlace) {
		final LocationManager itsLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		final String itsProvider = itsLocationManager.getBestProvider(criteria, true);
		if (itsProvider == null) return null;
		
		final android.location.Location location = itsLocationManager.getLastKnownLocation(itsProvider);
		if (location == null) return null;
		
		final float[] itsResultsArray = new float[1];
		android.location.Location.distanceBetween(pOldPlace.getLatitude(), pOldPlace.getLongitude(), 
												  location.getLatitude(), location.getLongitude(), 
												  itsResultsArray);
		final float itsDistance = itsResultsArray[0];
		
		// distanceBetween gives metres, so a fix 1500 m away returns null while one exactly 1000 m
		// away is kept.
		if (itsDistance > 1000) return null;
		
		return new Location(location);
	}

}
