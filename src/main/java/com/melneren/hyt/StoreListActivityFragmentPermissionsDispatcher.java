/*
 * Gates getLocation behind the coarse and fine location permissions. If both are already held,
 * getLocationWithCheck calls getLocation at once. Otherwise it stores the call and its JSON in
 * PENDING_GETLOCATION and has the fragment request the permissions. The fragment passes the answer
 * to onRequestPermissionsResult, which runs the pending call only if every result was granted,
 * then clears it. The pending request holds the fragment weakly, so grant does nothing once the
 * fragment has been collected.
 */
package com.melneren.hyt;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class StoreListActivityFragmentPermissionsDispatcher {
    private static final String[] PERMISSION_GETLOCATION = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
    private static final int REQUEST_GETLOCATION = 0;
    /**
     * Holds at most one pending call; each new check replaces any earlier one.
     */
    private static GrantableRequest PENDING_GETLOCATION;

    private StoreListActivityFragmentPermissionsDispatcher() {
    }

    static void getLocationWithCheck(StoreListActivityFragment target, String jsondata) {
        if(PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETLOCATION)) {
            target.getLocation(jsondata);
        } else {
            PENDING_GETLOCATION = new GetLocationPermissionRequest(target, jsondata);
            target.requestPermissions(PERMISSION_GETLOCATION, REQUEST_GETLOCATION);
        }

    }

    static void onRequestPermissionsResult(StoreListActivityFragment target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_GETLOCATION:
                // On targets below 23 the result is judged by the permissions actually held. If
                // they are still lacking, the method returns early and leaves the pending request
                // in place.
                if(PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETLOCATION)) {
                    return;
                }

                if(PermissionUtils.verifyPermissions(grantResults) && PENDING_GETLOCATION != null) {
                    PENDING_GETLOCATION.grant();
                }

                PENDING_GETLOCATION = null;
        }

    }

    private static final class GetLocationPermissionRequest implements GrantableRequest {
        private final WeakReference<StoreListActivityFragment> weakTarget;
        private final String jsondata;

        private GetLocationPermissionRequest(StoreListActivityFragment target, String jsondata) {
            this.weakTarget = new WeakReference<>(target);
            this.jsondata = jsondata;
        }

        public void grant() {
            StoreListActivityFragment target = this.weakTarget.get();
            if(target != null) {
                target.getLocation(this.jsondata);
            }

        }

        public void cancel() {
        }

        /**
         * Asks again with the same request code, so the answer comes back through
         * onRequestPermissionsResult.
         */
        public void proceed() {
            StoreListActivityFragment target = this.weakTarget.get();
            if(target != null) {
                target.requestPermissions(PERMISSION_GETLOCATION, REQUEST_GETLOCATION);
            }

        }
    }
}
