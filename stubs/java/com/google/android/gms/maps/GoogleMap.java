/*
 * Stand-in for the Google Maps GoogleMap (see SupportMapFragment): it keeps the markers and the
 * camera target that it is given and has its fragment show them.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private final SupportMapFragment fragment;
    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraUpdate camera;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public void addMarker(MarkerOptions marker) {
        markers.add(marker);
        fragment.refresh();
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
        fragment.refresh();
    }

    /**
     * One line for the camera, then one line per marker.
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(camera == null ? "" : camera.toString());
        for (MarkerOptions marker : markers) {
            text.append('\n').append(marker);
        }
        return text.toString();
    }
}
