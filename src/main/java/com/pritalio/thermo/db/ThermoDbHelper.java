/*
 * Opens the app's SQLite database and builds it from TemperatureDao.tables. When the version
 * rises, it drops those tables and recreates them, which discards the stored history.
 */
package com.pritalio.thermo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

import schema.Schema;
import schema.Table;

public class ThermoDbHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes existing installs run onUpgrade and lose their data.
	 */
	private static final int VERSION = 3;
    private static final String NAME = "temperature_history.db";
	
    public ThermoDbHelper(Context context) {
        super(context, NAME, null, VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
    	Schema.createTables(db, TemperatureDao.tables);
    }

	@Override
	public void onOpen(SQLiteDatabase db){
    	// Sets the locale that SQLite uses for LOCALIZED collation, and does so on every open.
    	db.setLocale(new Locale("da"));
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// drop all tables and recreate them
    	for (Table table: TemperatureDao.tables){
    		db.execSQL(String.format("DROP TABLE IF EXISTS %s", table.name));
    	}
		onCreate(db);
	}
}
