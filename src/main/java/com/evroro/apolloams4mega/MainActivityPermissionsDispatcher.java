/*
 * Opens the camera for MainActivity only once the CAMERA permission is held, in the same way as
 * the dispatcher for CustomStepperThemeActivity. A missing permission leaves a pending request in
 * a static field and asks the system. MainActivity must pass the answer to
 * onRequestPermissionsResult, which opens the camera on a grant and clears the pending request
 * either way.
 */
package com.evroro.apolloams4mega;

import android.support.v4.app.ActivityCompat;

import com.evroro.apolloams4mega.ultils.Camera;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

public class MainActivityPermissionsDispatcher {
    private static final String[] PERMISSION_SHOWCAMERA = new String[]{"android.permission.CAMERA"};
    /**
     * Request code 0 is matched in onRequestPermissionsResult and only has to differ from
     * MainActivity's other permission request codes.
     */
    private static final int REQUEST_SHOWCAMERA = 0;
    private static GrantableRequest PENDING_SHOWCAMERA;

    private MainActivityPermissionsDispatcher() {
    }

    static void showCameraWithPermissionCheck(MainActivity target, Camera camera) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
            target.showCamera(camera);
        } else {
            PENDING_SHOWCAMERA = new MainActivityShowCameraPermissionRequest(target, camera);
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }

    }

    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_SHOWCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults) && PENDING_SHOWCAMERA != null) {
                    PENDING_SHOWCAMERA.grant();
                }

                // Cleared whatever the answer, then falls through to the empty default; an unknown
                // code leaves any pending request in place.
                PENDING_SHOWCAMERA = null;
            default:
        }

    }

    private static final class MainActivityShowCameraPermissionRequest implements GrantableRequest {
        /**
         * Held weakly, so a request left waiting in the static field neither keeps MainActivity
         * alive nor acts after it is collected.
         */
        private final WeakReference<MainActivity> weakTarget;
        private final Camera camera;

        private MainActivityShowCameraPermissionRequest(MainActivity target, Camera camera) {
            this.weakTarget = new WeakReference<>(target);
            this.camera = camera;
        }

        @Override
        public void proceed() {
            MainActivity target = this.weakTarget.get();
            if(target != null) {
                ActivityCompat.requestPermissions(target, MainActivityPermissionsDispatcher.PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
            }

        }

        /**
         * Does nothing; the pending request is dropped only by onRequestPermissionsResult.
         */
        public void cancel() {
        }

        public void grant() {
            MainActivity target = this.weakTarget.get();
            if(target != null) {
                target.showCamera(camera);
            }

        }
    }
}
