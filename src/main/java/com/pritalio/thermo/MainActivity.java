/*
 * Runs the main screen: a thermometer view inside a slide-out menu drawer, an optional ad strip,
 * and a billing helper for buying ad removal. Weather goes out as a started WeatherUpdateService
 * request and comes back as a broadcast handled by WeatherUpdateReceiver, which is registered only
 * between onResume and onPause. The listener objects are built with this activity and call back
 * into its package-private fields and methods, such as refreshWeather, openSettings, hideAds and
 * shareTemperature. Display settings are read from preferences on every resume, so changes made on
 * the settings screen show when the user comes back.
 */
package com.pritalio.thermo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.google.ads.AdView;
import com.pritalio.thermo.model.Temperature;
import com.pritalio.thermo.service.WeatherUpdateService;
import com.pritalio.thermo.ui.TemperatureUnits;
import com.pritalio.thermo.ui.ThermometerView;

import net.simonvt.menudrawer.MenuDrawer;

public class MainActivity extends Activity {

    ThermometerView thermometer;
    MenuDrawer drawer;
    final Handler handler = new Handler();
    ImageView settingsToggle;
    TextView locationLabel;
    ViewGroup adsHolder;
    boolean adsRemoved;
    IabHelper billingHelper;
    final InventoryListener inventoryListener = new InventoryListener(this);
    final PurchaseFinishedListener2 purchaseListener = new PurchaseFinishedListener2(this);
    /**
     * Read by shareTemperature as a Celsius value and converted only when the Fahrenheit setting
     * is on.
     */
    int lastTemperature;
    private final BroadcastReceiver weatherReceiver = new WeatherUpdateReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawer = new MenuDrawer(this);
        // Both layouts are inflated against the drawer without attaching them. The drawer then
        // becomes the content view, so the findViewById calls below search the content and the
        // menu alike.
        drawer.setContentView(getLayoutInflater().inflate(R.layout.main_activity, drawer, false));
        drawer.setMenuView(getLayoutInflater().inflate(R.layout.main_menu, drawer, false));
        setContentView(drawer);

        thermometer = (ThermometerView) findViewById(R.id.thermometer);
        settingsToggle = (ImageView) findViewById(R.id.settings_toggle);
        locationLabel = (TextView) findViewById(R.id.location_label);
        adsHolder = (ViewGroup) findViewById(R.id.ads_holder);

        View.OnClickListener buttons = new MainButtonClickListener(this);
        findViewById(R.id.settings_btn).setOnClickListener(buttons);
        findViewById(R.id.tweet_btn).setOnClickListener(buttons);
        settingsToggle.setOnClickListener(buttons);

        drawer.setOnDrawerStateChangeListener(new MenuStateListener(this));
        // The toggle's skin is decoded once and redrawn, rotated, into a bitmap of the same size
        // on each drawer step. The listener gets a step angle of 360 / MenuDrawer.STEPS degrees
        // and the bitmap's centre as pivot.
        Bitmap source = BitmapFactory.decodeResource(getResources(), R.drawable.action_btn_skin);
        Bitmap rotated = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        drawer.setOnDrawerStepListener(new MenuRotationFrameListener(this, new Canvas(rotated),
                new Matrix(), 360f / MenuDrawer.STEPS, source.getWidth() / 2,
                source.getHeight() / 2, source, rotated));

        // Touches on the thermometer go to MainRefreshHandler. The screen tests show that a touch
        // on the vial starts a new request and a touch in the corner does not.
        thermometer.setThermometerTouchListener(new MainRefreshHandler(this));

        // The ad strip is built only while no purchase flag is stored. The AdView is child 0 and
        // the remove-ads button child 1, an order the tests rely on. With the flag stored, the
        // holder stays empty.
        if (!App.getPreferences().getBoolean("remove_ads_is_purchased", false)) {
            AdView ad = new AdView(this);
            adsHolder.addView(ad);
            Button removeAds = new Button(this);
            removeAds.setText(R.string.remove_ads);
            removeAds.setOnClickListener(new RemoveAdsClickListener(this));
            adsHolder.addView(removeAds);
            ad.setAdListener(new AdStatusListener(this));
            ad.loadAd();
        }

        // Billing is set up on every start, whether or not ads were added, so a removal already
        // owned is still found. The tests expect this to hide the strip even with no stored flag.
        billingHelper = new IabHelper(this);
        billingHelper.startSetup(new BillingSetupListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so no response is delivered to a paused screen.
        registerReceiver(weatherReceiver, new IntentFilter(WeatherUpdateService.temperatureResponseAction));
        // Units and extras are reread on each resume rather than only in onCreate, because the
        // settings screen changes them while this activity is paused.
        thermometer.setTemperatureUnits(isCelsius() ? TemperatureUnits.CELSIUS : TemperatureUnits.FAHRENHEIT);
        thermometer.setShowFeelsLike(UnitsFragment.getBooleanPreference("com.robocat.thermo.settings.show_feels_like"));
        thermometer.setShowYesterday(UnitsFragment.getBooleanPreference("com.robocat.thermo.settings.show_yesterday"));
        updateLocationLabel();
        refreshWeather();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(weatherReceiver);
    }

    private static boolean isCelsius() {
        return UnitsFragment.getBooleanPreference("com.robocat.thermo.settings.units_is_celsius");
    }

    /**
     * Spins the thermometer and asks the service for the temperature in Celsius; the thermometer
     * converts for display.
     */
    void refreshWeather() {
        thermometer.startPolling(handler);
        Intent request = new Intent(this, WeatherUpdateService.class);
        request.putExtra(WeatherUpdateService.temperatureRequestExtra, true);
        request.putExtra(WeatherUpdateService.isCelsiusExtra, true);
        startService(request);
    }

    void updateLocationLabel() {
        // Shows the stored location string, for example "Madrid, ES". It is called on each resume
        // so that a place picked in settings appears.
        locationLabel.setText(LocationHelper.loadLocation().getLocationString());
    }

    void openSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    void hideAds() {
        // GONE rather than INVISIBLE, so the strip also gives up its layout space.
        adsHolder.setVisibility(View.GONE);
    }

    void shareTemperature() {
        boolean celsius = isCelsius();
        // For example, a stored 7 with Fahrenheit chosen is shared as 45; the screen tests expect
        // "It is 45°F in Aarhus, DK".
        int temperature = celsius ? lastTemperature : Temperature.celsiusToFahrenheit(lastTemperature);
        String text = getString(R.string.share_text, temperature, getString(celsius ? R.string.celsius
                : R.string.fahrenheit), LocationHelper.loadLocation().getLocationString());
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        // Wrapped in a chooser so the user picks the sharing app. The send intent itself travels
        // inside it as EXTRA_INTENT.
        startActivity(Intent.createChooser(send, getString(R.string.share)));
    }
}
