/*
 * Loads two typefaces from the app's bundled font assets once, at construction, and exposes them
 * as final fields for reuse.
 */
package com.pritalio.thermo;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class Fonts {

    public final Typeface neutraRegular;
    public final Typeface neutraItalic;

    public Fonts(AssetManager assets) {
        neutraRegular = Typeface.createFromAsset(assets, "fonts/Neutradt.ttf");
        neutraItalic = Typeface.createFromAsset(assets, "fonts/NeutraText-DemiItalicAlt.otf");
    }
}
