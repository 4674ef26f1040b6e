/*
 * Runs RequestTask against the local ApiServer the way the screens do. It checks cookie handling
 * across logins, how failures fill message and errorCode, and that nothing is sent without a
 * network.
 */
package com.jalratix.electionapp.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.jalratix.electionapp.R;
import com.jalratix.electionapp.Screens;
import com.jalratix.electionapp.core.Manager;
import com.jalratix.electionapp.network.model.ApiResponse;
import com.jalratix.electionapp.network.model.ErrorMessages;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {
    @Rule
    public final Screens.Api api = new Screens.Api();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs one request the way the screens do and waits for its answer on the main looper.
     */
    private ApiResponse call(int requestCode, String endpoint, JSONObject body) throws Exception {
        // A one-slot array holds the answer because the callback lambda cannot assign a local
        // variable; Screens.await runs the main looper until the slot is filled.
        final ApiResponse[] answer = new ApiResponse[1];
        new RequestTask(app, requestCode, endpoint, false, false, "", response -> answer[0] = response).execute(body);
        Screens.await(() -> answer[0] != null);
        return answer[0];
    }

    private ApiResponse logIn(String userName, String password) throws Exception {
        // 4007 is the login's request code, and the body carries the user name, the password and
        // the election fields.
        return call(4007, "https://api.voting.example/v1/user/login", new JSONObject()
                .put("Username", userName).put("Password", password).put("ElectionName", "").put("ElectionId", 4));
    }

    @Test
    public void theFirstCookieIsKeptAndSentBack() throws Exception {
        assertTrue(logIn("referrer", "pass9").success);
        String cookie = Manager.getInstance().getElectionPrefs().getCookie();
        assertTrue(cookie.startsWith("SESSION="));
        // A second login as another user succeeds, but the stored cookie stays the first one.
        assertTrue(logIn("reference", "pass13").success);
        assertEquals(cookie, Manager.getInstance().getElectionPrefs().getCookie());

        ApiResponse dashboard = call(4201, "https://api.voting-dashboard.example/v1/getdashboarddetails?areaname=&gender=&familyname=", new JSONObject());
        // The dashboard call succeeds with the kept cookie and returns the referrer's 40 referred
        // voters, the same figure HomeTest shows.
        assertEquals(40, ((JSONObject) dashboard.data).getInt("TotalReferedVoters"));
    }

    @Test
    public void failuresCarryTheServersMessageOrTheErrorCodesText() throws Exception {
        ApiResponse wrong = logIn("referrer", "nope");
        assertFalse(wrong.success);
        assertEquals("Wrong password", wrong.message);

        // After only a failed login, the vote call is refused with 1807, and its message is the
        // ErrorMessages text for that code rather than a server message.
        ApiResponse refused = call(4001, "https://api.voting.example/v1/markvote?id=2&isActive=true", new JSONObject());
        assertFalse(refused.success);
        assertEquals(1807, refused.errorCode);
        assertEquals(ErrorMessages.getErrorMessage(1807), refused.message);
        assertEquals(app.getString(R.string.error_unauthorized), refused.message);

        // A host that cannot be reached gives the I/O code 1802 and its text.
        ApiResponse unreachable = call(4001, "https://unknown.example/v1/markvote?id=2&isActive=true", new JSONObject());
        assertEquals(1802, unreachable.errorCode);
        assertEquals(app.getString(R.string.error_io), unreachable.message);

        // the dashboard's, the voter list's and the plain GET's unparsed answers fail the same way
        for (int requestCode : new int[] {4201, 4301, 4100}) {
            ApiResponse unanswered = call(requestCode, "https://api.voting.example/v1/getvoterslist", new JSONObject());
            assertFalse(unanswered.success);
            assertEquals(1807, unanswered.errorCode);
            assertEquals(app.getString(R.string.error_unauthorized), unanswered.message);
        }
    }

    @Test
    public void withoutNetworkNothingIsSent() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Offline, the call fails with the no-connection text, and no cookie is stored.
        ApiResponse response = logIn("referrer", "pass9");
        assertFalse(response.success);
        assertEquals(app.getString(R.string.no_nw_connection), response.message);
        assertEquals("", Manager.getInstance().getElectionPrefs().getCookie());
    }
}
