/*
 * Pairs a Temperature with the place and the epoch-millisecond time it was taken. TemperatureDao
 * stores these fields, and toString gives a one-line log form.
 */
package com.pritalio.thermo.model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Observation {
	public final long observationTime;
	public final Location location;
	public final Temperature temperature;
	
	public Observation(Location loc, Temperature temp, long time){
		this.location = loc;
		this.observationTime = time;
		this.temperature = temp;
	}
	
	public String getReadableDate(){
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe; the
		// time is shown in the device's default time zone.
		DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(observationTime);
        return formatter.format(calendar.getTime());
	}
	
	@Override
	public String toString(){
		return getReadableDate() + " - " + temperature.toString();
	}
}
