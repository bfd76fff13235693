// Stand-in for the host's part in running WeatherUpdateService: Robolectric does not run a
// started service by itself, so this takes the next service the app started from the shadow
// application and runs it, as the device would.
package com.pritalio.thermo.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public final class ServiceHost {

    /** Runs the next started service's intent and idles the main looper; false when none. */
    public static boolean runNextStartedService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent == null) {
            return false;
        }
        ServiceController<WeatherUpdateService> controller =
                Robolectric.buildService(WeatherUpdateService.class, intent).create();
        controller.get().onHandleIntent(intent);
        controller.destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return true;
    }
}
