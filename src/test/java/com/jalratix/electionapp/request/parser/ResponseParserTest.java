/*
 * Calls ResponseParser's static parsers directly on hand-built JSON and checks what they return
 * and what they write to ElectionPrefs. It covers the stored user on login, the server's message
 * on a false status, and stored forms that later give the network notice its text.
 */
package com.jalratix.electionapp.request.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.jalratix.electionapp.InternetIssueActivity;
import com.jalratix.electionapp.R;
import com.jalratix.electionapp.core.Manager;
import com.jalratix.electionapp.network.model.ApiResponse;
import com.jalratix.electionapp.network.model.ErrorMessages;
import com.jalratix.electionapp.prefs.ElectionPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {
    /**
     * The parsers write to these same prefs, so the assertions read their results here.
     */
    private final ElectionPrefs prefs = Manager.getInstance().getElectionPrefs();

    @Test
    public void loginStoresTheUserAndLogsInOnlyWithADisplayName() throws Exception {
        JSONObject answer = new JSONObject().put("Status", true).put("Message", "Welcome").put("UserId", "7").put("RoleId", "12");
        // An answer with status true but no DisplayName is treated as a parse failure, code 1801,
        // and leaves the user logged out.
        ApiResponse withoutName = ResponseParser.parseLogin(answer);
        assertFalse(withoutName.success);
        assertEquals(ErrorMessages.getErrorMessage(1801), withoutName.message);
        assertFalse(prefs.isLoggedIn());

        // put changes answer in place, so answer.toString() in the assertions below includes
        // DisplayName and matches the stored details.
        ApiResponse response = ResponseParser.parseLogin(answer.put("DisplayName", "Noura"));
        assertTrue(response.success);
        assertEquals("Welcome", response.message);
        assertEquals(answer.toString(), prefs.getUserDetails());
        assertEquals("7", prefs.getUserId());
        assertEquals("12", prefs.getRoleId());
        // The title is taken from DisplayName.
        assertEquals("Noura", prefs.getTitle());
        assertTrue(prefs.isLoggedIn());
    }

    @Test
    public void statusFalseCarriesTheServersMessage() throws Exception {
        JSONObject answer = new JSONObject().put("Status", false).put("Message", "Unknown user name");
        assertEquals("Unknown user name", ResponseParser.parseLogin(answer).message);
        // Both parsers return the Message of a false status unchanged.
        assertEquals("Unknown user name", ResponseParser.parseStatus(answer).message);
        assertFalse(ResponseParser.parseStatus(answer).success);
    }

    @Test
    public void storedFormsGiveTheNetworkNoticeInTheStoredLocale() throws Exception {
        JSONArray forms = new JSONArray().put(new JSONObject().put("FormName", "MobileInternetIssueScreen").put("Labels", new JSONArray()
                .put(new JSONObject().put("LabelKey", "there_was_a_problem_with_the_network").put("ar", "مشكلة في الشبكة").put("en", "Network trouble"))));
        long before = System.currentTimeMillis();
        assertTrue(ResponseParser.parseForms(new JSONObject().put("Status", true).put("Forms", forms)).success);
        // The Forms array is stored as its string, and its save time in the ELECTION_SUB
        // preferences is no earlier than the call.
        assertEquals(forms.toString(), prefs.getLabelsMasterData());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("ELECTION_SUB", 0)
                .getLong("com.jalratix.driverapplication.LABELS_MASTER_SAVE_TIME", 0) >= before);

        // Choosing the en locale in the default preferences makes the notice screen show the
        // stored label's en value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("locale_settings", "en").commit();
        InternetIssueActivity notice = Robolectric.buildActivity(InternetIssueActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InternetIssueActivity.class)).setup().get();
        assertEquals("Network trouble", ((TextView) notice.findViewById(R.id.isuue_label_1)).getText().toString());
    }
}
