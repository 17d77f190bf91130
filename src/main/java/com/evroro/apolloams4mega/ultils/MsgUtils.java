package com.evroro.apolloams4mega.ultils;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evroro.apolloams4mega.R;

import timber.log.Timber;

/**
 * Toasts and message dialogs. Each does nothing when the activity is gone.
 */
public class MsgUtils {

    public enum ToastLength {
        SHORT, LONG
    }

    /**
     * Type 1 shows the text; type 2 is an internal error and shows the text, or Internal_error
     * when there is none.
     */
    public static void showToast(Activity activity, int type, String text, ToastLength length) {
        if (activity == null) {
            return;
        }
        if (type == 2 && text == null) {
            text = activity.getString(R.string.Internal_error);
        }
        Toast.makeText(activity, text, length == ToastLength.LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Activity activity, String message) {
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.Ok, null)
                .show();
    }

    /**
     * Like showMessage, under the Notify title.
     */
    public static void showMessage1(Activity activity, String message) {
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.Notify)
                .setMessage(message)
                .setPositiveButton(R.string.Ok, null)
                .show();
    }

    public static void logAndShowErrorMessage(Activity activity, VolleyError error) {
        Timber.e(error, "Request failed, status %s",
                error.networkResponse == null ? "none" : String.valueOf(error.networkResponse.statusCode));
        showToast(activity, 2, null, ToastLength.LONG);
    }
}
