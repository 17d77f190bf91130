package com.evroro.apolloams4mega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.evroro.apolloams4mega.entities.AddressCode;
import com.evroro.apolloams4mega.entities.Project;
import com.evroro.apolloams4mega.ultils.Utils;
import com.evroro.apolloams4mega.ux.dialog.ProgressSyncDialog;
import com.evroro.apolloams4mega.ux.fragment.AddCustomerFragment;
import com.evroro.apolloams4mega.ux.fragment.ChooseWorkBenchFragment;
import com.evroro.apolloams4mega.ux.fragment.ImageShopFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Home and what its menus open: sync, export, image export, add customer, and the check-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class HomeScreenTest extends AppTestSupport {

    @Test
    public void refreshSendsTheUnsentVisitAndFillsTheTablesOncePerDayAutomatically() throws Exception {
        MainActivity main = openHomeAfterDailySync();
        // The login's automatic sync leaves exactly one successful CheckSync row for today; the
        // last check below shows a second home adds no other.
        assertEquals(1, count("SELECT * FROM CheckSync WHERE Date = '" + Utils.getCurrentDay() + "' AND Status = 'true'"));
        String image = "KH001_PJ01_TC_20240501090000.jpg";
        // Unsent rows in four tables plus a picture file on disk, all of which the refresh must
        // upload.
        insertUnsentPicture(image);
        File photo = writeJpeg(image);
        insert("LocationTracking", "CpnyCode", "Warrior", "UserCode", "NV01", "CustCode", "KH001", "Type", "CI",
                "SessionNbr", "20240501085900", "SessionTime", Utils.getDay(), "Lat", "10.77", "Lng", "106.70", "IsSync", "false");
        insert("OutletDisPos", "CpnyCode", "Warrior", "UserCode", "NV01", "CustCode", "KH002", "ProjectCode", "PJ02",
                "ProjectType", "AUDIT", "DisplayPosition", "DP01", "Value", "G", "SessionTime", Utils.getDay(), "IsSync", "false");
        insert("OutletCountStock", "CpnyCode", "Warrior", "UserCode", "NV01", "CustCode", "KH002", "ProjectCode", "PJ02",
                "ProjectType", "AUDIT", "ProductCode", "SP01", "StockQtyPDA", "7", "SessionTime", Utils.getDay(), "IsSync", "false");

        menu(main, R.id.action_refresh);
        awaitDialog(main.getString(R.string.Sync_Suceess));
        // The progress dialog is a fragment tagged with its class's simple name; after success it
        // shows 100.0 % and a full bar.
        View sync = ((ProgressSyncDialog) main.getSupportFragmentManager()
                .findFragmentByTag(ProgressSyncDialog.class.getSimpleName())).getView();
        assertEquals("100.0 %", ((TextView) sync.findViewById(R.id.txt_process)).getText().toString());
        assertEquals(100f, ((RoundCornerProgressBar) sync.findViewById(R.id.progress)).getProgress(), 0f);
        clickLatestDialogOk();

        // Each table's row reaches the server; the picture is stored under the customer code, and
        // the local file is removed once sent.
        assertEquals(image, server.stored("outletpicstracking").get(0).get("ImageName").getAsString());
        assertEquals("CI", server.stored("locationtracking").get(0).get("Type").getAsString());
        assertEquals("DP01", server.stored("outletdispos").get(0).get("DisplayPosition").getAsString());
        assertEquals("SP01", server.stored("outletcountstock").get(0).get("ProductCode").getAsString());
        assertTrue(server.imageFile("KH001", image).isFile());
        assertFalse(photo.exists());
        // The sync saves the user row with a password, but not the text typed at login.
        idleUntil("the user row", () -> count("SELECT * FROM User WHERE Code = 'NV01' AND Password IS NOT NULL") == 1);
        assertEquals("no password in plain text", 0, count("SELECT * FROM User WHERE Password = '" + REP_PASSWORD + "'"));
        assertEquals(1, count("SELECT * FROM OutletPicsTracking WHERE IsSync = 'true' AND IsSyncImage = 'true' AND ImageName = '" + image + "'"));
        // Every uploaded row must now be marked IsSync = 'true'; a failure names the table.
        for (String table : new String[]{"OutletPicsTracking", "LocationTracking", "OutletDisPos", "OutletCountStock"}) {
            assertEquals(table, 0, count("SELECT * FROM " + table + " WHERE IsSync <> 'true'"));
        }
        // Row counts of each master table after the refresh downloads them from the server's seed.
        String[] tables = {"Customer", "Project", "UserProject", "TypeOfShoot", "Product", "Channel", "Province"};
        int[] rows = {4, 5, 2, 2, 3, 2, 2};
        for (int i = 0; i < tables.length; i++) {
            assertEquals(tables[i], rows[i], count("SELECT * FROM " + tables[i]));
        }

        // A second home on the same day, without the login intent, shows no sync dialog and adds
        // no CheckSync row.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag(ProgressSyncDialog.class.getSimpleName()));
        assertEquals(1, count("SELECT * FROM CheckSync"));
    }

    @Test
    public void aFailingSyncStepIsNamedInTheFailDialog() throws Exception {
        grantAllPermissions();
        Intent home = logInThroughLoginScreen(REP_EMAIL, REP_PASSWORD);
        String fail = RuntimeEnvironment.getApplication().getString(R.string.Sync_fail);
        MainActivity main;
        // The session is made first; with the server stopped, the home's automatic sync fails at
        // its first step, whose name follows the Sync_fail text in the dialog.
        server.stop();
        try {
            main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
            clickOk(awaitDialog(fail + "Load Customer"));
        } finally {
            // A new server knows no session, so the token from the login is no longer valid.
            restartServer();
        }
        // The restarted server rejects the old session, so the refresh fails at the upload step
        // and the picture row stays unsent locally.
        insertUnsentPicture("KH001_PJ01_TC_20240501090000.jpg");

        menu(main, R.id.action_refresh);
        awaitDialog(fail + "Upload Outlet");
        assertTrue(server.stored("outletpicstracking").isEmpty());
        assertEquals(1, count("SELECT * FROM OutletPicsTracking WHERE IsSync = 'false'"));
    }

    @Test
    public void theSyncAsksOnceForThePermissionsItLacksThenRuns() {
        // Only CAMERA is granted, so the home asks for the rest; refusing does not stop the sync,
        // and the same request object is still the last one, so nothing was asked again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                logInThroughLoginScreen(REP_EMAIL, REP_PASSWORD)).setup().get();
        idle();
        ShadowActivity.PermissionsRequest asked = refuseLastPermissionRequest(main);
        awaitDialog(main.getString(R.string.Sync_Suceess));
        assertTrue(asked == shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void exportRunsTheSync() {
        MainActivity main = openHomeAfterDailySync();
        shadowOf(main).clickMenuItem(R.id.action_export);
        awaitDialog(main.getString(R.string.Sync_Suceess));
    }

    @Test
    public void homeListsTheProjectsAndTheirCustomersWithVisitStatus() {
        MainActivity main = openHomeAfterDailySync();
        // PJ01 is selected at start; rows are numbered from 1 and show code and name on two lines.
        Spinner projects = main.findViewById(R.id.spinner_task);
        assertEquals(2, projects.getCount());
        assertEquals("PJ01", ((Project) projects.getItemAtPosition(0)).getCode());
        assertEquals("PJ02", ((Project) projects.getItemAtPosition(1)).getCode());
        RecyclerView list = customerList(main, 4);
        assertEquals("1", text(list, 0, R.id.txt_stt));
        assertEquals("KH004\nQuán Cô Ba", text(list, 0, R.id.txt_name));
        assertEquals("8 Hàng Bạc", text(list, 0, R.id.txt_address));
        assertEquals("4", text(list, 3, R.id.txt_stt));
        assertEquals("KH001\nTạp hóa Hương", text(list, 3, R.id.txt_name));

        // Visits recorded for PJ02 only: KH003 finished, KH002 marked Unsuccess. Under PJ01 row 1
        // keeps the plain icon; after switching to PJ02, KH003 shows done, KH002 the cancel icon
        // and the untouched row the plain one.
        for (String[] visit : new String[][]{{"KH003", "false"}, {"KH002", "true"}}) {
            insert("OutletPicsTracking", "CpnyCode", "Warrior", "UserCode", "NV01", "CustCode", visit[0],
                    "ProjectCode", "PJ02", "ProjectType", "AUDIT", "SessionTime", Utils.getDay(), "Unsuccess", visit[1],
                    "IsSync", "true", "IsSyncImage", "true");
        }
        assertEquals(R.drawable.ms_ic_check, icon(list, 1));
        projects.setSelection(1);
        idle();
        list = customerList(main, 4);
        assertEquals("KH003\nSiêu thị Bình An", text(list, 1, R.id.txt_name));
        assertEquals(R.drawable.ms_ic_check_done, icon(list, 1));
        assertEquals(R.drawable.ms_ic_check_cancel, icon(list, 2));
        assertEquals(R.drawable.ms_ic_check, icon(list, 0));
    }

    @Test
    public void searchMatchesNameOrCodeIgnoringCaseAndAccents() {
        MainActivity main = openHomeAfterDailySync();
        customerList(main, 4);
        // Each query leaves one row: lower-case, unaccented or upper-case text still matches the
        // name, and a code matches too; "xyz" empties the list and an empty query restores all
        // four.
        String[][] cases = {{"huong", "KH001\nTạp hóa Hương"}, {"kh002", "KH002\nCửa hàng Minh Đức"},
                {"SIÊU THỊ", "KH003\nSiêu thị Bình An"}, {"quan co", "KH004\nQuán Cô Ba"}};
        for (String[] c : cases) {
            type(main.getWindow().getDecorView(), R.id.search_customer, c[0]);
            RecyclerView list = customerList(main, 1);
            assertEquals(c[0], c[1], text(list, 0, R.id.txt_name));
        }
        type(main.getWindow().getDecorView(), R.id.search_customer, "xyz");
        customerList(main, 0);
        type(main.getWindow().getDecorView(), R.id.search_customer, "");
        customerList(main, 4);
    }

    @Test
    public void tappingACustomerChecksInWithGpsOnly() {
        MainActivity main = openHomeAfterDailySync();
        RecyclerView list = customerList(main, 4);
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off the tap shows the Enable_gps dialog, stores no location and stays on the
        // workbench.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tap(list, 0);
        clickOk(awaitDialog(main.getString(R.string.Enable_gps)));
        assertEquals(0, count("SELECT * FROM LocationTracking"));
        assertTrue(screen(main) instanceof ChooseWorkBenchFragment);

        // With a fix, the tap stores one unsynced check-in row carrying the fix's coordinates,
        // then opens the picture screen.
        gpsAt(locations, 10.7731, 106.7030);
        tap(list, 0);
        idle();
        assertEquals(1, count("SELECT * FROM LocationTracking WHERE Type = 'CI' AND CustCode = 'KH004' AND UserCode = 'NV01'"
                + " AND Lat = 10.7731 AND Lng = 106.703 AND IsSync = 'false'"));
        assertTrue(screen(main) instanceof ImageShopFragment);
    }

    @Test
    public void exportImagesUploadsAndDeletesEachPicture() throws Exception {
        MainActivity main = openHomeAfterDailySync();
        File first = writeJpeg("KH001_PJ01_TC_20240501090000.jpg");
        File second = writeJpeg("KH002_PJ01_KE_20240501091000.jpg");
        byte[] firstBytes = Files.readAllBytes(first.toPath());

        // Image export sends every picture in the AMSSync folder, stored here under the user code,
        // and deletes each file once the server holds an identical copy.
        menu(main, R.id.action_export_image);
        idleUntil("both pictures sent", () -> !first.exists() && !second.exists());
        File stored = server.imageFile("NV01", first.getName());
        assertTrue(Arrays.equals(firstBytes, Files.readAllBytes(stored.toPath())));
        assertTrue(server.imageFile("NV01", second.getName()).isFile());

        // A new server knows no session: the upload fails, is reported, and its picture stays.
        File third = writeJpeg("KH003_PJ01_TC_20240501092000.jpg");
        server.stop();
        restartServer();
        menu(main, R.id.action_export_image);
        idleUntil("the export to end", () -> !progressShowing());
        // The failure toast is Sync_fail followed by the file's name, and the file stays for a
        // later try.
        assertEquals(main.getString(R.string.Sync_fail) + third.getName(), ShadowToast.getTextOfLatestToast());
        assertTrue(third.exists());
    }

    @Test
    public void addCustomerNeedsAContactAndGpsThenRegistersForTheChosenProject() {
        // Selecting PJ02 and rebuilding the menu makes the add-customer item visible.
        MainActivity main = openHomeAfterDailySync();
        ((Spinner) main.findViewById(R.id.spinner_task)).setSelection(1);
        idle();
        main.invalidateOptionsMenu();
        idle();
        assertTrue(main.toolbar.getMenu().findItem(R.id.action_add_customer).isVisible());
        menu(main, R.id.action_add_customer);
        assertTrue(screen(main) instanceof AddCustomerFragment);
        View form = screen(main).getView();
        Spinner channel = form.findViewById(R.id.spinner_channel);
        Spinner province = form.findViewById(R.id.spinner_province);
        Spinner district = form.findViewById(R.id.spinner_district);
        Spinner ward = form.findViewById(R.id.spinner_ward);
        assertEquals(2, channel.getCount());
        assertEquals(2, province.getCount());
        province.setSelection(indexOf(province, "Hồ Chí Minh"));
        channel.setSelection(1);
        // Districts and wards load only after their parent is chosen, so each count is awaited
        // before selecting.
        idleUntil("the districts of the province", () -> district.getCount() == 2);
        district.setSelection(indexOf(district, "Quận 1"));
        idleUntil("the wards of the district", () -> ward.getCount() == 2);
        ward.setSelection(1);
        idle();
        // Kept to match the saved customer's Ward column.
        String wardCode = ((AddressCode) ward.getSelectedItem()).getCode();
        type(form, R.id.edt_fullname, "Tiệm Mới");

        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        gpsAt(locations, 10.78, 106.69);
        click(form, R.id.btn_save);
        // A missing contact person blocks saving with Required_field on that field.
        assertEquals(main.getString(R.string.Required_field), ((EditText) form.findViewById(R.id.edt_contact_person)).getError().toString());
        type(form, R.id.edt_contact_person, "Chị Mai");
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // GPS off: the Enable_gps dialog appears and no new customer is saved.
        click(form, R.id.btn_save);
        clickOk(awaitDialog(main.getString(R.string.Enable_gps)));
        assertEquals(0, count("SELECT * FROM Customer WHERE Status = 'NW'"));

        // Location refused for good is asked for once; a fix at 0.0 saves nothing and leaves the form usable.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        click(form, R.id.btn_save);
        ShadowActivity.PermissionsRequest asked = refuseLastPermissionRequest(main);
        // Refusing leaves the last request unchanged, so the form does not prompt again; then a
        // fix at latitude 0.0 shows no progress and saves nothing.
        assertTrue(asked == shadowOf(main).getLastRequestedPermission());
        grantAllPermissions();
        gpsAt(locations, 0.0, 106.69);
        click(form, R.id.btn_save);
        assertFalse(progressShowing());
        assertEquals(0, count("SELECT * FROM Customer WHERE Status = 'NW'"));

        gpsAt(locations, 10.78, 106.69);
        click(form, R.id.btn_save);
        idle();
        // The saved customer carries the form's values, the rep's user code and the fix's
        // latitude, and a Registration row ties it to PJ02; the form then returns to the
        // workbench, whose list has five rows with the new shop first.
        assertEquals(1, count("SELECT * FROM Customer c JOIN Registration r ON r.CustCode = c.Code WHERE c.Status = 'NW'"
                + " AND c.CustName = 'Tiệm Mới' AND c.ContactName = 'Chị Mai' AND c.Channel = 'MT' AND c.Province = '79'"
                + " AND c.District = '760' AND c.Ward = '" + wardCode + "' AND c.Salesman = 'NV01' AND c.Lat = 10.78"
                + " AND r.ProjectCode = 'PJ02' AND r.Status = 'NW'"));
        assertTrue(screen(main) instanceof ChooseWorkBenchFragment);
        assertTrue(text(customerList(main, 5), 0, R.id.txt_name).endsWith("\nTiệm Mới"));
    }

    // ---- helpers ----

    /** Waits for a showing dialog with this message (network-error dialogs may lie above it). */
    private static Dialog awaitDialog(String message) {
        // A one-slot array because the lambda cannot assign a local; it carries the matching
        // dialog out of the wait.
        Dialog[] found = new Dialog[1];
        idleUntil("a dialog saying " + message, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Only showing dialogs with the standard message view are compared; contentEquals
                // compares the text whatever CharSequence type holds it.
                TextView text = d.isShowing() ? (TextView) d.findViewById(android.R.id.message) : null;
                if (text != null && message.contentEquals(text.getText())) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * The cast requires a support AlertDialog.
     */
    private static void clickOk(Dialog dialog) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks a menu item as a user does, so the click listeners the screen set on it run. */
    private static void menu(MainActivity main, int itemId) {
        main.invalidateOptionsMenu();
        idle();
        // performIdentifierAction returns true only when the item was handled, which the assertion
        // requires.
        assertTrue(main.toolbar.getMenu().performIdentifierAction(itemId, 0));
        idle();
    }

    private static RecyclerView customerList(MainActivity main, int rows) {
        // Waits until the adapter holds the expected count and that many children are attached, so
        // every row has a view holder; a missing list or adapter just keeps waiting.
        idleUntil(rows + " customers listed", () -> {
            RecyclerView list = main.findViewById(R.id.recycleview_customer);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                    && list.getChildCount() == rows;
        });
        return main.findViewById(R.id.recycleview_customer);
    }

    private static String text(RecyclerView list, int position, int viewId) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    private static int icon(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The drawable's source resource ID, read from its shadow, tells which icon the row shows.
        return shadowOf(((ImageView) row.findViewById(R.id.img_check_in)).getDrawable()).getCreatedFromResId();
    }

    private static int indexOf(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Matches a substring of each item's toString and returns the first hit; no hit fails
            // the test.
            if (spinner.getItemAtPosition(i).toString().contains(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " is not offered");
    }

    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static File writeJpeg(String name) throws Exception {
        // An 8x8 solid-colour JPEG in the AMSSync folder under external storage, where the refresh
        // and the image export find pictures.
        File dir = new File(Environment.getExternalStorageDirectory(), "AMSSync");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }

    /** An unsent row as the picture screen's Next writes it. */
    private static void insertUnsentPicture(String imageName) {
        // ID and Note are empty and both sync flags are 'false'.
        insert("OutletPicsTracking", "ID", "", "CpnyCode", "Warrior", "UserCode", "NV01", "CustCode", "KH001",
                "ProjectCode", "PJ01", "ProjectType", "PICTURE", "TypeOfShootID", "1", "ImageName", imageName,
                "SessionTime", Utils.getDay(), "Note", "", "Unsuccess", "false", "IsSync", "false", "IsSyncImage", "false");
    }
}
