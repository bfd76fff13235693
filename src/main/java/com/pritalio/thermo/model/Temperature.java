/*
 * Holds a Celsius reading and its feels-like value. The conversions round to whole degrees, and a
 * feels-like estimate is computed from temperature and wind.
 */
package com.pritalio.thermo.model;

public class Temperature {
	public final int celsius;
	public final int feelsCelsius;
	
	public Temperature(int celsius, int feelsCelsius){
		this.celsius = celsius;
		this.feelsCelsius = feelsCelsius;
	}
	
	public static int celsiusToFahrenheit(int celsius){
		return Math.round(celsius*1.8f+32.0f);
	}
	
	public static int fahrenheitToCelsius(int fahrenheit){
		return Math.round((fahrenheit-32.0f)/1.8f);
	}
	
	public static int getFeelslikeCelsius(int tempCelsius, int windMph){
		tempCelsius = celsiusToFahrenheit(tempCelsius);
		return fahrenheitToCelsius(getFeelslikeFahrenheit(tempCelsius, windMph));
	}
	
	public static int getFeelslikeFahrenheit(int temp, int windSpeed){
		// Wind is clamped to 4..109, so calm air still counts as 4: 32°F at 0 gives 35.74 + 19.89
		// − 44.63 + 17.08 ≈ 28°F.
		windSpeed = Math.max(Math.min(windSpeed, 109), 4);
		return (int)Math.round(35.74 + 6.215e-1*temp - 35.75*Math.pow(windSpeed,0.16)+4.275e-1*temp * Math.pow(windSpeed, 0.16));
	}
	
	public int getFahrenheit() {
		return celsiusToFahrenheit(celsius);
	}
	
	public int getFahrenheitFeels() {
		return celsiusToFahrenheit(feelsCelsius);
	}

	@Override
	public String toString() {
		return "Temperature: "+celsius+" Feelslike: "+feelsCelsius;
	}
	
	
}
