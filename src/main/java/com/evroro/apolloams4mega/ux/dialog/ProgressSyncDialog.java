/*
 * Runs a full-screen sync between the local SQLite database and the server, with a percent bar, as
 * a chain of thirteen steps in a fixed order. Customers are downloaded first. Next, unsynced
 * outlet photo rows, image files, location rows, display-position rows and stock counts are
 * uploaded and marked synced. Last, provinces, projects, user projects, shoot types, products and
 * channels are downloaded, and each local table is emptied and refilled. Each step adds 5 or 10 to
 * the shared static progress and calls the next step only on success or when it had nothing to
 * send; the shares sum to 100, the one value at which showDialog opens the success alert. Failures
 * write a Log row and open an error alert whose OK dismisses the dialog and reports the failure.
 */
package com.evroro.apolloams4mega.ux.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.evroro.apolloams4mega.CONST;
import com.evroro.apolloams4mega.MyApplication;
import com.evroro.apolloams4mega.R;
import com.evroro.apolloams4mega.SettingsMy;
import com.evroro.apolloams4mega.api.EndPoints;
import com.evroro.apolloams4mega.api.GsonRequest;
import com.evroro.apolloams4mega.api.JsonRequest;
import com.evroro.apolloams4mega.api.QueryAPI;
import com.evroro.apolloams4mega.database.Database;
import com.evroro.apolloams4mega.entities.AddressCode;
import com.evroro.apolloams4mega.entities.Channel;
import com.evroro.apolloams4mega.entities.Customer;
import com.evroro.apolloams4mega.entities.CustomerRegistration;
import com.evroro.apolloams4mega.entities.CustomerResponse;
import com.evroro.apolloams4mega.entities.LocationTracking;
import com.evroro.apolloams4mega.entities.OutletCountStock;
import com.evroro.apolloams4mega.entities.OutletPicPos;
import com.evroro.apolloams4mega.entities.OutletPicsTracking;
import com.evroro.apolloams4mega.entities.OutletPicsTrackingResponse;
import com.evroro.apolloams4mega.entities.Products;
import com.evroro.apolloams4mega.entities.ProductsResponse;
import com.evroro.apolloams4mega.entities.Project;
import com.evroro.apolloams4mega.entities.ProjectResponse;
import com.evroro.apolloams4mega.entities.TypeOfShoots;
import com.evroro.apolloams4mega.entities.TypeShootResponse;
import com.evroro.apolloams4mega.entities.User;
import com.evroro.apolloams4mega.entities.UserProjects;
import com.evroro.apolloams4mega.entities.UserProjectsResponse;
import com.evroro.apolloams4mega.interfaces.SyncInterface;
import com.evroro.apolloams4mega.ultils.MsgUtils;
import com.evroro.apolloams4mega.ultils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A DialogFragment whose view must exist before any step runs. initData opens the database and
 * finds the progress views, and every step uses them. Several lists and progress are static, so
 * all instances share them; each new view replaces or resets them.
 */
public class ProgressSyncDialog extends DialogFragment {
    /**
     * Shows the percent as text. The steps write the int form, such as "45 %"; showDialog writes
     * the float form, "100.0 %", at the end.
     */
    private TextView txtProcess;
    /**
     * Static and replaced with a new empty list by initData each time a view is created.
     */
    public static List<CustomerRegistration> customerRegistrationList;
    /**
     * Running percent, shared by all instances, which onCreateView sets back to 0. Each step adds
     * 5 or 10. For example, customers 10, outlet rows 10, images 5 and downloaded photo rows 5
     * give 30 after the first four steps.
     */
    public static int progress = 0;
    /**
     * Filled by the Channel response parser and then written to the Channel table. initData
     * creates it empty, so one view's sync holds only its own response.
     */
    private List<Channel> listChannel;
    /**
     * Filled by the Provinces response parser and then written to the Province table. initData
     * creates it empty for each view.
     */
    private List<AddressCode> listProvince;
    /**
     * Opened by initData on amsmega.db. Every read, delete, insert and update in the chain goes
     * through it, each wrapped in its own transaction.
     */
    private SQLiteDatabase database;
    /**
     * Bar that mirrors progress; each step sets it to the new total before calling showDialog.
     */
    private RoundCornerProgressBar progressBar;
    /**
     * Set only by newInstance and not stored in the arguments bundle. The success alert's OK calls
     * onSync on it; the error alert's OK calls onSyncFail.
     */
    private SyncInterface syncInterface;
    /**
     * Counts finished image uploads across all upload callbacks. It is static and is reset to 0
     * before each sync's uploads start.
     */
    private static int count = 0;
    private LinearLayout layoutSync;

    /**
     * LocationTracking rows read for upload. The list is cleared before each read and again by
     * showDialog at 100.
     */
    public static List<LocationTracking> list;
    /**
     * Outlet photo rows whose record and image were both still unsent when read. The list is
     * cleared before each read and again by showDialog at 100.
     */
    public static List<OutletPicsTracking> outletPicsTrackingList;
    /**
     * Display-position rows read for upload; the list is cleared at the start of getOuletDisPos.
     */
    public static List<OutletPicPos> outletPicPosList;
    /**
     * Stock-count rows read for upload; the list is cleared at the start of getOuletCountStock.
     */
    public static List<OutletCountStock> outletCountStocks;
    /**
     * Builds the dialog with an empty arguments bundle and stores the callback directly on the new
     * instance.
     */
    public static ProgressSyncDialog newInstance(SyncInterface syncInterface) {
        Bundle args = new Bundle();
        ProgressSyncDialog fragment = new ProgressSyncDialog();
        fragment.setArguments(args);
        fragment.syncInterface = syncInterface;
        return fragment;
    }

