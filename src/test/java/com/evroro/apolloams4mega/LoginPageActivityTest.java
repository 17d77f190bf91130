/*
 * Robolectric tests of the login screen cover the two tabs, a saved user who goes straight to the
 * home activity, a rejected wrong password, an unactivated account moved to the sign-in tab, and
 * one error dialog when the server is down. Each test builds a new activity with openLogin and
 * drives it through logIn by typing into both fields and pressing the button. It then waits with
 * idleUntil for the asynchronous answer before asserting. LogoutTest reuses assertStarted.
 */
package com.evroro.apolloams4mega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evroro.apolloams4mega.ux.dialog.RequestErrorDialogFragment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class LoginPageActivityTest extends AppTestSupport {

    @Test
    public void showsLogInAndSignInTabsAndOpensHomeForASavedUser() {
        LoginPageActivity first = openLogin();
        // The tab layout's first child holds one view per tab, so its child count is the number of
        // tabs.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) first.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertEquals(str(R.string.Log_In), ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(str(R.string.Sign_In), ((TextView) tabs.getChildAt(1)).getText().toString());
        // With no user logged in yet the screen starts nothing; getNextStartedActivity also
        // removes the intent it returns, so later checks see only new starts.
        assertNull(shadowOf(first).getNextStartedActivity());

        // A successful login here leaves a saved user, and the next login activity acts on that
        // user as soon as it is created.
        logInThroughLoginScreen(REP_EMAIL, REP_PASSWORD);

        LoginPageActivity again = openLogin();
        assertStarted(MainActivity.class, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void logInRejectsAWrongPasswordSendsAnUnactivatedUserToSignInAndOpensHome() {
        LoginPageActivity login = openLogin();
        ViewPager pager = login.findViewById(R.id.htab_viewpager);

        // A known account with a wrong password must bring up the Incorrect_login dialog, which is
        // dismissed before the next attempt.
        logIn(login, REP_EMAIL, "matkhau999");
        idleUntil("Incorrect_login", () -> str(R.string.Incorrect_login).equals(latestDialogMessage()));
        clickLatestDialogOk();

        // This account is expected to be unactivated: the answer switches the pager to page 1 and
        // hides the registration form there, and home is not started.
        logIn(login, "binh.tran@example.com", "matkhau456");
        idleUntil("the Sign in tab", () -> pager.getCurrentItem() == 1);
        Fragment register = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        assertEquals(View.GONE, register.getView().findViewById(R.id.login_registration_form).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());

        logIn(login, REP_EMAIL, REP_PASSWORD);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line can still take it.
        idleUntil("home", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertStarted(MainActivity.class, shadowOf(login).getNextStartedActivity());
        assertEquals("NV01", SettingsMy.getActiveUser().getUserCode());
    }

    @Test
    public void aRequestThatCannotReachTheServerShowsTheNetworkErrorDialogOnce() throws Exception {
        LoginPageActivity login = openLogin();
        // With the server stopped the request fails at the network level; the finally block
        // restarts it so later tests get a working server even when an assertion fails.
        server.stop();
        try {
            logIn(login, REP_EMAIL, REP_PASSWORD);
            idleUntil("the network-error dialog", () -> errorDialogs(login) == 1);
            MaterialDialog dialog = (MaterialDialog) ((RequestErrorDialogFragment) login.getSupportFragmentManager()
                    .findFragmentByTag(RequestErrorDialogFragment.class.getSimpleName())).getDialog();
            assertEquals(str(R.string.Network_error), dialog.getTitleView().getText().toString());

            // A second failing request while the first dialog is open must not add another; the
            // progress indicator going away marks the end of that request.
            logIn(login, REP_EMAIL, REP_PASSWORD);
            idleUntil("the second request to fail", () -> !progressShowing());
            assertEquals(1, errorDialogs(login));
            assertNull(shadowOf(login).getNextStartedActivity());
        } finally {
            restartServer();
        }
    }

    private static LoginPageActivity openLogin() {
        // setup() takes the activity through create, start and resume, and idle then runs the work
        // it posted.
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        idle();
        return login;
    }

    private static void logIn(LoginPageActivity login, String user, String password) {
        View root = login.getWindow().getDecorView();
        type(root, R.id.edt_username, user);
        type(root, R.id.edt_password, password);
        click(root, R.id.btn_login);
    }

    private static long errorDialogs(LoginPageActivity login) {
        // Counts distinct MaterialDialogs still showing and requires that number to equal the
        // RequestErrorDialogFragment count, so a dialog without its fragment or the reverse fails
        // the test; one of each returns 1.
        long shown = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MaterialDialog && d.isShowing()).distinct().count();
        long fragments = login.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RequestErrorDialogFragment).count();
        assertEquals("error dialogs shown vs. their fragments", fragments, shown);
        return shown;
    }

    static void assertStarted(Class<?> activity, Intent intent) {
        // The null check comes first so a missing start fails with a message instead of a
        // NullPointerException on getComponent.
        assertNotNull("no activity started", intent);
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }
}
