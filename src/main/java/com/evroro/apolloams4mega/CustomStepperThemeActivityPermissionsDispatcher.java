/*
 * Opens the camera for CustomStepperThemeActivity only once the CAMERA permission is held.
 * showCameraWithPermissionCheck either calls showCamera at once or stores a pending request in a
 * static field and asks the system. The activity must then pass the answer to
 * onRequestPermissionsResult, which runs the stored request on a grant and clears it either way.
 */
package com.evroro.apolloams4mega;

import android.support.v4.app.ActivityCompat;

import com.evroro.apolloams4mega.ultils.Camera;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class CustomStepperThemeActivityPermissionsDispatcher {
    private static final String[] PERMISSION_SHOWCAMERA = new String[] {"android.permission.CAMERA"};
    private static final int REQUEST_SHOWCAMERA = 0;
    /**
     * Holds one pending request at a time; a second check before the answer arrives replaces the
     * first, so only the latest camera argument is opened.
     */
    private static GrantableRequest PENDING_SHOWCAMERA;

    private CustomStepperThemeActivityPermissionsDispatcher() {
    }

    static void showCameraWithPermissionCheck(CustomStepperThemeActivity target, Camera camera) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
            target.showCamera(camera);
        } else {
            PENDING_SHOWCAMERA = new CustomStepperThemeActivityPermissionsDispatcher.CustomStepperThemeActivityShowCameraPermissionRequest(target, camera);
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }
    }

    static void onRequestPermissionsResult(CustomStepperThemeActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_SHOWCAMERA:
                if(PermissionUtils.verifyPermissions(grantResults) && PENDING_SHOWCAMERA != null) {
                    PENDING_SHOWCAMERA.grant();
                }

                // Cleared on denial as well as on grant, so a denied request never opens the
                // camera later; the case then falls through to the empty default.
                PENDING_SHOWCAMERA = null;
            default:
                break;
        }
    }

    private static final class CustomStepperThemeActivityShowCameraPermissionRequest implements GrantableRequest {
        /**
         * Held weakly so a request waiting in the static field does not keep a destroyed activity
         * in memory; grant and proceed do nothing once it is collected.
         */
        private final WeakReference<CustomStepperThemeActivity> weakTarget;
        private final Camera camera;

        private CustomStepperThemeActivityShowCameraPermissionRequest(CustomStepperThemeActivity target, Camera camera) {
            this.weakTarget = new WeakReference<>(target);
            this.camera = camera;
        }

        /**
         * Asks again with the same request code, so the answer returns through
         * onRequestPermissionsResult.
         */
        public void proceed() {
            CustomStepperThemeActivity target = this.weakTarget.get();
            if(target != null) {
                ActivityCompat.requestPermissions(target, CustomStepperThemeActivityPermissionsDispatcher.PERMISSION_SHOWCAMERA, CustomStepperThemeActivityPermissionsDispatcher.REQUEST_SHOWCAMERA);
            }

        }

        public void cancel() {
        }

        public void grant() {
            CustomStepperThemeActivity target = this.weakTarget.get();
            if(target != null) {
                target.showCamera(camera);
            }

        }
    }
}
