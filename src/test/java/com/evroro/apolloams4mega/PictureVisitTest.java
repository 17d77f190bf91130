/*
 * Robolectric tests of the picture step of a customer visit cover these behaviours. Pictures come
 * from the camera intent, with at most four per shoot type. The full-image dialog can close,
 * delete or retake a picture before and after export. Finishing or cancelling a visit has its own
 * rules, and the camera first needs permissions. visit logs in, selects a project and checks in at
 * the first customer. takePicture presses the camera button, and answerCamera acts as the camera
 * app: it writes a JPEG into the newest file under pics, delivers RESULT_OK and reports which file
 * appeared under AMS. Results are read from the recycleview_image adapter, files on external
 * storage, the server's stored copy and rows in the app database.
 */
package com.evroro.apolloams4mega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.evroro.apolloams4mega.database.Database;
import com.evroro.apolloams4mega.entities.Project;
import com.evroro.apolloams4mega.ultils.Utils;
import com.evroro.apolloams4mega.ux.dialog.FullImageDialog;
import com.evroro.apolloams4mega.ux.fragment.ChooseWorkBenchFragment;
import com.evroro.apolloams4mega.ux.fragment.ImageShopFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PictureVisitTest extends AppTestSupport {

    @Test
    public void aPictureTakenWithTheCameraIsSavedAndListedForItsShootType() throws Exception {
        MainActivity activity = visit("PJ01");
        Spinner types = activity.findViewById(R.id.spinner_image);
        // Project PJ01 offers two shoot types; the picture list shows only pictures of the type
        // selected here.
        assertEquals(2, types.getCount());
        assertEquals("Toàn cảnh cửa hàng", types.getItemAtPosition(0).toString());
        assertEquals("Kệ trưng bày", types.getItemAtPosition(1).toString());

        String name = takePicture(activity);

        // The saved picture must exist and be non-empty both under AMS and under AMSSync.
        File external = Environment.getExternalStorageDirectory();
        assertTrue(new File(external, "AMS/" + name).length() > 0);
        assertTrue(new File(external, "AMSSync/" + name).length() > 0);
        assertEquals(1, pictures(activity).getAdapter().getItemCount());
        // Selecting the second type empties the list, because the only picture belongs to the
        // first type.
        types.setSelection(1);
        idle();
        assertEquals(0, pictures(activity).getAdapter().getItemCount());
    }

    @Test
    public void atMostFourPerTypeAndTheFullImageDialogRemovesOnlyUnsyncedPictures() throws Exception {
        MainActivity activity = visit("PJ01");
        // Four shots fill the first type up to its limit.
        for (int i = 0; i < 4; i++) {
            takePicture(activity);
        }
        RecyclerView pictures = pictures(activity);
        assertEquals(4, pictures.getAdapter().getItemCount());

        // A fifth tap only shows the limit toast and starts no camera activity.
        click(activity.getWindow().getDecorView(), R.id.img_view);
        assertEquals("Tối đa chụp 4 tấm", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        clickInFullImage(activity, 0, R.id.view_close);
        assertNull(fullImage(activity));
        assertEquals(4, pictures.getAdapter().getItemCount());

        // Delete removes an unsynced picture, taking the count from 4 to 3.
        clickInFullImage(activity, 0, R.id.view_delete);
        assertEquals(3, pictures.getAdapter().getItemCount());

        // Retake first removes the picture (3 to 2), and answering the camera then adds the new
        // one (2 to 3).
        clickInFullImage(activity, 0, R.id.view_change_image);
        assertEquals(2, pictures.getAdapter().getItemCount());
        String retaken = answerCamera(activity);
        assertEquals(3, pictures.getAdapter().getItemCount());

        // btn_next ends the visit and the export item uploads it; afterwards the server must hold
        // the retaken picture's file under customer KH004.
        click(activity.getWindow().getDecorView(), R.id.btn_next);
        shadowOf(activity).clickMenuItem(R.id.action_export);
        String done = activity.getString(R.string.Sync_Suceess);
        idleUntil("the export", () -> done.equals(latestDialogMessage()));
        clickLatestDialogOk();
        assertTrue(server.imageFile("KH004", retaken).isFile());

        // After the export the pictures count as synced, so on a new check-in delete only shows a
        // toast and retake starts no camera, leaving three.
        activity = checkInAgain(activity);
        pictures = pictures(activity);
        assertEquals(3, pictures.getAdapter().getItemCount());
        clickInFullImage(activity, 0, R.id.view_delete);
        assertEquals("Hình ảnh này đã được đồng bộ rồi", ShadowToast.getTextOfLatestToast());
        clickInFullImage(activity, 0, R.id.view_change_image);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(3, pictures.getAdapter().getItemCount());

        // Rotated while a picture is open, the screen is rebuilt without the dialog's lost picture.
        pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_choose_image).performClick();
        idle();
        assertNotNull(fullImage(activity));
        // No assertion follows, so this part fails only if the rebuild or the work run by idle
        // throws.
        activity.recreate();
        idle();
    }

    @Test
    public void finishingAPictureVisitNeedsGpsAPictureAndANoteWhenCancelled() throws Exception {
        MainActivity activity = visit("PJ01");
        // A picture taken today at this customer for the audit project is no part of this visit.
        insert("OutletPicsTracking", "CpnyCode", "Warrior", "UserCode", "NV01", "CustCode", "KH004", "ProjectCode", "PJ02",
                "ProjectType", "AUDIT", "TypeOfShootID", "1", "ImageName", "KH004_PJ02_TC_20240501090000.jpg",
                "SessionTime", Utils.getDay(), "Note", "", "Unsuccess", "false", "IsSync", "false", "IsSyncImage", "false");
        // Going home and checking in again reloads the visit with the inserted PJ02 row present,
        // so its effect on this PJ01 visit can be checked.
        activity.onHomeSelected();
        idle();
        checkInAgain(activity);
        View root = activity.getWindow().getDecorView();
        // With GPS off, btn_next stops at the Enable_gps dialog before any picture rule is
        // checked.
        gps(false);
        click(root, R.id.btn_next);
        assertEquals(activity.getString(R.string.Enable_gps), latestDialogMessage());
        gps(true);
        click(root, R.id.btn_next);
        // With GPS on but no picture for this project, finishing is refused; the PJ02 picture
        // inserted above does not count.
        assertEquals("Chụp tối thiểu 1 hình để kết thúc", ShadowToast.getTextOfLatestToast());

        // One picture is taken for each of the two shoot types.
        String overview = takePicture(activity);
        ((Spinner) activity.findViewById(R.id.spinner_image)).setSelection(1);
        idle();
        String shelf = takePicture(activity);
        // Ticking cancel makes the note required: with it empty, btn_next sets Required_field on
        // edt_note and the screen stays on ImageShopFragment.
        activity.checkBoxCancel.performClick();
        click(root, R.id.btn_next);
        EditText note = activity.findViewById(R.id.edt_note);
        assertEquals(activity.getString(R.string.Required_field), String.valueOf(note.getError()));
        assertTrue(screen(activity) instanceof ImageShopFragment);

        note.setText("Cửa hàng đóng cửa");
        click(root, R.id.btn_next);
        // With a note entered, finishing goes back to ChooseWorkBenchFragment and stores the
        // visit.
        assertTrue(screen(activity) instanceof ChooseWorkBenchFragment);
        SQLiteDatabase db = Database.initDatabase(activity, "amsmega.db");
        // Both pictures of this visit, ordered by type, must carry Unsuccess "true" and the cancel
        // note; the WHERE clause keeps the PJ02 row out.
        try (Cursor rows = db.rawQuery("SELECT TypeOfShootID, ImageName, Unsuccess, Note FROM OutletPicsTracking"
                + " WHERE CustCode = 'KH004' AND ProjectCode = 'PJ01' ORDER BY TypeOfShootID", null)) {
            assertEquals(2, rows.getCount());
            for (String[] expected : new String[][]{{"1", overview}, {"2", shelf}}) {
                rows.moveToNext();
                assertEquals(expected[0], rows.getString(0));
                assertEquals(expected[1], rows.getString(1));
                assertEquals("true", rows.getString(2));
                assertEquals("Cửa hàng đóng cửa", rows.getString(3));
            }
        }
        // Exactly one check-out row (Type CO) is stored, holding the latitude that gps(true)
        // supplied, 10.7769, compared within 1e-6.
        try (Cursor rows = db.rawQuery("SELECT Lat FROM LocationTracking WHERE CustCode = 'KH004' AND Type = 'CO'", null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals(10.7769, rows.getDouble(0), 1e-6);
        }
    }

    @Test
    public void theCameraAsksForEveryMissingPermissionAndNotAgainWhenRefused() {
        MainActivity activity = visit("PJ01");
        // All three permissions are denied, so pressing the camera button has to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(activity.getWindow().getDecorView(), R.id.img_view);
        ShadowActivity.PermissionsRequest asked = refuseLastPermissionRequest(activity);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Being the last request shows that refusing it produced no further request.
        assertTrue(asked == shadowOf(activity).getLastRequestedPermission());
        // Drains every started-for-result intent; none may be the capture action, since a refusal
        // must keep the camera closed.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            assertFalse("the camera started", MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction()));
        }
    }

    private static DialogFragment fullImage(MainActivity activity) {
        // Returns null when no full-image dialog is attached, as the check after view_close
        // expects.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(FullImageDialog.class.getSimpleName());
    }

    private static void clickInFullImage(MainActivity activity, int position, int viewId) {
        RecyclerView pictures = pictures(activity);
        // The row may not be bound yet after the previous change, so this waits for it before
        // opening the dialog from it and clicking the given view.
        idleUntil("picture " + position, () -> pictures.findViewHolderForAdapterPosition(position) != null);
        pictures.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.view_choose_image).performClick();
        idle();
        fullImage(activity).getDialog().findViewById(viewId).performClick();
        idle();
    }

    /** Taps the first customer again on the home screen the finished visit went back to. */
    static MainActivity checkInAgain(MainActivity activity) {
        RecyclerView customers = activity.findViewById(R.id.recycleview_customer);
        // The list fills asynchronously after going home, so the first row is awaited before it is
        // tapped.
        idleUntil("the customers", () -> customers.findViewHolderForAdapterPosition(0) != null);
        customers.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        return activity;
    }

    /** Logs in, lets the daily sync finish, picks the project on home and checks in at the first customer (KH004). */
    static MainActivity visit(String projectCode) {
        MainActivity activity = openHomeAfterDailySync();
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // forget the login's start of this activity, so only the camera is left to find
        }
        // Cached roots are cleared before any camera use in this test, so file URIs resolve
        // against this test's storage.
        forgetFileProviderRoots();
        Spinner projects = activity.findViewById(R.id.spinner_task);
        // The loop does not stop at a match, so if codes repeat the last matching index stays
        // selected.
        for (int i = 0; i < projects.getCount(); i++) {
            if (((Project) projects.getItemAtPosition(i)).getCode().equals(projectCode)) {
                projects.setSelection(i);
            }
        }
        idle();
        // GPS is enabled before check-in, at the fixed position set in gps.
        gps(true);
        return checkInAgain(activity);
    }

    /**
     * FileProvider caches its roots per authority for the life of the process, while Robolectric
     * gives each test a new external storage directory.
     */
    private static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            // The field is static, hence the null receiver; a missing field fails the test with an
            // AssertionError instead of leaving stale roots behind.
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void gps(boolean on) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        if (on) {
            // Latitude 10.7769 is the value the check-out row in the finishing test must hold.
            gpsAt(manager, 10.7769, 106.7009);
        } else {
            // Turning GPS off only disables the provider and leaves any earlier location in place.
            shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        }
    }

    static RecyclerView pictures(Activity activity) {
        return activity.findViewById(R.id.recycleview_image);
    }

    /** Taps the camera button, answers as the camera app would, and returns the name the picture got. */
    static String takePicture(MainActivity activity) throws Exception {
        click(activity.getWindow().getDecorView(), R.id.img_view);
        return answerCamera(activity);
    }

    static String answerCamera(MainActivity activity) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the camera was not started", started);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        assertNotNull(started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The output file named in the intent is taken to be the entry under pics whose path sorts
        // last after Arrays.sort.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "pics").listFiles();
        Arrays.sort(shots);
        File shot = shots[shots.length - 1];
        // A 64 by 48 solid red JPEG at quality 90 is written into that file, so the app receives a
        // real, non-empty image to copy.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File ams = new File(Environment.getExternalStorageDirectory(), "AMS");
        // AMS is listed before the result is delivered so the new file can be found by difference;
        // a missing folder counts as empty.
        List<String> before = ams.isDirectory() ? Arrays.asList(ams.list()) : Collections.emptyList();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle();
        // Only names absent from the earlier listing are kept, normally exactly one.
        File[] saved = ams.listFiles((dir, name) -> !before.contains(name));
        // two shots of a type within one second share a name: then the rewritten file is the newest
        return saved.length == 1 ? saved[0].getName()
                : Arrays.stream(ams.listFiles()).max(Comparator.comparingLong(File::lastModified)).get().getName();
    }
}
