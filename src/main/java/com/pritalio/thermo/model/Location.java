/*
 * Holds a place as coordinates, country, city and country code, and any of these may be absent.
 * Sources use hasLatLon, hasCountryCity and hasCountry to choose how to look the place up.
 * getLocationString gives the label that TemperatureDao stores and compares when it reuses
 * location rows.
 */
package com.pritalio.thermo.model;

import android.location.Address;

import com.google.common.base.Joiner;
import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;

public class Location {

	/**
	 * Marks an absent coordinate: hasLatLon is false when either value is exactly 0.0, so a point
	 * on the equator or the prime meridian counts as missing.
	 */
	public static final double NULL = 0.0;
	private double mLongitude = NULL;
	private double mLatitude = NULL;
	private String mCountry = null;
	private String mCity = null;
	private String mCountryCode = null;

	public Location(){
		this(NULL, NULL, null, null);
	}
	
	public Location(double lat, double lon){
		this(lat, lon, null, null);
	}
	
	public Location(double lat, double lon, String country, String city) {
		this(lat, lon, country, city, null);
	}
	
	public Location(double lat, double lon, String country, String city, 
			String countryCode) {
		set(country, city);
		set(lat, lon);
		mCountryCode = countryCode;
	}
	
	public Location(Address address){
		this(address.getLatitude(),	address.getLongitude(),
				address.getCountryName(), address.getLocality(),
				address.getCountryCode());
		
		if (Strings.isNullOrEmpty(mCity)){
			// attempt to identify locality with feature-name
			mCity = address.getFeatureName();
		}
	}	
	
	public Location(android.location.Location loc){
		this(loc.getLatitude(), loc.getLongitude());
	}
	
	/**
	 * Create Location from country, city and country code
	 * @param country Country Name
	 * @param city City name
	 * @param countryCode Country code
	 */
	public Location(String country, String city, String countryCode){
		this(NULL, NULL, country, city, countryCode);
	}
	
	public String getCity() {
		return mCity;
	}

	public String getCountry() {
		return mCountry;
	}
	
	public String getCountryCode(){
		return mCountryCode;
	}

	public double getLatitude() {
		return mLatitude;
	}
	
	/**
	 * Returns null when neither city nor country is set. City Paris, country France and code FR
	 * give "Paris, FR"; without the code the result is "Paris, France"; with no city it is
	 * "France, FR". Only nulls are skipped, so an empty city still adds an empty first part, as in
	 * ", France".
	 */
	public String getLocationString() {
		String out = null;
		boolean hasCity = !Strings.isNullOrEmpty(mCity);
		if (hasCountry() || hasCity)
		{
			// with a city and a country code the country name is left out
			boolean forceCity = hasCity && hasCountryCode();
			out = Joiner.on(", ").skipNulls().join(
					mCity, forceCity ? null : mCountry, mCountryCode);
		}
		return out;
	}

	public double getLongitude() {
		return mLongitude;
	}
	
	public boolean hasCountry() {
		return !Strings.isNullOrEmpty(mCountry);
	}
	
	public boolean hasCountryCity() {
		return !Strings.isNullOrEmpty(mCountry) && !Strings.isNullOrEmpty(mCity);
	}
	
	public boolean hasCountryCode(){
		return !Strings.isNullOrEmpty(mCountryCode);
	}
	
	public boolean hasLatLon() {
		return mLatitude != NULL && mLongitude != NULL;
	}

	public void set(double lat, double lon) {
		mLatitude = lat;
		mLongitude = lon;
	}

	/**
	 * XmlTemperatureSource calls this to overwrite the place with values from a response, so
	 * either value may be set to null.
	 */
	public void set(String country, String city) {
		mCountry = country;
		mCity = city;
	}

	public void setCountryCode(String cc) {
		mCountryCode = cc;
	}
	
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("lat", mLatitude).add("lon", mLongitude)
				.add("country", mCountry).add("city", mCity)
				.add("CC", mCountryCode).toString();
	}
}
