/*
 * Keeps one shared instance that lets only one request-error dialog be shown at a time. openDialog
 * shows the dialog only while the flag is clear and then sets it, so closeDialog has to be called
 * before openDialog can show another.
 */
package com.evroro.apolloams4mega.ultils;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.evroro.apolloams4mega.ux.dialog.RequestErrorDialogFragment;

public class DialogControllerHelper {
    private static DialogControllerHelper instance;

    public static DialogControllerHelper getInstance() {
        if (instance == null) {
            instance = new DialogControllerHelper();
        }

        return instance;
    }

    /**
     * Becomes true when openDialog shows the dialog and stays true until closeDialog runs;
     * openDialog does nothing in between.
     */
    private boolean dialogOpenned;

    private DialogControllerHelper() {
    }

    public void closeDialog() {
        if (dialogOpenned) {
            dialogOpenned = false;
        }
    }

    public void openDialog(FragmentManager supportFragmentManager) {
        if (!dialogOpenned) {
            dialogOpenned = true;
            final DialogFragment loginExpiredDialogFragment = RequestErrorDialogFragment.newInstance(1);
            loginExpiredDialogFragment.show(supportFragmentManager, RequestErrorDialogFragment.class.getSimpleName());
        }
    }
}
