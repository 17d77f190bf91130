/*
 * Runs one outlet photo visit for the customer and project held in SettingsMy. It shows today's
 * stored and new photos grouped by shoot type, and on Next replaces today's OutletPicsTracking
 * rows and writes a "CO" LocationTracking row. onCreateView copies the session values into static
 * fields. initView then creates the lists and opens the database, which every later step uses, so
 * it must come before them. Today's rows are loaded into list, and the spinner fills
 * listImageDisplay for the chosen type. A camera result saves two JPEG copies and appends to list.
 * Next runs checkExist, deleteOutlet, insertOutletPics, insertCheckout and insert in that order,
 * and the last step clears the session and returns home.
 */
package com.evroro.apolloams4mega.ux.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evroro.apolloams4mega.MainActivity;
import com.evroro.apolloams4mega.R;
import com.evroro.apolloams4mega.SettingsMy;
import com.evroro.apolloams4mega.api.GoogleService;
import com.evroro.apolloams4mega.database.Database;
import com.evroro.apolloams4mega.entities.Customer;
import com.evroro.apolloams4mega.entities.Image;
import com.evroro.apolloams4mega.entities.OutletPicsTracking;
import com.evroro.apolloams4mega.entities.SaveData;
import com.evroro.apolloams4mega.entities.TypeOfShoots;
import com.evroro.apolloams4mega.entities.User;
import com.evroro.apolloams4mega.interfaces.ImageInterface;
import com.evroro.apolloams4mega.ultils.Camera;
import com.evroro.apolloams4mega.ultils.MsgUtils;
import com.evroro.apolloams4mega.ultils.Utils;
import com.evroro.apolloams4mega.ux.adapter.ImageRecycleviewAdapter;
import com.evroro.apolloams4mega.ux.dialog.FullImageDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import permissions.dispatcher.PermissionUtils;

/**
 * State is split between instance fields and static fields. The static ones (code, id and the
 * session codes) are shared by every instance and are reassigned by getData and the spinner
 * callback.
 */
public class ImageShopFragment extends Fragment {
    /**
     * Subset of list whose type ID matches the selected spinner item and whose file exists; it is
     * the list the adapter draws and the one checkEmpty tests.
     */
    private List<Image> listImageDisplay;

    private RecyclerView recyclerViewImage;

    private ImageRecycleviewAdapter adapter;

    private Button btnNext;

    /**
     * Filled by getTypeOfShoot from the database and handed to the spinner's ArrayAdapter.
     */
    private List<TypeOfShoots>  listTypeOfShoots;

    public AppCompatSpinner spinnerImage;

    /**
     * Type of the selected shoot type; getImage puts it in the file name of each new capture.
     */
    public static String code;

    public List<OutletPicsTracking> listDB;

    private TextView txtEmpty;

    public static String projectCode;

    public static String custCode;

    public static String sessionNbr;

    public static String cpnyCode;

    public static String projectType;

    public static String name;

    private EditText edtNote;

    private Customer customer;

    private SQLiteDatabase database;

    /**
     * Every image for this customer, project, user and company today: rows loaded by
     * loadImageFromDB plus captures added in onActivityResult. insertOutletPics writes this list
     * back, so removing an image here keeps it out of the saved rows.
     */
    private List<Image> list;

    /**
     * Active user taken in initView; insertOutletPics uses it for UserCode.
     */
    private User user;

    private ImageView imgChooseImage;

    /**
     * Given to the Camera builder as its photo request code.
     */
    private final int REQUEST_CAMERA = 123;

    /**
     * Used both when requesting permissions and when matching the result in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_PICTURE = 122;

    /**
     * Built in takepicture and read in onActivityResult for the captured file's path.
     */
    private Camera camera;

    /**
     * An instance field, not a local: insertOutletPics adds one per inserted row and no shown code
     * resets it, so a later call also sees earlier counts.
     */
    private int count = 0;

    /**
     * "true" or "false" mirroring the cancel checkbox; passed on as the Unsuccess value of every
     * picture row.
     */
    private String checkcancel = "false";

    /**
     * Set once a checkout row is stored, so that only one is written per instance when a location
     * is available.
     */
    public boolean isget = false;

    /**
     * Copied from GoogleService in insertCheckout when a location is available.
     */
    public double lat, lng, accuracy;

