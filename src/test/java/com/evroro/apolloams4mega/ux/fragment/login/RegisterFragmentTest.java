/*
 * Drives the registration tab of LoginPageActivity through Robolectric, using the helpers and the
 * server it inherits from AppTestSupport. The first test answers a taken email and a taken phone,
 * then survives a recreate and a pause and resume during a request. It rejects an empty and a
 * wrong activation code and ends on MainActivity with the new user saved. The second test checks
 * the field errors and that an invalid form sends nothing. The private helpers find the form's
 * view in the pager and fill its four TextInputLayouts.
 */
package com.evroro.apolloams4mega.ux.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.evroro.apolloams4mega.AppTestSupport;
import com.evroro.apolloams4mega.LoginPageActivity;
import com.evroro.apolloams4mega.MainActivity;
import com.evroro.apolloams4mega.R;
import com.evroro.apolloams4mega.SettingsMy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest extends AppTestSupport {

    @Test
    public void registrationAnswersTakenAccountsThenActivatesWithTheMailedCodeAndLogsIn() {
        ActivityController<LoginPageActivity> controller = Robolectric.buildActivity(LoginPageActivity.class).setup();
        // Page 1 of the pager holds the registration form.
        View form = openSignInTab(controller.get());

        register(form, "Cuong Le", REP_EMAIL, "0987654321", "matkhau789");
        idleUntil("Email_exist", () -> str(R.string.Email_exist).equals(latestDialogMessage()));
        clickLatestDialogOk();
        // For these answers, 0901234567 must already belong to an account, while 0987654321, which
        // is reused below, must still be free.
        register(form, "Cuong Le", "cuong.le@example.com", "0901234567", "matkhau789");
        idleUntil("Phone_exist", () -> str(R.string.Phone_exist).equals(latestDialogMessage()));
        clickLatestDialogOk();

        // The screen is rebuilt as on a rotation, and the user leaves while the registration is
        // under way; back again, its answer opens the code dialog.
        controller.recreate();
        // recreate replaces the activity instance, so both the activity and the form are fetched
        // again. References to the old ones would point at the destroyed screen.
        LoginPageActivity login = controller.get();
        form = openSignInTab(login);
        // The password holds '&', the pair separator in form-encoded bodies, so the log-in after
        // activation also checks how the password is sent.
        fill(form, "Cuong Le", "cuong.le@example.com", "0987654321", "mat&khau789");
        form.findViewById(R.id.login_registration_confirm).performClick();
        // Leaving and returning while the request is under way checks that its answer still
        // reaches the resumed screen and opens the code dialog.
        controller.pause().stop();
        controller.start().resume();
        idleUntil("the activation-code dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.login_registration_code_wrapper) != null);
        assertFalse("a progress dialog is left showing", progressShowing());
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        EditText code = codeDialog.findViewById(R.id.login_registration_code_wrapper);

        // An empty code must be refused on the field itself with Required_field.
        click(codeDialog.getWindow().getDecorView(), R.id.login_registration_code_confirm);
        assertEquals(str(R.string.Required_field), String.valueOf(code.getError()));

        // A code that was not issued must give the Wrong_code message and start no activity.
        code.setText("0000000");
        click(codeDialog.getWindow().getDecorView(), R.id.login_registration_code_confirm);
        idleUntil("Wrong_code", () -> str(R.string.Wrong_code).equals(latestDialogMessage()));
        clickLatestDialogOk();
        assertNull(shadowOf(login).getNextStartedActivity());

        // Uses the code that the server holds for the user code SettingsMy saved during
        // registration.
        code.setText(server.activationCode(SettingsMy.getUserCodeSentToServer()));
        click(codeDialog.getWindow().getDecorView(), R.id.login_registration_code_confirm);
        // peekNextStartedActivity does not consume the intent, so the next line can still read it
        // with getNextStartedActivity.
        idleUntil("home", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertFalse(codeDialog.isShowing());
        // The saved active user must carry the phone given at registration.
        assertEquals("0987654321", SettingsMy.getActiveUser().getPhone());
    }

    @Test
    public void registrationFieldsCheckEmailPasswordLengthAndPhoneForms() {
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        View form = openSignInTab(login);

        // An empty name, an email without '@', the phone 0501234567 and a six-character password
        // must each give their own error. The malformed email is expected to show Required_field.
        register(form, "", "an.nguyen.example.com", "0501234567", "123456");
        assertEquals(str(R.string.Required_field), error(form, R.id.login_registration_name_wrapper));
        assertEquals(str(R.string.Required_field), error(form, R.id.login_registration_email_wrapper));
        assertEquals(str(R.string.Required_password), error(form, R.id.login_registration_password_wrapper));
        assertEquals(str(R.string.Incorrect_phone_number), error(form, R.id.login_registration_phone_wrapper));

        // Each of these three phone forms must pass, together with the email and a seven-character
        // password. The name stays empty, so the form is still invalid and nothing is sent.
        for (String phone : new String[]{"01212345678", "0901234567", "02012345678"}) {
            register(form, "", "an.nguyen@example.com", phone, "1234567");
            assertNull(error(form, R.id.login_registration_email_wrapper));
            assertNull(error(form, R.id.login_registration_password_wrapper));
            // The phone number is the assertion message, so a failure names the form that was
            // rejected.
            assertNull(phone, error(form, R.id.login_registration_phone_wrapper));
        }
        assertNull("an invalid form sends nothing", ShadowDialog.getLatestDialog());
    }

    private static View openSignInTab(LoginPageActivity login) {
        ViewPager pager = login.findViewById(R.id.htab_viewpager);
        pager.setCurrentItem(1);
        idle();
        // Relies on getItem(1) returning the fragment the pager shows, because a new, unattached
        // fragment would have no view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
    }

    /**
     * Filling and clicking are split so that the first test can fill the form and then click it
     * directly.
     */
    private static void register(View form, String name, String email, String phone, String password) {
        fill(form, name, email, phone, password);
        click(form, R.id.login_registration_confirm);
    }

    private static void fill(View form, String name, String email, String phone, String password) {
        ((TextInputLayout) form.findViewById(R.id.login_registration_name_wrapper)).getEditText().setText(name);
        ((TextInputLayout) form.findViewById(R.id.login_registration_email_wrapper)).getEditText().setText(email);
        ((TextInputLayout) form.findViewById(R.id.login_registration_phone_wrapper)).getEditText().setText(phone);
        ((TextInputLayout) form.findViewById(R.id.login_registration_password_wrapper)).getEditText().setText(password);
    }

    /**
     * Turns the error into a String, or null when there is none, so it compares directly with
     * string resources and works with assertNull.
     */
    private static String error(View form, int wrapperId) {
        CharSequence error = ((TextInputLayout) form.findViewById(wrapperId)).getError();
        return error == null ? null : error.toString();
    }
}
