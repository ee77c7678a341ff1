/*
 * Builds the list of stores sorted by distance from the user. On creation it fetches a JSON array
 * of stores through Volley. It then goes through the generated permission dispatcher to
 * getLocation, which waits for one network-provider fix and saves it to shared preferences.
 * loadStore then parses the JSON into HytStore items with their distance to that fix and sorts
 * them nearest first. hytStoreList is handed to the adapter; loadStore fills and sorts it, then
 * notifies the adapter. Enter in the search field filters the adapter, and tapping a row passes
 * that store's fields as extras to the detail screen.
 */
package com.melneren.hyt;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.JsonReader;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class StoreListActivityFragment extends Fragment {

    RelativeLayout rlLoading;
    ListView listViewStore;
    /**
     * Scratch objects for the store currently being parsed. loadStore creates fresh ones for each
     * array element, readStore fills them, and loadStore then stores them.
     */
    private HytStore hytStore;
    private Location storeLocation;
    /**
     * Stays null until getLocation runs; onDestroy relies on that to know whether a listener was
     * registered.
     */
    private LocationManager locationManager;
    private LocationListener locationListener;

    public StoreListActivityFragment() {
    }

    /**
     * Given to the adapter when it is created; loadStore appends to this list and sorts it, then
     * notifies the adapter.
     */
    ArrayList<HytStore> hytStoreList = new ArrayList<HytStore>();
    HytStoreAdapter adapter;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the permission answer to the dispatcher, which resumes a pending getLocation call
        // if it was granted. Without this call a granted request would never load the stores.
        StoreListActivityFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_store_list, container, false);

        // Show the loading panel
        rlLoading = (RelativeLayout) v.findViewById(R.id.loadingPanel);
        // Stays visible until readStore parses the first store object.
        rlLoading.setVisibility(View.VISIBLE);

        LinearLayout btnCallHytNow = (LinearLayout) v.findViewById(R.id.btnCallHytNow);
        btnCallHytNow.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {
                clickStartPhone("+41 00 555 01 00");
            }
        });

        final EditText etSearch = (EditText) v.findViewById(R.id.searchText);
        ImageButton clear_txt = (ImageButton) v.findViewById(R.id.clearText);
        listViewStore = (ListView) v.findViewById(R.id.lvStore);

        clear_txt.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                etSearch.setText("");
                // Clearing the text also resets the filter, so the full list shows again.
                adapter.getFilter().filter("");
            }
        });

        //Declaration de l'adapter
        adapter = new HytStoreAdapter(getActivity(), hytStoreList);
        listViewStore.setAdapter(adapter);

        listViewStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the store through the adapter, which supplied the clicked row's position.
                HytStore currentStore = (HytStore) adapter.getItem(position);
                Intent intent = new Intent(view.getContext(), StoreDetailActivity.class);
                Bundle storeData = new Bundle();
                storeData.putString("STORE_NAME", currentStore.getStoreName());
                storeData.putString("STORE_ADDRESS", currentStore.getStoreAddress());
                storeData.putString("STORE_CITY", currentStore.getStoreCity());
                storeData.putString("STORE_COUNTRY", currentStore.getStoreCountry());
                storeData.putString("STORE_PHONE", currentStore.getStorePhone());
                storeData.putString("STORE_DISTKM", currentStore.getStoreDistanceKm());
                // Coordinates travel as doubles; the detail screen uses its fallback values only
                // when these keys are absent.
                storeData.putDouble("STORE_LAT", currentStore.getStoreLocation().getLatitude());
                storeData.putDouble("STORE_LNG", currentStore.getStoreLocation().getLongitude());
                intent.putExtras(storeData);
                startActivity(intent);
            }
        });

        RequestQueue queue = AppController.getInstance().getRequestQueue();
        String url = "https://stores.example/admin/store.php";

        // Request Json
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The screen may have been left while the answer was on its way.
                        if (!isAdded()) {
                            return;
                        }
                        // The location lookup only starts once the JSON has arrived, and the raw
                        // body is passed along to be parsed after the fix.
                        requestLocation(response);
                        Log.d("StoreListActivityFrag", "getLocation");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged; the list stays empty and the loading panel
                // stays visible.
                Log.d("StoreListActivityFrag", "VolleyError");
            }
        });

        queue.add(stringRequest);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only a key event carrying Enter starts a search. Editor actions that come with a
                // null event return false and are left unhandled.
                if (event != null&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager in = (InputMethodManager)getActivity().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Filters on the current field text; the soft keyboard is hidden first so the
                    // results are visible.
                    adapter.getFilter().filter(v.getText());
                    handled = true;
                }
                return handled;
            }
        });

        return v;
    }

    @Override
    public void onDestroy() {
        // A screen left before its first fix stops listening for one.
        if (locationManager != null) {
            // Unregisters the listener, so a fix arriving after the fragment is gone does not call
            // loadStore.
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    public void requestLocation(final String jsondata) {
        // The dispatcher either calls getLocation at once, or requests the permissions and keeps
        // jsondata until they are granted.
        StoreListActivityFragmentPermissionsDispatcher.getLocationWithCheck(this, jsondata);
        Log.d("StoreListActivityFrag", "getLocation 2");
    }

    /**
     * Callers reach this method through getLocationWithCheck, not directly. It registers a
     * listener on the network provider with 0 ms and 0 m limits, so updates come as often as the
     * provider gives them. The first fix is saved, the listener is removed, and the stores are
     * loaded.
     */
    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void getLocation(final String jsondata) {
        final SharedPreferences hytSettings = getActivity().getSharedPreferences("HytSettings", Context.MODE_PRIVATE);
        Log.d("StoreListActivityFrag", "getLocation 3");
        // Acquire a reference to the system Location Manager
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // Define a listener that responds to location updates
        locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                try {
                    SharedPreferences.Editor hytSettingsEditor = hytSettings.edit();
                    // Coordinates are saved as floats under "HytSettings"; the map screen reads
                    // last_lat and last_lng to skip waiting for a fix.
                    hytSettingsEditor.putFloat("last_lat", (float) location.getLatitude());
                    hytSettingsEditor.putFloat("last_lng", (float) location.getLongitude());
                    hytSettingsEditor.commit();
                    // Check Permissions Now
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Log.d("StoreListActivityFrag", "checkSelfPermission");
                        return;
                    }
                    // Unregistering first means only one fix loads the stores; because loadStore
                    // appends to the list, a second fix would add every store again.
                    locationManager.removeUpdates(locationListener);
                    loadStore(jsondata, location);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.d("GPS", "LAT:" + String.valueOf(location.getLatitude()) + " - LONG:" + String.valueOf(location.getLongitude()));
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };

        // With neither permission held, the method only logs and requests no updates, so the list
        // stays empty behind the loading panel.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d("StoreListActivityFrag", "checkSelfPermission - 2");
        } else {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        }

    }

    /**
     * Expects a top-level JSON array of store objects. Each element gets a fresh HytStore and
     * Location, which readStore fills. The store's distance is then set from
     * myLocation.distanceTo, in metres. Once the whole array is read, the list is sorted ascending
     * by distance and the adapter is notified.
     */
    public void loadStore(String jsondata, Location myLocation) throws IOException{
        JsonReader jsonReader = new JsonReader(new StringReader(jsondata));
        jsonReader.beginArray();

        while (jsonReader.hasNext()) {
            hytStore = new HytStore();
            // The provider name only labels this Location; its coordinates come from the JSON, and
            // a missing latitude or longitude stays 0.
            storeLocation = new Location(LocationManager.PASSIVE_PROVIDER);
            readStore(jsonReader);
            hytStore.setStoreLocation(storeLocation);
            float distance = myLocation.distanceTo(storeLocation);
            hytStore.setStoreDistance(distance);
            hytStoreList.add(hytStore);
        }
        jsonReader.endArray();
        Comparator<HytStore> comparator = new Comparator<HytStore>() {
            @Override
            public int compare(HytStore lhs, HytStore rhs) {
                // Orders stores by their stored distance, nearest first. Collections.sort is
                // stable, so stores at equal distance keep their JSON order.
                return Integer.valueOf(lhs.getStoreDistance()).compareTo(
                        rhs.getStoreDistance());
            }
        };
        Collections.sort( hytStoreList, comparator );
        // Notifies only after sorting, so the list redraws once in its final order.
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads exactly one store object into hytStore and storeLocation. Unknown keys are skipped
     * with skipValue, so extra fields in the JSON do not break parsing.
     */
    public void readStore(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            if (name.equals("name")) {
                hytStore.setStoreName(jsonReader.nextString());
            } else if (name.equals("address")) {
                hytStore.setStoreAddress(jsonReader.nextString());
            } else if (name.equals("phone")) {
                hytStore.setStorePhone(jsonReader.nextString());
            } else if (name.equals("latitude")) {
                storeLocation.setLatitude(jsonReader.nextDouble());
            } else if (name.equals("longitude")) {
                storeLocation.setLongitude(jsonReader.nextDouble());
            } else if (name.equals("country")) {
                hytStore.setStoreCountry(jsonReader.nextString());
            } else if (name.equals("city")) {
                hytStore.setStoreCity(jsonReader.nextString());
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        // Runs after each object, so the first store parsed hides the panel. An empty array never
        // calls this method, and the panel stays visible.
        rlLoading.setVisibility(View.GONE);
    }

    private void clickStartPhone(String phone_number){

        Uri number = Uri.parse("tel:" + phone_number);
        // Opens the dialer with the number filled in, without placing the call.
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, number);
        getContext().startActivity(phoneIntent);
    }

}
