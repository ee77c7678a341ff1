/*
 * Shows one store's details taken from the hosting activity's intent extras. It fills the text
 * views, wires a call button and a directions button, and places a marker on the embedded map once
 * the map is ready. The extras bundle is read once in onCreateView and kept in storeData, which
 * the click handlers and onMapReady read later. getMapAsync is only called after storeData is
 * assigned, so the map callback always finds it set. Coordinates fall back to 47.00 / 6.96
 * wherever the STORE_LAT or STORE_LNG key is absent.
 */
package com.melneren.hyt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class StoreDetailActivityFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Extras of the launching intent, holding the STORE_* keys. The views, both buttons and the
     * map callback all read from it.
     */
    private Bundle storeData;
    private GoogleMap mMap;

    public StoreDetailActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_store_detail, container, false);
        // Must be assigned before getMapAsync below, because onMapReady reads this bundle.
        storeData = getActivity().getIntent().getExtras();

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        TextView storeName = (TextView) v.findViewById(R.id.tvDStoreName);
        TextView storeAddress = (TextView) v.findViewById(R.id.tvDStoreAddress);
        TextView storeCityCountry = (TextView) v.findViewById(R.id.tvDStoreCityCountry);
        TextView storePhone = (TextView) v.findViewById(R.id.tvDStorePhone);
        TextView storeDistance = (TextView) v.findViewById(R.id.tvDStoreDistance);

        storeName.setText(this.storeData.getString("STORE_NAME"));
        storeAddress.setText(this.storeData.getString("STORE_ADDRESS"));
        // Joins city and country, e.g. "Bern" and "Switzerland" give "Bern, Switzerland". A
        // missing key yields null, which %s prints as "null".
        storeCityCountry.setText(String.format("%s, %s",this.storeData.getString("STORE_CITY"),this.storeData.getString("STORE_COUNTRY")));
        storePhone.setText(this.storeData.getString("STORE_PHONE"));
        // The distance arrives already formatted as a string and is shown unchanged.
        storeDistance.setText(this.storeData.getString("STORE_DISTKM"));

        ImageButton storeCall = (ImageButton) v.findViewById(R.id.ibStoreCall);
        storeCall.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                clickStartPhone(storeData.getString("STORE_PHONE"));
            }
        });

        ImageButton storeDirection = (ImageButton) v.findViewById(R.id.ibStoreDirection);
        storeDirection.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                // Uses the same fallback coordinates as onMapReady, so the route target and the
                // map marker agree when coordinates are missing.
                clickStartDirection(storeData.getDouble("STORE_LAT", 47.00), storeData.getDouble("STORE_LNG", 6.96));
            }
        });
        return v;
    }

    private void clickStartDirection(double lat, double lng){

        // Builds a maps URL with the store as destination address, e.g. 46.95 and 7.44 give
        // "...?daddr=46.95,7.44". ACTION_VIEW lets the system choose an app to handle it.
        Uri destination = Uri.parse("http://maps.google.com/maps?daddr="+Double.toString(lat)+","+Double.toString(lng));
        Intent directionIntent = new Intent(Intent.ACTION_VIEW, destination);
        getContext().startActivity(directionIntent);
    }

    private void clickStartPhone(String phone_number){

        Uri number = Uri.parse("tel:" + phone_number);
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, number);
        getContext().startActivity(phoneIntent);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        // Add a marker on the store and move the camera
        LatLng storeLoc = new LatLng(this.storeData.getDouble("STORE_LAT", 47.00), this.storeData.getDouble("STORE_LNG", 6.96));
        mMap.addMarker(new MarkerOptions().position(storeLoc).title(this.storeData.getString("STORE_NAME")));
        // Zoom level 15 centres closely on the store, at street level.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(storeLoc,15));

    }
}
