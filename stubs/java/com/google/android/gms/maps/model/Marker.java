// Stand-in for the maps library's marker: a plain stand-in that keeps its state and has its map
// view redrawn when it changes.
package com.google.android.gms.maps.model;

import android.view.View;

public final class Marker {
    private final View mapView;
    private LatLng position;
    private boolean visible = true;
    private boolean infoWindowShown;
    private String title;
    private String snippet;

    public Marker(LatLng position, View mapView) {
        this.position = position;
        this.mapView = mapView;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        mapView.invalidate();
    }

    public void setTitle(String title) {
        this.title = title;
        mapView.invalidate();
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
        mapView.invalidate();
    }

    /** Shows the info window with the title and snippet. */
    public void showInfoWindow() {
        // Never cleared; the maps library shows one info window at a time.
        infoWindowShown = true;
        mapView.invalidate();
    }

    public void setPosition(LatLng position) {
        this.position = position;
        mapView.invalidate();
    }

    public LatLng getPosition() {
        return position;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
