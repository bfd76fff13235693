/*
 * Fetches the current temperature as XML over HTTP. By default it also writes the place named in
 * the response back into the caller's Location. fetchCurrent builds the query and streams the
 * response through XmlWeatherHandler, which fills the shared arrays. It then derives feels-like
 * from the Fahrenheit temperature and the wind.
 */
package com.pritalio.thermo.source;

import android.util.Xml;

import com.pritalio.thermo.model.Location;
import com.pritalio.thermo.model.Temperature;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Locale;

import lombok.SneakyThrows;

import org.xml.sax.SAXException;

public class XmlTemperatureSource implements TemperatureSource {

	private boolean updateLocation = true;
	private final String fallbackUrl = null;
	
	private static Reader openReader(HttpURLConnection uc) 
			throws IOException {
		return new BufferedReader(
				new InputStreamReader(uc.getInputStream()));
	}
	
	private static HttpURLConnection openConnection(String uri)
			throws IOException {
		return (HttpURLConnection)(new URL(uri)).openConnection();
	}
	
	/**
	 * Lets the checked IOException and SourceException leave this method, and fetch, without being
	 * declared.
	 */
	@SneakyThrows
	private Temperature fetchCurrent(Location loc){
		String uri;
		if (loc.hasLatLon()){
			// Locale.US keeps a dot as the decimal separator whatever the device locale, giving
			// 55.68 rather than 55,68.
			uri = String.format(Locale.US, "http://api.wunderground.com/auto/wui/geo/WXCurrentObXML/index.xml?query=%f,%f",
					loc.getLatitude(),
					loc.getLongitude());
		}
		else if (loc.hasCountryCity()){
			uri = String.format("http://api.wunderground.com/auto/wui/geo/WXCurrentObXML/index.xml?query=%s,%s",
					URLEncoder.encode(loc.getCity(), "UTF-8"),
					URLEncoder.encode(loc.getCountry(), "UTF-8"));
		} else {
			// cannot do anything
			throw new IllegalArgumentException("Location object contains" +
					" neither gps coordinates nor country and city.");
		}
		
		// out: temp_c, temp_f, wind_mph; sout: state_name, city, country_iso3166
		final int[] out = new int[5];
		// Integer.MAX_VALUE marks a tag missing from the response
		Arrays.fill(out, Integer.MAX_VALUE);
		final String[] sout = new String[3];

		HttpURLConnection uc = openConnection(uri);
		Reader r = null;
		try {
			r = openReader(uc);
			Xml.parse(r, new XmlWeatherHandler(this, out, sout));
		} catch (SAXException e) {
			throw new SourceException(e);
		} catch (IOException e) {
			throw e;
		} finally {
			if (r != null) {
				r.close();
			}
			uc.disconnect();
		}
		
		if (updateLocation) {
			// Stores state_name as the country and city as the city; a tag missing from the
			// response sets that field to null.
			loc.set(sout[0], sout[1]);
		}

		// Index 1 holds temp_f and index 2 holds wind_mph; if either is missing, feels-like stays
		// Integer.MAX_VALUE.
		final int feelslike = out[1] == Integer.MAX_VALUE || out[2] == Integer.MAX_VALUE
				? Integer.MAX_VALUE
				: Temperature.fahrenheitToCelsius(Temperature.getFeelslikeFahrenheit(out[1], out[2]));
		return new Temperature(out[0], feelslike);
	}
	
	private Temperature fetchFallback(Location loc){
		throw new UnsupportedOperationException();
	}
	
	@Override
	public Temperature fetch(Location loc) {
		if (fallbackUrl != null){
			return fetchFallback(loc);
		} else {
			return fetchCurrent(loc);
		}
	}

	/**
	 * Pass false to keep fetch from changing the caller's Location.
	 */
	public void setUpdateLocation(boolean updateLocation) {
		this.updateLocation = updateLocation;
	}
}
