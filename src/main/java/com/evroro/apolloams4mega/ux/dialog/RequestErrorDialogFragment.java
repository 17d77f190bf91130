/*
 * Builds a MaterialDialog explaining a failed request, choosing its text from a status code kept
 * in the fragment arguments. Code 1 gives a network error message. Any other code, or missing
 * arguments, gives a prompt to log in again. Both forms offer only a Close button.
 */
package com.evroro.apolloams4mega.ux.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evroro.apolloams4mega.R;

import timber.log.Timber;

public class RequestErrorDialogFragment extends DialogFragment {

    public static String STATUS_CODE = "STATUS_CODE";

    public static RequestErrorDialogFragment newInstance(int code) {

        Bundle args = new Bundle();
        // Kept in the arguments bundle, the code survives the system rebuilding the fragment.
        args.putInt(STATUS_CODE, code);
        RequestErrorDialogFragment fragment = new RequestErrorDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Timber.d("%s - OnCreateView",getClass().getSimpleName());
        Bundle bundle = getArguments();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        if(bundle != null) {
            // A missing code reads as 0, which falls through to the log-in message.
            int statusCode = bundle.getInt(STATUS_CODE, 0);
            switch (statusCode) {
                // network error
                case 1:
                    builder.title(R.string.Network_error)
                            .content(R.string.Your_network_has_problem_Please_check_again)
                            .positiveText(R.string.Close);
                    return builder.show();
                default:
            }
        }
         builder.title(R.string.Oops_login_request)
                .content(R.string.Please_log_in_again)
                .positiveText(R.string.Close)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                });
        return builder.show();
    }
}
