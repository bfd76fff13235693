package com.pritalio.thermo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pritalio.thermo.host.Places;
import com.pritalio.thermo.host.WeatherServer;
import com.pritalio.thermo.model.Location;
import com.pritalio.thermo.service.ServiceHost;
import com.pritalio.thermo.ui.ThermometerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * Starts the app under Robolectric, its host here, against the stand-ins: the weather server on a
 * free loopback port and a stored place (Aarhus, unless -Dplace="City, Country" names another in
 * stubs/places.csv). It launches MainActivity, runs the weather service as the device would,
 * prints the temperatures the thermometer shows and saves the screen as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        WeatherServer server = new WeatherServer();
        // An unknown -Dplace gives null from Places.named, so the start stops at the next line
        // with a NullPointerException.
        Places.Place place = Places.named(System.getProperty("place", "Aarhus, Denmark"));
        LocationHelper.saveLocation(new Location(place.latitude, place.longitude, place.country,
                place.city, place.countryCode));
        // Auto location is off so that the stored place, not a device fix, is fetched.
        LocationHelper.setAutoLocationEnabled(false);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ServiceHost.runNextStartedService();
        // The single run has already filled the view; stop() also clears the proxy properties.
        server.stop();
        ThermometerView thermometer = controller.get().thermometer;
        System.out.println("Location: " + controller.get().locationLabel.getText());
        for (String field : new String[] { "currentTemp", "feelsTemp", "yesterdayTemp" }) {
            Field value = ThermometerView.class.getDeclaredField(field);
            value.setAccessible(true);
            System.out.println(field + ": " + value.get(thermometer) + "°C");
        }
        // The path is relative to the working directory; without a target folder, the
        // FileOutputStream throws.
        File png = new File("target/main-screen.png");
        save(controller.get().getWindow().getDecorView(), png);
        System.out.println("Main screen saved to " + png.getAbsolutePath());
    }

    static void save(View view, File file) throws Exception {
        // The view has a size only because setup() laid it out at the configured 360x640 dp; a
        // zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
