package com.evroro.apolloams4mega;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evroro.apolloams4mega.database.Database;
import com.evroro.apolloams4mega.ultils.DialogControllerHelper;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stub.server.AppServer;

/**
 * What the tests share: the server stand-in on the port the app's EndPoints name (started once,
 * reset before each test), logging in through the login screen, and waiting for Volley.
 */
public abstract class AppTestSupport {
    protected static AppServer server;
    protected static final String REP_EMAIL = "an.nguyen@example.com";
    protected static final String REP_PASSWORD = "matkhau123";

    @Before
    public void startServerAndClearSharedState() throws Exception {
        if (server == null) {
            restartServer();
        }
        server.reset();
        // The app's shared holders live as long as the process, which the tests share.
        DialogControllerHelper.getInstance().closeDialog();
        GlobaDataHolder.getGlobaDataHolder().getProjectList().clear();
        GlobaDataHolder.getGlobaDataHolder().getShoppingList().clear();
        SettingsMy.position = 0;
    }

    /** A new stand-in on the app's port; it knows no session of the one before. */
    protected static void restartServer() throws IOException {
        server = AppServer.start(18080, new File(System.getProperty("seedFile")), new File("target/server-files"));
    }

    protected static void grantAllPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Answers the activity's last permission request as a user refusing all of it, and returns that request. */
    protected static ShadowActivity.PermissionsRequest refuseLastPermissionRequest(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission was asked for", asked);
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        idle();
        return asked;
    }

    /** Runs the main looper (where Volley delivers) until the condition holds, or fails after 20 s. */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs what is due on the main looper and moves its clock past the next frame (layout). */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The screen MainActivity shows in its content frame. */
    protected static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Turns the GPS provider on with a fix at this place. */
    protected static void gpsAt(LocationManager locations, double lat, double lng) {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
    }

    protected static void type(View root, int editTextId, String text) {
        ((EditText) root.findViewById(editTextId)).setText(text);
    }

    protected static void click(View root, int viewId) {
        root.findViewById(viewId).performClick();
        idle();
    }

    /** The message of the newest dialog, or null when it is no AlertDialog. */
    protected static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    protected static boolean progressShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    protected static SQLiteDatabase db() {
        return Database.initDatabase(RuntimeEnvironment.getApplication(), "amsmega.db");
    }

    protected static void insert(String table, String... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        assertTrue(db().insert(table, null, values) != -1);
    }

    protected static int count(String sql) {
        try (Cursor cursor = db().rawQuery(sql, null)) {
            return cursor.getCount();
        }
    }

    protected static void clickLatestDialogOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Logs in on the login screen and returns the activity it started. */
    protected static Intent logInThroughLoginScreen(String user, String password) {
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        type(root, R.id.edt_username, user);
        type(root, R.id.edt_password, password);
        click(root, R.id.btn_login);
        idleUntil("the activity after login", () -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Logs in as the rep, opens the home that login starts and lets its first sync of the day finish. */
    protected static MainActivity openHomeAfterDailySync() {
        grantAllPermissions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                logInThroughLoginScreen(REP_EMAIL, REP_PASSWORD)).setup().get();
        String synced = main.getString(R.string.Sync_Suceess);
        idleUntil("the daily sync", () -> synced.equals(latestDialogMessage()));
        clickLatestDialogOk();
        return main;
    }
}
