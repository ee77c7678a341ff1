/*
 * Tests the boutique list, detail and map screens: the location permission, nearest-first order,
 * search filtering, the calls and directions started, and that lookups stop once a screen is left.
 * Fixes are simulated on the shadow LocationManager's network provider, and the last fix is read
 * back from "HytSettings" as "last_lat". Each map is read as the text of its view, one line for
 * the camera and one per marker. This lets positions, titles and distances be checked as strings.
 */
package com.melneren.hyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    /**
     * The result arrays below are matched to these two permissions by index, so their order
     * matters.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    @Before
    public void server() {
        Jobs.startServer();
    }

    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("HytSettings", Context.MODE_PRIVATE);
    }

    private static void fix(double latitude, double longitude) {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled first so that listeners registered on it receive the simulated
        // fix.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf(locations).simulateLocation(here);
    }

    /**
     * The store list once the stores arrived and the dispatcher asked for the location permission.
     */
    private static ShadowActivity.PermissionsRequest askedForLocation(StoreListActivity activity) {
        Jobs.waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the number of requested permissions is checked, which must equal the two location
        // permissions.
        assertEquals(LOCATION.length, request.requestedPermissions.length);
        return request;
    }

    private static String store(ListView list, int row) {
        return ((HytStore) list.getAdapter().getItem(row)).getStoreName();
    }

    /**
     * Pressing Enter after the text is what starts the search in these tests.
     */
    private static void search(Activity activity, String text) {
        EditText search = activity.findViewById(R.id.searchText);
        search.setText(text);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static String map(FragmentActivity activity) {
        // The SupportMapFragment is a child of the screen's fragment, so it is found through that
        // fragment's child manager.
        SupportMapFragment map = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment)
                .getChildFragmentManager().findFragmentById(R.id.map);
        // The map's view is read as a TextView whose lines list the camera and the markers.
        return ((TextView) map.getView()).getText().toString();
    }

    @Test
    public void boutiquesNearestFirstSearchDetailAndMap() {
        StoreListActivity activity = Robolectric.buildActivity(StoreListActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = askedForLocation(activity);
        // The loading panel stays visible until a fix arrives.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingPanel).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // Granting on the application and then delivering the result mirrors the user accepting
        // the system prompt.
        activity.onRequestPermissionsResult(request.requestCode, LOCATION,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        fix(46.5191, 6.6336);
        ListView list = activity.findViewById(R.id.lvStore);
        Jobs.waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals(View.GONE, activity.findViewById(R.id.loadingPanel).getVisibility());
        // The fix is saved as a float, so 46.5191f compares with a delta of 0.
        assertEquals(46.5191f, settings().getFloat("last_lat", 0), 0);

        // Stores are sorted by distance from the Lausanne fix. The online boutique, at 0,0, falls
        // after Paris and before Ginza.
        String[] nearestFirst = {"Maison Horlogere", "Geneva Time Gallery", "Paris Vendome Heures", "Online boutique", "Ginza Fine Watches"};
        for (int i = 0; i < nearestFirst.length; i++) {
            assertEquals(nearestFirst[i], store(list, i));
        }
        View geneva = list.getAdapter().getView(1, null, list);
        assertEquals("Quai du Mont-Blanc 5", Jobs.text(geneva, R.id.tvStoreAddress));
        assertEquals("Geneva, Switzerland", Jobs.text(geneva, R.id.tvStoreCityCountry));
        assertEquals("+41 22 555 02 34", Jobs.text(geneva, R.id.tvStorePhone));
        // Distances show one decimal in km. Geneva lies between 50 and 59 km from the fix.
        assertTrue(Jobs.text(geneva, R.id.tvStoreDistance).matches("5\\d\\.\\d km"));

        // Enter filters on name, country or city, in any case; clear shows every store again.
        search(activity, "JAPAN");
        Jobs.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Ginza Fine Watches", store(list, 0));
        // Filtering, on its worker thread, leaves the rows shown until its result is published.
        HytStoreAdapter stores = (HytStoreAdapter) list.getAdapter();
        ((HytStoreAdapter.HytStoreFilter) stores.getFilter()).performFiltering("");
        // Filtering did not publish its result, so the adapter still holds the single Japanese
        // store.
        assertEquals(1, stores.getCount());
        search(activity, "paris");
        Jobs.waitFor(() -> list.getAdapter().getCount() == 1 && store(list, 0).startsWith("Paris"));
        search(activity, "gallery");
        Jobs.waitFor(() -> list.getAdapter().getCount() == 1 && store(list, 0).startsWith("Geneva"));
        // The clear button empties the search text and shows all five stores again.
        activity.findViewById(R.id.clearText).performClick();
        Jobs.waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("", ((EditText) activity.findViewById(R.id.searchText)).getText().toString());

        activity.findViewById(R.id.btnCallHytNow).performClick();
        assertEquals("tel:+41 00 555 01 00", shadowOf(activity).getNextStartedActivity().getData().toString());

        // Clicking a row starts the detail screen with the store's coordinates as extras such as
        // "STORE_LAT".
        shadowOf(list).performItemClick(0);
        Intent detailIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(46.5197, detailIntent.getDoubleExtra("STORE_LAT", 0), 0);
        StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, detailIntent).setup().get();
        Jobs.waitFor(() -> map(detail).contains("marker"));
        // The detail map centres on the store at zoom 15 and shows one marker titled with its
        // name.
        assertEquals("camera 46.5197,6.6323 zoom 15.0\nmarker 46.5197,6.6323 Maison Horlogere", map(detail));
        View screen = detail.getWindow().getDecorView();
        assertEquals("Maison Horlogere", Jobs.text(screen, R.id.tvDStoreName));
        assertEquals("Lausanne, Switzerland", Jobs.text(screen, R.id.tvDStoreCityCountry));
        // The detail distance is measured from the saved fix, 0.1 km for the nearby store.
        assertEquals("0.1 km", Jobs.text(screen, R.id.tvDStoreDistance));
        detail.findViewById(R.id.ibStoreCall).performClick();
        assertEquals("tel:+41 21 555 01 23", shadowOf(detail).getNextStartedActivity().getData().toString());
        detail.findViewById(R.id.ibStoreDirection).performClick();
        // Directions open a maps URI whose daddr holds the store's latitude and longitude.
        assertEquals("http://maps.google.com/maps?daddr=46.5197,6.6323", shadowOf(detail).getNextStartedActivity().getData().toString());

        activity.clickOpenMaps(null);
        StoreMapActivity mapScreen = Robolectric.buildActivity(StoreMapActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Seven lines: the camera, the user's marker and one marker for each of the five stores.
        Jobs.waitFor(() -> map(mapScreen).split("\n").length == 7);
        String[] markers = map(mapScreen).split("\n");
        // The user's marker comes from the saved floats widened to double, so the expected text
        // also goes through (double) and keeps the float's extra digits.
        assertEquals("marker " + (double) 46.5191f + "," + (double) 6.6336f + " hue 240.0", markers[1]);
        assertTrue(markers[3], markers[3].matches("marker 46.208,6.147 Geneva Time Gallery \\(5\\d\\.\\d km\\)"));
        // The online boutique, placed at 0,0, still gets a marker and a distance.
        assertTrue(markers[6], markers[6].matches("marker 0.0,0.0 Online boutique \\(\\d+\\.\\d km\\)"));
    }

    @Test
    public void deniedLocationKeepsTheListWaiting() {
        StoreListActivity activity = Robolectric.buildActivity(StoreListActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = askedForLocation(activity);
        activity.onRequestPermissionsResult(request.requestCode, LOCATION,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        fix(46.5191, 6.6336);
        Jobs.waitFor(() -> true);
        // After a denial the list stays empty, the loading panel stays up, and no position is
        // saved.
        assertEquals(0, ((ListView) activity.findViewById(R.id.lvStore)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingPanel).getVisibility());
        assertFalse(settings().contains("last_lat"));
    }

    /**
     * Counts the location requests registered on the network provider, so the tests can check that
     * each screen removes its own.
     */
    private static int locationRequests() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        return shadowOf(locations).getLocationRequests(LocationManager.NETWORK_PROVIDER).size();
    }

    @Test
    public void leavingBeforeTheStoresOrAFixStopsThere() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        ActivityController<StoreListActivity> list = Robolectric.buildActivity(StoreListActivity.class).setup();
        // While the list is open it holds one request, and destroying it removes that request.
        Jobs.waitFor(() -> locationRequests() == 1);
        list.pause().stop().destroy();
        assertEquals(0, locationRequests());
        ActivityController<StoreMapActivity> map = Robolectric.buildActivity(StoreMapActivity.class).setup();
        Jobs.waitFor(() -> locationRequests() == 1);
        map.pause().stop().destroy();
        assertEquals(0, locationRequests());

        AtomicInteger answers = Jobs.answers();
        // These screens are destroyed right after setup, before their answers arrive. Once both
        // answers have come in, no location request may be left registered.
        Robolectric.buildActivity(StoreListActivity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(StoreMapActivity.class).setup().pause().stop().destroy();
        Jobs.waitFor(() -> answers.get() >= 2);
        assertEquals(0, locationRequests());
    }

    @Test
    public void mapWithoutASavedPositionWaitsForAFix() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        StoreMapActivity activity = Robolectric.buildActivity(StoreMapActivity.class).setup().get();
        // With no saved position the map shows nothing and waits on a network-provider request.
        Jobs.waitFor(() -> map(activity).isEmpty() && shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .getLocationRequests(LocationManager.NETWORK_PROVIDER).size() > 0);
        fix(35.6717, 139.7650);
        Jobs.waitFor(() -> map(activity).split("\n").length == 7);
        // The marker prints 139.765 without a trailing zero, as a double prints, and Ginza is 0.0
        // km from the fix.
        assertTrue(map(activity).contains("marker 35.6717,139.765 Ginza Fine Watches (0.0 km)"));
        assertEquals(35.6717f, settings().getFloat("last_lat", 0), 0);
    }
}
