/*
 * Shows the dialog_resent_code layout as a full activity screen, with no behaviour beyond setting
 * that content view.
 */
package com.evroro.apolloams4mega.ux.dialog;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evroro.apolloams4mega.R;

public class DialogResentCode extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_resent_code);
    }
}
