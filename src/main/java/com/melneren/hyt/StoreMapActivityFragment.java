/*
 * Shows every store on a map around the user. Once the map is ready, it fetches the store JSON. If
 * HytSettings holds both saved coordinates, that position is used at once; otherwise the fragment
 * waits for one network-provider fix, saves it, and then loads the stores. loadStore marks the
 * user in blue and zooms out to level 5, then readStore adds a titled marker for each store with
 * its distance in km. The request starts only in onMapReady, so mMap is set before any drawing,
 * and loadStore sets myLocation before readStore measures from it.
 */
package com.melneren.hyt;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.JsonReader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.StringReader;

public class StoreMapActivityFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Scratch location for the store object being parsed, replaced on each readStore call.
     */
    private Location storeLocation;
    /**
     * Origin for distance snippets; loadStore assigns it before any readStore call uses it.
     */
    private Location myLocation;
    private LocationManager locationManager;
    private LocationListener locationListener;
    private GoogleMap mMap;

    public StoreMapActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_store_map, container, false);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        return v;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Must be set before the request below, because loadStore and readStore draw on it.
        mMap = googleMap;

        RequestQueue queue = AppController.getInstance().getRequestQueue();
        String url = "https://stores.example/admin/store.php";

        //Request JSON
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The screen may have been left while the answer was on its way.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            getLocation(response);
                        } catch (IOException e) {
                            // Reached when parsing fails on the saved-location path; markers drawn
                            // before the failure stay on the map.
                            Log.d("StoreListActivityFrag", "IOException");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("StoreListActivityFrag", "VolleyError");
            }
        });

        queue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        // A screen left before its first fix stops listening for one.
        if (locationManager != null) {
            // Unregisters the listener, so a fix arriving after the fragment is gone does not draw
            // on the map.
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    public void getLocation(final String jsondata) throws IOException {

        final SharedPreferences hytSettings = getActivity().getSharedPreferences("HytSettings", Context.MODE_PRIVATE);
        // Both keys must be present. The saved position is then used without asking for a fresh
        // fix, so the map may centre on an old position.
        if(hytSettings.contains("last_lat") && hytSettings.contains("last_lng")){
            Location savedLocation = new Location(LocationManager.PASSIVE_PROVIDER);
            // The 0 default is never used because both keys were checked; each stored float is
            // widened to a double.
            savedLocation.setLatitude(hytSettings.getFloat("last_lat",0));
            savedLocation.setLongitude(hytSettings.getFloat("last_lng",0));
            loadStore(jsondata, savedLocation);
        }else{
            // Acquire a reference to the system Location Manager
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

            // Define a listener that responds to location updates
            locationListener = new LocationListener() {
                public void onLocationChanged(Location location) {

                    try {
                        SharedPreferences.Editor hytSettingsEditor = hytSettings.edit();
                        // Saved for later openings of this screen, which can then skip the fix
                        // wait.
                        hytSettingsEditor.putFloat("last_lat",(float) location.getLatitude());
                        hytSettingsEditor.putFloat("last_lng",(float) location.getLongitude());
                        hytSettingsEditor.commit();

                        // Check Permissions Now
                        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                            // With neither permission still held, returns before unregistering,
                            // and no markers are drawn.
                            return;
                        }

                        // Unregistering first means only one fix loads the stores; another fix
                        // would add every marker again.
                        locationManager.removeUpdates(locationListener);
                        loadStore(jsondata, location);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Log.d("GPS","LAT:"+String.valueOf(location.getLatitude())+" - LONG:"+String.valueOf(location.getLongitude()));
                }

                public void onStatusChanged(String provider, int status, Bundle extras) {}

                public void onProviderEnabled(String provider) {
                }

                public void onProviderDisabled(String provider) {
                }
            };

            // When neither permission is held, no updates are requested and the map stays without
            // markers.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            }else{
                // Network provider with 0 ms and 0 m limits, so the first available fix is
                // delivered as soon as possible.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
            }

        }
    }


    /**
     * Records the origin, draws the user's marker and camera move, then reads each store object in
     * the top-level JSON array as a marker.
     */
    private void loadStore(String jsondata, Location myLocation) throws IOException{
        this.myLocation = myLocation;
        // Add my location
        LatLng myLoc = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
        mMap.addMarker(new MarkerOptions().position(myLoc).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
        // Zoom level 5 shows a wide region, so stores far from the user stay in view.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLoc,5));

        JsonReader jsonReader = new JsonReader(new StringReader(jsondata));
        jsonReader.beginArray();

        while (jsonReader.hasNext()) {
            readStore(jsonReader);
        }
        jsonReader.endArray();
    }

    public void readStore(JsonReader jsonReader) throws IOException {

        // Empty default, so a store without a "name" key gets an empty marker title.
        String storeName = "";
        storeLocation = new Location(LocationManager.PASSIVE_PROVIDER);
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            if (name.equals("name")) {
                storeName = jsonReader.nextString();
            } else if (name.equals("latitude")) {
                storeLocation.setLatitude(jsonReader.nextDouble());
            } else if (name.equals("longitude")) {
                storeLocation.setLongitude(jsonReader.nextDouble());
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();

        // Add marker
        LatLng storeLoc = new LatLng(storeLocation.getLatitude(), storeLocation.getLongitude());
        // distanceTo returns metres, divided here into km, e.g. 12500 m gives 12.5. That float
        // fills the pattern from R.string.snippet_distance.
        float distanceKm = this.myLocation.distanceTo(storeLocation) / 1000;
        mMap.addMarker(new MarkerOptions().position(storeLoc).title(storeName).snippet(String.format(getResources().getString(R.string.snippet_distance), distanceKm)));
    }

}
