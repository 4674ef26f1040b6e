/*
 * Covers the login screen: a good login that opens the dashboard and stores the user, the server's
 * message for a wrong password, the blank user name check, the back icon, and the network notice
 * when no connection is active.
 */
package com.jalratix.electionapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalratix.electionapp.core.Manager;
import com.jalratix.electionapp.prefs.ElectionPrefs;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final Screens.Api api = new Screens.Api();

    private LoginActivity openLogin() throws Exception {
        // Opens the login screen directly, skipping the splash.
        return (LoginActivity) Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    @Test
    public void rightPasswordOpensTheDashboardAndStoresTheUser() throws Exception {
        Activity home = Screens.logIn("referrer", "pass9");
        assertEquals(HomeActivity.class, home.getClass());
        ElectionPrefs prefs = Manager.getInstance().getElectionPrefs();
        assertTrue(prefs.isLoggedIn());
        // 101, 9 and the title come from the server's answer for this user. The whole answer is
        // kept as user details, from which PollingInterval 30 is read.
        assertEquals("101", prefs.getUserId());
        assertEquals("9", prefs.getRoleId());
        assertEquals("Referrer Salem", prefs.getTitle());
        assertEquals(30, new JSONObject(prefs.getUserDetails()).getInt("PollingInterval"));
        assertEquals("Referrer Salem", ((TextView) home.findViewById(R.id.login_title_2_tv)).getText().toString());
    }

    @Test
    public void wrongPasswordSentWithTheDoneKeyShowsTheServersMessage() throws Exception {
        final LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.user_name_etv)).setText("referrer");
        EditText password = login.findViewById(R.id.password_etv);
        password.setText("wrong");
        // The Done action on the password field submits the form like the login button does, and
        // the toast shows the server's own message.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Screens.await(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login leaves the screen open and the user logged out.
        assertFalse(login.isFinishing());
        assertFalse(Manager.getInstance().getElectionPrefs().isLoggedIn());
    }

    @Test
    public void emptyUserNameShowsItsToastAndSendsNothing() throws Exception {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.user_name_etv)).setText("   ");
        ((EditText) login.findViewById(R.id.password_etv)).setText("pass9");
        login.findViewById(R.id.login_tv).performClick();
        // A name of only spaces counts as empty, so the toast appears and no dialog is ever shown.
        assertEquals(login.getString(R.string.please_enter_user_name), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backIconClosesTheScreen() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.back_icon_img).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void withoutNetworkTheNoticeScreenOpens() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Removing the active network before the screen opens makes it start the notice screen,
        // whose first label reads network_problem.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity notice = Screens.next(openLogin());
        assertEquals(InternetIssueActivity.class, notice.getClass());
        assertEquals(app.getString(R.string.network_problem), ((TextView) notice.findViewById(R.id.isuue_label_1)).getText().toString());
    }
}
