/*
 * Shows a form for adding a customer, fills its channel, province, district and ward spinners from
 * the local SQLite database, and on save writes a Customer row and then a Registration row.
 * onCreateView wires the views, loads channels and provinces, and attaches the save handler.
 * Picking a province reloads districts, and picking a district reloads wards, each step recording
 * its code in a static field. Saving runs the contact and GPS checks, then insertData reads a
 * location, possibly after a permission request answered in onRequestPermissionsResult.
 * insertCustomer commits the Customer row and only then calls insertRegistration, which shows the
 * success toast and goes back.
 */
package com.evroro.apolloams4mega.ux.fragment;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evroro.apolloams4mega.MainActivity;
import com.evroro.apolloams4mega.R;
import com.evroro.apolloams4mega.SettingsMy;
import com.evroro.apolloams4mega.api.GoogleService;
import com.evroro.apolloams4mega.database.Database;
import com.evroro.apolloams4mega.entities.AddressCode;
import com.evroro.apolloams4mega.entities.Channel;
import com.evroro.apolloams4mega.entities.User;
import com.evroro.apolloams4mega.interfaces.SyncInterface;
import com.evroro.apolloams4mega.ultils.MsgUtils;
import com.evroro.apolloams4mega.ultils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import permissions.dispatcher.PermissionUtils;

/**
 * Must be hosted by MainActivity: onCreateView, the close button and insertRegistration cast
 * getActivity() to it, so any other host fails with ClassCastException.
 */
public class AddCustomerFragment extends Fragment {

    /**
     * These are static, so one value is shared by every instance of this fragment and survives
     * after it is destroyed. They are set by the spinner listeners below, and the district and
     * ward codes are cleared when their lists are reloaded.
     */
    private static String codeChannel;
    private static String codeWard;
    private static String codeDistrict;
    private static String codeProvince;

    private AppCompatSpinner spinnerChannel;
    private AppCompatSpinner spinnerDistrict;
    private AppCompatSpinner spinnerProvince;
    private AppCompatSpinner spinnerWard;

    private TextView txtTitleChannel;
    private TextView txtTitleDistrict;
    private TextView txtTitleWard;
    private TextView txtTitleProvince;

    private EditText edtFullName;
    private EditText edtPhone;
    private EditText edtEmail;

    private EditText edtContactMan;
    private EditText edtNumberHouse;
    private EditText edtStreetName;

    /**
     * Set in insertData from GoogleService, or by getLocation; insertCustomer takes its
     * coordinates as arguments rather than reading these fields.
     */
    public double lng;
    public double lat;

    private Button btnSave;
    private SQLiteDatabase database;
    private ProgressDialog progressDialog;

    private LocationListener listener;
    private LocationManager locationManager;

    private User user;

    private SyncInterface syncInterface;

    /**
     * Read from the "ProjectCode" argument in onCreateView and written to each Registration row;
     * stays null when the fragment has no arguments.
     */
    private String projectCode;
    /**
     * Unlike the static codes above, this starts false in every new instance.
     */
    private boolean isget = false;

