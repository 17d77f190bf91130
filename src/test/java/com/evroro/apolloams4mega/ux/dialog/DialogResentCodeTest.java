/*
 * Starts DialogResentCode as a full activity and checks that its layout has the activation code
 * field, the confirm button and the close image, each of the expected widget type.
 */
package com.evroro.apolloams4mega.ux.dialog;

import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evroro.apolloams4mega.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogResentCodeTest {

    @Test
    public void showsTheActivationCodeLayout() {
        DialogResentCode activity = Robolectric.buildActivity(DialogResentCode.class).setup().get();
        // instanceof is false on null, so each check also proves the id is present in the layout.
        assertTrue(activity.findViewById(R.id.login_registration_code_wrapper) instanceof EditText);
        assertTrue(activity.findViewById(R.id.login_registration_code_confirm) instanceof Button);
        assertTrue(activity.findViewById(R.id.img_close) instanceof ImageView);
    }
}
