/*
 * Stand-in for the Google Maps BitmapDescriptor (see com.google.android.gms.maps.SupportMapFragment):
 * the colour of a default marker.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    @Override
    public String toString() {
        return "hue " + hue;
    }
}
