/*
 * Robolectric tests that start MainActivity with a stored place or a device fix, run the weather
 * service by hand through ServiceHost, and then check the thermometer, the place label, toasts and
 * database row counts. Each test gets its own WeatherServer, which points the JVM's HTTP proxy at
 * itself, and stopServer shuts it down. The displayed values are read by reflection from
 * ThermometerView's private fields. closeServerPort points the proxy at a port where nothing
 * listens, so a test can tell stored values apart from a fresh fetch.
 */
package com.pritalio.thermo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;

import com.pritalio.thermo.db.ThermoDbHelper;
import com.pritalio.thermo.host.WeatherServer;
import com.pritalio.thermo.model.Location;
import com.pritalio.thermo.model.Temperature;
import com.pritalio.thermo.service.ServiceHost;
import com.pritalio.thermo.service.WeatherUpdateService;
import com.pritalio.thermo.source.JsonTemperatureSource;
import com.pritalio.thermo.source.XmlTemperatureSource;
import com.pritalio.thermo.ui.ThermometerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;

/** The weather service's jobs, started from MainActivity with the service run as the host would. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    static final Location AARHUS = new Location(56.1572, 10.2107, "Denmark", "Aarhus", "DK");
    WeatherServer server;

    @Before
    public void startServer() throws Exception {
        server = new WeatherServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * getDeclaredField looks only at the owner's own runtime class, not its superclasses, so a
     * field inherited from a parent class throws NoSuchFieldException.
     */
    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** current, feels-like, yesterday as the thermometer shows them, or null while it spins. */
    static String shown(MainActivity activity) throws Exception {
        ThermometerView view = activity.thermometer;
        // While the view is polling it shows no temperatures yet, so null lets a test assert that
        // no result has arrived.
        if ((Boolean) field(view, "polling")) {
            return null;
        }
        // Builds "current/feels/yesterday"; the third part is "-" when showYesterday is false, as
        // in "7/3/-" below.
        return field(view, "currentTemp") + "/" + field(view, "feelsTemp") + "/"
                + ((Boolean) field(view, "showYesterday") ? field(view, "yesterdayTemp") : "-");
    }

    /**
     * The place is saved and auto location turned off before the activity is built, so the service
     * it starts asks for this stored place rather than a device fix.
     */
    static MainActivity startAt(Location place) {
        LocationHelper.saveLocation(place);
        LocationHelper.setAutoLocationEnabled(false);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Opens a new readable database on each call and closes it again after counting every row in
     * the table.
     */
    static long rows(String table) {
        SQLiteDatabase db = new ThermoDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, table);
        db.close();
        return count;
    }

    /**
     * Binds any free port, releases it when the try block closes it, and makes it the proxy port,
     * so later HTTP requests fail to connect while the server itself keeps running.
     */
    static void closeServerPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        }
    }

    @Test
    public void storedPlaceIsFetchedStoredAndShown() throws Exception {
        MainActivity activity = startAt(AARHUS);
        assertNull(shown(activity));

        // True here shows that the activity's start did start the service; running it fills the
        // view.
        assertTrue(ServiceHost.runNextStartedService());

        assertEquals("7/3/5", shown(activity));
        assertEquals("Aarhus, DK", activity.locationLabel.getText().toString());
        assertEquals(1, rows("temperature_history"));
        assertEquals(1, rows("location_history"));
    }

    @Test
    public void requestWithinMaxAgeUsesStoredValuesAndNewPlaceFetchesAgain() throws Exception {
        MainActivity activity = startAt(AARHUS);
        ServiceHost.runNextStartedService();
        // From here on a network fetch would fail and show a toast, so an unchanged "7/3/5" with
        // no toast proves the refresh was answered from stored values.
        closeServerPort();

        activity.refreshWeather();
        ServiceHost.runNextStartedService();
        assertEquals("7/3/5", shown(activity));
        assertNull(ShadowToast.getLatestToast());

        // A new server restores a working proxy port for the fetch of the new place.
        server.stop();
        server = new WeatherServer();
        // Oslo has a null country code, so the label below falls back to the country name, whereas
        // Aarhus shows "DK".
        LocationHelper.saveLocation(new Location(0, 0, "Norway", "Oslo", null));
        activity.refreshWeather();
        ServiceHost.runNextStartedService();
        assertEquals("-4/-8/-6", shown(activity));
        assertEquals("Oslo, Norway", activity.locationLabel.getText().toString());
        // Each place fetched adds one row to location_history.
        assertEquals(2, rows("location_history"));
    }

    @Test
    public void autoLocationUsesNearbyLastFix() throws Exception {
        // The saved last location and the GPS fix below lie close together, and the test expects
        // the fix to be used and resolved to Copenhagen.
        App.getPreferences().edit().putFloat("lastlocationlatitude", 55.68f)
                .putFloat("lastlocationlongitude", 12.57f).commit();
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.6765);
        fix.setLongitude(12.5690);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // Without startAt, auto location keeps its default, which these tests rely on being on.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceHost.runNextStartedService();

        assertEquals("8/4/6", shown(activity));
        assertEquals("Copenhagen", LocationHelper.loadLocation().getCity());
    }

    @Test
    public void autoLocationWithoutFixAsksForOneAndUsesIt() throws Exception {
        // No last known fix exists yet, so the first service run leaves the view polling.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceHost.runNextStartedService();
        assertNull(shown(activity));

        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.40);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Delivers the fix to the listeners the app registered; the assertTrue below shows this
        // started the service again.
        shadowOf(manager).simulateLocation(fix);
        // as a request in Fahrenheit leaves it: the fix answers in the same unit, yesterday too
        App.getPreferences().edit().putBoolean(WeatherUpdateService.isCelsiusExtra, false).commit();
        assertTrue(ServiceHost.runNextStartedService());

        assertEquals("54/50/57", shown(activity));
        assertEquals("Berlin, DE", LocationHelper.loadLocation().getLocationString());
        // The fix's latitude is kept as the new last location.
        assertEquals(52.52f, App.getPreferences().getFloat("lastlocationlatitude", 0), 0.001);
        assertEquals(1, rows("temperature_history"));
    }

    @Test
    public void yesterdayIsCachedForADayAndHiddenWhenMissing() throws Exception {
        MainActivity activity = startAt(AARHUS);
        ServiceHost.runNextStartedService();

        // Puts 1 into the cached yesterday value; the refresh shows 1 instead of the server's 5,
        // so yesterday comes from the cache while it is less than a day old.
        App.getPreferences().edit().putInt("yesterdaytemperature", 1).commit();
        activity.refreshWeather();
        ServiceHost.runNextStartedService();
        assertEquals("7/3/1", shown(activity));

        // Moving the stored midnight back 25 hours makes the cache older than a day, so the
        // refresh fetches yesterday again and shows 5.
        App.getPreferences().edit().putLong("todaymidnightmillis",
                System.currentTimeMillis() - 25 * 3600000L).commit();
        activity.refreshWeather();
        ServiceHost.runNextStartedService();
        assertEquals("7/3/5", shown(activity));

        // A stale cache combined with a failed fetch hides yesterday, while current and feels-like
        // still come from stored values.
        App.getPreferences().edit().putLong("todaymidnightmillis", 0).commit();
        closeServerPort();
        activity.refreshWeather();
        ServiceHost.runNextStartedService();
        assertEquals("7/3/-", shown(activity));
    }

    @Test
    public void errorsShowTheServiceToast() throws Exception {
        // Atlantis is not in the server's table, so the fetch fails with the location error and
        // the view shows zeros.
        MainActivity activity = startAt(new Location(0, 0, "Nowhere", "Atlantis", null));
        ServiceHost.runNextStartedService();
        assertEquals(activity.getString(R.string.cannot_find_location), ShadowToast.getTextOfLatestToast());
        assertEquals("0/0/0", shown(activity));

        LocationHelper.saveLocation(AARHUS);
        // Aarhus is a different place from Atlantis, so no stored value applies and the failed
        // connection gives the geocoder data toast.
        closeServerPort();
        activity.refreshWeather();
        ServiceHost.runNextStartedService();
        assertEquals(activity.getString(R.string.failed_to_get_geocoder_data), ShadowToast.getTextOfLatestToast());

        LocationHelper.setAutoLocationEnabled(true);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With auto location on and every provider disabled, no fix can be had.
        for (String provider : manager.getAllProviders()) {
            shadowOf(manager).setProviderEnabled(provider, false);
        }
        activity.refreshWeather();
        ServiceHost.runNextStartedService();
        assertEquals(activity.getString(R.string.failed_to_get_location), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void xmlSourceGivesTemperatureAndPlace() throws Exception {
        XmlTemperatureSource source = new XmlTemperatureSource();
        Location oslo = new Location(59.91, 10.75);
        // The location carries only coordinates, so the fetch fills in its country and city from
        // the response.
        Temperature temperature = source.fetch(oslo);
        assertEquals(-4, temperature.celsius);
        // The expected feels-like value is worked out with the same Temperature helpers the source
        // uses.
        assertEquals(Temperature.fahrenheitToCelsius(Temperature.getFeelslikeFahrenheit(24, 6)),
                temperature.feelsCelsius);
        assertEquals("Norway", oslo.getCountry());
        assertEquals("Oslo", oslo.getCity());

        Location named = new Location(0, 0, "Spain", "Madrid", null);
        // With location updates off, the reading follows the new coordinates while the country set
        // by hand stays.
        source.setUpdateLocation(false);
        named.set("x", "y");
        named.set(40.4, -3.7);
        assertEquals(31, source.fetch(named).celsius);
        assertEquals("x", named.getCountry());
    }

    @Test
    public void sourcesQueryPlaceNamesWithSpaces() throws Exception {
        // Both sources must encode the space in "Buenos Aires"; the server decodes the query
        // parameter and then finds the place by name.
        assertEquals(24, new JsonTemperatureSource().fetch(new Location("Argentina", "Buenos Aires", "AR")).celsius);
        assertEquals(24, new XmlTemperatureSource().fetch(new Location(0, 0, "Argentina", "Buenos Aires")).celsius);
    }
}
