/*
 * Checks where the launcher leads: the splash first, then after its four seconds the login screen
 * when nobody is logged in, or the dashboard when prefs say a user is.
 */
package com.jalratix.electionapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalratix.electionapp.core.Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensLoginAfterTheSplashWhenNobodyIsLoggedIn() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Manager);
        Activity splash = Screens.launch();
        assertTrue(splash instanceof SplashScreenActivity);
        Screens.idle(4000);
        assertTrue(splash.isFinishing());
        assertEquals(LoginActivity.class, Screens.next(splash).getClass());
    }

    @Test
    public void launcherOpensTheDashboardWhenLoggedIn() throws Exception {
        // Logged-in state is set in prefs with role 9, the referrer's role in LoginTest, without
        // any login.
        Manager.getInstance().getElectionPrefs().setRoleId("9");
        Manager.getInstance().getElectionPrefs().setLoggedIn(true);
        Activity splash = Screens.launch();
        Screens.idle(4000);
        assertEquals(HomeActivity.class, Screens.next(splash).getClass());
    }
}