    private String idTypeShoot = "";

    /**
     * ID of the selected shoot type; it tags new captures and is the filter key in
     * getImageTypeofShoots.
     */
    private static String id;

    /**
     * Staging list for the rows read by loadImageFromDB before they are copied into list.
     */
    private List<Image> listImageDb;

    /**
     * Arguments bundle is empty; all inputs come from SettingsMy and the database.
     */
    public static ImageShopFragment newInstance() {
        ImageShopFragment fragment = new ImageShopFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu runs and hides the menu items.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image_shop, container, false);
        ((MainActivity) getActivity()).txtTitle.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).txtTitle.setText("Checkin");
        ((MainActivity) getActivity()).icon_home.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).navigationBack.setVisibility(View.GONE);
        ((MainActivity) getActivity()).view.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).checkBoxCancel.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).txtNameCust.setVisibility(View.VISIBLE);
        // Must run before the next line, since it fills the custCode and name shown there.
        getData();
        ((MainActivity) getActivity()).txtNameCust.setText(custCode + " : " + name);
        // Creates the lists, views and database that every following call uses, so it must stay
        // first among them.
        initView(v);
        eventCheckbox();
        // Fills list before the spinner is wired, so the selection callback that follows setting
        // the adapter has images to filter.
        loadImageFromDB();
        getTypeOfShoot();
        setData();
        eventNext();
        eventTakePicture();
        // Shows the empty message and take-picture icon until getImageTypeofShoots puts matching
        // images into listImageDisplay.
        checkEmpty(listImageDisplay);
        return v;
    }

    /**
     * Copies six session values into the static fields, then stores a new SaveData holding those
     * same six values with LastActivity set to "TakePictureFragment".
     */
    private void getData() {
        projectCode = SettingsMy.getSaveData().getProjectCode();
        custCode = SettingsMy.getSaveData().getCuscode();
        sessionNbr = SettingsMy.getSaveData().getSessionNbr();
        cpnyCode = SettingsMy.getSaveData().getCpnyCode();
        projectType = SettingsMy.getSaveData().getProjectType();
        name = SettingsMy.getSaveData().getName();

        SaveData saveData = new SaveData();
        saveData.setLastActivity("TakePictureFragment");
        saveData.setCuscode(custCode);
        saveData.setName(name);
        saveData.setProjectCode(projectCode);
        saveData.setSessionNbr(sessionNbr);
        saveData.setCpnyCode(cpnyCode);
        saveData.setProjectType(projectType);
        SettingsMy.setSaveData(saveData);
    }

    //mang list image db
    private void loadImageFromDB(){
        try {
            // The read runs inside a transaction that endTransaction in the finally block always
            // closes, even after an exception.
            database.beginTransaction();
            // strftime('%Y-%m-%d', SessionTime) yields a yyyy-MM-dd string, so a row matches only
            // if Utils.getCurrentDay() returns that same form. ProjectCode is in this filter, as in
            // deleteOutlet's.
            Cursor cursor = database.rawQuery("SELECT ImageName, TypeOfShootID, SessionTime,IsSync,Note FROM OutletPicsTracking WHERE CustCode = ? AND UserCode = ? AND CpnyCode = ? AND ProjectCode = ? AND strftime('%Y-%m-%d', SessionTime) = ?",
                    new String[]{String.valueOf(custCode), String.valueOf(SettingsMy.getActiveUser().getUserCode()), String.valueOf(cpnyCode), String.valueOf(projectCode), String.valueOf(Utils.getCurrentDay())});
            // listImageDb starts empty from initView, so add(i, ...) with i counting from zero
            // appends in cursor order.
            for(int i = 0; i < cursor.getCount(); i++){
                cursor.moveToPosition(i);
                String imageName = cursor.getString(cursor.getColumnIndex("ImageName"));
                String type = cursor.getString(cursor.getColumnIndex("TypeOfShootID"));
                String sessionTime = cursor.getString(cursor.getColumnIndex("SessionTime"));
                String isSync = cursor.getString(cursor.getColumnIndex("IsSync"));
                // Path points to the /AMS copy; isFilePresent on this path later decides whether
                // the image is shown and counted.
                String path = Environment.getExternalStorageDirectory() + "/AMS/" + imageName;
                // The fourth argument is TypeOfShootID, which getImageTypeofShoots and
                // insertOutletPics later read back via getId.
                listImageDb.add(i, new Image(imageName, path, sessionTime, type, isSync));
            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        }finally {
            database.endTransaction();
        }

        // All loaded rows become part of list, so a save rewrites them together with the new
        // captures.
        if(listImageDb.size() > 0) {
            for(Image image : listImageDb){
                list.add(image);
            }
        }
    }


    /**
     * Sets the checkbox and checkcancel from the stored Unsuccess value, then keeps checkcancel in
     * step with later taps.
     */
    private void eventCheckbox(){
        if(CheckCancel()) {
            checkcancel = "true";
            ((MainActivity) getActivity()).checkBoxCancel.setChecked(true);
        } else{
            checkcancel = "false";
            ((MainActivity) getActivity()).checkBoxCancel.setChecked(false);
        }
        ((MainActivity) getActivity()).checkBoxCancel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    checkcancel = "true";
                } else {
                    checkcancel = "false";
                }
            }
        });
    }

    /**
     * Reads the stored rows through the CheckSync1 query. Unsuccess from the last row wins, and
     * any non-empty Note is put into edtNote, so the last non-empty note is the one shown. Returns
     * true only when that last value equals "true", ignoring case; with no rows value stays "" and
     * the result is false.
     */
    private boolean CheckCancel(){
        User user = SettingsMy.getActiveUser();
        String value = "";
        try {
            // The four values are wrapped in single quotes and formatted into the resource's
            // placeholders in the order customer, user, project, company.
            Cursor cursor = database.rawQuery(String.format(getString(R.string.CheckSync1), "'" + custCode + "'","'" + user.getUserCode() + "'", "'" + projectCode + "'", "'" + cpnyCode + "'"), null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                value = cursor.getString(cursor.getColumnIndex("Unsuccess"));
                String note = cursor.getString(cursor.getColumnIndex("Note"));
                if(!note.equalsIgnoreCase("")){
                    edtNote.setText(note);
                }
            }
            cursor.close();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        }
        if(value.equalsIgnoreCase("true"))
            return true;
        else return false;
    }

    /**
     * Loads the shoot types for projectCode into listTypeOfShoots and binds them to the spinner.
     * Each selection sets the static code and id and rebuilds the visible images for that type.
     */
    private void getTypeOfShoot(){

        try {
            database.beginTransactionNonExclusive();

            Cursor cursor = database.rawQuery(String.format(getString(R.string.GetTypeOfShootWithProject), "'" + projectCode + "'"), null);

            for(int i = 0; i < cursor.getCount(); i++){
                cursor.moveToPosition(i);
                String code = cursor.getString(cursor.getColumnIndex("ProjectCode"));
                String descr = cursor.getString(cursor.getColumnIndex("Descr"));
                String type = cursor.getString(cursor.getColumnIndex("Type"));
                String status = cursor.getString(cursor.getColumnIndex("Status"));
                String orderNbr = cursor.getString(cursor.getColumnIndex("OrderNbr"));
                String id = cursor.getString(cursor.getColumnIndex("ID"));
                // Constructor order is project code, description, type, status, order number, ID;
                // getType and getId are what the selection callback reads.
                listTypeOfShoots.add(new TypeOfShoots(code, descr, type, status, orderNbr, id));
            }
            database.setTransactionSuccessful();
            cursor.close();
        }catch (Exception e){
            Log.d("project", e.getMessage().toString());
        }finally {
            database.endTransaction();
        }

        // ArrayAdapter draws each item with its toString text.
        ArrayAdapter<TypeOfShoots> spinnerArrayAdapter = new ArrayAdapter<TypeOfShoots>(getActivity(), android.R.layout.simple_dropdown_item_1line, listTypeOfShoots);

        // The listener is attached before the adapter, so the selection callback that follows
        // setAdapter is not missed.
        spinnerImage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                TypeOfShoots typeOfShoots = (TypeOfShoots) parent.getItemAtPosition(i);
                code = typeOfShoots.getType();
                id = typeOfShoots.getId();
                // Refilters on every selection, including a reselection after returning from the
                // camera.
                getImageTypeofShoots(id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnerImage.setAdapter(spinnerArrayAdapter);
    }

    public boolean isFilePresent(String path){
        File file = new File(path);
        return file.exists();
    }

    /**
     * Clears listImageDisplay and refills it from list with images whose ID equals the given one,
     * ignoring case, and whose file exists at getImagePath. When list is empty, it stops after the
     * clear and sets or notifies no adapter.
     */
    private void getImageTypeofShoots(String id) {
        listImageDisplay.clear();
        if(list.size() > 0) {
            for(Image image : list){
                if(image.getId().equalsIgnoreCase(id) && isFilePresent(image.getImagePath())){
                    listImageDisplay.add(image);
                }
            }
            if(listImageDisplay.size() > 0){

                // A tap opens FullImageDialog with its own callbacks; a delete from the row or the
                // dialog is refused with a toast for images whose isSync is "true", otherwise the
                // image leaves both lists.
                adapter = new ImageRecycleviewAdapter(getActivity(), listImageDisplay, new ImageInterface() {
                    @Override
                    public void onImageSelected(final Image image) {
                        FullImageDialog dialog = FullImageDialog.newInstance(image, new ImageInterface() {
                            @Override
                            public void onImageSelected(Image image) {
                                // After removing the image, the dialog's select action calls
                                // requestPermission, which ends in takepicture when all
                                // permissions are held, so the photo can be retaken at once.
                                if(image.getIsSync().equalsIgnoreCase("true")){
                                    MsgUtils.showToast(getActivity(), 1, "Hình ảnh này đã được đồng bộ rồi", MsgUtils.ToastLength.SHORT);
                                } else{
                                    // Only the /AMSSync copy is deleted here; the /AMS copy is
                                    // left, and leaving list is what keeps the image out of the
                                    // next save.
                                    File file = new File(Environment.getExternalStorageDirectory() + "/AMSSync/" + image.getImageName());
                                    file.delete();
                                    list.remove(image);
                                    listImageDisplay.remove(image);
                                    adapter.notifyDataSetChanged();
                                    requestPermission();
                                    checkEmpty(listImageDisplay);
                                }
                            }

                            @Override
                            public void onImageDelete(Image image) {
                                if(image.getIsSync().equalsIgnoreCase("true")){
                                    MsgUtils.showToast(getActivity(), 1, "Hình ảnh này đã được đồng bộ rồi", MsgUtils.ToastLength.SHORT);
                                } else{
                                    File file = new File(Environment.getExternalStorageDirectory() + "/AMSSync/" + image.getImageName());
                                    file.delete();
                                    list.remove(image);
                                    listImageDisplay.remove(image);
                                    adapter.notifyDataSetChanged();
                                    checkEmpty(listImageDisplay);
                                }
                            }
                        });
                        dialog.show(getFragmentManager(), FullImageDialog.class.getSimpleName());
                    }

                    @Override
                    public void onImageDelete(final Image image) {
                        if(image.getIsSync().equalsIgnoreCase("true")){
                            MsgUtils.showToast(getActivity(), 1, "Hình ảnh này đã được đồng bộ rồi", MsgUtils.ToastLength.SHORT);
                        }else {
                            File file = new File(Environment.getExternalStorageDirectory() + "/AMSSync/" + image.getImageName());
                            file.delete();
                            list.remove(image);
                            listImageDisplay.remove(image);
                            // The row-level delete also resets the capture button image, which the
                            // dialog paths leave to checkEmpty.
                            imgChooseImage.setImageResource(R.drawable.take_picture);
                            adapter.notifyDataSetChanged();
                            checkEmpty(listImageDisplay);
                        }
                    }
                });
                recyclerViewImage.setAdapter(adapter);
                checkEmpty(listImageDisplay);
            } else {
                adapter = new ImageRecycleviewAdapter(getActivity(), listImageDisplay, new ImageInterface() {
                    @Override
                    public void onImageSelected(final Image image) {
                        FullImageDialog dialog = FullImageDialog.newInstance(image, new ImageInterface() {
                            @Override
                            public void onImageSelected(Image image) {
                                if(image.getIsSync().equalsIgnoreCase("true")){
                                    MsgUtils.showToast(getActivity(), 1, "Hình ảnh này đã được đồng bộ rồi", MsgUtils.ToastLength.SHORT);
                                } else{
                                    File file = new File(Environment.getExternalStorageDirectory() + "/AMSSync/" + image.getImageName());
                                    file.delete();
                                    list.remove(image);
                                    listImageDisplay.remove(image);
                                    adapter.notifyDataSetChanged();
                                    requestPermission();
                                    checkEmpty(listImageDisplay);
                                }
                            }

                            @Override
                            public void onImageDelete(Image image) {
                                if(image.getIsSync().equalsIgnoreCase("true")){
                                    MsgUtils.showToast(getActivity(), 1, "Hình ảnh này đã được đồng bộ rồi", MsgUtils.ToastLength.SHORT);
                                } else {
                                    File file = new File(Environment.getExternalStorageDirectory() + "/AMSSync/" + image.getImageName());
                                    file.delete();
                                    list.remove(image);
                                    listImageDisplay.remove(image);
                                    adapter.notifyDataSetChanged();
                                    checkEmpty(listImageDisplay);
                                }
                            }
                        });
                        dialog.show(getFragmentManager(), FullImageDialog.class.getSimpleName());
                    }

                    @Override
                    public void onImageDelete(final Image image) {
                        if(image.getIsSync().equalsIgnoreCase("true")){
                            MsgUtils.showToast(getActivity(), 1, "Hình ảnh này đã được đồng bộ rồi", MsgUtils.ToastLength.SHORT);
                        } else {
                            File file = new File(Environment.getExternalStorageDirectory() + "/AMSSync/" + image.getImageName());
                            file.delete();
                            list.remove(image);
                            listImageDisplay.remove(image);
                            imgChooseImage.setImageResource(R.drawable.take_picture);
                            adapter.notifyDataSetChanged();
                            checkEmpty(listImageDisplay);
                        }
                    }
                });
                recyclerViewImage.setAdapter(adapter);
                checkEmpty(listImageDisplay);
            }
        }
    }

    /**
     * The parameter shadows the field list. Only a size of zero reaches the second branch, which
     * also restores the take-picture icon.
     */
    private void checkEmpty(List<Image> list) {
        if (list.size() > 0) {
            txtEmpty.setVisibility(View.GONE);
        } else if (list.size() <= 0) {
            txtEmpty.setVisibility(View.VISIBLE);
            imgChooseImage.setImageResource(R.drawable.take_picture);
        }
    }

    private void eventTakePicture() {
        imgChooseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts only displayed images of the selected type whose file exists, so the cap
                // is per shoot type. With four such files count is 4, more than 3, and capture is
                // refused; with three it goes ahead.
                int count = 0;
                for(Image image : listImageDisplay){
                    if(isFilePresent(image.getImagePath())){
                        count++;
                    }
                }
                if(count > 3){
                    MsgUtils.showToast(getActivity(), 1, "Tối đa chụp 4 tấm", MsgUtils.ToastLength.SHORT);
                } else{
                    requestPermission();
                }
            }
        });
    }

    /**
     * When any of the five permissions is missing, all five are requested in one dialog.
     * onRequestPermissionsResult calls back into this method only when they were granted, so a
     * grant ends in takepicture and a refusal ends there.
     */
    private void requestPermission() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Below API 23 no request is made, since runtime permission requests exist only from
            // that level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PICTURE);
            }
        } else {
            takepicture();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PICTURE:
                // On a grant this re-runs the check, which now passes and ends in takepicture.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    requestPermission();
                }
                break;
        }
    }

    /**
     * Builds a Camera that reports back to this fragment with REQUEST_CAMERA, files into "pics"
     * and names the file "_" plus the current date string with a jpg format. If the builder
     * throws, camera keeps its previous value, and that value is still handed to MainActivity.
     */
    private void takepicture() {
        try {
            camera = new Camera.Builder().resetToCorrectOrientation(true)
                    .setTakePhotoRequestCode(REQUEST_CAMERA)
                    .setDirectory("pics")
                    .setName("_" + Utils.convertDateString(new Date()))
                    .setImageFormat("jpg")
                    .build(this);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        ((MainActivity) getActivity()).setCamera(camera);
    }

    private void setData() {

    }

    /**
     * GPS must be on. With the cancel box checked a non-blank note is required and the field shows
     * an error otherwise; without it no note is needed. Only then is the save started, with "true"
     * or "false" as the Unsuccess flag.
     */
    private void eventNext() {
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOffGps()) {
                    if (checkcancel.equalsIgnoreCase("true")) {
                        if (!edtNote.getText().toString().trim().equalsIgnoreCase("")) {
                            User user = SettingsMy.getActiveUser();
                            checkExist(user, "true");
                        } else {
                            edtNote.setError(getString(R.string.Required_field));
                        }
                    } else {
                        User user = SettingsMy.getActiveUser();
                        checkExist(user, "false");
                    }
                } else showDialogErrorGPS();
            }
        });
    }

    /**
     * Requires at least one image in list, across all shoot types, whose file still exists;
     * otherwise it shows the minimum-one-photo toast and nothing is written.
     */
    private void checkExist(User user, String check) {
        int count = 0;
        if (list.size() > 0) {
            for(Image image : list){
                if(isFilePresent(image.getImagePath())){
                    count++;
                }
            }
            if(count > 0){
                deleteOutlet(list, check, user);
            } else {
                MsgUtils.showToast(getActivity(), 1, "Chụp tối thiểu 1 hình để kết thúc", MsgUtils.ToastLength.SHORT);
            }
        } else {
            MsgUtils.showToast(getActivity(), 1, "Chụp tối thiểu 1 hình để kết thúc", MsgUtils.ToastLength.SHORT);
        }
    }

    /**
     * The parameter shadows the field listDB. The delete filter does not depend on i, so the first
     * pass removes today's rows and later passes remove none. SQLiteDatabase.delete returns a row
     * count, not -1, so with three images count reaches 3 and insertOutletPics runs.
     */
    private void deleteOutlet(List<Image> listDB, String check, User user) {
        int count = 0;
        try {
            database.beginTransactionNonExclusive();

            for (int i = 0; i < listDB.size(); i++) {
                if (database.delete("OutletPicsTracking", "CpnyCode = ? AND UserCode = ? AND CustCode = ? AND ProjectCode = ? AND strftime('%Y-%m-%d', SessionTime) = ?",
                        new String[]{String.valueOf(cpnyCode), String.valueOf(user.getUserCode()), String.valueOf(custCode), String.valueOf(projectCode), String.valueOf(Utils.getCurrentDay())}) != -1) {
                    count++;
                }
            }
            database.setTransactionSuccessful();

        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (count > 0) {
            insertOutletPics(check);
        }
    }

    /**
     * Informs only; it does not open location settings.
     */
    public void showDialogErrorGPS() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setTitle(R.string.Notify);
        builder1.setMessage(getActivity().getString(R.string.Enable_gps));
        builder1.setCancelable(true);
        builder1.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Only the GPS provider counts; network-only location gives false and blocks the save.
     */
    public boolean onOffGps() {
        final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Writes one OutletPicsTracking row per image in list with a non-empty name. Each row keeps
     * the image's own SessionTime and sync flag, takes the note from edtNote, sets ID to "" and
     * sets Unsuccess to check. The insert runs in one transaction, and the checkout row follows
     * only if count is positive.
     */
    private void insertOutletPics(String check) {
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < list.size(); i++) {
                if(!list.get(i).getImageName().equalsIgnoreCase("")) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("CpnyCode", cpnyCode);
                    contentValues.put("UserCode", user.getUserCode());
                    contentValues.put("CustCode", custCode);
                    contentValues.put("ProjectCode", projectCode);
                    contentValues.put("ProjectType", projectType);
                    contentValues.put("TypeOfShootID", list.get(i).getId());
                    contentValues.put("ImageName", list.get(i).getImageName());
                    // Keeps the original capture time, in the yyyy-MM-dd HH:mm:ss form from
                    // getTime, so the day filter in loadImageFromDB matches these rows again.
                    contentValues.put("SessionTime", list.get(i).getSessionTime());
                    contentValues.put("ID", "");
                    contentValues.put("Note", edtNote.getText().toString().trim());
                    contentValues.put("Unsuccess", check);
                    contentValues.put("IsSync", list.get(i).getIsSync());
                    // IsSyncImage copies the same flag as IsSync.
                    contentValues.put("IsSyncImage", list.get(i).getIsSync());
                    contentValues.put("Unsuccess", check);
                    // insert returns -1 on failure, so only stored rows add to count.
                    long rowID = database.insert("OutletPicsTracking", null, contentValues);
                    if (rowID != -1) {
                        count++;
                        Log.i("kqua", "Newly inserted LocationTracking row id: " + rowID);
                    }
                }
            }
            database.setTransactionSuccessful();

        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }

        if (count > 0)
            insertCheckout();
    }

    /**
     * When a location is available, isget lets calls insert until one checkout row is stored.
     * Otherwise the insert runs each time with whatever GoogleService returns.
     */
    public void insertCheckout() {
        // getLocation runs first so that isLocationAvailable and the getters hold its result.
        GoogleService googleService = new GoogleService(getActivity());
        googleService.getLocation();
        if (googleService.isLocationAvailable) {
            lat = googleService.getLatitude();
            lng = googleService.getLongitude();
            accuracy = googleService.getAccuracy();
            if (!isget) {
                insert(lat, lng, accuracy);
            }
        } else {
            insert(googleService.getLatitude(), googleService.getLongitude(), googleService.getAccuracy());
        }
    }

    /**
     * Stores one "CO" row in LocationTracking with the current time, battery level, network status
     * and the given position. On success it sets isget, stores a SaveData with every field set to
     * "", shows a toast and goes home, so a later getData reads empty session values.
     */
    public void insert(double lat, double lng, double accuracy) {
        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            ContentValues contentValues = new ContentValues();
            contentValues.put("CpnyCode", cpnyCode);
            contentValues.put("UserCode", SettingsMy.getActiveUser().getUserCode());
            contentValues.put("CustCode", custCode);
            contentValues.put("Type", "CO");
            contentValues.put("SessionNbr", sessionNbr);
            contentValues.put("SessionTime", Utils.getDay());
            // Battery level comes from ChooseWorkBenchFragment and is stored as a string.
            contentValues.put("BatteryPercent", String.valueOf(ChooseWorkBenchFragment.getBatteryPercentage(getActivity())));
            contentValues.put("NetworkStatus", checkNetworkStatus());
            contentValues.put("Lat", lat);
            contentValues.put("Lng", lng);
            contentValues.put("Accuracy", accuracy);
            contentValues.put("Note", "");
            contentValues.put("IsSync", "false");
            long rowID = database.insert("LocationTracking", null, contentValues);
            if (rowID != -1) {
                count++;
                Log.i("kqua", "Newly inserted customer row id: " + rowID);
            }
            Log.i("kqua", "Newly inserted LocationTracking row id: " + rowID);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (count > 0) {
            isget = true;
            SaveData saveData = new SaveData();
            saveData.setLastActivity("");
            saveData.setCuscode("");
            saveData.setName("");
            saveData.setProjectCode("");
            saveData.setSessionNbr("");
            saveData.setCpnyCode("");
            saveData.setProjectType("");
            SettingsMy.setSaveData(saveData);
            MsgUtils.showToast(getActivity(), 1, "Thành công", MsgUtils.ToastLength.SHORT);
            ((MainActivity) getActivity()).onHomeSelected();
           }
    }

    /**
     * Wi-Fi is checked first, so with both connected the result is "WIFION"; "3GON" needs mobile
     * alone, and "OFF" means neither is available and connected or connecting.
     */
    public String checkNetworkStatus() {
        String status;
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifi != null && wifi.isAvailable() && wifi.isConnectedOrConnecting()) {
            status = "WIFION";
        } else if (mobile != null && mobile.isAvailable() && mobile.isConnectedOrConnecting()) {
            status = "3GON";
        } else {
            status = "OFF";
        }
        return status;
    }

    /**
     * Every list is created afresh each time the view is built, so data from an earlier view is
     * not kept.
     */
    private void initView(View view) {
        listDB = new ArrayList<>();
        edtNote = view.findViewById(R.id.edt_note);
        user = SettingsMy.getActiveUser();
        database = Database.initDatabase(getActivity(), "amsmega.db");
        spinnerImage = view.findViewById(R.id.spinner_image);
        list = new ArrayList<Image>();
        listImageDisplay = new ArrayList<Image>();
        listImageDb = new ArrayList<>();
        listTypeOfShoots = new ArrayList<TypeOfShoots>();
        txtEmpty = view.findViewById(R.id.txt_empty);
        btnNext = view.findViewById(R.id.btn_next);
        imgChooseImage = view.findViewById(R.id.img_view);
        recyclerViewImage = view.findViewById(R.id.recycleview_image);
        recyclerViewImage.setHasFixedSize(false);
        // Horizontal strip of thumbnails.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerViewImage.setLayoutManager(layoutManager);
        recyclerViewImage.setItemAnimator(new DefaultItemAnimator());
        // This later call overrides the earlier setHasFixedSize(false), so true is the setting in
        // effect.
        recyclerViewImage.setHasFixedSize(true);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The five items are hidden while this fragment is shown.
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_export).setVisible(false);
        menu.findItem(R.id.action_export_image).setVisible(false);
        menu.findItem(R.id.action_logout).setVisible(false);
        menu.findItem(R.id.action_add_customer).setVisible(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is handled without checking requestCode.
        if(resultCode == Activity.RESULT_OK){
            String bitmapPath = camera.getCameraBitmapPath();

            if(bitmapPath != null && !bitmapPath.isEmpty()){
                // The name is built before saving so that both copies and the new Image share it.
                String filename = getImage(bitmapPath);
                createDirectoryAndSaveFileSync(BitmapFactory.decodeFile(bitmapPath), filename);
                // The file is decoded a second time for the /AMS copy; both copies are JPEG at
                // quality 40.
                createDirectoryAndSaveFile(BitmapFactory.decodeFile(bitmapPath), filename);
                // The new Image's path is the camera's file, not the /AMS copy, so this session's
                // display checks that file; after a reload the path is /AMS.
                list.add(new Image(filename, bitmapPath, getTime(), id, "false"));
                getImageTypeofShoots(id);
            }
        }
    }

    /**
     * The yyyy-MM-dd HH:mm:ss form is one that SQLite's strftime parses, which the day filters in
     * loadImageFromDB and deleteOutlet rely on.
     */
    private String getTime(){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat formatday = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatday.format(c.getTime());
    }

    /**
     * Builds custCode_projectCode_code_timestamp plus the extension taken from the last dot in the
     * path, dot included. With custCode "C1", projectCode "P1", code "T" and a path ending ".jpg"
     * this gives "C1_P1_T_" followed by the 14-digit time and ".jpg". The path must contain a dot.
     * Two captures of the same type in the same second get the same name.
     */
    private String getImage(String bitmapPath){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat formatday = new SimpleDateFormat("yyyyMMddHHmmss");
        String day = formatday.format(c.getTime());
        String extension = bitmapPath.substring(bitmapPath.lastIndexOf("."));
        return custCode.concat("_").concat(projectCode).concat("_").concat(code).concat("_").concat(day).concat(extension);
    }

    /**
     * Scales each side on its own: above 2000 divide by 8, above 1000 by 5, above 225 by 2,
     * otherwise unchanged. For 3000 by 1500 the result is 375 by 300, so the aspect ratio can
     * change.
     */
    public Bitmap getBitmap(Bitmap bitmap) {

        int photo_width =  bitmap.getWidth();
        int photo_height = bitmap.getHeight();
        int width = photo_width;
        int height = photo_height;
        if(photo_width > 225)
        {
            if(photo_width > 2000){
                width = photo_width / 8;
            } else if(photo_width > 1000) {
                width = photo_width / 5;
            } else{
                width = photo_width / 2;
            }
        }
        if(photo_height > 225)
        {
            if(photo_height > 2000){
                height = photo_height / 8;
            } else if(photo_height > 1000){
                height = photo_height / 5;
            } else{
                height = photo_height / 2;
            }
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    /**
     * Writes the /AMSSync copy, which is the one the delete handlers remove. Any existing file of
     * that name is deleted first, and errors are only printed.
     */
    private void createDirectoryAndSaveFileSync(Bitmap imageToSave, String fileName) {
        File direct = new File(Environment.getExternalStorageDirectory() + "/AMSSync");
        if (!direct.exists()) {
            direct.mkdirs();
        }
        File file = new File(direct, fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                imageToSave.compress(Bitmap.CompressFormat.JPEG, 40, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the /AMS copy, which is where loadImageFromDB points each loaded image's path. Same
     * overwrite and error handling as the /AMSSync copy.
     */
    private void createDirectoryAndSaveFile(Bitmap imageToSave, String fileName) {
        File direct = new File(Environment.getExternalStorageDirectory() + "/AMS");
        if (!direct.exists()) {
            direct.mkdirs();
        }
        File file = new File(direct, fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                imageToSave.compress(Bitmap.CompressFormat.JPEG, 40, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
