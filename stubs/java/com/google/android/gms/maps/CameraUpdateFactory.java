// Stand-in for the maps library's camera moves: a plain stand-in; the placeholder map has no
// zoom, so only the target is kept.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        // The zoom is dropped; the maps library zooms as well.
        return new CameraUpdate(target);
    }
}
