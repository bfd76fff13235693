package com.pritalio.thermo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.pritalio.thermo.db.TemperatureDao;
import com.pritalio.thermo.db.ThermoDbHelper;
import com.pritalio.thermo.model.Location;
import com.pritalio.thermo.model.Observation;
import com.pritalio.thermo.model.Temperature;
import com.pritalio.thermo.source.JsonTemperatureSource;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** The rules the weather jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {

    /**
     * Static so the server's handler thread reads the body of the latest withServer call; two
     * calls must not overlap.
     */
    private static String body;

    /** Calls through a loopback server that answers every request with json. */
    private static <T> T withServer(String json, Callable<T> call) throws Exception {
        body = json;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Pointing the JVM's HTTP proxy here sends every plain http request, whatever its URL, to
        // this server, which answers all paths with the same body.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            return call.call();
        } finally {
            // Clearing the properties in finally keeps later tests from being routed to a stopped
            // server.
            server.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    private static Temperature fetch(String json, JsonTemperatureSource source) throws Exception {
        return withServer(json, () -> source.fetch(new Location(1, 2)));
    }

    @Test
    public void jsonSourceMarksMissingFields() throws Exception {
        JsonTemperatureSource source = new JsonTemperatureSource();
        // 4.6 gives 4, not 5, so Celsius is cut down rather than rounded; with no wspdF the
        // feels-like value is Integer.MAX_VALUE, the missing marker.
        Temperature noWind = fetch("{\"current\":{\"avgTempC\":4.6,\"avgTempF\":40.3}}", source);
        assertEquals(4, noWind.celsius);
        assertEquals(Integer.MAX_VALUE, noWind.feelsCelsius);

        // avgTempF alone does not stand in for a missing avgTempC.
        assertEquals(Integer.MAX_VALUE, fetch("{\"current\":{\"wspdF\":3,\"avgTempF\":40}}", source).celsius);
        // Without a current block there is no Temperature at all.
        assertNull(fetch("{\"yesterday\":{\"avgTempC\":2}}", source));

        assertEquals(Integer.MAX_VALUE, (int) withServer("{\"current\":{\"avgTempC\":1},\"yesterday\":{\"avgTempC\":2}}",
                () -> source.fetchYesterdayTemp(new Location(1, 2))));
    }

    @Test
    public void feelsLikeFollowsWindChillWithClampedWind() {
        assertEquals(21, Temperature.getFeelslikeFahrenheit(30, 10));
        // Wind is clamped: 0 mph gives the same result as 4, and 200 the same as 109.
        assertEquals(Temperature.getFeelslikeFahrenheit(30, 4), Temperature.getFeelslikeFahrenheit(30, 0));
        assertEquals(Temperature.getFeelslikeFahrenheit(30, 109), Temperature.getFeelslikeFahrenheit(30, 200));
        assertEquals(-4, Temperature.getFeelslikeCelsius(0, 10));
        assertEquals(50, Temperature.celsiusToFahrenheit(10));
        assertEquals(10, Temperature.fahrenheitToCelsius(50));
    }

    @Test
    public void locationStringPrefersCityWithCode() {
        // Order of preference: city with code, city with country, country with code, country
        // alone; no names at all gives null.
        assertEquals("Aarhus, DK", new Location(0, 0, "Denmark", "Aarhus", "DK").getLocationString());
        assertEquals("Aarhus, Denmark", new Location(0, 0, "Denmark", "Aarhus").getLocationString());
        assertEquals("Denmark, DK", new Location(0, 0, "Denmark", null, "DK").getLocationString());
        assertEquals("Denmark", new Location(0, 0, "Denmark", null).getLocationString());
        assertNull(new Location(1, 2).getLocationString());
    }

    @Test
    public void countryWithoutCityIsGeocodedByName() throws Exception {
        LocationHelper helper = new LocationHelper(RuntimeEnvironment.getApplication());
        Location norway = new Location(0, 0, "Norway", null);
        assertTrue(helper.completeLocation(norway));
        assertEquals("NO", norway.getCountryCode());
        assertEquals("Oslo", ((Location) helper.resolveLocation(new Location(0, 0, "Norway", null)).get()).getCity());
    }

    @Test
    public void daoReusesOnlyTheNewestPlace() {
        SQLiteDatabase db = new ThermoDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        Location aarhus = new Location(56.1, 10.2, "Denmark", "Aarhus", "DK");
        Location oslo = new Location(59.9, 10.7, "Norway", "Oslo", "NO");
        Temperature temperature = new Temperature(5, 2);

        TemperatureDao.insertObservation(db, new Observation(aarhus, temperature, 1));
        TemperatureDao.insertObservation(db, new Observation(aarhus, temperature, 2));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "location_history"));
        // With false an unknown place is only looked up, not inserted: -1, and still one row.
        assertEquals(-1, TemperatureDao.findOrInsertLocation(db, oslo, false));

        TemperatureDao.insertObservation(db, new Observation(oslo, temperature, 3));
        // Aarhus again after Oslo gets a new row, since only the newest row is reused: three
        // places, four readings.
        TemperatureDao.insertObservation(db, new Observation(aarhus, temperature, 4));
        assertEquals(3, DatabaseUtils.queryNumEntries(db, "location_history"));
        assertEquals(4, DatabaseUtils.queryNumEntries(db, "temperature_history"));
        db.close();
    }
}
