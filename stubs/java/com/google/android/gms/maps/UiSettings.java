// Stand-in for the maps library's UI settings: a plain stand-in. The placeholder map draws neither
// zoom controls nor a my-location button, so there is nothing to switch.
package com.google.android.gms.maps;

public final class UiSettings {

    /** Zoom controls on or off. */
    public void a(boolean enabled) {
    }

    /** The my-location button on or off. */
    public void b(boolean enabled) {
    }
}
