/*
 * Checks that the logout menu item on the home screen clears the active user, starts the login
 * activity and finishes home.
 */
package com.evroro.apolloams4mega;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends AppTestSupport {

    @Test
    public void logoutForgetsTheUserAndGoesBackToTheLoginScreen() {
        // This leaves home open with a logged-in user, which logout must then forget.
        MainActivity main = openHomeAfterDailySync();

        shadowOf(main).clickMenuItem(R.id.action_logout);

        assertNull(SettingsMy.getActiveUser());
        LoginPageActivityTest.assertStarted(LoginPageActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());
    }
}
