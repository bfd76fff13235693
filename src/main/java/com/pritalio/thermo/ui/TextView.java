package com.pritalio.thermo.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.pritalio.thermo.App;

/**
 * A text view in the app's regular font.
 */
public class TextView extends android.widget.TextView {

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // App.onCreate must have created the fonts before any such view is inflated.
        setTypeface(App.getFonts().neutraRegular);
    }
}
