// Stand-in for the maps library's UI settings: a plain stand-in that keeps the two switches.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean zoomControls = true;
    boolean myLocationButton = true;

    /** Zoom controls on or off. */
    public void a(boolean enabled) {
        zoomControls = enabled;
    }

    /** The my-location button on or off. */
    public void b(boolean enabled) {
        myLocationButton = enabled;
    }
}
