/*
 * Drives the audit step of a visit through the UI and checks what it writes to the local database.
 * Each test starts from PictureVisitTest.visit. It rates display positions in the first tab,
 * answers the planogram in the second and enters product counts through a quantity dialog in the
 * third. It then presses Next and reads the stored rows back with rows. The helpers switch the
 * TabHost tab and wait until RecyclerView has bound the wanted row before touching it, so they can
 * be called in any order.
 */
package com.evroro.apolloams4mega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evroro.apolloams4mega.database.Database;
import com.evroro.apolloams4mega.ux.fragment.ChooseWorkBenchFragment;
import com.evroro.apolloams4mega.ux.fragment.ResultFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuditVisitTest extends AppTestSupport {

    @Test
    public void anAuditRatesAPositionAndThePlanogramCountsProductsAndChecksOut() {
        MainActivity activity = PictureVisitTest.visit("PJ02");
        // A fourth product in the catalogue; in this test it is counted only after checking in
        // again, at position 3.
        insert("Product", "Code", "SP04", "Name", "Nước suối", "StkQtyMin", "6");
        // A visit left unfinished leaves nothing behind for the next one.
        rate(activity, 0, R.id.cb_bad);
        planogram(activity, R.id.cb_no);
        activity.onHomeSelected();
        idle();
        // Going home and checking in again reopens the result screen, listing three
        // display-position rows.
        PictureVisitTest.checkInAgain(activity);
        assertTrue(screen(activity) instanceof ResultFragment);
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recycleview_item)).getAdapter().getItemCount());
        rate(activity, 0, R.id.cb_mid);
        rate(activity, 0, R.id.cb_good);
        View rated = ((RecyclerView) activity.findViewById(R.id.recycleview_item)).findViewHolderForAdapterPosition(0).itemView;
        assertTrue("Good replaces Mid", ((CheckBox) rated.findViewById(R.id.cb_good)).isChecked());
        // No then Yes; the stored PLANOGRAM row below ends as Y, so the last answer wins.
        planogram(activity, R.id.cb_no);
        planogram(activity, R.id.cb_yes);

        MaterialDialog dialog = openQuantity(activity, 0);
        EditText qty = dialog.getCustomView().findViewById(R.id.edt_qty);
        // An empty count is refused: the field shows Required_field and the dialog takes a second
        // try with 5.
        qty.setText("");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(activity.getString(R.string.Required_field), String.valueOf(qty.getError()));
        qty.setText("5");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("5", realQuantity(activity, 0));
        assertEquals("5", ((TextView) activity.findViewById(R.id.txt_real_qty)).getText().toString());
        // Counts 5, 7, 9 and 4 make 5+7+9+4 = 25, which the txt_real_qty total must show.
        count(activity, 1, "7");
        count(activity, 2, "9");
        count(activity, 3, "4");
        assertEquals("25", ((TextView) activity.findViewById(R.id.txt_real_qty)).getText().toString());

        click(activity.getWindow().getDecorView(), R.id.btn_next);
        assertTrue(screen(activity) instanceof ChooseWorkBenchFragment);
        // Values are read back as code=value in code order: rating G and planogram Y still
        // unsynced, and a CO row in LocationTracking for this customer.
        assertEquals("DP01=G,PLANOGRAM=Y", rows(activity, "SELECT DisplayPosition || '=' || Value FROM OutletDisPos"
                + " WHERE CustCode = 'KH004' AND ProjectCode = 'PJ02' AND IsSync = 'false' ORDER BY DisplayPosition"));
        assertEquals("SP01=5,SP02=7,SP03=9,SP04=4", rows(activity, "SELECT ProductCode || '=' || StockQtyPDA FROM OutletCountStock"
                + " WHERE CustCode = 'KH004' AND ProjectCode = 'PJ02' ORDER BY ProductCode"));
        assertEquals("CO", rows(activity, "SELECT Type FROM LocationTracking WHERE CustCode = 'KH004' AND Type = 'CO'"));
    }

    @Test
    public void nextSaysWhatIsMissingUpdatesUnsyncedRowsAndStopsOnceSynced() {
        MainActivity activity = PictureVisitTest.visit("PJ02");
        insert("Product", "Code", "SP04", "Name", "Nước suối", "StkQtyMin", "6");
        View root = activity.getWindow().getDecorView();
        rate(activity, 0, R.id.cb_good);
        // With only the rating set, Next stays and toasts; with two of three counts it stays and
        // shows the second toast.
        click(root, R.id.btn_next);
        assertEquals("Chưa chấm điểm kệ hoặc planogram", ShadowToast.getTextOfLatestToast());
        planogram(activity, R.id.cb_yes);
        count(activity, 0, "5");
        count(activity, 1, "7");
        click(root, R.id.btn_next);
        assertEquals("Chưa nhập đủ số lượng audit", ShadowToast.getTextOfLatestToast());
        count(activity, 2, "9");
        // Three counts pass here; SP04 is first counted after checking in again.
        click(root, R.id.btn_next);

        PictureVisitTest.checkInAgain(activity);
        root = activity.getWindow().getDecorView();
        rate(activity, 0, R.id.cb_bad);
        planogram(activity, R.id.cb_no);
        count(activity, 0, "2");
        count(activity, 3, "4");
        // The SP01 dialog reopens holding the 2 just entered, not the earlier 5.
        EditText reopened = openQuantity(activity, 0).getCustomView().findViewById(R.id.edt_qty);
        assertEquals("2", reopened.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        click(root, R.id.btn_next);
        assertTrue(screen(activity) instanceof ChooseWorkBenchFragment);
        // No IsSync filter, yet only two rows with the second visit's values remain, so Next
        // replaced the first visit's unsynced rows rather than adding; SP02 and SP03 keep 7 and 9
        // from the first pass.
        assertEquals("DP01=B,PLANOGRAM=N", rows(activity, "SELECT DisplayPosition || '=' || Value FROM OutletDisPos"
                + " WHERE CustCode = 'KH004' ORDER BY DisplayPosition"));
        assertEquals("SP01=2,SP02=7,SP03=9,SP04=4", rows(activity, "SELECT ProductCode || '=' || StockQtyPDA FROM OutletCountStock"
                + " WHERE CustCode = 'KH004' ORDER BY ProductCode"));

        // Export sends both rows to the server; after that, Next on the result screen only toasts
        // and returns to the workbench.
        shadowOf(activity).clickMenuItem(R.id.action_export);
        String done = activity.getString(R.string.Sync_Suceess);
        idleUntil("the export", () -> done.equals(latestDialogMessage()));
        clickLatestDialogOk();
        assertEquals(2, server.stored("outletdispos").size());
        PictureVisitTest.checkInAgain(activity);
        assertTrue(screen(activity) instanceof ResultFragment);
        click(activity.getWindow().getDecorView(), R.id.btn_next);
        assertEquals("Bạn đã đồng bộ trước đó", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(activity) instanceof ChooseWorkBenchFragment);
    }

    @Test
    public void eachProductRowOpensTheQuantityDialogWithItsOwnCount() {
        MainActivity activity = PictureVisitTest.visit("PJ02");
        // Each row gets a different count, so a dialog bound to the wrong row shows another
        // number.
        String[] counts = {"5", "7", "9"};
        for (int i = 0; i < counts.length; i++) {
            count(activity, i, counts[i]);
        }
        for (int i = 0; i < counts.length; i++) {
            EditText qty = openQuantity(activity, i).getCustomView().findViewById(R.id.edt_qty);
            assertEquals(counts[i], qty.getText().toString());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    /**
     * Waits for a view holder at the position, since rows exist only after layout, then clicks the
     * given rating box.
     */
    static void rate(MainActivity activity, int position, int box) {
        RecyclerView items = activity.findViewById(R.id.recycleview_item);
        idleUntil("display position " + position, () -> items.findViewHolderForAdapterPosition(position) != null);
        items.findViewHolderForAdapterPosition(position).itemView.findViewById(box).performClick();
        idle();
    }

    /**
     * Tab 1 holds the planogram answers; the idle lays its views out before the click.
     */
    static void planogram(MainActivity activity, int box) {
        ((TabHost) activity.findViewById(R.id.tabHost)).setCurrentTab(1);
        idle();
        click(activity.getWindow().getDecorView(), box);
    }

    /**
     * Tab 2 lists products; scrolling first gets the row laid out so its view holder exists.
     * Returns the newest dialog, which the row click opens.
     */
    static MaterialDialog openQuantity(MainActivity activity, int position) {
        ((TabHost) activity.findViewById(R.id.tabHost)).setCurrentTab(2);
        idle();
        RecyclerView products = activity.findViewById(R.id.recycleview_product);
        products.scrollToPosition(position);
        idleUntil("product " + position, () -> products.findViewHolderForAdapterPosition(position) != null);
        products.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * An empty quantity leaves the dialog open with an error instead of saving.
     */
    static void count(MainActivity activity, int position, String quantity) {
        MaterialDialog dialog = openQuantity(activity, position);
        ((EditText) dialog.getCustomView().findViewById(R.id.edt_qty)).setText(quantity);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /**
     * Does not scroll, so the row must still be laid out from the last openQuantity.
     */
    static String realQuantity(MainActivity activity, int position) {
        RecyclerView products = activity.findViewById(R.id.recycleview_product);
        View row = products.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.txt_number_real)).getText().toString();
    }

    /**
     * Joins the first column of each result row with commas in query order; no rows gives an empty
     * string.
     */
    static String rows(MainActivity activity, String sql) {
        SQLiteDatabase db = Database.initDatabase(activity, "amsmega.db");
        StringBuilder all = new StringBuilder();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                all.append(all.length() == 0 ? "" : ",").append(cursor.getString(0));
            }
        }
        return all.toString();
    }
}
