package com.evroro.apolloams4mega;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.evroro.apolloams4mega.ultils.Camera;

/**
 * The activity that LoginPageActivity opens when the saved session was on the picture step. It
 * takes pictures through its permissions dispatcher, as MainActivity does.
 */
public class CustomStepperThemeActivity extends AppCompatActivity {

    public void showCamera(Camera camera) {
        camera.takePicture();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CustomStepperThemeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
