/*
 * Defines the two-table schema for temperature readings and the places they were taken, and writes
 * rows to it. insertObservation resolves the observation's place through findOrInsertLocation.
 * That method reuses the newest location_history row when its localized_location equals
 * Location.getLocationString(), and otherwise inserts a new row. The reading is then stored with
 * that row's _id in location_id. ThermoDbHelper reads the tables array to create and drop the
 * tables.
 */
package com.pritalio.thermo.db;

import static com.google.common.base.Preconditions.checkArgument;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pritalio.thermo.model.Location;
import com.pritalio.thermo.model.Observation;

import schema.ColumnType;
import schema.Index;
import schema.Order;
import schema.Schema;
import schema.Table;

public class TemperatureDao extends Schema {

	/**
	 * ThermoDbHelper reads this array both to create tables and to drop them on upgrade, so a
	 * table left out here is neither created nor dropped. The descending index on time serves the
	 * newest-location lookup.
	 */
	static final Table[] tables = {
		table("temperature_history")
		.column("_id", ColumnType.INTEGER, "PRIMARY KEY")
		.column("lat", ColumnType.REAL)
		.column("lon", ColumnType.REAL)
		.column("temp", ColumnType.INTEGER)
		.column("feelslike", ColumnType.INTEGER)
		.column("time", ColumnType.INTEGER)
		.column("location_id", ColumnType.INTEGER),
		table("location_history")
		.column("_id", ColumnType.INTEGER, "PRIMARY KEY")
		.column("time", ColumnType.INTEGER)
		.column("country", ColumnType.TEXT)
		.column("city", ColumnType.TEXT)
		.column("localized_location", ColumnType.TEXT)
		.index(new Index("idx_location_time").column("time",Order.DESC))
	};
	
	/**
	 * Yields only the newest row by time, so findOrInsertLocation compares the place against one
	 * row, not the whole history.
	 */
	private static final String latestLocationQuery =
		String.format("SELECT %s, %s FROM %s ORDER BY %s DESC LIMIT 1",
				"_id", "localized_location", "location_history", "time");
	
	private static final String temperatureRangeQuery =
		String.format("SELECT %s FROM %s WHERE %s BETWEEN ? AND ?",
				"temp", "temperature_history", "time");
	
	
	public static long insertLocation(SQLiteDatabase db, Location loc){
		ContentValues cv = new ContentValues();
		cv.put("country", loc.getCountry());
		cv.put("city", loc.getCity());
		cv.put("localized_location", loc.getLocationString());
		// Stamps the row with the insertion time, not the observation time, and that time decides
		// which location counts as newest.
		cv.put("time", System.currentTimeMillis());
		return db.insert("location_history", null, cv);
	}
	
	public static long findOrInsertLocation (SQLiteDatabase db, Location loc, boolean insert) {
		// This check runs before any database access, so an observation without a country is never
		// stored.
		checkArgument(loc.hasCountry(), "Country cannot be null or empty.");
		Cursor c = db.rawQuery(latestLocationQuery, null);
		if (c != null){
			if (c.moveToFirst()){
				// reuse the most recent location row if it describes the same place
				long loc_id = c.getLong(0);
				if (c.getString(1).equals(loc.getLocationString())){
					c.close();
					return loc_id;
				}
			}
			c.close();
		}
		// When insert is false and nothing matches, -1 is returned to signal that there is no row.
		long loc_id = -1;
		if (insert){
			loc_id = insertLocation(db, loc);
		}
		return loc_id;
	}
	
	public static ContentValues toValues(Observation obs) {
		ContentValues cv = new ContentValues();
		cv.put("time", obs.observationTime);
		cv.put("lat", obs.location.getLatitude());
		cv.put("lon", obs.location.getLongitude());
 		cv.put("temp", obs.temperature.celsius);
		cv.put("feelslike", obs.temperature.feelsCelsius);
        return cv;
	}
	
	public static boolean insertObservation(SQLiteDatabase db, Observation obs){
		long loc_id = findOrInsertLocation(db, obs.location, true);
		// Here -1 means the insert inside findOrInsertLocation failed, so one more insert is
		// tried; if that also fails, location_id is stored as -1.
		if (loc_id == -1) {
			loc_id = insertLocation(db, obs.location);
		}
		ContentValues cv = toValues(obs);
		cv.put("location_id", loc_id);
		return db.insert("temperature_history", null, cv) != -1;
	}	
}
