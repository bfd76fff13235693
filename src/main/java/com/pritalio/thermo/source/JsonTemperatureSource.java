/*
 * Fetches the current temperature and yesterday's temperature as JSON over HTTP for a Location.
 * fetch builds the query from coordinates, from city and country, or from country alone. It then
 * streams the response and hands the "yesterday" and "current" objects to the two parse methods.
 * Yesterday's value is kept in the yesterdayTemp field, so fetchYesterdayTemp has to run fetch
 * first, and concurrent calls on one instance share that field.
 */
package com.pritalio.thermo.source;

import static com.google.common.base.Preconditions.checkArgument;

import com.google.gson.stream.JsonReader;
import com.pritalio.thermo.model.Location;
import com.pritalio.thermo.model.Temperature;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class JsonTemperatureSource implements TemperatureSource {

	/**
	 * Holds Integer.MAX_VALUE until a fetch reads a "yesterday" object, and is reset at the start
	 * of each fetch.
	 */
	private int yesterdayTemp;
	
	private static int parseYesterdayTemp(JsonReader jr) throws IOException {
		int temp = Integer.MAX_VALUE;
		jr.beginObject();
		while(jr.hasNext()){
			if (jr.nextName().equals("avgTempC")) {
				// The cast truncates toward zero, so 12.8 becomes 12 and -3.9 becomes -3.
				temp = (int) jr.nextDouble();
			} else {
				jr.skipValue();
			}
		}
		jr.endObject();
		return temp;
	}
	
	private static Temperature parseCurrent(JsonReader jr) throws IOException
	{
		// Integer.MAX_VALUE marks a value missing from the response
		int wsFahr = Integer.MAX_VALUE;
		int tempFahr = Integer.MAX_VALUE;
		int temp = Integer.MAX_VALUE;
		jr.beginObject();
		while(jr.hasNext()){
			String name = jr.nextName();
			if (name.equals("avgTempC")) {
				temp = (int) jr.nextDouble();
			} else if (name.equals("wspdF")) {
				wsFahr = jr.nextInt();
			} else if (name.equals("avgTempF")){
				tempFahr = (int) jr.nextDouble();
			} else {
				jr.skipValue();
			}
		}
		jr.endObject();
		int feelslike = Integer.MAX_VALUE;
		// Feels-like needs both the Fahrenheit temperature and the wind value. It is computed in
		// Fahrenheit and converted back to Celsius; otherwise it stays at the missing marker.
		if (wsFahr != Integer.MAX_VALUE &&
				tempFahr != Integer.MAX_VALUE) {
			feelslike = Temperature.fahrenheitToCelsius(
				Temperature.getFeelslikeFahrenheit(tempFahr, wsFahr));
		}
		return new Temperature(temp, feelslike);
	}
	
	
	@Override
	public Temperature fetch(Location loc) throws IOException {
		// Throws IllegalArgumentException when the location has neither coordinates nor a country.
		checkArgument(loc.hasLatLon() || loc.hasCountry());
		
		String uri;
		
		if (loc.hasLatLon()){
			uri = String.format("http://api.wt360.com/api/examplecorp/thermo?key="+
					"YOUR_API_KEY&l=%s,%s&fmt=json",
					loc.getLatitude(),
					loc.getLongitude());
		}
		else if (loc.hasCountryCity()){
			uri = String.format("http://api.wt360.com/api/examplecorp/thermo?key="+
					"YOUR_API_KEY&l=%s,%s&fmt=json",
					URLEncoder.encode(loc.getCity(), "UTF-8"),
					URLEncoder.encode(loc.getCountry(), "UTF-8"));
		} else if (loc.hasCountry()) {
			uri =  String.format("http://api.wt360.com/api/examplecorp/thermo?key="+
					"YOUR_API_KEY&l=%s&fmt=json",
					URLEncoder.encode(loc.getCountry(), "UTF-8"));
		} else {
			throw new IllegalArgumentException("No location information is available, wtf !?");
		}
		
		HttpURLConnection uc = (HttpURLConnection)(new URL(uri)).openConnection();
		Reader r = new BufferedReader(new InputStreamReader(uc.getInputStream()));
		JsonReader jr = new JsonReader(r);
		
		yesterdayTemp = Integer.MAX_VALUE;
		Temperature temp = null;
		
		try {
			jr.beginObject();
			while(jr.hasNext()){
				String name = jr.nextName();
				if (name.equals("yesterday")){
					yesterdayTemp = parseYesterdayTemp(jr);
				} else if (name.equals("current")) {
					// parse current
					temp = parseCurrent(jr);
					// Reading stops here, so a "yesterday" object placed after "current" is never
					// read and yesterdayTemp stays at Integer.MAX_VALUE.
					break;
				} else {
					jr.skipValue();
				}
			}
		} finally {
			jr.close();
			uc.disconnect();
		}
		// Null when the response has no "current" object.
		return temp;
	}

	public int fetchYesterdayTemp(Location loc) throws IOException, SourceException {
		fetch(loc);
		return yesterdayTemp;
	}
}
