// Stand-in for the ad library's banner view: a plain stand-in that reaches no ad network.
// It shows a placeholder banner and reports an ad received as soon as it is loaded.
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView implements Ad {

    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(255, 230, 120));
        setTextColor(Color.BLACK);
        setMinHeight(96);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports an ad at once; the ad library fetches first.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onReceiveAd(this);
        }
    }
}
