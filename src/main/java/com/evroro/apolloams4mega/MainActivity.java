/*
 * Hosts the rep's screens in R.id.content_frame, one at a time, by swapping them through
 * replaceFragment. The toolbar views are public fields so each fragment can set the title, the
 * customer name and the buttons. onHomeSelected empties the back stack before showing home, and
 * onTakePictureSelected picks the visit screen from the saved session. Only the add-customer
 * screen is pushed on the back stack. The menu adds a customer, runs a sync that rebuilds home
 * afterwards, or logs out; camera use goes through the permissions dispatcher, whose answer comes
 * back through onRequestPermissionsResult.
 */
package com.evroro.apolloams4mega;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evroro.apolloams4mega.entities.Project;
import com.evroro.apolloams4mega.interfaces.SyncInterface;
import com.evroro.apolloams4mega.ultils.Camera;
import com.evroro.apolloams4mega.ux.dialog.ProgressSyncDialog;
import com.evroro.apolloams4mega.ux.fragment.AddCustomerFragment;
import com.evroro.apolloams4mega.ux.fragment.ChooseWorkBenchFragment;
import com.evroro.apolloams4mega.ux.fragment.ImageShopFragment;
import com.evroro.apolloams4mega.ux.fragment.ResultFragment;

/**
 * The rep's working screen: a toolbar that the fragments fill in, and one fragment at a time
 * below it (home, the visit screens, adding a customer).
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The toolbar fields stay null until onCreate has run actionbar(), so fragments can read them
     * only after the activity is created.
     */
    public Toolbar toolbar;
    public TextView txtTitle;
    public TextView txtNameCust;
    public ImageView icon_home;
    public ImageView navigationBack;
    public CheckBox checkBoxCancel;
    public View view;
    public ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        actionbar();
        // On a recreation the fragment manager restores the shown fragment by itself; showing home
        // again here would replace the visit screen the rep was on.
        if (savedInstanceState == null) {
            onHomeSelected();
        }
    }

    private void actionbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            // The built-in title and home buttons are hidden, so only the toolbar's own views,
            // such as txtTitle, navigationBack and icon_home, show.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // These views are looked up inside the toolbar layout, while view below comes from the
        // whole activity layout.
        txtTitle = toolbar.findViewById(R.id.txt_title);
        txtNameCust = toolbar.findViewById(R.id.txt_name_cust);
        navigationBack = toolbar.findViewById(R.id.navigation_back);
        icon_home = toolbar.findViewById(R.id.icon_home);
        checkBoxCancel = toolbar.findViewById(R.id.checkbox_cancel);
        view = findViewById(R.id.view);
    }

    /**
     * Home: the rep's projects and their customers.
     */
    public void onHomeSelected() {
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE empties the whole back stack, so
        // Back from home never returns to an earlier add-customer screen.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        replaceFragment(ChooseWorkBenchFragment.newInstance(), false);
    }

    /**
     * The visit screen of the saved session: the audit for a project of type AUDIT, else the
     * pictures.
     */
    public void onTakePictureSelected() {
        // The constant is compared against the saved value, so a null project type, as in a fresh
        // SaveData, falls through to the picture screen; "audit" or "Audit" both open
        // ResultFragment.
        if ("AUDIT".equalsIgnoreCase(SettingsMy.getSaveData().getProjectType())) {
            replaceFragment(ResultFragment.newInstance(), false);
        } else {
            replaceFragment(ImageShopFragment.newInstance(), false);
        }
    }

    private void replaceFragment(Fragment fragment, boolean addToBackStack) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment, fragment.getClass().getSimpleName());
        // A screen replaced without the back stack is gone for good; with it, Back undoes the
        // replace and returns to the prior screen.
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public void setCamera(Camera camera) {
        // Does not call showCamera directly; the dispatcher is handed the camera, and its
        // permission answer comes back through onRequestPermissionsResult.
        MainActivityPermissionsDispatcher.showCameraWithPermissionCheck(this, camera);
    }

    public void showCamera(Camera camera) {
        camera.takePicture();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets the dispatcher act on the grant for the request it started.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_customer:
                // The project chosen on the home spinner, when home is showing.
                AppCompatSpinner spinnerTask = findViewById(R.id.spinner_task);
                // The spinner exists only while home is shown, so from another screen, or with
                // nothing selected, the new customer gets a null project code.
                Project project = spinnerTask == null ? null : (Project) spinnerTask.getSelectedItem();
                replaceFragment(AddCustomerFragment.newInstance(project == null ? null : project.getCode()), true);
                return true;
            case R.id.action_export:
                // Success and failure are handled alike: either way home is rebuilt if it is the
                // screen showing.
                ProgressSyncDialog.newInstance(new SyncInterface() {
                    @Override
                    public void onSync() {
                        refreshHome();
                    }

                    @Override
                    public void onSyncFail() {
                        refreshHome();
                    }
                }).show(getSupportFragmentManager(), ProgressSyncDialog.class.getSimpleName());
                return true;
            case R.id.action_logout:
                LoginPageActivity.logoutUser();
                // CLEAR_TOP drops any activities above a running login screen, and finish()
                // removes this one, so Back after logout does not reopen the working screen.
                startActivity(new Intent(this, LoginPageActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * After a sync home lists what the sync brought; a visit screen keeps what the rep entered.
     */
    private void refreshHome() {
        // Checks the fragment that is currently in the container, so only a visible home is
        // rebuilt.
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ChooseWorkBenchFragment) {
            onHomeSelected();
        }
    }
}
