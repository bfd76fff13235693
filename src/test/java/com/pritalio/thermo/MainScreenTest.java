/*
 * Drives the main screen under Robolectric as a user would, through touches, menu toggles, share
 * and ad buttons, broadcasts and thermometer animations. It then checks views, started intents,
 * toasts and sounds. Time is moved forward by hand on the main looper with idle, and sounds are
 * checked through the shadow of the sound pool that App holds. Weather tests start a local
 * WeatherServer, run the started WeatherUpdateService by hand through ServiceHost, and stop the
 * server in finally. Billing state is set through static IabHelper calls before a screen starts.
 */
package com.pritalio.thermo;

import static com.pritalio.thermo.WeatherTest.AARHUS;
import static com.pritalio.thermo.WeatherTest.field;
import static com.pritalio.thermo.WeatherTest.shown;
import static com.pritalio.thermo.WeatherTest.startAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.vending.billing.util.IabHelper;
import com.pritalio.thermo.host.WeatherServer;
import com.pritalio.thermo.service.ServiceHost;
import com.pritalio.thermo.service.WeatherUpdateService;
import com.pritalio.thermo.ui.TemperatureUnits;
import com.pritalio.thermo.ui.ThermometerView;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

/** The main screen's jobs, driven as a user drives them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    @After
    public void resetBilling() {
        // Runs after every test, because billing state set through static IabHelper calls outlives
        // the test.
        IabHelper.reset();
    }

    static void idle(long millis) {
        // Runs every main-looper task that falls due within the given time, moving the fake clock
        // forward. idle(0) runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the sounds asked for load, and tells whether this one then played. */
    static boolean played(int rawId) {
        try {
            // Completes the load of a sound that App.playSound asked for. The shadow throws
            // IllegalArgumentException for an id never loaded, which here means the sound was
            // never requested.
            shadowOf(App.soundPool).notifyResourceLoaded(rawId, true);
        } catch (IllegalArgumentException neverAskedFor) {
            return false;
        }
        return shadowOf(App.soundPool).wasResourcePlayed(rawId);
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /**
     * Calls a private method taking one int by reflection, such as toDisplayTemp or temperatureToY
     * on the thermometer view.
     */
    static Object call(Object owner, String name, int argument) throws Exception {
        Method method = owner.getClass().getDeclaredMethod(name, int.class);
        method.setAccessible(true);
        return method.invoke(owner, argument);
    }

    @Test
    public void touchingTheVialRefreshes() throws Exception {
        WeatherServer server = new WeatherServer();
        try {
            MainActivity activity = startAt(AARHUS);
            ServiceHost.runNextStartedService();
            ThermometerView view = activity.thermometer;
            // Draws the view once into an offscreen bitmap of its own size before any touch is
            // sent.
            view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));

            // A touch in the top-left corner starts no request and leaves the shown readings
            // unchanged.
            touch(view, 1, 1);
            assertFalse(ServiceHost.runNextStartedService());
            assertEquals("7/3/5", shown(activity));

            // A touch at the centre plays the refresh sound and clears the readings while polling.
            // It also queues a new service request, and running that request brings the readings
            // back.
            touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
            idle(100);
            assertTrue(played(R.raw.refresh));
            assertNull(shown(activity));
            assertTrue(ServiceHost.runNextStartedService());
            assertEquals("7/3/5", shown(activity));
        } finally {
            server.stop();
        }
    }

    @Test
    public void toggleSlidesTheMenuWithARotatingIcon() {
        MainActivity activity = start();
        Bitmap source = BitmapFactory.decodeResource(activity.getResources(), R.drawable.action_btn_skin);

        activity.settingsToggle.performClick();
        // At 16 ms the drawer is still opening. The icon is already drawn rotated, and the
        // location label is hidden during the slide.
        idle(16);
        assertEquals(MenuDrawer.STATE_OPENING, activity.drawer.getDrawerState());
        Bitmap shown = ((BitmapDrawable) activity.settingsToggle.getDrawable()).getBitmap();
        assertFalse(shown.sameAs(source));
        assertEquals(View.GONE, activity.locationLabel.getVisibility());

        idle(1000);
        assertEquals(MenuDrawer.STATE_OPEN, activity.drawer.getDrawerState());
        assertEquals(View.VISIBLE, activity.locationLabel.getVisibility());
        assertTrue(activity.findViewById(R.id.settings_btn).isShown());
        // Opening plays menu_down only; menu_up was never loaded.
        assertTrue(played(R.raw.menu_down));
        assertFalse(played(R.raw.menu_up));

        activity.settingsToggle.performClick();
        idle(16);
        assertEquals(MenuDrawer.STATE_CLOSING, activity.drawer.getDrawerState());
        assertEquals(View.GONE, activity.locationLabel.getVisibility());
        // A click during closing reverses the slide, and the drawer ends fully open.
        activity.settingsToggle.performClick();
        idle(1000);
        assertEquals(MenuDrawer.STATE_OPEN, activity.drawer.getDrawerState());

        activity.settingsToggle.performClick();
        idle(1000);
        assertEquals(MenuDrawer.STATE_CLOSED, activity.drawer.getDrawerState());
        assertFalse(activity.findViewById(R.id.settings_btn).isShown());
        assertTrue(played(R.raw.menu_up));
    }

    @Test
    public void settingsButtonClosesMenuThenOpensSettingsAfter600ms() {
        MainActivity activity = start();
        activity.settingsToggle.performClick();
        idle(1000);

        activity.findViewById(R.id.settings_btn).performClick();
        // At 599 ms the drawer has closed but settings has not started; the start comes at exactly
        // 600 ms.
        idle(599);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(MenuDrawer.STATE_CLOSED, activity.drawer.getDrawerState());
        idle(1);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareButtonSharesLastTemperatureInChosenUnits() throws Exception {
        WeatherServer server = new WeatherServer();
        MainActivity activity;
        try {
            activity = startAt(AARHUS);
            ServiceHost.runNextStartedService();
        } finally {
            // The server is stopped before sharing, since shareTemperature uses only the stored
            // reading.
            server.stop();
        }
        // Switches to Fahrenheit after the reading has arrived. The setting is read when sharing,
        // so the stored 7 goes out as 45 °F.
        new UnitsFragment().setUnitsCelsius(false);

        activity.findViewById(R.id.tweet_btn).performClick();
        idle(600);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("It is 45°F in Aarhus, DK", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void unitsAndExtrasShowWhenTheScreenComesBack() throws Exception {
        // Keeps the controller so the same activity can be paused and resumed.
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ThermometerView view = activity.thermometer;
        assertEquals(10, call(view, "toDisplayTemp", 10));

        // Settings change while the screen is paused, as when the settings screen is on top.
        // Resume must pick all of them up.
        controller.pause();
        UnitsFragment units = new UnitsFragment();
        units.setUnitsCelsius(false);
        units.setShowFeelsLike(false);
        units.setShowYesterday(false);
        units.setPlaySounds(false);
        controller.resume();

        assertEquals(TemperatureUnits.FAHRENHEIT, field(view, "temperatureUnits"));
        // In Fahrenheit, 10 °C displays as 10 × 9 / 5 + 32 = 50.
        assertEquals(50, call(view, "toDisplayTemp", 10));
        assertEquals(false, field(view, "showFeelsLike"));
        assertEquals(false, field(view, "showYesterday"));
        // With play_sounds off, a refresh loads no sound, so played reports false.
        new MainRefreshHandler(activity).onRefresh();
        assertFalse(played(R.raw.refresh));
    }

    @Test
    public void adsShowUntilRemovalIsPaid() {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.adsHolder.getVisibility());
        assertFalse(App.getPreferences().getBoolean("remove_ads_is_purchased", true));

        // Child 1 is the remove-ads button, added after the AdView in onCreate.
        View removeAds = activity.adsHolder.getChildAt(1);
        // Without an approved purchase the strip stays and the tak sound plays.
        removeAds.performClick();
        assertEquals(View.VISIBLE, activity.adsHolder.getVisibility());
        assertTrue(played(R.raw.tak));

        IabHelper.approveNextPurchase();
        // With the next purchase approved, the click hides the strip and stores the flag, so a
        // newly started screen builds no ad views.
        removeAds.performClick();
        assertEquals(View.GONE, activity.adsHolder.getVisibility());
        assertTrue(App.getPreferences().getBoolean("remove_ads_is_purchased", false));
        assertEquals(0, start().adsHolder.getChildCount());
    }

    @Test
    public void ownedRemovalHidesAdsAndFailedBillingSaysUnavailable() {
        // Marks removal as already owned before the start. The screen then hides the strip and
        // stores the flag without any click.
        IabHelper.own("remove_ads");
        MainActivity owner = start();
        assertEquals(View.GONE, owner.adsHolder.getVisibility());
        assertTrue(App.getPreferences().getBoolean("remove_ads_is_purchased", false));

        // Clears the stored flag and turns billing off. The next screen shows ads again, and a
        // purchase attempt reports by toast that buying is unavailable.
        App.getPreferences().edit().clear().commit();
        IabHelper.setBillingAvailable(false);
        MainActivity activity = start();
        activity.adsHolder.getChildAt(1).performClick();
        assertEquals(activity.getString(R.string.inapp_purchase_unavailable), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.adsHolder.getVisibility());
    }

    @Test
    public void errorBroadcastShowsToastAndStopsSpinner() throws Exception {
        MainActivity activity = start();
        idle(100);
        // Just after start the spinner is running, so no readings are shown.
        assertNull(shown(activity));

        Intent error = new Intent(WeatherUpdateService.temperatureResponseAction);
        // The failure travels on the normal response action, with the message's string resource id
        // under generalFailureAction.
        error.putExtra(WeatherUpdateService.generalFailureAction, R.string.failed_to_fetch_data);
        activity.sendBroadcast(error);
        // idle(0) delivers the queued broadcast. The toast shows the message and the readings are
        // shown again.
        idle(0);

        assertEquals(activity.getString(R.string.failed_to_fetch_data), ShadowToast.getTextOfLatestToast());
        assertNotNull(shown(activity));
    }

    @Test
    public void animateToMovesLevelTemperatureAndYesterday() throws Exception {
        ThermometerView view = start().thermometer;
        // Animates to 25 now, 20 feels-like and 10 yesterday. This rise starts a full-vial
        // transition.
        view.animateTo(25, 20, 10);
        assertNotNull(field(view, "fullVialTransition"));
        idle(20);
        int midway = (Integer) field(view, "levelY");
        idle(1000);

        assertEquals(25, field(view, "currentTemp"));
        assertEquals(20, field(view, "feelsTemp"));
        assertEquals(call(view, "temperatureToY", 25), field(view, "levelY"));
        assertEquals(call(view, "temperatureToY", 10), field(view, "yesterdayY"));
        // Warmer levels sit higher on screen, so levelY shrinks as the temperature rises. Halfway
        // through, it is still greater than its end value.
        assertTrue(midway > (Integer) field(view, "levelY"));

        // The test expects no full-vial transition for a further rise to 27. It also expects no
        // empty-vial transition for -3 before the animations settle, and one for -3 after idling.
        view.animateTo(27, 20, 10);
        assertNull(field(view, "fullVialTransition"));
        view.animateTo(-3, 20, 10);
        assertNull(field(view, "emptyVialTransition"));
        idle(1000);
        view.animateTo(-3, 20, 10);
        assertNotNull(field(view, "emptyVialTransition"));
    }
}
