/*
 * Stand-in for the Google Maps SupportMapFragment (a map renderer and service that is not rebuilt):
 * instead of a map it shows, as plain text, the markers and the camera target that the app gives its
 * GoogleMap.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap(this);
    private TextView mapText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapText = new TextView(inflater.getContext());
        refresh();
        return mapText;
    }

    /**
     * Hands the map to the callback on the main thread, after the caller's own set-up has run.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    void refresh() {
        if (mapText != null) {
            mapText.setText(map.toString());
        }
    }
}