    /**
     * Sets the no-title style and the app's dialog theme here, because setStyle takes effect only
     * before the dialog is created.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.mydialog);
    }

    /**
     * Stretches the window to fill the screen. This runs in onStart because the dialog's window
     * exists only after the dialog has been created. The two null checks skip the work when there
     * is no dialog or no window.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            Window window = d.getWindow();
            if (window != null) {
                window.setLayout(width, height);
                window.setWindowAnimations(R.style.dialogFragmentAnimation);
            }
        }
    }

    /**
     * Order matters: initData must run before requestPermissionWR, which can start the sync at
     * once, and every step uses the database and views that initData sets. progress is reset here
     * so a second sync counts up from 0 again.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sync_progress, container, false);
        // Gives the full-screen window its background color before the content is shown.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.bg_dialog);
        initData(view);
        progress = 0;
        requestPermissionWR();
        return view;
    }
    /**
     * The sync starts when all five permissions are granted. When any one is missing, they are
     * requested first, and the sync starts once the user has answered.
     */
    private void requestPermissionWR() {
            // All five permissions are checked together, and the sync starts directly only when
            // every one of them is already granted.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Calling requestPermissions on the fragment sends the answer to this fragment's
                // onRequestPermissionsResult with code 122.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA}, 122);
                }
            } else {
                SyncData();
            }
        }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The sync starts whatever the answer; it runs with the permissions that were granted, so a
        // denial does not lead to another request.
        switch (requestCode) {
            // 122 is the code that requestPermissionWR passes, and other codes are ignored, so the
            // sync starts only from this fragment's own request.
            case 122:
                SyncData();
                break;
        }
    }

    /**
     * Called after every step with the new total, but it acts only at exactly 100; smaller values
     * do nothing. The int total passed as a float compares equal at 100. With steps of 5 and 10 it
     * reaches 100 only after the Channel step: 95 after products, plus 5 for channels.
     */
    public void showDialog(float progress) {
        if (progress == 100.0f) {
            txtProcess.setText(String.valueOf(progress) + " %");
            // Empties the shared upload lists at the end, so their rows are not held over into
            // another sync.
            outletPicsTrackingList.clear();
            list.clear();
            // Rewrites the local User table from the active user on the UI thread, before the
            // success dialog is built.
            User user = SettingsMy.getActiveUser();
            startInsertUser(user);
            AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
            builder1.setTitle(R.string.Notify);
            builder1.setMessage(R.string.Sync_Suceess);
            builder1.setCancelable(false);
            // OK closes the alert, dismisses this dialog and then reports success to the caller,
            // in that order.
            builder1.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            ProgressSyncDialog.this.dismiss();
                            syncInterface.onSync();
                        }
                    });
            builder1.show();
        }
    }

    /**
     * Shows the Sync_fail text followed by the step name, for example "Load Customer". The alert
     * cannot be cancelled, so only OK closes it; OK dismisses this dialog and calls onSyncFail.
     * Each call opens its own alert, so several failures in one sync show several alerts.
     */
    public void showDialogErrorSync(String message) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setTitle(R.string.Notify);
        builder1.setMessage(getActivity().getString(R.string.Sync_fail) + message);
        builder1.setCancelable(false);
        builder1.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        ProgressSyncDialog.this.dismiss();
                        syncInterface.onSyncFail();
                    }
                });
        builder1.show();
    }

    /**
     * delete and insertUser run in separate transactions on the UI thread, where their dialogs
     * and toasts can show. If the insert fails, the User table is left empty.
     */
    public void startInsertUser(final User user) {
        // delete runs before insertUser, so the table holds only the row for the current active
        // user afterwards.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                delete();
                insertUser(user);
            }
        };
        getActivity().runOnUiThread(runnable);
    }

    /**
     * Empties the User table in its own transaction. If an exception is thrown, it is shown as a
     * toast and the transaction ends without being marked successful, so the delete is rolled
     * back.
     */
    private void delete() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("User", null, null);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Writes one User row from the active user and stores the result of Utils.passwordHash, not
     * the plain password. A failed insert logs FIU and opens the error alert. The transaction is
     * still marked successful, so the Log row written inside it commits.
     */
    private void insertUser(User user) {
        try {
            database.beginTransactionNonExclusive();
            ContentValues contentValues = new ContentValues();
            contentValues.put("Code", user.getUserCode());
            contentValues.put("Name", user.getName());
            contentValues.put("Email", user.getEmail());
            contentValues.put("Password", Utils.passwordHash(user.getPassword()));
            contentValues.put("Phone", user.getPhone());
            contentValues.put("Token", user.getAccessToken());
            contentValues.put("CpnyName", user.getCpnyName());
            contentValues.put("ProjectName", user.getProjectType());
            contentValues.put("ProjectType", user.getProjectType());
            long rowId = database.insert("User", null, contentValues);

            // SQLiteDatabase.insert returns -1 when the row was not written and the new row id
            // otherwise.
            if (rowId != -1) {
                Log.d("kqua", "new Insert User " + rowId);
                // insertLoc opens a nested transaction here, so its Log row commits only when this
                // outer transaction ends successfully.
                insertLoc("SIU", "Them user thanh cong", "true");
            } else {
                insertLoc("FIU", "Them user that bai", "false");
                showDialogErrorSync("Insert User");
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Starts the chain with the customer download; every later step is started by the step before
     * it.
     */
    private void SyncData() {
        loadTableCustomer();
    }

    /**
     * Reads the rows returned by the GetOuletCountStock query string into the shared list, then
     * passes the list to the upload. The upload call comes after the finally block, so it runs
     * whatever happened during the read.
     */
    private void getOuletCountStock() {
        Cursor cursor = null;
        try {
            outletCountStocks.clear();
            // A read-only query inside a transaction. The cursor is closed in the finally block
            // before the transaction ends.
            database.beginTransaction();
            cursor = database.rawQuery(getString(R.string.GetOuletCountStock), null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String cpnyCode = cursor.getString(cursor.getColumnIndex("CpnyCode"));
                String usercode = cursor.getString(cursor.getColumnIndex("UserCode"));
                String custcode = cursor.getString(cursor.getColumnIndex("CustCode"));
                String projectCode = cursor.getString(cursor.getColumnIndex("ProjectCode"));
                String projectType = cursor.getString(cursor.getColumnIndex("ProjectType"));
                String productCode = cursor.getString(cursor.getColumnIndex("ProductCode"));
                String stockQtyPDA = cursor.getString(cursor.getColumnIndex("StockQtyPDA"));
                String stockQtyAdmin = cursor.getString(cursor.getColumnIndex("StockQtyAdmin"));
                String sessionTime = cursor.getString(cursor.getColumnIndex("SessionTime"));
                String note = cursor.getString(cursor.getColumnIndex("Note"));
                String status = cursor.getString(cursor.getColumnIndex("Status"));
                // The constructor takes CustCode before UserCode, which is the reverse of the
                // order the columns are read in above.
                outletCountStocks.add(new OutletCountStock(cpnyCode, custcode, usercode, projectCode, projectType, productCode, stockQtyPDA, stockQtyAdmin, sessionTime, note, status));
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.endTransaction();
        }
        UploadOuletCountStock(outletCountStocks);
    }

    /**
     * Sends every read row in one POST carrying the user's access token, and the server's Success
     * value decides whether the rows are marked synced. An empty list skips the request and still
     * adds its 10, then moves on to the province download.
     */
    private void UploadOuletCountStock(final List<OutletCountStock> list) {
        if (list.size() > 0) {
            final User user = SettingsMy.getActiveUser();
            if (user != null) {
                // The body holds CreatedScreen, the sender's UserCode and the ListOCSInfo array.
                // Note is always sent empty, whatever the row holds.
                JSONObject jo = new JSONObject();
                try {
                    jo.put("CreatedScreen", "android");
                    jo.put("UserCode", user.getUserCode());
                    JSONArray ja = new JSONArray();
                    for (OutletCountStock outletCountStock : list) {
                        JSONObject jo3 = new JSONObject();
                        jo3.put("CpnyCode", outletCountStock.getCpnyCode());
                        jo3.put("UserCode", outletCountStock.getUserCode());
                        jo3.put("CustCode", outletCountStock.getCustCode());
                        jo3.put("ProjectCode", outletCountStock.getProjectCode());
                        jo3.put("ProjectType", outletCountStock.getProjectType());
                        jo3.put("ProductCode", outletCountStock.getProductCode());
                        jo3.put("StockQtyPDA", outletCountStock.getStockQtyPDA());
                        jo3.put("StockQtyAdmin", outletCountStock.getStockQtyAdmin());
                        jo3.put("SessionTime", outletCountStock.getSessionTime());
                        jo3.put("Note", "");
                        ja.put(jo3);
                        // Each pass puts the same array object back under the same key, so the
                        // finished body holds one array with all the rows.
                        jo.put("ListOCSInfo", ja);
                    }
                    Log.d("kquaaa", jo.toString());
                } catch (JSONException e) {
                    MsgUtils.showToast(getActivity(), 2, null, MsgUtils.ToastLength.SHORT);
                    return;
                }


                String url = String.format(EndPoints.INSERT_OUTLET_COUNT_STOCK);
                JsonRequest uploadRequest = new JsonRequest(Request.Method.POST, url, jo,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // Only a Success value of "false", in any case, counts as a
                                    // rejection; every other value is treated as success. A
                                    // missing key throws and fails the step.
                                    if (response.getString("Success").equalsIgnoreCase("false")) {
                                        String messageCode = response.getString("MessageCode");
                                        insertLoc("FULOLCT", "Upload OuletCountStock sai du lieu", "false");
                                        showDialogErrorSync("Upload OuletCountStock");
                                        MsgUtils.showToast(getActivity(), 1, messageCode, MsgUtils.ToastLength.LONG);
                                    } else {
                                        insertLoc("SULOLCT", "Upload OuletCountStock thanh cong", "true");
                                        startUpdateIssyncOuletCountStock(list);
                                    }
                                } catch (JSONException e) {
                                    showDialogErrorSync("Upload OuletCountStock");
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        insertLoc("FULOLCT", "Upload OuletCountStock that bai", "false");
                        insertLoc("OFF", "Khong the ket noi internet", "false");
                        showDialogErrorSync("Upload OuletCountStock");
                        // A network or HTTP failure writes two Log rows, one for the step and one
                        // OFF, before the alert and the error message are shown.
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager(), user.getAccessToken());
                // Uses the app's shared retry policy and turns off response caching, so each sync
                // asks the server again.
                uploadRequest.
                        setRetryPolicy(MyApplication.getDefaultRetryPolicy());
                uploadRequest.setShouldCache(false);
                MyApplication.getInstance().addToRequestQueue(uploadRequest, CONST.PRODUCT_REQUESTS_TAG);
            }
        } else {
            // Having nothing to upload still counts as a finished step, so the shares keep their
            // sum of 100.
            progress = progress + 10;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            loadProvince();
        }

    }

    /**
     * Marks OutletCountStock rows synced by CustCode, so one item updates every row of that
     * customer, including rows written after the read. All updates run in one transaction. The 10
     * and the province download follow only when every item added to count.
     */
    private void startUpdateIssyncOuletCountStock(final List<OutletCountStock> outletCountStocks) {
        ContentValues contentValues;
        // This local count hides the static image counter of the same name.
        int count = 0;
        long rowId;
        try {
            try {
                database.beginTransactionNonExclusive();
                for (int i = 0; i < outletCountStocks.size(); i++) {
                    contentValues = new ContentValues();
                    contentValues.put("IsSync", "true");
                    rowId = database.update("OutletCountStock", contentValues, "CustCode = ?", new String[]{String.valueOf(outletCountStocks.get(i).getCustCode())});
                    if (rowId != -1) {
                        count = count + 1;
                        Log.i("kqua", "Newly update OutletCountStock row id: " + rowId);
                    } else {
                        insertLoc("SUDOLCT", "Update IsSync OutletCountStock that bai", "false");
                        showDialogErrorSync("Update IsSync OutletCountStock");
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
        } finally {
            database.endTransaction();
        }
        if (count == outletCountStocks.size()) {
            insertLoc("FUDOLCT", "Update IsSync OuletCountStock thanh cong", "true");
            progress = progress + 10;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            loadProvince();
        }
    }

    /**
     * Same read pattern as the stock count, using the GetOuletDisPos query string. The rows go to
     * UploadOuletDisPos whatever happened during the read.
     */
    private void getOuletDisPos() {
        Cursor cursor = null;
        try {
            outletPicPosList.clear();
            database.beginTransaction();
            cursor = database.rawQuery(getString(R.string.GetOuletDisPos), null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String cpnyCode = cursor.getString(cursor.getColumnIndex("CpnyCode"));
                String usercode = cursor.getString(cursor.getColumnIndex("UserCode"));
                String custcode = cursor.getString(cursor.getColumnIndex("CustCode"));
                String projectCode = cursor.getString(cursor.getColumnIndex("ProjectCode"));
                String projectType = cursor.getString(cursor.getColumnIndex("ProjectType"));
                String displayposition = cursor.getString(cursor.getColumnIndex("DisplayPosition"));
                String value = cursor.getString(cursor.getColumnIndex("Value"));
                String sessionTime = cursor.getString(cursor.getColumnIndex("SessionTime"));
                String note = cursor.getString(cursor.getColumnIndex("Note"));
                String status = cursor.getString(cursor.getColumnIndex("Status"));
                // As with stock counts, the constructor takes CustCode before UserCode.
                outletPicPosList.add(new OutletPicPos(cpnyCode, custcode, usercode, projectCode, projectType, displayposition, value, sessionTime, note, status));
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.endTransaction();
        }
        UploadOuletDisPos(outletPicPosList);
    }

    /**
     * Posts the read display-position rows as one ListPODP array with the user's access token. On
     * success the rows are marked synced; an empty list skips the request, adds 10 and goes
     * straight on to the stock counts.
     */
    private void UploadOuletDisPos(final List<OutletPicPos> list) {
        if (list.size() > 0) {
            final User user = SettingsMy.getActiveUser();
            if (user != null) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("CreatedScreen", "android");
                    jo.put("UserCode", user.getUserCode());
                    JSONArray ja = new JSONArray();
                    for (OutletPicPos outletPicPos : list) {
                        JSONObject jo3 = new JSONObject();
                        jo3.put("CpnyCode", outletPicPos.getCpnyCode());
                        jo3.put("UserCode", outletPicPos.getUserCode());
                        jo3.put("CustCode", outletPicPos.getCustCode());
                        jo3.put("ProjectCode", outletPicPos.getProjectCode());
                        jo3.put("ProjectType", outletPicPos.getProjectType());
                        jo3.put("DisplayPosition", outletPicPos.getDisplayPosition());
                        jo3.put("Value", outletPicPos.getValue());
                        jo3.put("SessionTime", outletPicPos.getSessionTime());
                        // Note is always sent as an empty string.
                        jo3.put("Note", "");
                        ja.put(jo3);
                        jo.put("ListPODP", ja);
                    }
                    Log.d("kquaaa", jo.toString());
                } catch (JSONException e) {
                    // A JSON build error ends with a toast and returns, without a request or an
                    // error alert.
                    MsgUtils.showToast(getActivity(), 2, null, MsgUtils.ToastLength.SHORT);
                    return;
                }


                String url = String.format(EndPoints.INSERT_OUTLET_DIS_POS);
                JsonRequest uploadRequest = new JsonRequest(Request.Method.POST, url, jo,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // Only "false", in any case, is a rejection. A JSON exception
                                    // here fails the step.
                                    if (response.getString("Success").equalsIgnoreCase("false")) {
                                        String messageCode = response.getString("MessageCode");
                                        insertLoc("FULOLPP", "Upload OuletDisPos sai du lieu", "false");
                                        showDialogErrorSync("Upload OuletDisPos");
                                        MsgUtils.showToast(getActivity(), 1, messageCode, MsgUtils.ToastLength.LONG);
                                    } else {
                                        insertLoc("SULOLPP", "Upload OuletDisPos thanh cong", "true");
                                        startUpdateIssyncOuletDisPos(list);
                                    }
                                } catch (JSONException e) {
                                    showDialogErrorSync("Upload OuletDisPos");
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        insertLoc("FULOLPP", "Upload OuletDisPos that bai", "false");
                        insertLoc("OFF", "Khong the ket noi internet", "false");
                        showDialogErrorSync("Upload OuletDisPos");
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager(), user.getAccessToken());
                uploadRequest.
                        setRetryPolicy(MyApplication.getDefaultRetryPolicy());
                uploadRequest.setShouldCache(false);
                MyApplication.getInstance().addToRequestQueue(uploadRequest, CONST.PRODUCT_REQUESTS_TAG);
            }
        } else {
            // No rows to send: the step still adds its 10 and continues with the stock counts.
            progress = progress + 10;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            getOuletCountStock();
        }

    }

    /**
     * Marks OutletDisPos rows synced by CustCode, so every row of each listed customer changes,
     * including rows written after the read. When every item is counted, the step adds 10 and
     * moves on to the stock counts.
     */
    private void startUpdateIssyncOuletDisPos(final List<OutletPicPos> outletPicPosList) {
        ContentValues contentValues;
        int count = 0;
        long rowId;
        try {
            try {
                database.beginTransactionNonExclusive();
                for (int i = 0; i < outletPicPosList.size(); i++) {
                    contentValues = new ContentValues();
                    contentValues.put("IsSync", "true");
                    // The where argument binds the customer code, so values need no quoting.
                    rowId = database.update("OutletDisPos", contentValues, "CustCode = ?", new String[]{String.valueOf(outletPicPosList.get(i).getCustCode())});
                    if (rowId != -1) {
                        count = count + 1;
                        Log.i("kqua", "Newly update OutletDisPos row id: " + rowId);
                    } else {
                        insertLoc("SUDOLPP", "Update IsSync OutletDisPos that bai", "false");
                        showDialogErrorSync("Update IsSync OutletDisPos");
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
        } finally {
            database.endTransaction();
        }
        if (count == outletPicPosList.size()) {
            insertLoc("FUDOLPP", "Update IsSync OutletDisPos thanh cong", "true");
            progress = progress + 10;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            getOuletCountStock();
        }
    }

    //product
    private void loadProduct() {
        // Downloads the product list. A null list opens the error alert without a Log row; a
        // network error writes FLPD and OFF. The old Product table is emptied only after a
        // non-null list arrives.
        String url = String.format(EndPoints.GET_LIST_PRODUCT);
        GsonRequest<ProductsResponse> loadRequest = new GsonRequest<>(Request.Method.GET, url, null, ProductsResponse.class,
                new Response.Listener<ProductsResponse>() {
                    @Override
                    public void onResponse(@NonNull ProductsResponse productsResponse) {
                        if (productsResponse.getList() != null) {
                            insertLoc("SLPD", "Load Product thanh cong", "true");
                            // The delete and the inserts run in separate transactions, so if the
                            // inserts fail after the delete has committed, the table is left empty
                            // or partly filled.
                            deleteProduct();
                            startInsertProduct(productsResponse.getList());
                        } else {
                            showDialogErrorSync("Load Product");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLPD", "Load Product that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Product");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager());
        loadRequest.setRetryPolicy(MyApplication.getDefaultRetryPolicy());
        loadRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(loadRequest, CONST.MAIN_ACTIVITY_REQUESTS_TAG);

    }

    /**
     * Inserts every product inside one transaction. When every row is counted, the step adds 5 and
     * moves on to the channel download. A failed row logs FIPD and opens the error alert, but the
     * loop goes on with the rest.
     */
    private void startInsertProduct(final List<Products> list) {
        ContentValues contentValues;
        int count = 0;
        long rowID;
        try {
            try {
                database.beginTransactionNonExclusive();
                for (int i = 0; i < list.size(); i++) {
                    contentValues = new ContentValues();
                    contentValues.put("CpnyCode", list.get(i).getCpnyCode());
                    contentValues.put("Code", list.get(i).getCode());
                    contentValues.put("Name", list.get(i).getName());
                    contentValues.put("Name1", list.get(i).getName1());
                    contentValues.put("Alias", list.get(i).getAlias());
                    contentValues.put("BriefDescr", list.get(i).getBriefDescr());
                    contentValues.put("TotalDescr", list.get(i).getTotalDescr());
                    // The column is BarCode, while the value comes from getBarcode.
                    contentValues.put("BarCode", list.get(i).getBarcode());
                    contentValues.put("Serial", list.get(i).getSerial());
                    contentValues.put("ShipPrice", list.get(i).getShipPrice());
                    contentValues.put("Price", list.get(i).getPrice());
                    contentValues.put("PromotionPrice", list.get(i).getPromotionPrice());
                    contentValues.put("UnitPrice", list.get(i).getUnitPrice());
                    contentValues.put("Discount", list.get(i).getDiscount());
                    contentValues.put("StkQtyMin", list.get(i).getStkQtyMin());
                    contentValues.put("ProductGroup", list.get(i).getProductGroup());
                    contentValues.put("DfltSOUnit", list.get(i).getDfltSOUnit());
                    contentValues.put("DfltPOUnit", list.get(i).getDfltPOUnit());
                    contentValues.put("DfltStkUnit", list.get(i).getDfltStkUnit());
                    contentValues.put("DfltSiteCode", list.get(i).getDfltSiteCode());
                    contentValues.put("DfltWhseLoc", list.get(i).getDfltWhseLoc());
                    contentValues.put("IsNew", list.get(i).getIsNew());
                    contentValues.put("Sets", list.get(i).getSets());
                    contentValues.put("Status", list.get(i).getStatus());
                    contentValues.put("RelatedType", list.get(i).getRelatedType());
                    contentValues.put("Image", list.get(i).getImage());
                    contentValues.put("TaxCateCode", list.get(i).getTaxCateCode());
                    contentValues.put("WarrantyInfo", list.get(i).getWarrantyInfo());
                    contentValues.put("ID", list.get(i).getID());
                    contentValues.put("Type", list.get(i).getType());

                    rowID = database.insert("Product", null, contentValues);
                    if (rowID != -1) {
                        count = count + 1;
                        Log.i("kqua", "Newly inserted Products row id: " + rowID);
                    } else {
                        insertLoc("FIPD", "Them Products that bai", "false");
                        showDialogErrorSync("Insert Product");
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
        } finally {
            database.endTransaction();
        }
        // The check also holds for an empty list, because 0 equals 0, so an empty download still
        // adds 5 and moves on.
        if (count == list.size()) {
            insertLoc("SIPD", "Them Products thanh cong", "true");
            progress = progress + 5;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            loadChannel();
        }
    }

    /**
     * Empties Product in its own transaction, which is rolled back if an exception is thrown.
     */
    private void deleteProduct() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("Product", null, null);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void loadChannel() {
        // The channel list is parsed by hand with org.json rather than through a Gson response
        // class.
        String url = String.format(EndPoints.CHANNEL);
        JsonRequest loadRequest = new JsonRequest
                (Request.Method.GET, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // optString returns a non-array value when the key is missing,
                                    // so the JSONArray constructor throws, and the step fails.
                                    JSONArray jsonArray = new JSONArray(response.optString("Channels"));
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        Channel channel = new Channel();
                                        // optString returns an empty string for a missing key, so
                                        // a channel without Code or Descr is still added, with
                                        // empty fields.
                                        channel.setCode(jsonObject.optString("Code"));
                                        channel.setDescr(jsonObject.optString("Descr"));
                                        listChannel.add(channel);
                                    }
                                    insertLoc("SLCN", "Load Channel thanh cong", "true");
                                    // The old channels are removed only after the whole response
                                    // has parsed without a JSON error.
                                    deleteChannel();
                                    insertChannel(listChannel);
                                } catch (JSONException e) {
                                    showDialogErrorSync("Load Channel");
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        insertLoc("FLCN", "Load Channel that bai", "false");
                        insertLoc("OFF", "Khong the ket noi internet", "false");
                        showDialogErrorSync("Load Channel");
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager());
        loadRequest.setRetryPolicy(MyApplication.getDefaultRetryPolicy());
        loadRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(loadRequest, CONST.ADDRESS_NEW_EDIT_REQUESTS_TAG);
    }

    /**
     * The last step in the chain. Its 5 brings the total to 100 when every earlier step added its
     * share, and showDialog then shows the success alert; there is no further call.
     */
    private void insertChannel(List<Channel> listChannel) {
        ContentValues contentValues;
        int count = 0;
        long rowID;
        try {
            try {
                database.beginTransactionNonExclusive();
                for (int i = 0; i < listChannel.size(); i++) {
                    contentValues = new ContentValues();
                    contentValues.put("Code", listChannel.get(i).getCode());
                    contentValues.put("Descr", listChannel.get(i).getDescr());
                    rowID = database.insert("Channel", null, contentValues);
                    if (rowID != -1) {
                        count = count + 1;
                        Log.i("kqua", "Newly inserted Channel row id: " + rowID);
                    } else {
                        insertLoc("FICN", "Them Channel that bai", "false");
                        showDialogErrorSync("Insert Channel");
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
        } finally {
            database.endTransaction();
        }
        // Like the other insert steps, an empty list passes this check, so an empty response still
        // finishes the sync.
        if (count == listChannel.size()) {
            insertLoc("SICN", "Them Channel thanh cong", "true");
            progress = progress + 5;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
        }
    }

    /**
     * Empties Channel in its own transaction, which is rolled back if an exception is thrown.
     */
    private void deleteChannel() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("Channel", null, null);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    //tinh/thanh pho
    private void loadProvince() {
        // Downloads provinces as a Provinces JSON array, which is parsed by hand; missing fields
        // become empty strings through optString.
        String url = String.format(EndPoints.CITY);
        JsonRequest loadRequest = new JsonRequest
                (Request.Method.GET, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // A missing Provinces key makes the JSONArray constructor
                                    // throw, and the step fails.
                                    JSONArray jsonArray = new JSONArray(response.optString("Provinces"));
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        AddressCode city = new AddressCode();
                                        city.setCode(jsonObject.optString("Code"));
                                        city.setDescr(jsonObject.optString("Descr"));
                                        // NationCode is kept along with the code and description.
                                        city.setNationCode(jsonObject.optString("NationCode"));
                                        listProvince.add(city);
                                    }
                                    insertLoc("SLPV", "Load Province thanh cong", "true");
                                    // The old rows are deleted only after the whole array has
                                    // parsed.
                                    deleteProvince();
                                    insertProvince(listProvince);
                                } catch (JSONException e) {
                                    showDialogErrorSync("Load Province");
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        insertLoc("FLPV", "Load Province that bai", "false");
                        insertLoc("OFF", "Khong the ket noi internet", "false");
                        showDialogErrorSync("Load Province");
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager());
        loadRequest.setRetryPolicy(MyApplication.getDefaultRetryPolicy());
        loadRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(loadRequest, CONST.ADDRESS_NEW_EDIT_REQUESTS_TAG);
    }

    /**
     * Writes every province in one transaction. When every row is counted, the step adds 10 and
     * moves on to the project download.
     */
    private void insertProvince(List<AddressCode> listProvince) {
        ContentValues contentValues;
        int count = 0;
        long rowID;
        try {
            try {
                database.beginTransactionNonExclusive();
                for (int i = 0; i < listProvince.size(); i++) {
                    contentValues = new ContentValues();
                    contentValues.put("Code", listProvince.get(i).getCode());
                    contentValues.put("Descr", listProvince.get(i).getDescr());
                    contentValues.put("NationCode", listProvince.get(i).getNationCode());
                    // Zone is always written as an empty string, because the response parser reads
                    // no zone.
                    contentValues.put("Zone", "");
                    rowID = database.insert("Province", null, contentValues);
                    if (rowID != -1) {
                        count = count + 1;
                        Log.i("kqua", "Newly inserted Province row id: " + rowID);
                    } else {
                        insertLoc("FLDT", "Them Province that bai", "false");
                        showDialogErrorSync("Insert Province");
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
        } finally {
            database.endTransaction();
        }
        if (count == listProvince.size()) {
            insertLoc("SLDT", "Them Province thanh cong", "true");
            progress = progress + 10;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            loadTableProject();
        }
    }

    /**
     * Empties Province in its own transaction before the new rows are written.
     */
    private void deleteProvince() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("Province", null, null);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Empties TypeOfShoot in its own transaction, which is rolled back if an exception is thrown.
     */
    private void deleteTypeShoot() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("TypeOfShoot", null, null);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Downloads the shoot types. A non-null list replaces the local table, and a null list opens
     * the error alert without a Log row.
     */
    private void loadTableTypeShoot() {
        String url = String.format(EndPoints.GET_TYPE_SHOP);
        GsonRequest<TypeShootResponse> loadRequest = new GsonRequest<>(Request.Method.GET, url, null, TypeShootResponse.class,
                new Response.Listener<TypeShootResponse>() {
                    @Override
                    public void onResponse(@NonNull TypeShootResponse typeShootResponse) {
                        if (typeShootResponse.getList() != null) {
                            insertLoc("SLTS", "Load TypeShoot thanh cong", "true");
                            deleteTypeShoot();
                            inserttypeShoot(typeShootResponse.getList());
                        } else {
                            showDialogErrorSync("Load Type of Shoot");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLTS", "Load TypeShoot that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Type of Shoot");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }

        }, getFragmentManager());
        loadRequest.setRetryPolicy(MyApplication.getDefaultRetryPolicy());
        loadRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(loadRequest, CONST.MAIN_ACTIVITY_REQUESTS_TAG);
    }

    /**
     * Writes every shoot type in one transaction. When every row is counted, the step adds 5 and
     * moves on to the product download.
     */
    private void inserttypeShoot(List<TypeOfShoots> list) {
        ContentValues contentValues;
        int count = 0;
        long rowID;
        try {
            try {
                database.beginTransactionNonExclusive();
                for (int i = 0; i < list.size(); i++) {
                    contentValues = new ContentValues();
                    contentValues.put("ProjectCode", list.get(i).getProjectCode());
                    contentValues.put("Descr", list.get(i).getDescr());
                    contentValues.put("Type", list.get(i).getType());
                    contentValues.put("OrderNbr", list.get(i).getOrderNbr());
                    contentValues.put("Status", list.get(i).getStatus());
                    contentValues.put("ID", list.get(i).getId());
                    rowID = database.insert("TypeOfShoot", null, contentValues);
                    if (rowID != -1) {
                        count = count + 1;
                        Log.i("kqua", "Newly inserted typeShoot row id: " + rowID);
                    } else {
                        insertLoc("FITS", "Them TypeShoot that bai", "false");
                        showDialogErrorSync("Insert Type Of Shoot");
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
        } finally {
            database.endTransaction();
        }
        if (count == list.size()) {
            insertLoc("SITS", "Them TypeShoot thanh cong", "true");
            progress = progress + 5;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            loadProduct();
        }
    }

    /**
     * Empties UserProject in its own transaction before the new rows are written.
     */
    private void deleteUserProject() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("UserProject", null, null);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Downloads user-project assignments, which replace the local UserProject table when the list
     * is not null.
     */
    private void loadTableUserProject() {
        String url = String.format(EndPoints.GET_TABLE_USER_PROJECT);
        GsonRequest<UserProjectsResponse> loadRequest = new GsonRequest<>(Request.Method.GET, url, null, UserProjectsResponse.class,
                new Response.Listener<UserProjectsResponse>() {
                    @Override
                    public void onResponse(@NonNull UserProjectsResponse userProjectsResponse) {
                        if (userProjectsResponse.getList() != null) {
                            insertLoc("SLUP", "Load User Project thanh cong", "true");
                            deleteUserProject();
                            insertUserProject(userProjectsResponse.getList());
                        } else {
                            showDialogErrorSync("Load User Project");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLUP", "Load User Project that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load User Project");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager());
        loadRequest.setRetryPolicy(MyApplication.getDefaultRetryPolicy());
        loadRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(loadRequest, CONST.MAIN_ACTIVITY_REQUESTS_TAG);
    }

    /**
     * Unlike most insert methods, this one has a single try block, but the effect is the same: the
     * transaction always ends in finally, and the count check runs afterwards. When every row is
     * counted, the step adds 5 and moves on to the shoot types.
     */
    private void insertUserProject(List<UserProjects> getList) {
        ContentValues contentValues;
        int count = 0;
        long rowID;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < getList.size(); i++) {
                contentValues = new ContentValues();
                contentValues.put("UserCode", getList.get(i).getUserCode());
                contentValues.put("ProjectCode", getList.get(i).getProjectCode());
                contentValues.put("Target", getList.get(i).getTarget());
                contentValues.put("FromDate", getList.get(i).getFromdate());
                contentValues.put("ToDate", getList.get(i).getTodate());
                contentValues.put("Status", getList.get(i).getStatus());
                contentValues.put("ID", getList.get(i).getId());
                rowID = database.insert("UserProject", null, contentValues);
                if (rowID != -1) {
                    count = count + 1;
                    Log.i("kqua", "Newly inserted userProject row id: " + rowID);
                } else {
                    insertLoc("FIUP", "Them User Project that bai", "false");
                    showDialogErrorSync("Insert User Project");
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (count == getList.size()) {
            insertLoc("SIUP", "Them User Project thanh cong", "true");
            progress = progress + 5;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            loadTableTypeShoot();
        }
    }

    /**
     * Empties Project in its own transaction before the new rows are written.
     */
    private void deleteProject() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("Project", null, null);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Downloads the project list; a non-null list replaces the local Project table.
     */
    private void loadTableProject() {
        String url = String.format(EndPoints.GET_TABLE_PROJECT);
        GsonRequest<ProjectResponse> loadRequest = new GsonRequest<>(Request.Method.GET, url, null, ProjectResponse.class,
                new Response.Listener<ProjectResponse>() {
                    @Override
                    public void onResponse(@NonNull ProjectResponse projectResponse) {
                        if (projectResponse.getList() != null) {
                            insertLoc("SLP", "Load Project thanh cong", "true");
                            deleteProject();

                            insertProject(projectResponse.getList());
                        } else {
                            showDialogErrorSync("Load Project");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLP", "Load Project that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Project");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager());
        loadRequest.setRetryPolicy(MyApplication.getDefaultRetryPolicy());
        loadRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(loadRequest, CONST.MAIN_ACTIVITY_REQUESTS_TAG);
    }

    /**
     * Writes every project in one transaction. When every row is counted, the step adds 10 and
     * moves on to the user projects.
     */
    private void insertProject(List<Project> getList) {
        long rowID;
        ContentValues contentValues;
        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < getList.size(); i++) {
                contentValues = new ContentValues();
                contentValues.put("Code", getList.get(i).getCode());
                contentValues.put("Name", getList.get(i).getName());
                contentValues.put("Type", getList.get(i).getType());
                contentValues.put("Status", getList.get(i).getStatus());
                // Group is an SQL keyword, so the column name is bracketed to keep the generated
                // INSERT statement valid in SQLite.
                contentValues.put("[Group]", getList.get(i).getGroup());
                rowID = database.insert("Project", null, contentValues);
                if (rowID != -1) {
                    count = count + 1;
                    Log.i("kqua", "Newly inserted Project row id: " + rowID);
                } else {
                    insertLoc("FIP", "Them Project that bai", "false");
                    showDialogErrorSync("Insert Project");
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (count == getList.size()) {
            insertLoc("SIP", "Them Project thanh cong", "true");
            progress = progress + 10;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            loadTableUserProject();
        }
    }

    private void loadTableCustomer() {
        // The first network step of the chain; the URL is formatted with the active user's code,
        // so each user gets only their own customers.
        String url = String.format(EndPoints.GET_TABLE_CUSTOMER, SettingsMy.getActiveUser().getUserCode());
        GsonRequest<CustomerResponse> loadRequest = new GsonRequest<>(Request.Method.GET, url, null, CustomerResponse.class,
                new Response.Listener<CustomerResponse>() {
                    @Override
                    public void onResponse(@NonNull CustomerResponse customerResponse) {
                        if (customerResponse.getList() != null) {
                            insertLoc("SLC", "Load Customer thanh cong", "true");
                            // The local Customer table is cleared only once a non-null list has
                            // arrived, so a failed download leaves the old customers in place.
                            deleteCustomer();
                            insertCustomer(customerResponse.getList());
                        } else {
                            showDialogErrorSync("Load Customer");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLC", "Load Customer that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Customer");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager());
        loadRequest.setRetryPolicy(MyApplication.getDefaultRetryPolicy());
        loadRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(loadRequest, CONST.MAIN_ACTIVITY_REQUESTS_TAG);
    }

    /**
     * Writes every customer in one transaction. When every row is counted, the step adds 10 and
     * goes on to upload the outlet photo rows.
     */
    private void insertCustomer(List<Customer> list) {
        long rowID;
        ContentValues contentValues;
        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < list.size(); i++) {
                contentValues = new ContentValues();
                contentValues.put("Code", list.get(i).getCode());
                contentValues.put("CustName", list.get(i).getCustName());
                contentValues.put("Addr1", list.get(i).getAddr1());
                contentValues.put("Addr2", list.get(i).getAddr2());
                contentValues.put("Phone", list.get(i).getPhone());
                contentValues.put("Fax", list.get(i).getFax());
                contentValues.put("Email", list.get(i).getEmail());
                contentValues.put("Status", list.get(i).getStatus());
                contentValues.put("Ward", list.get(i).getWard());
                contentValues.put("District", list.get(i).getDistrict());
                contentValues.put("Province", list.get(i).getProvince());
                contentValues.put("Lat", list.get(i).getLat());
                // The longitude column is written as lowercase lng.
                contentValues.put("lng", list.get(i).getLng());
                contentValues.put("CpnyCode", list.get(i).getCpnyCode());
                contentValues.put("Salesman", list.get(i).getSalesman());
                contentValues.put("ContactName", list.get(i).getContactName());
                contentValues.put("Zone", list.get(i).getZone());
                contentValues.put("Channel", list.get(i).getChannel());
                contentValues.put("CreatedTime", list.get(i).getCreatedTime());
                rowID = database.insert("Customer", null, contentValues);
                if (rowID != -1) {
                    count = count + 1;
                    Log.i("kqua", "Newly inserted customer row id: " + rowID);
                } else {
                    insertLoc("FIC", "Them Customer that bai", "false");
                    showDialogErrorSync("Insert Customer");
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (count == list.size()) {
            insertLoc("SLC", "Them customer thanh cong", "true");
            progress = progress + 10;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            getOutlet();
        }
    }

    /**
     * Empties Customer in its own transaction before the inserts.
     */
    private void deleteCustomer() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("Customer", null, null);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Runs once per created view. It replaces each shared list with a new empty one instead of
     * clearing it, and opens the database file that every step uses.
     */
    private void initData(View view) {
        txtProcess = view.findViewById(R.id.txt_process);
        customerRegistrationList = new ArrayList<>();
        listChannel = new ArrayList<>();
        listProvince = new ArrayList<>();
        layoutSync = view.findViewById(R.id.layout_sync);
        list = new ArrayList<>();
        outletPicsTrackingList = new ArrayList<>();
        outletCountStocks = new ArrayList<>();
        outletPicPosList = new ArrayList<>();
        database = Database.initDatabase(getActivity(), "amsmega.db");
        progressBar = view.findViewById(R.id.progress);
    }

    /**
     * Collects the outlet photo rows that still need uploading, then passes them to UploadOutlet
     * whatever happened during the read.
     */
    private void getOutlet() {
        Cursor cursor = null;
        try {
            outletPicsTrackingList.clear();
            database.beginTransaction();
            // The query string is formatted with 'false' including its quotes, so the value goes
            // into the SQL as a string literal.
            cursor = database.rawQuery(String.format(getString(R.string.GetOutlet), "'false'"), null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String IsSync = cursor.getString(cursor.getColumnIndex("IsSync"));
                String IsSyncImage = cursor.getString(cursor.getColumnIndex("IsSyncImage"));
                // A row is kept only when neither the record nor its image has been sent; for
                // example, a row with IsSync false and IsSyncImage true is skipped. Both checks
                // ignore case.
                if (IsSync.equalsIgnoreCase("false") && IsSyncImage.equalsIgnoreCase("false")) {
                    String cpnyCode = cursor.getString(cursor.getColumnIndex("CpnyCode"));
                    String usercode = cursor.getString(cursor.getColumnIndex("UserCode"));
                    String custcode = cursor.getString(cursor.getColumnIndex("CustCode"));
                    String projectCode = cursor.getString(cursor.getColumnIndex("ProjectCode"));
                    String projectType = cursor.getString(cursor.getColumnIndex("ProjectType"));
                    String typeOfShootID = cursor.getString(cursor.getColumnIndex("TypeOfShootID"));
                    String imageName = cursor.getString(cursor.getColumnIndex("ImageName"));
                    String sessionTime = cursor.getString(cursor.getColumnIndex("SessionTime"));
                    String note = cursor.getString(cursor.getColumnIndex("Note"));
                    String Unsuccess = cursor.getString(cursor.getColumnIndex("Unsuccess"));
                    String id = cursor.getString(cursor.getColumnIndex("ID"));
                    // The constructor takes Note, then ID, then Unsuccess, which is not the order
                    // the columns are read in.
                    outletPicsTrackingList.add(new OutletPicsTracking(cpnyCode, usercode, custcode, projectCode, projectType, typeOfShootID, imageName, sessionTime, note, id, Unsuccess));
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.endTransaction();
        }
        UploadOutlet(outletPicsTrackingList);
    }

    /**
     * Posts the pending outlet photo rows as lstPOPTracking. Unlike the other uploads, the body
     * has no top-level UserCode. On success, updateIsSyncOutlet marks the rows and then the image
     * files follow. With no rows, the step still adds 10 and goes straight on to the images.
     */
    private void UploadOutlet(final List<OutletPicsTracking> list) {
        if (list.size() > 0) {
            final User user = SettingsMy.getActiveUser();
            if (user != null) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("CreatedScreen", "android");
                    JSONArray ja = new JSONArray();
                    for (OutletPicsTracking outletPicsTracking : list) {
                        JSONObject jo3 = new JSONObject();
                        jo3.put("CpnyCode", outletPicsTracking.getCpnyCode());
                        jo3.put("UserCode", outletPicsTracking.getUserCode());
                        jo3.put("CustCode", outletPicsTracking.getCustCode());
                        jo3.put("ProjectCode", outletPicsTracking.getProjectCode());
                        jo3.put("ProjectType", outletPicsTracking.getProjectType());
                        jo3.put("TypeOfShootID", outletPicsTracking.getTypeOfShootID());
                        jo3.put("ImageName", outletPicsTracking.getImageName());
                        jo3.put("SessionTime", outletPicsTracking.getSessionTime());
                        jo3.put("Note", outletPicsTracking.getNote());
                        // ID is sent empty, so the local row id is not passed to the server.
                        jo3.put("ID", "");
                        jo3.put("Unsuccess", outletPicsTracking.getUnSuccess());
                        ja.put(jo3);
                        jo.put("lstPOPTracking", ja);
                    }
                    Log.d("kquaaa", jo.toString());
                } catch (JSONException e) {
                    // A JSON build error shows a toast and stops the chain without opening an
                    // alert.
                    MsgUtils.showToast(getActivity(), 2, null, MsgUtils.ToastLength.SHORT);
                    return;
                }


                String url = String.format(EndPoints.INSERT_TABLE_OUTLETTRACKING);
                JsonRequest uploadRequest = new JsonRequest(Request.Method.POST, url, jo,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response.getString("Success").equalsIgnoreCase("false")) {
                                        String messageCode = response.getString("MessageCode");
                                        insertLoc("FULOL", "Upload Outlet sai du lieu", "false");
                                        showDialogErrorSync("Upload Outlet");
                                        MsgUtils.showToast(getActivity(), 1, messageCode, MsgUtils.ToastLength.LONG);
                                    } else {
                                        insertLoc("SULOL", "Upload Outlet thanh cong", "true");
                                        updateIsSyncOutlet(list);
                                    }
                                } catch (JSONException e) {
                                    showDialogErrorSync("Upload Outlet");
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        insertLoc("FULOL", "Upload Outlet that bai", "false");
                        insertLoc("OFF", "Khong the ket noi internet", "false");
                        showDialogErrorSync("Upload Outlet");
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager(), user.getAccessToken());
                uploadRequest.
                        setRetryPolicy(MyApplication.getDefaultRetryPolicy());
                uploadRequest.setShouldCache(false);
                MyApplication.getInstance().addToRequestQueue(uploadRequest, CONST.PRODUCT_REQUESTS_TAG);
            }
        } else {
            // The image files are uploaded even when there are no rows to send, since they are
            // picked up from the folder, not from this list.
            progress = progress + 10;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            uploadImage();
        }
    }

    /**
     * Uploads every file in AMSSync on external storage. Each file goes to the folder named by the
     * part of its name before the first underscore. A missing, unreadable or empty directory skips
     * the uploads but still adds 5%.
     */
    private void uploadImage() {
        File directory;
        String path = Environment.getExternalStorageDirectory().toString() + "/AMSSync";
        Log.d("Files", "Path: " + path);
        directory = new File(path);
        if (directory.exists()) {
            final File[] files = directory.listFiles();
            // With files present, the chain continues only from the upload callback that brings
            // count up to the number of files. Without the right to read storage there is no list.
            if (files != null && files.length != 0) {
                count = 0;
                for (final File file : files) {
                    // Connectivity is checked for each file, so if the device goes offline partway
                    // through, an OFF row and an alert are added for each remaining file.
                    if (isOnline()) {
                        final Map<String, String> params = new HashMap<>();
                        // Each file goes up under its own name into the folder that getFolder
                        // picks, with an empty extra-parameter map.
                        QueryAPI.getInstance().updateAvatar(file,
                                file.getName(), getFolder(file.getName()),
                                new QueryAPI.ApiResponse<QueryAPI.ApiResult>() {
                                    @Override
                                    public void onCompletion(QueryAPI.ApiResult result) {
                                        count++;
                                        // The matching OutletPicsTracking rows get IsSyncImage
                                        // "true", and the local file is deleted, so the next sync
                                        // does not send it again.
                                        updateSyncImage(file.getName());
                                        insertLoc("SULIM", "Upload Image thanh cong", "true");
                                        file.delete();
                                        // Only the last completion moves the chain on.
                                        if (count == files.length) {
                                            count = 0;
                                            progress = progress + 5;
                                            progressBar.setProgress(progress);
                                            txtProcess.setText(String.valueOf(progress) + " %");
                                            showDialog(progress);
                                            loadOutletPicsTracking();
                                        }
                                    }

                                    @Override
                                    public void onError(QueryAPI.ApiResult result) {
                                        insertLoc("FULIM", "Upload Image that bai", "false");
                                        showDialogErrorSync("Upload Image Fail");
                                    }

                                }, params);
                    } else {
                        insertLoc("OFF", "Khong the ket noi internet", "false");
                        showDialogErrorSync("No Internet to Upload Image");
                    }
                }
            } else {
                progress = progress + 5;
                progressBar.setProgress(progress);
                txtProcess.setText(String.valueOf(progress) + " %");
                showDialog(progress);
                loadOutletPicsTracking();
            }
        } else {
            progress = progress + 5;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            loadOutletPicsTracking();
        }
    }

    public void loadOutletPicsTracking() {
        // The URL carries the active user's code, so only that user's photo records are
        // downloaded.
        String url = String.format(EndPoints.GET_OUTLET_PICK_TRACKING, SettingsMy.getActiveUser().getUserCode());
        GsonRequest<OutletPicsTrackingResponse> loadRequest = new GsonRequest<>(Request.Method.GET, url, null, OutletPicsTrackingResponse.class,
                new Response.Listener<OutletPicsTrackingResponse>() {
                    @Override
                    public void onResponse(@NonNull OutletPicsTrackingResponse response) {
                        if (response.getList() != null) {
                            insertLoc("SLOPT", "Load OutletPicTracking thanh cong", "true");
                            // This runs after the uploads, so the server's copy replaces the local
                            // table once local rows have been sent.
                            deleteOutletPicsTracking();
                            insertOutletPicsTracking(response.getList());
                        } else {
                            showDialogErrorSync("Load OutletPicsTracking");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLOPT", "Load OutletPicsTracking that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Customer");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager());
        loadRequest.setRetryPolicy(MyApplication.getDefaultRetryPolicy());
        loadRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(loadRequest, CONST.MAIN_ACTIVITY_REQUESTS_TAG);
    }


    /**
     * Writes every downloaded photo record in one transaction. When every row is counted, the step
     * adds 5 and moves on to the location rows.
     */
    private void insertOutletPicsTracking(List<OutletPicsTracking> list) {
        ContentValues contentValues;
        int count = 0;
        long rowID;
        try {
            try {
                database.beginTransactionNonExclusive();
                for (int i = 0; i < list.size(); i++) {
                    contentValues = new ContentValues();
                    contentValues.put("CpnyCode", list.get(i).getCpnyCode());
                    contentValues.put("UserCode", list.get(i).getUserCode());
                    contentValues.put("CustCode", list.get(i).getCustCode());
                    contentValues.put("ProjectCode", list.get(i).getProjectCode());
                    contentValues.put("ProjectType", list.get(i).getProjectType());
                    contentValues.put("TypeOfShootID", list.get(i).getTypeOfShootID());
                    contentValues.put("ImageName", list.get(i).getImageName());
                    contentValues.put("SessionTime", list.get(i).getSessionTime());
                    contentValues.put("Note", list.get(i).getNote());
                    // Both flags are set to "true", so getOutlet skips these rows in later syncs.
                    contentValues.put("IsSync", "true");
                    contentValues.put("IsSyncImage", "true");
                    contentValues.put("Unsuccess", list.get(i).getUnSuccess());
                    rowID = database.insert("OutletPicsTracking", null, contentValues);
                    if (rowID != -1) {
                        count = count + 1;
                        Log.i("kqua", "Newly inserted OutletPicsTracking row id: " + rowID);
                    } else {
                        insertLoc("FIP", "Them OutletPicsTracking that bai", "false");
                        showDialogErrorSync("Insert OutletPicsTracking");
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
        } finally {
            database.endTransaction();
        }
        if (count == list.size()) {
            insertLoc("SIP", "Them OutletPicsTracking thanh cong", "true");
            progress = progress + 5;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            getDataLocationTracking();
        }
    }

    /**
     * Empties the whole OutletPicsTracking table in its own transaction before the server's copy
     * is written.
     */
    private void deleteOutletPicsTracking() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("OutletPicsTracking", null, null);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns true when there is an active network that is connected or still connecting. It does
     * not check that the server can be reached.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Returns the part of the name before the first underscore. For example, "SHOP_12.jpg" gives
     * "SHOP", and a name with no underscore, such as "photo.jpg", is returned whole.
     */
    public String getFolder(String fileName) {
        return fileName.split("_")[0];
    }


    /**
     * Called from each image upload's completion callback. It sets IsSyncImage on every row whose
     * ImageName equals the uploaded file's name, in its own transaction.
     */
    private void updateSyncImage(final String fileName) {
        try {
            database.beginTransactionNonExclusive();
            ContentValues contentValues = new ContentValues();
            contentValues.put("IsSyncImage", "true");
            long rowId = database.update("OutletPicsTracking", contentValues, "ImageName = ?", new String[]{String.valueOf(fileName)});
            if (rowId != -1) {
                insertLoc("SUDIM", "Update IsSync Image thanh cong", "true");
                Log.i("kqua", "Newly update OutletPicsTracking row id: " + rowId);
            } else {
                insertLoc("FUDIM", "Update IsSync Image that bai", "false");
                showDialogErrorSync("Update IsSync Image");
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }


    /**
     * Each pass sets IsSync "true" on the OutletPicsTracking rows of the uploaded item's image.
     * Success adds 10% and moves on to the images.
     */
    private void updateIsSyncOutlet(List<OutletPicsTracking> list) {
        // The local count hides the static image counter. Updates match by ImageName, so rows that
        // share an image name are all marked.
        ContentValues contentValues;
        int count = 0;
        long rowId;
        try {
            try {
                database.beginTransactionNonExclusive();
                for (int i = 0; i < list.size(); i++) {
                    contentValues = new ContentValues();
                    contentValues.put("IsSync", "true");
                    rowId = database.update("OutletPicsTracking", contentValues, "ImageName = ?", new String[]{String.valueOf(list.get(i).getImageName())});
                    if (rowId != -1) {
                        count = count + 1;
                        Log.i("kqua", "Newly update OuletPicsTracking row id: " + rowId);
                    } else {
                        insertLoc("SUDOL", "Update IsSync Outlet that bai", "false");
                        showDialogErrorSync("Update IsSync Outlet");
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
        } finally {
            database.endTransaction();
        }
        if (count == list.size()) {
            insertLoc("FUDOL", "Update IsSync Outlet thanh cong", "true");
            progress = progress + 10;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            uploadImage();
        }
    }

    /**
     * Reads the rows returned by the GetLocationTracking query string. Lat, Lng and Accuracy are
     * read as doubles, and ID as a long, which updateLocation later uses to mark each row.
     */
    private void getDataLocationTracking() {
        Cursor cursor = null;
        try {
            list.clear();
            database.beginTransaction();
            cursor = database.rawQuery(getString(R.string.GetLocationTracking), null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String cpnyCode = cursor.getString(cursor.getColumnIndex("CpnyCode"));
                String usercode = cursor.getString(cursor.getColumnIndex("UserCode"));
                String custcode = cursor.getString(cursor.getColumnIndex("CustCode"));
                String type = cursor.getString(cursor.getColumnIndex("Type"));
                String sessionNbr = cursor.getString(cursor.getColumnIndex("SessionNbr"));
                String sessionTime = cursor.getString(cursor.getColumnIndex("SessionTime"));
                String batteryPercent = cursor.getString(cursor.getColumnIndex("BatteryPercent"));
                String networkStatus = cursor.getString(cursor.getColumnIndex("NetworkStatus"));
                // getDouble reads a NULL column as 0.0.
                double lat = cursor.getDouble(cursor.getColumnIndex("Lat"));
                double lng = cursor.getDouble(cursor.getColumnIndex("Lng"));
                double accuracy = cursor.getDouble(cursor.getColumnIndex("Accuracy"));
                String note = cursor.getString(cursor.getColumnIndex("Note"));
                long id = cursor.getLong(cursor.getColumnIndex("ID"));
                list.add(new LocationTracking(cpnyCode, usercode, custcode, type, sessionNbr, sessionTime, batteryPercent, networkStatus, lat, lng, accuracy, note, id));
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.endTransaction();
        }
        syncLocation(list);
    }


    /**
     * Posts the unsynced location items as lstPLTracking with the user's access token. The array
     * is put even when every item was skipped, so a list with only synced items still sends an
     * empty array. An empty list adds 10 and moves on to the display positions.
     */
    private void syncLocation(final List<LocationTracking> list) {
        if (list.size() > 0) {
            final User user = SettingsMy.getActiveUser();
            if (user != null) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("CreatedScreen", "android");
                    JSONArray ja = new JSONArray();
                    for (LocationTracking locationTracking : list) {
                        // Items already marked synced are left out of the body.
                        if (!locationTracking.isSync()) {
                            JSONObject jo3 = new JSONObject();
                            jo3.put("CpnyCode", locationTracking.getCpnyCode());
                            jo3.put("UserCode", locationTracking.getUserCode());
                            jo3.put("CustCode", locationTracking.getCustCode());
                            jo3.put("Type", locationTracking.getType());
                            jo3.put("SessionNbr", locationTracking.getSessionNbr());
                            jo3.put("SessionTime", locationTracking.getSessionTime());
                            jo3.put("BatteryPercent", locationTracking.getBatteryPercent());
                            jo3.put("NetworkStatus", locationTracking.getNetworkStatus());
                            jo3.put("Lat", locationTracking.getLat());
                            jo3.put("Lng", locationTracking.getLng());
                            // The key is lowercase accuracy, while the other keys start with a
                            // capital letter.
                            jo3.put("accuracy", locationTracking.getAcccuracy());
                            jo3.put("Note", locationTracking.getNote());
                            // ID is sent empty, just as in the outlet upload.
                            jo3.put("ID", "");
                            ja.put(jo3);
                        }
                        jo.put("lstPLTracking", ja);
                    }
                    Log.d("kquaaa", jo.toString());
                } catch (JSONException e) {
                    MsgUtils.showToast(getActivity(), 2, null, MsgUtils.ToastLength.SHORT);
                    return;
                }


                String url = String.format(EndPoints.INSERT_TABLE_LOCATION_TRACKING);
                JsonRequest uploadRequest = new JsonRequest(Request.Method.POST, url, jo,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response.getString("Success").equalsIgnoreCase("false")) {
                                        String messageCode = response.getString("MessageCode");
                                        insertLoc("FULLT", "Upload locationtracking sai du lieu", "false");
                                        showDialogErrorSync("Upload Location");
                                        MsgUtils.showToast(getActivity(), 1, messageCode, MsgUtils.ToastLength.LONG);
                                    } else {
                                        insertLoc("SULLT", "Upload locationtracking thanh cong", "true");
                                        updateLocation(list);
                                    }
                                } catch (JSONException e) {
                                    showDialogErrorSync("Upload Location");
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        insertLoc("FULLT", "Upload locationtracking that bai", "false");
                        insertLoc("OFF", "Khong the ket noi internet", "false");
                        showDialogErrorSync("Upload Location");
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager(), user.getAccessToken());
                uploadRequest.
                        setRetryPolicy(MyApplication.getDefaultRetryPolicy());
                uploadRequest.setShouldCache(false);
                MyApplication.getInstance().addToRequestQueue(uploadRequest, CONST.PRODUCT_REQUESTS_TAG);
            }
        } else {
            // No rows were read: the step still adds its 10 and continues with the display
            // positions.
            progress = progress + 10;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            getOuletDisPos();
        }
    }

    /**
     * Each unsynced item marks its own LocationTracking row, by ID, as IsSync "true"; rows written
     * after the read stay unsynced for the next upload. Only unsynced items add to count, so the
     * chain continues only when every row read was unsynced.
     */
    private void updateLocation(List<LocationTracking> list) {
        ContentValues contentValues;
        int count = 0;
        long rowId;
        try {
            try {
                database.beginTransactionNonExclusive();
                for (int i = 0; i < list.size(); i++) {
                    if (!list.get(i).isSync()) {
                        contentValues = new ContentValues();
                        contentValues.put("IsSync", "true");
                        // Matches by the row's own ID, so only the rows that were read are marked.
                        rowId = database.update("LocationTracking", contentValues, "ID = ?", new String[]{String.valueOf(list.get(i).getId())});
                        if (rowId != -1) {
                            count = count + 1;
                            Log.i("kqua", "Newly update LocationTracking row id: " + rowId);
                        } else {
                            insertLoc("FUDLT", "Update Status Sync LocationTracking that bai", "false");
                            showDialogErrorSync("Update Location");
                        }
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
        } finally {
            database.endTransaction();
        }
        if (count == list.size()) {
            insertLoc("SUDLT", "Update Status Sync LocationTracking thanh cong", "true");
            progress = progress + 10;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            getOuletDisPos();
        }
    }

    /**
     * Appends one row to Log with the active user's code in CustCode, the time from Utils.getDay,
     * a fixed IMEINbr of "1" and the given isSync. Callers pass "true" on success paths and
     * "false" on failure paths. When it is called inside another open transaction, its nested
     * transaction commits only with the outer one. A failed insert opens the error alert.
     */
    private void insertLoc(String logType, String descr, String isSync) {
        long rowID;
        ContentValues contentValues;
        String logTime = Utils.getDay();
        String custCode = SettingsMy.getActiveUser().getUserCode();
        try {
            database.beginTransactionNonExclusive();
            contentValues = new ContentValues();
            contentValues.put("CustCode", custCode);
            contentValues.put("LogType", logType);
            contentValues.put("Descr", descr);
            contentValues.put("LogTime", logTime);
            contentValues.put("IMEINbr", "1");
            contentValues.put("IsSync", isSync);
            rowID = database.insert("Log", null, contentValues);
            if (rowID != -1) {
                Log.i("kqua", "Newly inserted Log row id: " + rowID);
            } else {
                showDialogErrorSync("Insert Log");
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }


    /**
     * Adds nothing to the base behaviour. Nothing here cancels queued requests, so their callbacks
     * can still arrive after the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
    }
}
