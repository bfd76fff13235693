// Stand-in for the maps library's UI settings: a plain stand-in. The placeholder map draws neither
// zoom controls nor a my-location button, so there is nothing to switch.
package com.google.android.gms.maps;

public final class UiSettings {

    /**
     * Ignored here; the maps library shows or hides the control.
     */
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
