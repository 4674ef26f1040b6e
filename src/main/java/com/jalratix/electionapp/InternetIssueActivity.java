/*
 * Shows a network-problem screen in the "ar" locale, with its message text taken from the label
 * master data cached in prefs. loadLabels looks for the form named MobileInternetIssueScreen,
 * takes its Labels array, and puts the localized text for one label key into isuue_label_1.
 */
package com.jalratix.electionapp;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalratix.electionapp.core.LocaleHelper;
import com.jalratix.electionapp.core.Manager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InternetIssueActivity extends AppCompatActivity {
    /**
     * Starts empty so that, if no form matches, the label loop below runs zero times.
     */
    private JSONArray labels = new JSONArray();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase, "ar"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_issue);
        loadLabels();
    }
    private void loadLabels() {
        // With no cached label data the layout's default text is kept.
        if(Manager.getInstance().getElectionPrefs().getLabelsMasterData().isEmpty()){
            return;
        }
        try {
            JSONArray formsList = new JSONArray(Manager.getInstance().getElectionPrefs().getLabelsMasterData());

            for (int i = 0; i < formsList.length(); i++) {
                String formName = formsList.getJSONObject(i).getString("FormName");
                if (formName.equals("MobileInternetIssueScreen")) {
                    labels = formsList.getJSONObject(i).getJSONArray("Labels");
                    // Only the first form with this name is used.
                    break;
                }
            }
            for (int i = 0; i < labels.length(); i++) {
                JSONObject label = labels.getJSONObject(i);
                String locale = Manager.getLocalePreference();
                if (label.getString("LabelKey").equals("there_was_a_problem_with_the_network")) {
                    // The label's text is read from the field named by the locale preference.
                    // Example: a preference of "ar" reads the label's "ar" field. A missing field
                    // throws JSONException, which is caught and leaves the default text in place.
                    String localeValue = label.getString(locale);
                    ((TextView) findViewById(R.id.isuue_label_1)).setText(localeValue);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
