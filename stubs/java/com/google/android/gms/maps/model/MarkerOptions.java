/*
 * Stand-in for the Google Maps MarkerOptions (see com.google.android.gms.maps.SupportMapFragment):
 * position, title, snippet and icon of one marker, shown as a line of text.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {

    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public String toString() {
        return "marker " + position + (icon == null ? "" : " " + icon)
                + (title == null ? "" : " " + title) + (snippet == null ? "" : " (" + snippet + ")");
    }
}
