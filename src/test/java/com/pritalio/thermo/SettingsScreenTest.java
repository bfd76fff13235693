/*
 * Drives the settings screen under Robolectric, reached the way a user reaches it from the main
 * screen, and checks its pages, sounds, stored settings, map and billing. Location tests type into
 * the search box or feed a simulated GPS fix. They then poll with waitFor, because the geocoder
 * answers on a worker thread and posts back to the main thread. Helpers read the shown fragment,
 * its map camera and its first marker. Billing state is set through static IabHelper calls before
 * opening.
 */
package com.pritalio.thermo;

import static com.pritalio.thermo.MainScreenTest.idle;
import static com.pritalio.thermo.MainScreenTest.played;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.pritalio.thermo.host.WeatherServer;
import com.pritalio.thermo.model.Location;
import com.pritalio.thermo.service.ServiceHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The settings screen's jobs, reached from the main screen's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @After
    public void resetBilling() {
        // Runs after every test, because billing state set through static IabHelper calls outlives
        // the test.
        IabHelper.reset();
    }

    static SettingsActivity open() {
        // Starts a real main screen, clicks settings and waits out the 600 ms delay. It then
        // builds the settings activity from the intent the main screen started.
        MainActivity main = MainScreenTest.start();
        main.findViewById(R.id.settings_btn).performClick();
        idle(600);
        return Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static Fragment shownFragment(SettingsActivity activity) {
        // Null when no page is stacked over the settings list.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static LocationFragment openLocation(SettingsActivity activity) {
        activity.findViewById(R.id.settings_location_button).performClick();
        idle(0);
        return (LocationFragment) shownFragment(activity);
    }

    /** Waits for the geocoder's worker thread and the callback it posts to the main thread. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, sleeping 10 ms and then running due main-thread tasks each time.
        // That gives roughly two seconds before the final assertion fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertTrue(done.getAsBoolean());
    }

    static GoogleMap map(LocationFragment fragment) {
        return ((MapView) fragment.getView().findViewById(R.id.map)).getMap();
    }

    static Marker marker(LocationFragment fragment) {
        return map(fragment).getMarkers().get(0);
    }

    static void search(LocationFragment fragment, String text) {
        EditText edit = (EditText) fragment.getView().findViewById(R.id.search_edit);
        edit.setText(text);
        // Sends the search action as the keyboard would, which starts the lookup.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static boolean at(LocationFragment fragment, double latitude) {
        // Compares only the camera target's latitude, to within 0.001 degrees.
        return Math.abs(map(fragment).getCameraTarget().latitude - latitude) < 0.001;
    }

    @Test
    public void buttonsOpenPagesAndBackClosesThem() {
        SettingsActivity activity = open();
        openLocation(activity);
        // Each page has its own sounds: location opens with swipe2 and closes with swipe3, and the
        // about page opens with leather.
        assertTrue(played(R.raw.swipe2));
        assertEquals(activity.getString(R.string.location),
                ((TextView) shownFragment(activity).getView().findViewById(R.id.title)).getText());
        // The page's own home button closes the page, not the activity.
        shownFragment(activity).getView().findViewById(R.id.home).performClick();
        idle(0);
        assertNull(shownFragment(activity));
        assertTrue(played(R.raw.swipe3));

        activity.findViewById(R.id.settings_units_extras_button).performClick();
        idle(0);
        assertEquals(activity.getString(R.string.units_and_extras),
                ((TextView) shownFragment(activity).getView().findViewById(R.id.title)).getText());
        activity.findViewById(R.id.home).performClick();
        idle(0);
        assertNull(shownFragment(activity));

        activity.findViewById(R.id.robocat_about_btn).performClick();
        idle(0);
        assertTrue(played(R.raw.leather));
        assertTrue(shownFragment(activity) instanceof AboutFragment);
        shownFragment(activity).getView().findViewById(R.id.about_back).performClick();
        idle(0);
        assertNull(shownFragment(activity));
        // After the about page closes the activity is still open. Only the activity's home button
        // then finishes it.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.home).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchMovesMapAndTurnsAutoLocationOff() throws Exception {
        LocationFragment fragment = openLocation(open());
        CheckBox toggle = (CheckBox) fragment.getView().findViewById(R.id.my_location_toggle);
        assertTrue(toggle.isChecked());

        // An empty search leaves automatic location on.
        search(fragment, "");
        assertTrue(toggle.isChecked());

        // A real search switches automatic location off at once, before any result comes. The map
        // then moves and the progress bar hides.
        search(fragment, "Oslo");
        assertFalse(toggle.isChecked());
        waitFor(() -> at(fragment, 59.9139));
        assertEquals("Oslo", fragment.location.getCity());
        assertEquals(View.INVISIBLE, fragment.getView().findViewById(R.id.map_progress_bar).getVisibility());

        // A place with no match shows a toast and leaves the map where it was.
        search(fragment, "Atlantis");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(fragment.getString(R.string.no_locations_found), ShadowToast.getTextOfLatestToast());
        assertTrue(at(fragment, 59.9139));

        // Two searches in a row: only the later result may land. After a further 50 ms the map is
        // still at Madrid and no toast appeared, so no Oslo answer landed.
        ShadowToast.reset();
        search(fragment, "Oslo");
        search(fragment, "Madrid");
        waitFor(() -> at(fragment, 40.4168));
        Thread.sleep(50);
        idle(0);
        assertTrue(at(fragment, 40.4168));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void myLocationToggleResolvesAFixOnTheMap() throws Exception {
        LocationFragment fragment = openLocation(open());
        View progress = fragment.getView().findViewById(R.id.map_progress_bar);
        View glow = fragment.getView().findViewById(R.id.my_location_glow);
        // On opening with automatic location on, the progress bar and a pulsing glow show while a
        // fix is awaited.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.VISIBLE, glow.getVisibility());
        assertNotNull(glow.getAnimation());

        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.68);
        fix.setLongitude(12.57);
        LocationManager manager = (LocationManager) fragment.getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Feeds a GPS fix to the shadowed location manager. The fragment then centres the map on
        // it and names the city.
        shadowOf(manager).simulateLocation(fix);
        waitFor(() -> at(fragment, 55.68));
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals("Copenhagen", fragment.location.getCity());

        // Once a fix has arrived, progress shown by hand is still up after 10 s of idling. Compare
        // fixThatNeverComesHidesProgressAfter10s.
        fragment.setProgressVisible(true);
        idle(10000);
        assertEquals(View.VISIBLE, progress.getVisibility());

        MapView mapView = (MapView) fragment.getView().findViewById(R.id.map);
        // A click on the map opens the marker's info window, with the city as title and the
        // country as snippet.
        mapView.performClick();
        assertTrue(marker(fragment).isInfoWindowShown());
        assertEquals("Copenhagen", marker(fragment).getTitle());
        assertEquals("Denmark", marker(fragment).getSnippet());

        ((CheckBox) fragment.getView().findViewById(R.id.my_location_toggle)).performClick();
        // Unchecking the toggle hides the glow and removes its animation.
        assertEquals(View.INVISIBLE, glow.getVisibility());
        assertNull(glow.getAnimation());
    }

    @Test
    public void fixThatNeverComesHidesProgressAfter10s() {
        LocationFragment fragment = openLocation(open());
        View progress = fragment.getView().findViewById(R.id.map_progress_bar);
        // The timeout falls between 9 and 11 seconds after opening.
        idle(9000);
        assertEquals(View.VISIBLE, progress.getVisibility());
        idle(2000);
        assertEquals(View.INVISIBLE, progress.getVisibility());
    }

    @Test
    public void leavingLocationSavesItForSettingsAndMainScreen() throws Exception {
        SettingsActivity activity = open();
        LocationFragment fragment = openLocation(activity);
        search(fragment, "Madrid, Spain");
        waitFor(() -> at(fragment, 40.4168));
        // Back closes the location page, which stores the chosen place and turns automatic
        // location off.
        activity.onBackPressed();
        idle(0);
        assertFalse(LocationHelper.isAutoLocationEnabled());
        // Stored as city plus country code, so the search text "Madrid, Spain" becomes "Madrid,
        // ES".
        assertEquals("Madrid, ES", LocationHelper.loadLocation().getLocationString());

        // Reopening restores the camera and marker from the stored location.
        LocationFragment again = openLocation(activity);
        assertTrue(at(again, 40.4168));
        assertEquals("Madrid", marker(again).getTitle());

        WeatherServer server = new WeatherServer();
        try {
            // A new main screen shows the stored place and fetches that place's weather from the
            // local server.
            MainActivity main = MainScreenTest.start();
            assertEquals("Madrid, ES", main.locationLabel.getText().toString());
            ServiceHost.runNextStartedService();
            assertEquals("31/33/29", WeatherTest.shown(main));
        } finally {
            server.stop();
        }
    }

    @Test
    public void saveAndLoadKeepEachField() {
        // Every field round-trips, with latitude and longitude equal to within 1e-4.
        LocationHelper.saveLocation(new Location(56.1572, 10.2107, "Denmark", "Aarhus", "DK"));
        Location loaded = LocationHelper.loadLocation();
        assertEquals(56.1572, loaded.getLatitude(), 1e-4);
        assertEquals(10.2107, loaded.getLongitude(), 1e-4);
        assertEquals("Denmark", loaded.getCountry());
        assertEquals("Aarhus", loaded.getCity());
        assertEquals("DK", loaded.getCountryCode());

        // Saved with latitude and longitude 0 and no city. The loaded location reports no
        // coordinates, and its city and country code are null.
        LocationHelper.saveLocation(new Location(0, 0, "Norway", null));
        loaded = LocationHelper.loadLocation();
        assertFalse(loaded.hasLatLon());
        assertNull(loaded.getCity());
        assertNull(loaded.getCountryCode());
    }

    @Test
    public void unitsPageShowsAndStoresChoices() {
        // Both are stored before opening, so the page must show Fahrenheit and history off, while
        // feels-like is still on.
        new UnitsFragment().setUnitsCelsius(false);
        new UnitsFragment().setShowHistory(false);
        SettingsActivity activity = open();
        activity.findViewById(R.id.settings_units_extras_button).performClick();
        idle(0);
        View page = shownFragment(activity).getView();
        assertTrue(((RadioButton) page.findViewById(R.id.fahrenheit_radio_button)).isChecked());
        assertFalse(((CheckBox) page.findViewById(R.id.history_check_box)).isChecked());
        assertTrue(((CheckBox) page.findViewById(R.id.feels_like_check_box)).isChecked());

        page.findViewById(R.id.celsius_radio_button).performClick();
        assertTrue(UnitsFragment.getBooleanPreference("com.robocat.thermo.settings.units_is_celsius"));
        // Each click toggles one box. The switches sound comes from the earlier clicks, because
        // the sounds box is clicked last.
        for (int id : new int[] { R.id.feels_like_check_box, R.id.yesterday_check_box,
                R.id.history_check_box, R.id.sounds_check_box }) {
            page.findViewById(id).performClick();
        }
        assertTrue(played(R.raw.switches));
        for (String key : new String[] { "show_feels_like", "show_yesterday", "play_sounds" }) {
            assertFalse(UnitsFragment.getBooleanPreference("com.robocat.thermo.settings." + key));
        }
        // History started off, so the same click turns it on while the other three turn off.
        assertTrue(UnitsFragment.getBooleanPreference("com.robocat.thermo.settings.show_history"));
    }

    @Test
    public void removeAdsShowsStatusPriceAndPurchase() {
        // Offers the item at a price, which the page shows once billing setup has queried it.
        IabHelper.offer("remove_ads", "$0.99");
        SettingsActivity activity = open();
        TextView status = (TextView) activity.findViewById(R.id.ad_status);
        assertEquals(activity.getString(R.string.ads_shown), status.getText().toString());
        assertEquals("$0.99", activity.removeAdsPrice.getText().toString());

        // Without approval, the click changes neither the status nor the stored flag.
        activity.findViewById(R.id.settings_remove_ads_button).performClick();
        assertEquals(activity.getString(R.string.ads_shown), status.getText().toString());
        assertFalse(App.getPreferences().getBoolean("remove_ads_is_purchased", false));

        IabHelper.approveNextPurchase();
        activity.findViewById(R.id.settings_remove_ads_button).performClick();
        assertEquals(activity.getString(R.string.ads_removed), status.getText().toString());
        assertTrue(App.getPreferences().getBoolean("remove_ads_is_purchased", false));

        // With billing unavailable, a newly opened screen still shows ads removed, from the stored
        // flag. Buying then reports by toast that it is unavailable.
        IabHelper.setBillingAvailable(false);
        SettingsActivity unavailable = open();
        assertEquals(activity.getString(R.string.ads_removed),
                ((TextView) unavailable.findViewById(R.id.ad_status)).getText().toString());
        unavailable.findViewById(R.id.settings_remove_ads_button).performClick();
        assertEquals(activity.getString(R.string.inapp_purchase_unavailable), ShadowToast.getTextOfLatestToast());
    }
}
