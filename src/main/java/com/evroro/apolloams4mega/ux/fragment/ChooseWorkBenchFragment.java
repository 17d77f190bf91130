/*
 * Shows the signed-in user's customers for a chosen project and starts a GPS check-in when one is
 * tapped, all backed by the local SQLite database "amsmega.db". When the view is created it opens
 * the database, may run a once-a-day sync dialog recorded in the CheckSync table, and fills the
 * project spinner. Each spinner selection reloads the customer list and rebuilds the RecyclerView
 * adapter. Tapping a customer checks GPS and location permission, writes a check-in row to
 * LocationTracking, stores the session in SettingsMy and asks MainActivity to open the picture
 * screen. The options menu adds a manual sync and an upload of every file in the AMSSync folder on
 * external storage, and static fields share the customer list, chosen project and upload counter
 * across instances.
 */
package com.evroro.apolloams4mega.ux.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.evroro.apolloams4mega.CONST;
import com.evroro.apolloams4mega.MainActivity;
import com.evroro.apolloams4mega.MyApplication;
import com.evroro.apolloams4mega.R;
import com.evroro.apolloams4mega.SettingsMy;
import com.evroro.apolloams4mega.api.GoogleService;
import com.evroro.apolloams4mega.api.QueryAPI;
import com.evroro.apolloams4mega.database.Database;
import com.evroro.apolloams4mega.entities.Customer;
import com.evroro.apolloams4mega.entities.Project;
import com.evroro.apolloams4mega.entities.SaveData;
import com.evroro.apolloams4mega.entities.User;
import com.evroro.apolloams4mega.interfaces.CustomerInterface;
import com.evroro.apolloams4mega.interfaces.SyncInterface;
import com.evroro.apolloams4mega.ultils.MsgUtils;
import com.evroro.apolloams4mega.ultils.Utils;
import com.evroro.apolloams4mega.ux.adapter.CustomerAdapter;
import com.evroro.apolloams4mega.ux.dialog.ProgressSyncDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseWorkBenchFragment extends Fragment {

    private RecyclerView recycleviewCustomer;
    private User user;
    /**
     * Static list shared with the adapter: initData replaces it with a new list on each view
     * creation, and getDataCustomer clears and refills it in place before a new adapter is built
     * over it.
     */
    public static List<Customer> listCustomer;
    /**
     * Session number of the latest tap, a 14-digit local time stamp from yyyyMMddHHmmss, stored
     * both in the check-in row and in SaveData.
     */
    public String day_nbr;
    private ProgressDialog progressDialog, exportProgressDialog;
    private SQLiteDatabase database;
    private CustomerAdapter customerAdapter;
    /**
     * Last location fix read from GoogleService when a fix was available; insertCheckIn receives
     * these through its parameters rather than reading the fields.
     */
    public double lat, lng, accuracy;
    private LocationManager locationManager;
    private AppCompatSpinner spinnerTask;
    /**
     * When true, a tap whose location is available writes no check-in and does not navigate; the
     * unavailable-location branch ignores this flag.
     */
    public boolean isget = false;
    private EditText edtSearchCustomer;
    /**
     * Code and type of the project selected in the spinner, set in onItemSelected and read when a
     * check-in is written, so they stay null until the first selection fires.
     */
    private static String projectCode;
    private static String projectType;

    /**
     * Number of upload callbacks and skipped files seen in the current export; uploadImage
     * compares it with the file count to know when to close the progress dialog.
     */
    private static int count = 0;

    /**
     * Returns a fragment with an empty argument bundle; no code here reads arguments.
     */
    public static ChooseWorkBenchFragment newInstance() {
        ChooseWorkBenchFragment fragment = new ChooseWorkBenchFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);

    }

    /**
     * initial view
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container are applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_choose_workbench, null, false);
        ((MainActivity) getActivity()).txtTitle.setText("Apollo ASM (Mega)");
        ((MainActivity) getActivity()).icon_home.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).navigationBack.setVisibility(View.GONE);
        ((MainActivity) getActivity()).txtNameCust.setVisibility(View.GONE);
        ((MainActivity) getActivity()).checkBoxCancel.setVisibility(View.GONE);
        locationManager = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);
        // initData must run first: it opens the database and finds the spinner and search box that
        // checkDisplay, setSpinner and the text watcher use.
        initData(view);
        checkDisplay();
        progressDialog = Utils.generateProgressDialog(getActivity(), false);
        exportProgressDialog = Utils.generateProgressDialog(getActivity(), false, "Đang export hình");
        // The RecyclerView has to be set up before setSpinner, because a spinner selection loads
        // customers and calls setdapter, which assigns the adapter to recycleviewCustomer.
        prepareRecycleView(view);
        setSpinner();
        // Restores the project chosen last time; SettingsMy.position is updated on every
        // selection, and selecting fires onItemSelected, which loads that project's customers.
        spinnerTask.setSelection(SettingsMy.position);
        edtSearchCustomer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The adapter is null until the first project has loaded, so typing before then
                // filters nothing.
                if (!charSequence.equals("") && customerAdapter != null) {
                    customerAdapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        return view;
    }

    /**
     * check display dialog refresh data
     */
    private void checkDisplay() {
        // The automatic sync dialog appears at most once a day: only when the network is up and
        // CheckSync has no row for today.
        if (Utils.checkNetwork(getActivity()) && !firstSync()) {
            ProgressSyncDialog dialog = ProgressSyncDialog.newInstance(new SyncInterface() {
                @Override
                public void onSync() {
                    // Both outcomes write a CheckSync row for today, so a failed sync also keeps
                    // the dialog from opening again that day; the spinner is then rebuilt from the
                    // synced tables.
                    insertCheckSync("true");
                    setSpinner();

                }

                @Override
                public void onSyncFail() {
                    insertCheckSync("false");
                    setSpinner();

                }
            });
            dialog.show(getFragmentManager(), ProgressSyncDialog.class.getSimpleName());
        }
    }

    /**
     * insert data checksync
     *
     * @param check
     */
    private void insertCheckSync(String check) {
        try {
            // The row is committed only if setTransactionSuccessful runs; otherwise endTransaction
            // in finally rolls it back.
            database.beginTransactionNonExclusive();
            ContentValues contentValues = new ContentValues();
            contentValues.put("Date", Utils.getCurrentDay());
            contentValues.put("Status", check);
            // One row per call; repeated calls on the same day add more rows, and firstSync only
            // asks whether any exist.
            database.insert("CheckSync", null, contentValues);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns true when CheckSync already holds at least one row whose Date equals
     * Utils.getCurrentDay(), whatever its Status; a query error is shown as a toast and counts as
     * no row, so checkDisplay would offer the sync.
     */
    private boolean firstSync() {
        boolean check = false;
        // This local count hides the static upload counter of the same name.
        int count = 0;
        try {
            database.beginTransaction();
            // Matches the Date text exactly, which works because insertCheckSync stores the date
            // from the same Utils.getCurrentDay() call.
            Cursor cursor = database.rawQuery("SELECT * FROM CheckSync WHERE Date = '" + Utils.getCurrentDay() + "'", null);
            if (cursor.getCount() > 0) {
                count++;
            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (count > 0) {
            check = true;
        }
        return check;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 10 is the one sent when a tapped customer lacked location permission; the
        // adapter is rebuilt whatever the user answered, and the check-in itself is not retried,
        // so the user taps the customer again.
        switch (requestCode) {
            case 10:
                setdapter();
                break;
            default:
                break;
        }

    }

    /**
     * show recycleview customer
     *
     * @param view
     */
    private void prepareRecycleView(View view) {

        recycleviewCustomer = view.findViewById(R.id.recycleview_customer);
        recycleviewCustomer.setVisibility(View.VISIBLE);
        recycleviewCustomer.setHasFixedSize(false);
        // vertical RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        // set layout manager
        recycleviewCustomer.setLayoutManager(layoutManager);
        recycleviewCustomer.setItemAnimator(new DefaultItemAnimator());
        // The later call wins, so the list is treated as fixed size from here on.
        recycleviewCustomer.setHasFixedSize(true);

    }

    /**
     * Reloads listCustomer for one project and today's date, then closes the progress dialog
     * opened by the spinner selection and rebuilds the adapter; because the list is cleared first,
     * a query error leaves only the rows read before it.
     */
    private void getDataCustomer(String projectCode) {
        try {
            listCustomer.clear();
            database.beginTransactionNonExclusive();
            // Every customer of the signed-in salesman comes back once (GROUP BY c.Code), newest
            // first. The LEFT JOIN keeps customers with no tracking row; lt.CustCode, exposed as
            // Status, is non-null only for customers with an OutletPicsTracking row for this
            // project dated today, which requires Utils.getCurrentDay() to give the same text as
            // strftime('%Y-%m-%d'). The INNER JOIN on Province drops customers whose Province code
            // has no Province row.
            String sql = "SELECT distinct c.Code as Code, c.CustName as CustName, c.Addr1, c.Addr2,c.Ward,c.District,c.CpnyCode as CpnyCode, lt.CustCode as Status, c.Lat, c.Lng, lt.IsSync as IsSync, lt.Unsuccess as Unsuccess\n" +
                    "        FROM Customer c\n" +
                    "        LEFT JOIN OutletPicsTracking lt on lt.CustCode = c.Code AND lt.ProjectCode = ? AND strftime('%Y-%m-%d', SessionTime) = ?" +
                    "        INNER JOIN Province p on p.Code = c.Province\n" +
                    "        WHERE c.Salesman = ? GROUP BY c.Code ORDER BY c.CreatedTime DESC\n" +
                    "        ;";
            // Arguments bind in order to the three ? marks: the project code, today's date, and
            // the user code for c.Salesman.
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(projectCode),
                    String.valueOf(Utils.getCurrentDay()), String.valueOf(user.getUserCode())});
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String code = cursor.getString(cursor.getColumnIndex("Code"));
                String cusname = cursor.getString(cursor.getColumnIndex("CustName"));
                // Status here is lt.CustCode, not a status column: null means no picture tracking
                // row today for this project.
                String status = cursor.getString(cursor.getColumnIndex("Status"));
                String addr1 = cursor.getString(cursor.getColumnIndex("Addr1"));
                String addr2 = cursor.getString(cursor.getColumnIndex("Addr2"));
                String ward = cursor.getString(cursor.getColumnIndex("Ward"));
                String district = cursor.getString(cursor.getColumnIndex("District"));
                String cpnyCode = cursor.getString(cursor.getColumnIndex("CpnyCode"));
                String lat = cursor.getString(cursor.getColumnIndex("Lat"));
                String lng = cursor.getString(cursor.getColumnIndex("Lng"));
                String isSync = cursor.getString(cursor.getColumnIndex("IsSync"));
                String unsuccess = cursor.getString(cursor.getColumnIndex("Unsuccess"));
                listCustomer.add(new Customer(code, cusname, status, addr1, addr2, ward, district, cpnyCode, lat, lng, isSync, unsuccess));
            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_LONG).show();
        } finally {
            database.endTransaction();
        }
        // Runs even after an error, so the dialog opened in onItemSelected is closed in every
        // case.
        progressDialog.cancel();
        setdapter();
    }

    /**
     * setadapter for recycleview
     */
    public void setdapter() {
        // Each call makes a new adapter over the shared list, replacing the previous adapter and
        // its filter state.
        customerAdapter = new CustomerAdapter(getActivity(), listCustomer, new CustomerInterface() {
            @Override
            public void onCustomerSelected(Customer customer) {
                // Only the GPS provider counts; with it off, the error dialog is shown and nothing
                // is written.
                if (onOffGps()) {
                    // Status is non-null when the customer already has today's picture tracking
                    // row for this project (see getDataCustomer); the result is kept in
                    // SettingsMy.status.
                    if (customer.getStatus() != null) {
                        SettingsMy.status = "true";
                    } else {
                        SettingsMy.status = "false";
                    }
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat formatday = new SimpleDateFormat("yyyyMMddHHmmss");
                    // Computed before the permission check, so a tap that ends in a permission
                    // request still overwrites day_nbr.
                    day_nbr = formatday.format(c.getTime());
                    // Permission is requested only when neither fine nor coarse location is
                    // granted; holding either one goes on to the location read. Below Android M
                    // nothing is requested and the tap does nothing further.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // INTERNET is a normal permission granted at install, so the prompt
                            // the user sees concerns the two location permissions.
                            requestPermissions(
                                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.INTERNET
                                    }, 10);
                        }
                    } else {
                        GoogleService googleService = new GoogleService(getActivity());
                        googleService.getLocation();
                        // When no fix is available the check-in is still written, using whatever
                        // coordinates and accuracy GoogleService reports, and isget is not
                        // consulted.
                        if (googleService.isLocationAvailable) {
                            lat = googleService.getLatitude();
                            lng = googleService.getLongitude();
                            accuracy = googleService.getAccuracy();

                            if (!isget) {
                                insertCheckIn(user, customer, projectCode, lat, lng, accuracy, day_nbr);
                            }
                        } else {
                            insertCheckIn(user, customer, projectCode, googleService.getLatitude(), googleService.getLongitude(), googleService.getAccuracy(), day_nbr);
                        }

                    }
                } else {
                    showDialogErrorGPS();
                }
            }
        });

        recycleviewCustomer.setAdapter(customerAdapter);
    }

    /**
     * show dialog asking to enable GPS
     */
    public void showDialogErrorGPS() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setTitle(R.string.Notify);
        builder1.setMessage(getActivity().getString(R.string.Enable_gps));
        builder1.setCancelable(true);
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();

    }

    /**
     * check on/off gps
     *
     * @return status on/off
     */
    public boolean onOffGps() {
        // isProviderEnabled reflects the GPS setting only, not whether a fix can be had.
        LocationManager service = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        return service.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * update latlng customer
     *
     * @param lat
     * @param lng
     * @param code
     */
    private void updateLatlngCustomer(double lat, double lng, String code) {
        // Sets the customer's coordinates and marks its Status "UD"; update returns the number of
        // rows changed, so an unknown code changes nothing and the log shows 0.
        try {
            database.beginTransactionNonExclusive();
            ContentValues contentValues = new ContentValues();
            contentValues.put("Lat", lat);
            contentValues.put("Lng", lng);
            contentValues.put("Status", "UD");
            long rowID = database.update("Customer", contentValues, "Code" + " = ?", new String[]{String.valueOf(code)});
            if (rowID != -1) {
                Log.i("kqua", "Newly update Customer row id: " + rowID);
            }

            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * get inform user
     */
    private void initData(View view) {
        user = SettingsMy.getActiveUser();
        // A new list is made for each view, so the static field refers to this view's list from
        // here on.
        listCustomer = new ArrayList<Customer>();
        progressDialog = Utils.generateProgressDialog(getActivity(), false);
        // Every query, insert and transaction in this fragment goes through this one handle.
        database = Database.initDatabase(getActivity(), "amsmega.db");
        spinnerTask = view.findViewById(R.id.spinner_task);
        edtSearchCustomer = view.findViewById(R.id.search_customer);
    }

    /**
     * Set Spinner list project
     */
    private void setSpinner() {
        List<Project> data = new ArrayList<>();
        data.clear();
        try {
            database.beginTransactionNonExclusive();
            // Cursor - read
            Cursor cursor = database.rawQuery(String.format(getString(R.string.GetProjectWithUser), "'" + user.getUserCode() + "'"), null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String code = cursor.getString(cursor.getColumnIndex("Code"));
                String ten = cursor.getString(cursor.getColumnIndex("Name"));
                String type = cursor.getString(cursor.getColumnIndex("Type"));
                String status = cursor.getString(cursor.getColumnIndex("Status"));
                String group = cursor.getString(cursor.getColumnIndex("Group"));
                data.add(new Project(code, ten, group, type, status));
            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception e) {
            Log.d("project", e.getMessage().toString());
        } finally {
            database.endTransaction();
        }

        // ArrayAdapter shows each Project through its toString.
        ArrayAdapter<Project> spinnerArrayAdapter = new ArrayAdapter<Project>(getActivity(), android.R.layout.simple_dropdown_item_1line, data);
        spinnerTask.setAdapter(spinnerArrayAdapter);
        // A fresh listener is attached on each rebuild; Android calls onItemSelected after layout
        // for the current item, which is how the first project's customers appear without a tap.
        spinnerTask.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                projectCode = ((Project) parent.getItemAtPosition(i)).getCode();
                projectType = ((Project) parent.getItemAtPosition(i)).getType();
                // Shown here and closed at the end of getDataCustomer, both within this call on
                // the main thread.
                progressDialog.show();
                SettingsMy.position = i;
                getDataCustomer(projectCode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The listeners are attached anew each time the menu is prepared.
        menu.findItem(R.id.action_refresh).setVisible(true);
        menu.findItem(R.id.action_export_image).setVisible(true);
        menu.findItem(R.id.action_refresh).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                if (isOnline()) {
                    // Unlike checkDisplay, a manual sync writes no CheckSync row, so it does not
                    // change whether the automatic prompt appears today.
                    ProgressSyncDialog dialog = ProgressSyncDialog.newInstance(new SyncInterface() {
                        @Override
                        public void onSync() {
                            setSpinner();
                        }

                        @Override
                        public void onSyncFail() {
                            setSpinner();
                        }
                    });
                    dialog.show(getFragmentManager(), ProgressSyncDialog.class.getSimpleName());

                } else {
                    showDialogNoInternet();
                }
                return true;
            }
        });
        menu.findItem(R.id.action_export_image).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (isOnline()) {
                    uploadImage();
                } else {
                    showDialogNoInternet();
                }
                return true;
            }
        });

        // Home offers adding a customer to the chosen project.
        menu.findItem(R.id.action_add_customer).setVisible(true);
    }

    /**
     * upload picture server
     */
    private void uploadImage() {
        // Stays open for the whole export and closes either at once when there is nothing to send
        // or when count reaches the number of files.
        progressDialog.show();
        // Files are read from the AMSSync folder at the root of external storage.
        String path = Environment.getExternalStorageDirectory().toString() + "/AMSSync";
        Log.d("Files", "Path: " + path);
        File directory = new File(path);
        if (directory.exists()) {
            final File[] files = directory.listFiles();
            // An empty, unreadable or missing folder gets the same toast, and the dialog is closed.
            if (files != null && files.length != 0) {
                // count is static and reset for each export. It rises as each file is sent, fails
                // or is skipped.
                count = 0;
                for (final File file : files) {
                    if (isOnline()) {
                        Map<String, String> params = new HashMap<>();
                        // Each file goes in its own request under its own name with the user's
                        // code, and params is empty. Requests are started in the loop without
                        // waiting, so callbacks may arrive in any order; only the count decides
                        // when the dialog closes.
                        QueryAPI.getInstance().updateAvatar1(file, file.getName(), SettingsMy.getActiveUser().getUserCode(), new QueryAPI.ApiResponse<QueryAPI.ApiResult>() {
                            @Override
                            public void onCompletion(QueryAPI.ApiResult result) {
                                count++;
                                // A sent file is deleted so the next export does not send it
                                // again; a failed file stays in the folder and is sent again by
                                // the next export.
                                file.delete();
                                // The dialog closes once every file has completed or failed.
                                if (count == files.length) {
                                    progressDialog.cancel();
                                }
                            }

                            @Override
                            public void onError(QueryAPI.ApiResult result) {
                                count++;
                                // Example: with three files, two successes and one error bring
                                // count to 3 and close the dialog, leaving only the failed file on
                                // disk.
                                MsgUtils.showToast(getActivity(), 1, getString(R.string.Sync_fail) + file.getName(), MsgUtils.ToastLength.SHORT);
                                if (count == files.length) {
                                    progressDialog.cancel();
                                }
                            }
                        }, params);
                    } else {
                        // Going offline partway through shows the no-internet dialog once for each
                        // remaining file; a skipped file counts as done.
                        showDialogNoInternet();
                        count++;
                        if (count == files.length) {
                            progressDialog.cancel();
                        }
                    }

                }


            } else {
                MsgUtils.showToast(getActivity(), 1, "Không có hình để đồng bộ", MsgUtils.ToastLength.SHORT);
                progressDialog.cancel();
            }
        } else {
            MsgUtils.showToast(getActivity(), 1, "Không có hình để đồng bộ", MsgUtils.ToastLength.SHORT);
            progressDialog.cancel();
        }
    }

    /**
     * Returns the part of a file name before its first underscore, for example "ABC_123.jpg" gives
     * "ABC"; a name without an underscore comes back whole.
     */
    public String getFolder(String fileName) {

        String str[] = fileName.split("_");

        return str[0];

    }

    /**
     * check onnline internet
     *
     * @return
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * show dialog no internet
     */
    public void showDialogNoInternet() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setTitle(R.string.Notify);
        builder1.setMessage(R.string.Network_error);
        builder1.setCancelable(true);
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder1.show();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued network requests tagged WORKBENCH_REQUESTS_TAG when the fragment is
        // destroyed.
        MyApplication.getInstance().cancelPendingRequests(CONST.WORKBENCH_REQUESTS_TAG);
    }

    /**
     * Writes one check-in row to LocationTracking, then saves the session to SettingsMy and asks
     * MainActivity to open the picture screen; user, customer and projectCode are read without
     * null checks.
     */
    private void insertCheckIn(final User user, final Customer customer, final String projectCode, final double lat, final double lng, final double accuracy, final String day_nbr) {
        try {
            database.beginTransactionNonExclusive();
            ContentValues contentValues = new ContentValues();
            contentValues.put("CpnyCode", customer.getCpnyCode());
            contentValues.put("UserCode", user.getUserCode());
            contentValues.put("CustCode", customer.getCode());
            contentValues.put("Type", "CI"); // check-in
            contentValues.put("SessionNbr", day_nbr);
            // SessionTime comes from Utils.getDay(); getDataCustomer matches the SessionTime of
            // OutletPicsTracking rows, not of this table.
            contentValues.put("SessionTime", Utils.getDay());
            contentValues.put("BatteryPercent", String.valueOf(getBatteryPercentage(getActivity())));
            contentValues.put("NetworkStatus", checkNetworkStatus());
            contentValues.put("Lat", lat);
            contentValues.put("Lng", lng);
            contentValues.put("Accuracy", accuracy);
            contentValues.put("Note", "");
            // IsSync is stored as the text "false", the same text form used for CheckSync
            // statuses.
            contentValues.put("IsSync", "false");
            long rowID = database.insert("LocationTracking", null, contentValues);
            Log.i("kqua", "Newly inserted LocationTracking row id: " + rowID);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
            // finally still runs before this return, ending the transaction without
            // setTransactionSuccessful, so the insert is rolled back.
            return;
        } finally {
            database.endTransaction();

        }
        // The session is saved and the app moves to the picture screen only when the insert above
        // did not throw.
        SaveData saveData = new SaveData();
        saveData.setLastActivity("TakePictureFragment");
        saveData.setSessionNbr(day_nbr);
        saveData.setCuscode(customer.getCode());
        saveData.setName(customer.getCustName());
        saveData.setProjectCode(projectCode);
        saveData.setCpnyCode(customer.getCpnyCode());
        saveData.setProjectType(projectType);
        // SaveData records TakePictureFragment as the last screen along with the session, customer
        // and project, and is stored before the navigation call.
        SettingsMy.setSaveData(saveData);
        ((MainActivity) getActivity()).onTakePictureSelected();

    }

    /**
     * Reads the sticky battery broadcast: registerReceiver with a null receiver returns the last
     * ACTION_BATTERY_CHANGED intent without registering anything. Example: level 45 and scale 100
     * give 0.45, returned as 45; the int cast truncates, so 45.6 percent also gives 45.
     */
    public static int getBatteryPercentage(Context context) {

        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, iFilter);

        int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
        int scale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;

        float batteryPct = level / (float) scale;

        return (int) (batteryPct * 100);
    }

    /**
     * Wi-Fi wins when both are up, so the stored value is "WIFION" even with mobile data
     * connected; "3GON" stands for any mobile network type.
     */
    public String checkNetworkStatus() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        //is available are using
        if (wifi != null && wifi.isAvailable() && wifi.isConnectedOrConnecting()) {
            return "WIFION";
        } else if (mobile != null && mobile.isAvailable() && mobile.isConnectedOrConnecting()) {
            return "3GON";
        } else {
            return "OFF";
        }

    }


}