    /**
     * Stores the project code under the "ProjectCode" key, the same key onCreateView reads back;
     * arguments set this way are kept by the fragment when it is re-created.
     */
    public static AddCustomerFragment newInstance(String projectCode) {
        Bundle args = new Bundle();
        args.putString("ProjectCode", projectCode);

        AddCustomerFragment fragment = new AddCustomerFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the host would not call onPrepareOptionsMenu, and the toolbar actions
        // hidden there would stay visible on this form.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Retitles the shared MainActivity toolbar and turns its back control into a close button
        // that pops this form through onBackPressed.
        View view = inflater.inflate(R.layout.fragment_add_customer, container, false);
        ((MainActivity) getActivity()).txtTitle.setText(R.string.Add_customer);
        ((MainActivity) getActivity()).icon_home.setVisibility(View.GONE);
        ((MainActivity) getActivity()).navigationBack.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).navigationBack.setImageResource(R.drawable.ic_close);
        ((MainActivity) getActivity()).navigationBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });

        progressDialog = Utils.generateProgressDialog(getActivity(), false);
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectCode = bundle.getString("ProjectCode");
        }
        // initView must run first: it opens the database and finds the spinners and the save
        // button that the three calls after it use, and they would throw NullPointerException on
        // null fields.
        initView(view);
        getSpinnerChannel();
        eventSave();
        // Once its adapter is set, the province spinner reports its first item as selected, which
        // fills the district list, whose first item in turn fills the ward list, so the form opens
        // with codes set wherever the lists have rows.
        getProvince();
        return view;
    }

    /**
     * Only copies its arguments into the lat and lng fields; the latitude comes first in the
     * argument list.
     */
    private void getLocation(double lat1, double lng1) {
        lng = lng1;
        lat = lat1;
    }

    /**
     * An empty contact stops here with the error shown on that field and no dialog; only with the
     * contact filled is GPS checked.
     */
    private void eventSave() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                if (isRequiredField()) {
                    if (onOffGps()) {
                        insertData();
                    } else {
                        showDialogErrorGPS();
                    }
                }
            }
        });
    }

    /**
     * Only informs: OK just dismisses, nothing is saved, and the user must turn GPS on and tap
     * save again.
     */
    public void showDialogErrorGPS() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setTitle(R.string.Notify);
        builder1.setMessage(getActivity().getString(R.string.Enable_gps));
        builder1.setCancelable(true);
        builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    private void hideSoftKeyboard() {
        // Returns quietly when the fragment is detached or has no view yet, since both are needed
        // to get the service and the window token.
        if (getActivity() == null || getView() == null)
            return;

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Kiểm tra trường bắt buộc (người liên hệ) đã được nhập
     */
    public boolean isRequiredField() {

        boolean checkContact = false;

        // Only the contact person is required; every other field may be empty and is saved as an
        // empty string after trimming.
        if (edtContactMan.getText().toString().equalsIgnoreCase("")) {
            edtContactMan.setError(getString(R.string.Required_field));
        } else {
            checkContact = true;
        }
        return checkContact;
    }

    //Kiểm tra tính hợp lệ của email nhập vào
    public static boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * kiểm tra gps bật hay tắt
     */
    public boolean onOffGps() {
        final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Checks the GPS provider only, so this is false with GPS off even when network location
        // is on, and save is then refused.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * kiểm tra số điện thoại nhập vào đúng hay sai
     */
    private boolean validatePhone(String number) {

        //Di động
        String PHONE_NUMBER_STRING_a = "^(1\\-)?[0]{1}\\-?[1]{1}\\-?[268]{1}\\-?[0-9]{4}\\-?[0-9]{4}$";

        //Di động
        String PHONE_STRING_b = "^(1\\-)?[0]{1}\\-?[9]{1}\\-?[012346789]{1}\\-?[0-9]{3}\\-?[0-9]{4}$";


        // Cố định
        String PHONE_STRING_c = "^(1\\-)?[0]{1}\\-?[2]{1}\\-?[0-9]{2}\\-?[0-9]{7}$";
        // Compile the ReGex
        Pattern pattern_a = Pattern.compile(PHONE_NUMBER_STRING_a);
        Pattern pattern_b = Pattern.compile(PHONE_STRING_b);
        Pattern pattern_c = Pattern.compile(PHONE_STRING_c);

        Matcher matcher_a = pattern_a.matcher(number);
        Matcher matcher_b = pattern_b.matcher(number);
        Matcher matcher_c = pattern_c.matcher(number);
        // A number passes if any one pattern fully matches; each allows an optional leading "1-"
        // and a hyphen between groups. For example "0912345678" (0, 9, 1, then 3 and 4 digits)
        // matches the second pattern, "01681234567" the first and "02838123456" the third, while
        // "+0912345678" matches none because no pattern accepts a plus sign.
        if (matcher_a.matches() || matcher_b.matches() || matcher_c.matches()) {
            return true;
        } else {
            return false;
        }
    }

    public void insertData() {

        // One Calendar reading feeds both the customer code and the registration date, so both
        // name the same second.
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat formatday = new SimpleDateFormat("yyyyMMddHHmmss");
        // The code is "KH" followed by fourteen digits of the local time down to the second, 16
        // characters in all; two saves within one second build the same code.
        final String custCode = "KH" + formatday.format(c.getTime());
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String registrationDate = format.format(c.getTime());
        // Permission is requested only when both fine and coarse location are denied; holding
        // either one is enough to go on. Below Android M nothing is requested and nothing is saved
        // in this branch.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Code 120 is the one onRequestPermissionsResult matches; requestPermissions on
                // the fragment routes the answer back here, and a grant calls insertData again.
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.INTERNET}, 120);
            }
        } else {

            // Shown before the location is read; after a save insertRegistration closes it,
            // otherwise the cancel after the try does.
            progressDialog.show();
            try {
                GoogleService googleService = new GoogleService(getActivity());
                googleService.getLocation();

                // With a fix the insert also needs both coordinates non-zero; without a fix the
                // insert runs with whatever values GoogleService reports.
                if (googleService.isLocationAvailable == true) {
                    lat = googleService.getLatitude();
                    lng = googleService.getLongitude();
                    // isget allows one customer insert per fragment instance. Once it is true,
                    // later taps reach this point but insert nothing; a failed insert clears it.
                    if (isget == false) {
                    if (lat != 0.0 && lng != 0.0) {
                        isget = true;
                        insertCustomer(custCode, lat, lng, registrationDate);
                    }}
                } else {
                    if (isget == false) {
                        isget=true;
                        insertCustomer(custCode, googleService.getLatitude(), googleService.getLongitude(), registrationDate);
                    }
                }
            } catch (Exception e) {
                // String.valueOf turns a null message into the text "null" instead of throwing
                // inside the handler.
                Toast.makeText(getActivity(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
            }
            // Closed here too when nothing was saved: a fix at a 0.0 coordinate, a second tap or
            // an error.
            progressDialog.cancel();
        }

    }

    /**
     * Links the new customer code to the project from the arguments with status "NW"; ID is
     * written as an empty string.
     */
    private void insertRegistration(String custCode, String registrationDate) {
        try {
            database.beginTransactionNonExclusive();
            ContentValues contentValues = new ContentValues();
            contentValues.put("ID", "");
            contentValues.put("CustCode", custCode);
            contentValues.put("ProjectCode", projectCode);
            contentValues.put("RegistryDate", registrationDate);
            contentValues.put("Status", "NW");
            // insert, unlike insertOrThrow in insertCustomer, reports a rejected row by returning
            // -1, which is logged here, and the transaction is still marked successful.
            long rowId = database.insert("Registration", null, contentValues);
            Log.i("kqua", "Newly insert Registration row id: " + rowId);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            // endTransaction commits only when setTransactionSuccessful was reached; after an
            // exception the row is rolled back, and the toast and navigation below run either way.
            database.endTransaction();
        }
        // The dialog shown in insertData is closed here, after both inserts, and the fragment is
        // popped.
        progressDialog.cancel();

        MsgUtils.showToast(getActivity(), 1, "Success", MsgUtils.ToastLength.SHORT);
        ((MainActivity) getActivity()).onBackPressed();
    }

    /**
     * Builds the Customer row from the trimmed form fields, the four static codes, the coordinates
     * passed in and the active user's code; a code left null by an empty list is stored as SQL
     * NULL.
     */
    private void insertCustomer(String custCode, double lat, double lng, String date) {
        try {
            database.beginTransactionNonExclusive();
            ContentValues contentValues = new ContentValues();
            contentValues.put("CustName", edtFullName.getText().toString().trim());
            contentValues.put("Code", custCode);
            contentValues.put("Addr1", edtNumberHouse.getText().toString().trim());
            contentValues.put("Addr2", edtStreetName.getText().toString().trim());
            contentValues.put("Phone", edtPhone.getText().toString().trim());
            contentValues.put("Fax", "");
            contentValues.put("Email", edtEmail.getText().toString().trim());
            contentValues.put("Status", "NW");
            contentValues.put("Ward", codeWard);
            contentValues.put("District", codeDistrict);
            contentValues.put("Province", codeProvince);
            contentValues.put("Channel", codeChannel);
            contentValues.put("Zone", "");
            // The company code is fixed, and Fax and Zone are always empty strings.
            contentValues.put("CpnyCode", "Warrior");
            contentValues.put("Salesman", SettingsMy.getActiveUser().getUserCode());
            contentValues.put("Lat", lat);
            contentValues.put("lng", lng);
            contentValues.put("ContactName", edtContactMan.getText().toString().trim());
            // getCreatedTime reads a fresh Calendar, so it can fall a second after the
            // registration date made in insertData, and it puts a 'T' rather than a space between
            // date and time.
            contentValues.put("CreatedTime", getCreatedTime());
            // insertOrThrow reports a rejected row by throwing, so a failure lands in the catch below.
            long rowId = database.insertOrThrow("Customer", null, contentValues);
            Log.i("kqua", "Newly insert Customer row id: " + rowId);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
            // Nothing was saved: the form stays, and the next tap may try again.
            isget = false;
            return;
        } finally {
            // Runs before insertRegistration and also on the early return, so this transaction is
            // ended on every path.
            database.endTransaction();
        }

        // The Registration row is written in its own transaction after the Customer transaction
        // has ended, only when the Customer row was written.
        insertRegistration(custCode, date);
    }

    /**
     * Đặt giá trị trong dấu nháy đơn, nhân đôi dấu nháy bên trong
     */
    private static String sqlQuote(String value) {
        // Example: O'Hara becomes 'O''Hara', so the inner quote cannot end the literal; a null
        // value concatenates as the four letters null, giving the quoted text 'null', not SQL
        // NULL.
        return "'" + (value == null ? null : value.replace("'", "''")) + "'";
    }

    /**
     * Provinces come from the GetProvince string resource run with no arguments; a failing query
     * is logged and leaves the spinner with the rows read so far, possibly none.
     */
    private void getProvince() {
        List<AddressCode> data = new ArrayList<>();
        try {
            database.beginTransactionNonExclusive();
            Cursor cursor = database.rawQuery(getString(R.string.GetProvince), null);
            // Rows are read by position; getColumnIndex gives -1 for a missing column, getString
            // then throws, and the loop ends in the catch.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String code = cursor.getString(cursor.getColumnIndex("Code"));
                String descr = cursor.getString(cursor.getColumnIndex("Descr"));
                String nationCode = cursor.getString(cursor.getColumnIndex("NationCode"));
                data.add(new AddressCode(code, descr, nationCode));
            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception e) {
            Log.d("Channel", e.getMessage().toString());
        } finally {
            database.endTransaction();
        }
        ArrayAdapter<AddressCode> spinnerArrayAdapter = new ArrayAdapter<AddressCode>(getActivity(), android.R.layout.simple_spinner_dropdown_item, data);
        spinnerProvince.setAdapter(spinnerArrayAdapter);

        spinnerProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Items come back as the AddressCode objects placed in the adapter, and each pick
                // reloads the district list.
                codeProvince = ((AddressCode) adapterView.getItemAtPosition(i)).getCode();
                getDistrict(codeProvince);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void getDistrict(String codeProvince) {
        List<AddressCode> data = new ArrayList<>();
        try {
            database.beginTransactionNonExclusive();
            //Province Code
            Cursor cursor = database.rawQuery(String.format(getString(R.string.GetDistrict), sqlQuote(codeProvince)), null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String code = cursor.getString(cursor.getColumnIndex("Code"));
                String descr = cursor.getString(cursor.getColumnIndex("Descr"));
                String provinceCode = cursor.getString(cursor.getColumnIndex("ProvinceCode"));
                String nationCode = cursor.getString(cursor.getColumnIndex("NationCode"));
                data.add(new AddressCode(code, descr, nationCode, provinceCode));
            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception e) {
            Log.d("Channel", e.getMessage().toString());
        } finally {
            database.endTransaction();
        }
        ArrayAdapter<AddressCode> spinnerArrayAdapter = new ArrayAdapter<AddressCode>(getActivity(), android.R.layout.simple_spinner_dropdown_item, data);
        // A province without districts selects none, so the codes of the last province go.
        codeDistrict = null;
        codeWard = null;
        spinnerDistrict.setAdapter(spinnerArrayAdapter);

        spinnerDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                codeDistrict = ((AddressCode) adapterView.getItemAtPosition(i)).getCode();
                // Passes the static province code, which the province listener sets before it
                // loads this list.
                getWard(codeDistrict, codeProvince);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void getWard(String codeDistrict, String codeProvince) {
        List<AddressCode> data = new ArrayList<>();
        try {
            database.beginTransactionNonExclusive();
            //Province Code, District Code
            Cursor cursor = database.rawQuery(String.format(getString(R.string.GetWard), sqlQuote(codeProvince), sqlQuote(codeDistrict)), null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String code = cursor.getString(cursor.getColumnIndex("Code"));
                String descr = cursor.getString(cursor.getColumnIndex("Descr"));
                String provinceCode = cursor.getString(cursor.getColumnIndex("ProvinceCode"));
                String districtCode = cursor.getString(cursor.getColumnIndex("DistrictCode"));
                String nationCode = cursor.getString(cursor.getColumnIndex("NationCode"));
                // The constructor takes the nation code before the province and district codes,
                // not in the order the columns are read.
                data.add(new AddressCode(code, descr, nationCode, provinceCode, districtCode));
            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception e) {
            Log.d("Channel", e.getMessage().toString());
        } finally {
            database.endTransaction();
        }
        ArrayAdapter<AddressCode> spinnerArrayAdapter = new ArrayAdapter<AddressCode>(getActivity(), android.R.layout.simple_spinner_dropdown_item, data);
        // A district without wards selects none, so the ward of the last district goes.
        codeWard = null;
        spinnerWard.setAdapter(spinnerArrayAdapter);

        spinnerWard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The ward list ends the cascade: picking a ward only records its code and loads
                // nothing.
                codeWard = ((AddressCode) adapterView.getItemAtPosition(i)).getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Lấy dữ liệu từ cở sở dữ liệu bỏ lên spiner Channel
     */
    private void getSpinnerChannel() {
        // Same read pattern as the address lists, building Channel objects from the Code and Descr
        // columns of the GetChannel query.
        List<Channel> data = new ArrayList<>();
        try {
            database.beginTransactionNonExclusive();
            Cursor cursor = database.rawQuery(getString(R.string.GetChannel), null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String code = cursor.getString(cursor.getColumnIndex("Code"));
                String descr = cursor.getString(cursor.getColumnIndex("Descr"));
                data.add(new Channel(code, descr));
            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception e) {
            Log.d("Channel", e.getMessage().toString());
        } finally {
            database.endTransaction();
        }
        ArrayAdapter<Channel> spinnerArrayAdapter = new ArrayAdapter<Channel>(getActivity(), android.R.layout.simple_spinner_dropdown_item, data);
        spinnerChannel.setAdapter(spinnerArrayAdapter);

        spinnerChannel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Unlike the district and ward codes, codeChannel is not reset when this list
                // loads, so with an empty list it keeps whatever value an earlier instance set.
                codeChannel = ((Channel) adapterView.getItemAtPosition(i)).getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Lấy giờ hiện tại của hệ thống
     */
    public String getCreatedTime() {
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat formatday = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Uses the device's default time zone and carries no offset in the text.
        return formatday.format(c.getTime());
    }

    /**
     * Ánh xạ view
     */
    private void initView(View view) {
        // Holds the active user read at view creation; insertCustomer asks SettingsMy again at
        // save time.
        user = SettingsMy.getActiveUser();
        btnSave = view.findViewById(R.id.btn_save);

        // Opens the "amsmega.db" file through the app's Database helper; every query and insert in
        // this class uses this handle.
        database = Database.initDatabase(getActivity(), "amsmega.db");

        edtEmail = view.findViewById(R.id.edt_email);

        edtPhone = view.findViewById(R.id.edt_phone);
        edtContactMan = view.findViewById(R.id.edt_contact_person);
        edtNumberHouse = view.findViewById(R.id.edt_number_house);
        edtStreetName = view.findViewById(R.id.edt_street_name);

        edtFullName = view.findViewById(R.id.edt_fullname);

        spinnerChannel = view.findViewById(R.id.spinner_channel);
        spinnerDistrict = view.findViewById(R.id.spinner_district);
        spinnerProvince = view.findViewById(R.id.spinner_province);
        spinnerWard = view.findViewById(R.id.spinner_ward);

        txtTitleChannel = view.findViewById(R.id.txt_title_channel);
        txtTitleDistrict = view.findViewById(R.id.txt_title_district);
        txtTitleWard = view.findViewById(R.id.txt_title_ward);
        txtTitleProvince = view.findViewById(R.id.txt_title_province);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.action_refresh);
        MenuItem addCustomer = menu.findItem(R.id.action_add_customer);
        MenuItem export = menu.findItem(R.id.action_export);
        MenuItem logout = menu.findItem(R.id.action_logout);

        // Hides refresh, add-customer, export and logout while this form is shown.
        menuItem.setVisible(false);
        addCustomer.setVisible(false);
        export.setVisible(false);
        logout.setVisible(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 120, the one insertData sends, is handled; other codes fall through the switch
        // and are ignored.
        switch (requestCode) {
            case 120:
                // Re-runs insertData only when the permissions were granted, so a refusal does
                // not lead back into the request branch.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    insertData();
                }
                break;
        }
    }

    @Override
    public void onPause() {
        // Only delegates to the superclass; location and database handles are not released here.
        super.onPause();
    }
}
