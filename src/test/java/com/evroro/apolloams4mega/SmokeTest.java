package com.evroro.apolloams4mega;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest extends AppTestSupport {
    @Test
    public void loginSyncHome() {
        grantAllPermissions();
        Intent next = logInThroughLoginScreen(REP_EMAIL, REP_PASSWORD);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idleUntil("sync end", () -> latestDialogMessage() != null);
        System.out.println("DIALOG: " + latestDialogMessage());
        clickLatestDialogOk();
        AppCompatSpinner spinner = main.findViewById(R.id.spinner_task);
        System.out.println("PROJECTS: " + spinner.getCount());
        RecyclerView rv = main.findViewById(R.id.recycleview_customer);
        android.database.sqlite.SQLiteDatabase db = com.evroro.apolloams4mega.database.Database.initDatabase(main, "amsmega.db");
        for (String t : new String[]{"Customer","Province","Project","UserProject","Product","Channel","TypeOfShoot","Log"}) {
            android.database.Cursor c = db.rawQuery("select count(*) from " + t, null); c.moveToFirst(); System.out.println(t + "=" + c.getInt(0)); c.close();
        }
        android.database.Cursor c = db.rawQuery("select Code, Salesman, Province from Customer", null);
        while (c.moveToNext()) System.out.println(c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
        System.out.println("SEL " + spinner.getSelectedItemPosition() + " user " + SettingsMy.getActiveUser().getUserCode());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("TOAST: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("CUSTOMERS: " + (rv.getAdapter() == null ? "no adapter" : rv.getAdapter().getItemCount()));
    }
}
