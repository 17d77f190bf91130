/*
 * Static helpers with no shared state: progress dialogs, a network check, date strings in three
 * fixed formats, a SHA-256 password hash and hiding the soft keyboard. Each date helper builds a
 * new SimpleDateFormat per call with Locale.US, so digits stay ASCII whatever the device locale
 * and no formatter is shared between threads.
 */
package com.evroro.apolloams4mega.ultils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {

    public static ProgressDialog generateProgressDialog(Context context, boolean cancelable) {
        // The default message is a fixed text, not a string resource, so it does not follow the
        // app language.
        return generateProgressDialog(context, cancelable, "Đang xử lý...");
    }

    public static ProgressDialog generateProgressDialog(Context context, boolean cancelable, String message) {
        // The dialog is only built, not shown; the caller must call show and later dismiss it.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        return progressDialog;
    }

    /**
     * True while a network is connected or connecting.
     */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no network, which the check maps to false; a
        // network still connecting counts as available, so a request can still fail.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Today as yyyy-MM-dd, the form SQLite's strftime('%Y-%m-%d', ...) gives.
     */
    public static String getCurrentDay() {
        // Calendar.getInstance uses the default time zone, so this is the local day.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
    }

    /**
     * Now as yyyy-MM-dd HH:mm:ss.
     */
    public static String getDay() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
    }

    /**
     * The date as yyyyMMddHHmmss, for file names.
     */
    public static String convertDateString(Date date) {
        // Fourteen digits with no separators, so names built from it sort in time order.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date);
    }

    /**
     * The SHA-256 of the password in lowercase hex, what the local User table keeps in place of
     * the password; null stays null.
     */
    public static String passwordHash(String password) {
        if (password == null) {
            return null;
        }
        try {
            StringBuilder hex = new StringBuilder();
            // Each of the 32 digest bytes becomes two hex digits, 64 characters in all; %02x
            // prints a negative byte as unsigned, so -1 gives ff.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(Charset.forName("UTF-8")))) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide SHA-256, so this is not expected to be
            // reached.
            throw new IllegalStateException(e);
        }
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was opened; the view only supplies the window
        // token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
