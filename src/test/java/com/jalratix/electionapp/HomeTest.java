/*
 * Drives the dashboard under Robolectric after real logins against the local ApiServer. It checks
 * counter values and layouts per role, session expiry on a refused answer, and logout back through
 * the splash to the login screen.
 */
package com.jalratix.electionapp;

import static com.jalratix.electionapp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalratix.electionapp.core.Manager;
import com.jalratix.electionapp.prefs.ElectionPrefs;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public final Screens.Api api = new Screens.Api();

    @Test
    public void referrersCountersShowTheTotalsAndTheReferredFigures() throws Exception {
        final Activity home = Screens.logIn("referrer", "pass9");
        // Waits on the last referred counter because the counters type out; the idle that follows
        // lets the remaining ones finish.
        Screens.await(() -> text(home, R.id.ref_total_to_be_voted_tv).equals("26"));
        Screens.idle(1000);
        assertEquals("230", text(home, R.id.total_voters_tv));
        assertEquals("77", text(home, R.id.total_voted_tv));
        // 153 is 230 minus 77, and the referred 26 awaited above is likewise 40 minus 14.
        assertEquals("153", text(home, R.id.total_to_be_voted_tv));
        assertEquals("40", text(home, R.id.ref_total_voters_tv));
        assertEquals("14", text(home, R.id.ref_total_voted_tv));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.search_icon_img).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.second_hrd_info).getVisibility());
        // The raw dashboard answer is cached in prefs, so its TotalVoters matches the 230 shown on
        // screen.
        assertEquals(230, new JSONObject(Manager.getInstance().getElectionPrefs().getDashboardScreenCache()).getInt("TotalVoters"));
    }

    @Test
    public void theOtherRolesPickTheirLayouts() throws Exception {
        final Activity supervisor = Screens.logIn("supervisor", "pass11");
        // The supervisor's figures land in the _2 views of second_layout, and the referrer's
        // counter view is not shown.
        Screens.await(() -> text(supervisor, R.id.ref_total_voters_tv_2).equals("10"));
        Screens.idle(1000);
        assertEquals("230", text(supervisor, R.id.total_voters_tv_2));
        assertEquals(View.GONE, supervisor.findViewById(R.id.first_layout).getVisibility());
        assertEquals(View.VISIBLE, supervisor.findViewById(R.id.second_layout).getVisibility());
        assertFalse(supervisor.findViewById(R.id.ref_total_voters_tv).isShown());

        // Clears the supervisor's stored user before logging in again as the delegate.
        Manager.getInstance().getElectionPrefs().clear();
        final Activity delegate = Screens.logIn("delegate", "pass12");
        // The delegate's screen shows a school, a class and an area instead of the referred block,
        // and keeps the search icon visible, unlike the referrer's.
        Screens.await(() -> text(delegate, R.id.school_name_tv).equals("Kuwait School"));
        assertEquals("Class 3", text(delegate, R.id.class_name_tv));
        assertEquals("Hawalli", text(delegate, R.id.area_name_tv));
        assertEquals(View.GONE, delegate.findViewById(R.id.ref_layout).getVisibility());
        assertEquals(View.VISIBLE, delegate.findViewById(R.id.search_icon_img).getVisibility());
    }

    @Test
    public void anAnswerRefusedForWantOfASessionExpiresTheSession() throws Exception {
        ElectionPrefs prefs = Manager.getInstance().getElectionPrefs();
        // The role and logged-in flag are set by hand with no login, so no session cookie is
        // stored and the dashboard's request is expected to be refused.
        prefs.setRoleId("9");
        prefs.setLoggedIn(true);
        final Activity home = Screens.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        Screens.await(() -> home.isFinishing());
        // Expiry shows a toast, drops the logged-in flag and restarts at the splash.
        assertEquals(home.getString(R.string.session_expired), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isLoggedIn());
        assertEquals(SplashScreenActivity.class, Screens.next(home).getClass());
    }

    @Test
    public void logoutClearsTheUserAndReturnsThroughTheSplashToTheLoginScreen() throws Exception {
        Activity home = Screens.logIn("referrer", "pass9");
        Screens.click(home, R.string.logout);
        assertTrue(home.isFinishing());
        ElectionPrefs prefs = Manager.getInstance().getElectionPrefs();
        assertFalse(prefs.isLoggedIn());
        // Logout empties the user id and the cookie; the splash then waits its four seconds before
        // starting the login screen.
        assertEquals("", prefs.getUserId());
        assertEquals("", prefs.getCookie());
        Activity splash = Screens.next(home);
        Screens.idle(4000);
        assertEquals(LoginActivity.class, Screens.next(splash).getClass());
    }
}
