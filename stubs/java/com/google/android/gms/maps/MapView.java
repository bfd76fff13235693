// Stand-in for the maps library's map view: a plain stand-in that draws a placeholder, a plain
// background with the camera target and each visible marker's title and snippet. A click on it
// clicks the first visible marker.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * A plain View drawing a placeholder, unlike the library's MapView, a FrameLayout showing map
 * tiles; a click passes the first visible marker to the marker listener.
 */
public class MapView extends View {

    private GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(170, 211, 223));
        paint.setTextSize(28);
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new GoogleMap(this);
    }

    /**
     * Does nothing in this stub; the library's onResume and onPause pass the lifecycle on to the
     * map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public GoogleMap getMap() {
        return map;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (map != null && map.markerClickListener != null) {
            for (Marker marker : map.markers) {
                if (marker.isVisible()) {
                    return map.markerClickListener.onMarkerClick(marker);
                }
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) {
            return;
        }
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        paint.setColor(Color.DKGRAY);
        canvas.drawText(String.format("%.2f, %.2f", map.getCameraTarget().latitude,
                map.getCameraTarget().longitude), 16, 40, paint);
        for (Marker marker : map.markers) {
            if (marker.isVisible()) {
                paint.setColor(Color.RED);
                canvas.drawCircle(x, y, 14, paint);
                if (marker.isInfoWindowShown()) {
                    paint.setColor(Color.BLACK);
                    canvas.drawText(marker.getTitle() + (marker.getSnippet() == null ? ""
                            : ", " + marker.getSnippet()), x - 60, y - 30, paint);
                }
            }
        }
    }
}
