/*
 * Signs a user in through a tabbed pager holding a login and a register fragment, against a remote
 * token endpoint, and keeps a local SQLite copy of the user for a hashed-password check. onCreate
 * builds the UI, opens the database and sends an already stored user straight to MainActivity.
 * login sends a form-encoded password-grant POST; on success handleUserLogin stores the user,
 * resets the saved session data and opens a screen chosen by the saved last activity.
 * startInsertUser replaces the rows of the local User table, and checkUser reads them back to sign
 * in on the device.
 */
package com.evroro.apolloams4mega;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evroro.apolloams4mega.api.EndPoints;
import com.evroro.apolloams4mega.api.GsonRequest;
import com.evroro.apolloams4mega.database.Database;
import com.evroro.apolloams4mega.entities.SaveData;
import com.evroro.apolloams4mega.entities.User;
import com.evroro.apolloams4mega.interfaces.LoginDialogInterface;
import com.evroro.apolloams4mega.ultils.JsonUtils;
import com.evroro.apolloams4mega.ultils.MsgUtils;
import com.evroro.apolloams4mega.ultils.Utils;
import com.evroro.apolloams4mega.ux.adapter.ViewPagerAdapter;
import com.evroro.apolloams4mega.ux.fragment.login.LoginFragment;
import com.evroro.apolloams4mega.ux.fragment.login.RegisterFragment;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class LoginPageActivity extends AppCompatActivity implements LoginDialogInterface {
    public static final String MSG_RESPONSE = "response: %s";
    private static final int REQUEST_CHECK_SETTINGS = 8000;
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    private ProgressDialog progressDialog;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    PagerSlidingTabStrip tab;
    private User user;
    private TextView txtTitle;
    private ImageView navigationBack;
    private ImageView iconHome;
    private Toolbar toolbar;
    /**
     * Opened in onCreate and used by checkUser, delete and insertUser, each of which wraps its
     * work in a non-exclusive transaction.
     */
    public SQLiteDatabase database;
    /**
     * Receives successfulLoginOrRegistration calls; it stays null until setLoginDialogInterface is
     * called.
     */
    private LoginDialogInterface loginDialogInterface;
    public ActionBar actionBar;
    private ProgressDialog syncProgressDialog;
    public static void logoutUser() {
        SettingsMy.setActiveUser(null, null);
    }
    public interface LocationCallback {
        void handleNewLocation(Location location);
    }
    private LocationCallback mLocationCallback;
    public void setLoginDialogInterface(LoginDialogInterface loginDialogInterface) {
        this.loginDialogInterface = loginDialogInterface;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_page);
        // progressDialog is shown by logInWithEmail and cancelled by both request listeners and at
        // the end of checkUser.
        progressDialog = Utils.generateProgressDialog(LoginPageActivity.this, false);
        syncProgressDialog = Utils.generateProgressDialog(LoginPageActivity.this, false,"Đang đồng bộ");
        database = Database.initDatabase(LoginPageActivity.this,"amsmega.db");
        actionbar();
        tab = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.htab_viewpager);
        setViewPager();
        user = SettingsMy.getActiveUser();
        // A stored user skips the login screen; this activity is not finished, so it stays beneath
        // MainActivity in the back stack.
        if (user != null) {
            Intent intent =new Intent(this,MainActivity.class);
            startActivity(intent);
        }

    }
    private void actionbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        txtTitle = toolbar.findViewById(R.id.txt_title);
        txtTitle.setText(R.string.title_activity_login_page);
        navigationBack = toolbar.findViewById(R.id.navigation_back);
        iconHome = toolbar.findViewById(R.id.icon_home);
        navigationBack.setVisibility(View.GONE);
        iconHome.setVisibility(View.VISIBLE);
    }
    public void setViewPager(){
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Login is page 0 and register page 1; the unactivated-user branch of logInWithEmail
        // relies on register being at index 1. Both fragments get this activity as their callback.
        adapter.addFrag(LoginFragment.newInstance(this),getString(R.string.Log_In));
        adapter.addFrag(RegisterFragment.newInstance(this),getString(R.string.Sign_In));
        viewPager.setAdapter(adapter);
        tab.setViewPager(viewPager);
    }
    @Override
    public void successfulLoginOrRegistration(User user) {
        // Passes the user on unchanged; a call before setLoginDialogInterface throws a
        // NullPointerException on the null field.
        loginDialogInterface.successfulLoginOrRegistration(user);
    }

    @Override
    public void login(String email, String password) {
        // Goes straight to the network login, not to the local checkUser.
        logInWithEmail(email,password);
    }

    /**
     * Local sign-in: matches the e-mail and the hash of the password against the User table, which
     * insertUser fills with the same hash, so a password matches only if it hashes to the stored
     * value.
     */
    private void checkUser(String email,String password) {
        @SuppressLint("Recycle")
        Cursor cursor = null;
        try {
            database.beginTransactionNonExclusive();
            // sqlEscapeString wraps each value in single quotes and doubles any inner quote, so
            // o'neil@x becomes 'o''neil@x' and cannot end the literal early.
            cursor = database.rawQuery(String.format(getString(R.string.GetUser), DatabaseUtils.sqlEscapeString(String.valueOf(email)), DatabaseUtils.sqlEscapeString(String.valueOf(Utils.passwordHash(password)))), null);
            // Any matching row counts as success; with no row nothing happens except the dialog
            // being cancelled below.
            if(cursor.getCount() >0){
                SaveData saveData = new SaveData();
                saveData.setSessionNbr("");
                saveData.setCuscode("");
                saveData.setName("");
                saveData.setProjectCode("");
                saveData.setCpnyCode("");
                saveData.setProjectType("");
                SettingsMy.setSaveData(saveData);

                // Set to 1 here, while the server path in handleUserLogin sets 0.
                SettingsMy.isFirst=1;
                SaveData saveData1 = SettingsMy.getSaveData();
                // The target screen depends on the last activity in the saved data read back just
                // now: "TakePictureFragment", in any case, opens CustomStepperThemeActivity,
                // anything else MainActivity.
                if(saveData1.getLastActivity().equalsIgnoreCase("TakePictureFragment")){
                    Intent intent =new Intent(LoginPageActivity.this,CustomStepperThemeActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent =new Intent(LoginPageActivity.this,MainActivity.class);
                    startActivity(intent);
                }
            }
            // Reached only without an exception; an exception is logged, and the finally block
            // still closes the cursor and ends the transaction.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("project",e.getMessage().toString());
        }finally {
            if (cursor != null) {
                cursor.close();
            }
            database.endTransaction();
        }
        progressDialog.cancel();
    }

    public boolean isOnline(){
        final ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Counts a network as online while it is still connecting, not only once connected; no
        // active network gives false.
        if(netInfo !=null && netInfo.isConnectedOrConnecting()){
            return true;
        }else {
            return false;
        }
    }
    public boolean onOffGps(){
        final LocationManager manager=(LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    private void handleUserLogin(User user,String pass) {
        // Saves the server user together with the password as typed, then does the same session
        // reset and navigation as checkUser, with isFirst set to 0.
        SettingsMy.setActiveUser(user, pass);
        SaveData saveData = new SaveData();
        saveData.setSessionNbr("");
        saveData.setCuscode("");
        saveData.setName("");
        saveData.setProjectCode("");
        saveData.setCpnyCode("");
        saveData.setProjectType("");
        SettingsMy.setSaveData(saveData);
        SettingsMy.isFirst=0;
        SaveData saveData1 = SettingsMy.getSaveData();
        if(saveData1.getLastActivity().equalsIgnoreCase("TakePictureFragment")){
            Intent intent =new Intent(LoginPageActivity.this,CustomStepperThemeActivity.class);
            startActivity(intent);
        }else {
            Intent intent =new Intent(LoginPageActivity.this,MainActivity.class);
            startActivity(intent);
        }
    }

    public void startInsertUser(User user,String pass) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Delete runs before insert so the table holds only this user when both succeed;
                // each uses its own transaction, so a failed insert leaves the table empty.
                delete();
                insertUser(user,pass);
            }
        };
        // On the UI thread, where the toasts of delete and insertUser can show.
        runOnUiThread(runnable);
    }
    private void delete() {
        try {
            database.beginTransactionNonExclusive();
            // A null where clause deletes every row of User.
            database.delete("User",null,null);
            database.setTransactionSuccessful();
        }catch (Exception ex){
            // A failure is shown as a toast and the transaction ends without being marked
            // successful, so the delete is rolled back.
            Toast.makeText(getApplicationContext(),ex.getMessage().toString(),Toast.LENGTH_SHORT).show();
        }finally {
            database.endTransaction();
        }
    }
    private void insertUser(User user,String pass) {
        try {
            database.beginTransactionNonExclusive();
            ContentValues contentValues = new ContentValues();
            contentValues.put("Code", user.getUserCode());
            contentValues.put("Name", user.getName());
            contentValues.put("Email", user.getEmail());
            // Only the hash of the password is written, matching the hash checkUser compares
            // against.
            contentValues.put("Password", Utils.passwordHash(pass));
            contentValues.put("Phone", user.getPhone());
            contentValues.put("Token", user.getAccessToken());
            contentValues.put("CpnyName", user.getCpnyName());
            contentValues.put("ProjectName", user.getProjectType());
            contentValues.put("ProjectType", user.getProjectType());
            database.insert("User", null, contentValues);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Log in the customer with e-mail and password.
     * @param email User's e-mail.
     * @param passWord User's password.
     */
     public void logInWithEmail(final String email, final String passWord) {

        // The e-mail is kept as a hint before any check, so it is saved even when the login then
        // fails.
        SettingsMy.setUserEmailHint(email);

        String url = String.format(EndPoints.USER_LOGIN_EMAIL, "");
        progressDialog.show();
        // Uri.encode percent-escapes each value, so a password a&b=c is sent as a%26b%3Dc and
        // cannot add or split form fields; grant_type=password requests the OAuth 2 password
        // grant.
        String bodyRequest = "username=" + Uri.encode(email) + "&password=" + Uri.encode(passWord) + "&grant_type=password";
        try {
            // Its result is not used; only a JSONException matters, which shows a toast and
            // returns before any request is queued.
            JsonUtils.createUserAuthentication(email, passWord);
        } catch (JSONException e) {
            Timber.e(e, "Parse logInWithEmail exception");
            MsgUtils.showToast(this, 2, null, MsgUtils.ToastLength.SHORT);
            return;
        }

        GsonRequest<User> userLoginEmailRequest = new GsonRequest<>(Request.Method.POST, url, bodyRequest, User.class,
                new Response.Listener<User>() {
                    @Override
                    public void onResponse(@NonNull User response) {
                        // Cancels the dialog before handing over, so it is gone before the next
                        // activity starts.
                        if(progressDialog != null) {
                            progressDialog.cancel();
                        }
                        Timber.d(MSG_RESPONSE, response.toString());
                        handleUserLogin(response,passWord);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                NetworkResponse response = error.networkResponse;
                // Only replies with a body are examined, and only status 400 is handled; any other
                // failure just closes the dialog.
                if (response != null && response.data != null) {
                    switch (response.statusCode) {
                        // Error 400 carries the error code and the user code in its body.
                        case 400:
                            String json = new String(response.data);
                            try {
                                final JSONObject obj = new JSONObject(json);
                                // getString throws JSONException when a key is missing, which the
                                // catch below prints, so both strings are non-null once this line
                                // passes.
                                final String err = obj.getString("error");
                                final String userCode = obj.getString("error_description");
                                if( err!=null && userCode!=null) {
                                    switch (err) {
                                        case "invalid_grant":
                                            MsgUtils.showMessage1(LoginPageActivity.this, getString(R.string.Incorrect_login));
                                            break;
                                        case "unactivated_user":
                                            // The code from error_description is saved, and the
                                            // register tab is opened with its code form made
                                            // visible.
                                            SettingsMy.setUserCodeSentToServer(userCode);
                                            // Guards the cast and the page change; index 1 is the
                                            // RegisterFragment added second in setViewPager.
                                            if (adapter.getCount() > 1) {
                                                ((RegisterFragment) adapter.getItem(1)).setVisibilityOfCodeRegisterForm(true);
                                                viewPager.setCurrentItem(1);
                                            }
                                            break;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            }
        }, getSupportFragmentManager(), null, true);

        // Adding request to request queue
        userLoginEmailRequest.setRetryPolicy(MyApplication.getDefaultRetryPolicy());
        // Caching is off so a repeated login always reaches the server instead of a stored reply.
        userLoginEmailRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(userLoginEmailRequest, CONST.LOGIN_DIALOG_REQUESTS_TAG);
    }

}
