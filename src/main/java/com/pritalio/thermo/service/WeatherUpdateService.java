/*
 * Fetches the current temperature on an IntentService worker thread and reports it by broadcast.
 * onHandleIntent sends a temperature request to updateWeather and an intent carrying a "location"
 * parcelable to handleLocationUpdate. Both choose a Location, call updateIfStale so that data is
 * fetched and stored only when the cache is old enough, and then call broadcastTemperature. The
 * fields mLocation, mTemperature, mLastUpdateMillis and mLastLocationString are shared working
 * state, mirrored in SharedPreferences by savePreferences and loadPreferences. Checked failures
 * become a broadcast on the same response action, carrying a string resource id under
 * generalFailureAction.
 */
package com.pritalio.thermo.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.common.base.Objects;
import com.pritalio.thermo.App;
import com.pritalio.thermo.LocationHelper;
import com.pritalio.thermo.LocationNotFoundException;
import com.pritalio.thermo.LocationUpdateException;
import com.pritalio.thermo.R;
import com.pritalio.thermo.db.TemperatureDao;
import com.pritalio.thermo.db.ThermoDbHelper;
import com.pritalio.thermo.source.JsonTemperatureSource;
import com.pritalio.thermo.source.SourceException;
import com.pritalio.thermo.source.TemperatureSource;
import com.pritalio.thermo.source.XmlTemperatureSource;
import com.pritalio.thermo.model.Location;
import com.pritalio.thermo.model.Observation;
import com.pritalio.thermo.model.Temperature;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class WeatherUpdateService extends IntentService {

    private static String DEFAULT_TAG = "WeatherUpdateService";

    public static final String generalFailureAction = WeatherUpdateService.class.getName()
            + "generalfailure";
    public static final String temperatureAction = WeatherUpdateService.class.getName()
            + "temperature";
    public static final String yesterdayTemperatureAction = WeatherUpdateService.class.getName()
            + "yesterdaytemperature";
    public static final String feelsTemperatureAction = WeatherUpdateService.class.getName()
            + "feelstemperature";
    public static final String isCelsiusExtra = WeatherUpdateService.class.getName() + "iscelsius";
    public static final String maxDataAgeExtra = WeatherUpdateService.class.getName() + "."
            + "max_data_age";
    public static final String temperatureRequestExtra = WeatherUpdateService.class.getName()
            + "temprequest";
    /**
     * The response action uses the package name, not the class name. Every broadcast from this
     * service, success or error, uses it, so receivers tell errors apart by the presence of the
     * generalFailureAction extra.
     */
    public static final String temperatureResponseAction = WeatherUpdateService.class.getPackage()
            .getName() + "TEMPERATURE_RESPONSE";
    /**
     * Epoch milliseconds of the last successful fetch. updateIfStale compares the time since then
     * against the allowed age, and resetting it to 0 makes the next check fetch.
     */
    private long mLastUpdateMillis = 0;
    private Location mLocation;
    private Temperature mTemperature;
    private boolean mUseCelsius = true;
    /**
     * This source is used only for the current temperature. Yesterday's value comes from a new
     * JsonTemperatureSource in loadYesterdayTemperature.
     */
    private final TemperatureSource mTemperatureSource = new JsonTemperatureSource();

    private String mTag = DEFAULT_TAG;

    /**
     * Location string of the last fetch. If it differs from the loaded location in updateWeather,
     * the cached data is invalidated.
     */
    private String mLastLocationString;

    public WeatherUpdateService() {
        super(DEFAULT_TAG);
    }

    public WeatherUpdateService(String threadName) {
        super(threadName);
    }

    private void fetchTemperature() throws LocationNotFoundException, IOException,
            SourceException {
        // completeLocation reports whether geocoding filled every Location field. Only then is an
        // XML source told not to resolve the location itself; otherwise the web service is left to
        // do it.
        if (new LocationHelper(getApplicationContext()).completeLocation(mLocation)) {
            if (mTemperatureSource instanceof XmlTemperatureSource) {
                ((XmlTemperatureSource) mTemperatureSource).setUpdateLocation(false);
            }
        } else {
            Log.d(mTag, "Geocoder failed to update all Location fields. Lets ask web service.");
        }
        mTemperature = mTemperatureSource.fetch(mLocation);
        Log.d(mTag, "Received temperature " + mTemperature);
        // Both values must be set before savePreferences, which persists these fields rather than
        // taking arguments.
        mLastLocationString = mLocation.getLocationString();
        mLastUpdateMillis = System.currentTimeMillis();
        savePreferences();
    }

    private void broadcastError(int errorResourceId) {
        Intent intent = new Intent(temperatureResponseAction);
        // The extra's value is a string resource id, not text, so the receiver must resolve it.
        intent.putExtra(generalFailureAction, errorResourceId);
        sendBroadcast(intent);
    }

    private void updateWeather(long maxDataAgeMillis) throws LocationNotFoundException,
            LocationUpdateException, IOException, SourceException {

        boolean locationIsAutomatic = LocationHelper.isAutoLocationEnabled();

        Location loadedLocation = LocationHelper.loadLocation();

        // Restores the cached temperature and last update time, so a broadcast can still be sent
        // when updateIfStale decides that no fetch is needed.
        loadPreferences();

        Log.d(mTag, "Autolocation is " + locationIsAutomatic);

        // Fall back to autolocation when the stored location has neither city nor coordinates
        if (!locationIsAutomatic && !loadedLocation.hasCountryCity() && !loadedLocation.hasLatLon()) {
            locationIsAutomatic = true;
            // The fallback is persisted, so later requests start in automatic mode.
            LocationHelper.setAutoLocationEnabled(true);
            Log.d(mTag, "Autolocation is set to true");
        }

        mLocation = loadedLocation;

        Log.d("mLocation.getLocationString() = " + mLocation.getLocationString(),
                "mLastLocationString = " + mLastLocationString);
        // Objects.equal tolerates null strings. Resetting the update time forces a fetch below.
        // Zeroing todaymidnightmillis makes loadYesterdayTemperature refetch, because the age it
        // computes then equals the current epoch time.
        if (!Objects.equal(mLocation.getLocationString(), mLastLocationString)) {
            Log.d(mTag, "Location changed.");
            mLastUpdateMillis = 0;
            App.getPreferences().edit().putLong("todaymidnightmillis", 0).apply();
        }

        if (!locationIsAutomatic) {
            // Get the temp based on user's set location.
            updateIfStale(maxDataAgeMillis);
        } else {
            // Get the temp based on last known location.
            mLocation = new LocationHelper(getApplicationContext()).getNearbyLastKnownLocation(
                    loadSavedLocation());

            // With no usable last known location, a location update is requested with an intent
            // aimed at this service, and the method returns without broadcasting.
            if (mLocation == null)
            {
                scheduleRetry();
                return;
            }

            // The automatic location is persisted only when it was actually used for a fetch.
            if (updateIfStale(maxDataAgeMillis)) {
                LocationHelper.saveLocation(mLocation);
            }
        }

        broadcastTemperature();
    }

    private void handleLocationUpdate(android.location.Location update)
            throws LocationNotFoundException, IOException, SourceException {
        Log.d("location update", update.getLatitude() + " : " + update.getLongitude());
        mLocation = new Location(update);
        // Uses the unit choice persisted by the last temperature request, because a location
        // intent carries no unit extra.
        mUseCelsius = App.getPreferences().getBoolean(isCelsiusExtra, true);
        // Saved so that loadSavedLocation can pass these coordinates to getNearbyLastKnownLocation
        // on a later automatic request.
        storeCoordinates(mLocation);

        // Force a weather update for the new location; a fetch stores the observation itself.
        final boolean fetched = updateIfStale(0);
        Log.d(mTag, "handleLocationUpdate. Storing " + mLocation.toString());
        LocationHelper.saveLocation(mLocation);
        // Without a fetch, the observation is stored with the cached temperature and update time
        // against the new location.
        if (!fetched) {
            storeObservation();
        }
        broadcastTemperature();
    }

    private void storeCoordinates(Location location) {
        // commit writes synchronously. The double coordinates are narrowed to float, which loses
        // precision.
        App.getPreferences().edit()
                .putFloat("lastlocationlatitude", (float) location.getLatitude())
                .putFloat("lastlocationlongitude", (float) location.getLongitude())
                .commit();
    }

    private void scheduleRetry() throws LocationUpdateException {
        Intent intent = new Intent(this, WeatherUpdateService.class);
        new LocationHelper(getApplicationContext()).requestLocationUpdate(intent, true);
    }

    /**
     * Returns true only after a fetch and a database insert. Example: with the default limit of
     * 3600000 ms and a last update 600000 ms ago, 600000 < 3600000, so nothing is fetched. With a
     * limit of 0, any non-negative age fetches.
     */
    private boolean updateIfStale(long maxDataAgeMillis) throws LocationNotFoundException,
            IOException, SourceException
    {
        Log.d(mTag, "Checking last update time. "
                + (System.currentTimeMillis() - mLastUpdateMillis) + " < " + maxDataAgeMillis);

        if (System.currentTimeMillis() - mLastUpdateMillis < maxDataAgeMillis) {
            return false;
        }
        Log.d(mTag, "Updating weather data.");
        fetchTemperature();
        Log.d(mTag, "Storing in database." +  mLocation.toString());
        storeObservation();
        return true;
    }

    private void broadcastTemperature() {
        Intent responseIntent = new Intent(temperatureResponseAction);

        // Values are kept in Celsius and converted only here, according to the unit flag taken
        // from the request or from preferences.
        int currentTemp = mTemperature.celsius;
        int feelsTemperature = mTemperature.feelsCelsius;
        if (!mUseCelsius) {
            currentTemp = Temperature.celsiusToFahrenheit(currentTemp);
            feelsTemperature = Temperature.celsiusToFahrenheit(feelsTemperature);
        }
        responseIntent.putExtra(temperatureAction, currentTemp);
        responseIntent.putExtra(feelsTemperatureAction, feelsTemperature);

        int yesterdayTemp = loadYesterdayTemperature();
        // Integer.MAX_VALUE marks an unavailable value, in which case the extra is left out rather
        // than sent.
        if (yesterdayTemp != Integer.MAX_VALUE) {
            responseIntent.putExtra(yesterdayTemperatureAction,
                    mUseCelsius ? yesterdayTemp : Temperature.celsiusToFahrenheit(yesterdayTemp));
        }

        sendBroadcast(responseIntent);
    }

    private void storeObservation() {
        Observation observation = new Observation(mLocation, mTemperature, mLastUpdateMillis);
        ThermoDbHelper dbHelper = new ThermoDbHelper(getApplicationContext());
        // A new helper and database connection are opened for each insert and closed afterwards.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Log.d(DEFAULT_TAG, "Inserted? " + TemperatureDao.insertObservation(db, observation));
        db.close();
    }

    private void savePreferences() {
        SharedPreferences.Editor editor = App.getPreferences().edit();
        // These keys must match the ones read back by loadPreferences.
        editor.putInt("lasttemperaturecelsius", mTemperature.celsius);
        editor.putInt("lastfeelslikecelsius", mTemperature.feelsCelsius);
        editor.putLong("lastupdatemillis", mLastUpdateMillis);
        editor.putString("lastupdatelocationstring", mLastLocationString);
        editor.commit();
    }

    private void loadPreferences() {
        SharedPreferences prefs = App.getPreferences();
        // Integer.MAX_VALUE is the default when nothing has been saved yet, the same marker used
        // for yesterday's value.
        mTemperature = new Temperature(
                prefs.getInt("lasttemperaturecelsius", Integer.MAX_VALUE),
                prefs.getInt("lastfeelslikecelsius", Integer.MAX_VALUE));
        mLastUpdateMillis = prefs.getLong("lastupdatemillis", Long.MAX_VALUE);
        mLastLocationString = prefs.getString("lastupdatelocationstring", "");
    }

    private Location loadSavedLocation() {
        SharedPreferences prefs = App.getPreferences();
        // Both coordinates default to 0 when storeCoordinates has never run.
        return new Location(
                prefs.getFloat("lastlocationlatitude", 0f),
                prefs.getFloat("lastlocationlongitude", 0f));
    }

    private int loadYesterdayTemperature() {
        SharedPreferences prefs = App.getPreferences();
        // todaymidnightmillis marks the day yesterday's value was fetched. Example: if it was
        // fetched at 15:00, the key holds that day's 00:00. The cached value is returned until
        // 86400000 ms (24 hours) after that point, around the next midnight, and is then fetched
        // again.
        long yesterdayTempAge = System.currentTimeMillis()
                - prefs.getLong("todaymidnightmillis", 0);
        if (yesterdayTempAge >= 86400000L) {
            int yesterdayTemp = Integer.MAX_VALUE;
            try {
                yesterdayTemp = new JsonTemperatureSource().fetchYesterdayTemp(mLocation);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SourceException e) {
                e.printStackTrace();
            }
            // Only a successful fetch updates the cache. After a failure, MAX_VALUE is returned
            // and the next call retries.
            if (yesterdayTemp != Integer.MAX_VALUE) {
                prefs.edit()
                        .putInt("yesterdaytemperature", yesterdayTemp)
                        .putLong("todaymidnightmillis", todayMidnightMillis())
                        .apply();
            }
            return yesterdayTemp;
        }
        return prefs.getInt("yesterdaytemperature", Integer.MAX_VALUE);
    }

    private static long todayMidnightMillis() {
        GregorianCalendar todayCal = (GregorianCalendar)GregorianCalendar.getInstance();
        todayCal.setTimeInMillis(System.currentTimeMillis());
        // This overload of set changes only year, month, day, hour of day and minute. Seconds and
        // milliseconds keep their current values.
        todayCal.set(todayCal.get(Calendar.YEAR),
                todayCal.get(Calendar.MONTH),
                todayCal.get(Calendar.DAY_OF_MONTH), 0, 0);
        return todayCal.getTimeInMillis();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent incomingIntent) {
        try {
            // A temperature request wins when an intent carries both extras. Intents with neither
            // extra are ignored.
            if (incomingIntent.hasExtra(temperatureRequestExtra)) {
                // The default allowed data age is 3600000 ms, one hour.
                long maxDataAgeMillis = incomingIntent.getLongExtra(maxDataAgeExtra,
                        3600000L);
                mUseCelsius = incomingIntent.getBooleanExtra(isCelsiusExtra, true);
                // Persisted so that handleLocationUpdate, which receives no unit extra, uses the
                // same unit.
                App.getPreferences().edit().putBoolean(isCelsiusExtra, mUseCelsius).commit();
                updateWeather(maxDataAgeMillis);
            } else if (incomingIntent.hasExtra("location")) {
                Log.d(mTag, "Received location update.");
                handleLocationUpdate(incomingIntent.getParcelableExtra("location"));
            }
        } catch (IOException e) {
            e.printStackTrace();
            broadcastError(R.string.failed_to_get_geocoder_data);
        } catch (LocationUpdateException e) {
            broadcastError(R.string.failed_to_get_location);
        } catch (IllegalArgumentException fatal) {
            // Unlike the other failures, this one propagates out of the handler instead of being
            // broadcast.
            throw new RuntimeException(fatal);
        } catch (LocationNotFoundException e) {
            broadcastError(R.string.cannot_find_location);
            e.printStackTrace();
        } catch (SourceException e) {
            broadcastError(R.string.failed_to_fetch_data);
            e.printStackTrace();
        }
    }
}
