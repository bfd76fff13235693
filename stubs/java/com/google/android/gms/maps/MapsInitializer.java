// Stand-in for the maps library's initializer: a plain stand-in with nothing to initialize.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class MapsInitializer {

    /**
     * Does nothing and never throws.
     */
    public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
    }
}
