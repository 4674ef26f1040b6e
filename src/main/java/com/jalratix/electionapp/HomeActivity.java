/*
 * Shows live vote counts on a screen laid out by the stored role id, and refreshes them on a timer
 * while the activity is in the foreground. onCreate picks which view groups are visible for the
 * role, reads the polling interval from the stored user details, and builds a five-minute
 * CountDownTimer. Each tick calls loadDashboard. Its callback fills the views that match the same
 * role id, caches the response, and logs out on failure. onResume and onPause start and cancel the
 * timer, with canStartTimer deciding whether a resume may restart it.
 */
package com.jalratix.electionapp;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalratix.electionapp.callback.ResultCallback;
import com.jalratix.electionapp.core.LocaleHelper;
import com.jalratix.electionapp.core.Manager;
import com.jalratix.electionapp.network.RequestTask;
import com.jalratix.electionapp.network.model.ApiResponse;
import com.jalratix.electionapp.utils.DebugLog;

import in.codeshuffle.typewriterview.TypeWriterView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {

    private l.a.a.a_2 disposable;
    /**
     * Set false on each tick and set back to true when the timer finishes or is cancelled in
     * onPause. onResume starts the timer only while this is true.
     */
    private boolean canStartTimer = true;
    private TypeWriterView totalToBeVotedView, totalVotersView, totalVotedView, refTotalToBeVotedView, refTotalVotersView, refTotalVotedView,
            secondTotalToBeVotedView, secondTotalVotersView, secondTotalVotedView, secondRefTotalVotersView;
    private TextView titleView, classNameView, schoolNameView, areaNameView;
    private CountDownTimer refreshTimer;
    /**
     * Default of 30 seconds, replaced by PollingInterval from the stored user details when that
     * parses.
     */
    private long pollingIntervalSeconds = 30;
    /**
     * Passed to each RequestTask. It stays true until the first successful response arrives.
     */
    private boolean firstLoad = true;
    private ArrayList<String> arrayList = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context passes through LocaleHelper.setLocale with "ar" before the activity
        // reads any resources from it.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, "ar"));
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        titleView = findViewById(R.id.login_title_2_tv);
        classNameView = findViewById(R.id.class_name_tv);
        schoolNameView = findViewById(R.id.school_name_tv);
        areaNameView = findViewById(R.id.area_name_tv);

        secondTotalToBeVotedView = findViewById(R.id.total_to_be_voted_tv_2);
        secondTotalVotersView = findViewById(R.id.total_voters_tv_2);
        secondTotalVotedView = findViewById(R.id.total_voted_tv_2);
        secondRefTotalVotersView = findViewById(R.id.ref_total_voters_tv_2);


        totalToBeVotedView = findViewById(R.id.total_to_be_voted_tv);
        totalVotersView = findViewById(R.id.total_voters_tv);
        totalVotedView = findViewById(R.id.total_voted_tv);

        refTotalToBeVotedView = findViewById(R.id.ref_total_to_be_voted_tv);
        refTotalVotersView = findViewById(R.id.ref_total_voters_tv);
        refTotalVotedView = findViewById(R.id.ref_total_voted_tv);

        // Every animated counter is switched off the same way. That includes the second-layout
        // views, which are only shown for role 11.
        totalToBeVotedView.setWithMusic(false);
        totalVotedView.setWithMusic(false);
        totalVotersView.setWithMusic(false);

        refTotalToBeVotedView.setWithMusic(false);
        refTotalVotersView.setWithMusic(false);
        refTotalVotedView.setWithMusic(false);

        secondTotalToBeVotedView.setWithMusic(false);
        secondTotalVotersView.setWithMusic(false);
        secondTotalVotedView.setWithMusic(false);
        secondRefTotalVotersView.setWithMusic(false);
        titleView.setText(Manager.getInstance().getElectionPrefs().getTitle());
        // The role checks here must line up with those in loadDashboard. Each role hides the views
        // that its dashboard branch does not fill. Role 11 swaps first_layout for second_layout,
        // and role 12 hides the reference counters.
        if (Manager.getInstance().getElectionPrefs().getRoleId().equals("9")) {
            findViewById(R.id.search_icon_img).setVisibility(View.INVISIBLE);
            findViewById(R.id.second_hrd_info).setVisibility(View.GONE);


        } else if (Manager.getInstance().getElectionPrefs().getRoleId().equals("13")) {
            findViewById(R.id.search_icon_img).setVisibility(View.INVISIBLE);
            findViewById(R.id.second_hrd_info).setVisibility(View.GONE);
        } else if (Manager.getInstance().getElectionPrefs().getRoleId().equals("11")) {
            findViewById(R.id.search_icon_img).setVisibility(View.INVISIBLE);
            findViewById(R.id.second_hrd_info).setVisibility(View.GONE);
            findViewById(R.id.r_t_b_v_layout).setVisibility(View.GONE);
            findViewById(R.id.r_v_d_layout).setVisibility(View.GONE);
            findViewById(R.id.first_layout).setVisibility(View.GONE);
            findViewById(R.id.second_layout).setVisibility(View.VISIBLE);
        } else if (Manager.getInstance().getElectionPrefs().getRoleId().equals("12")) {
            refTotalToBeVotedView.setVisibility(View.GONE);
            refTotalVotersView.setVisibility(View.GONE);
            refTotalVotedView.setVisibility(View.GONE);
            findViewById(R.id.ref_layout).setVisibility(View.GONE);


        }

        // With empty user details, or JSON that lacks an integer PollingInterval, the
        // JSONException is caught and the 30-second default stays.
        if (!Manager.getInstance().getElectionPrefs().getUserDetails().isEmpty()) {
            try {
                JSONObject settings = new JSONObject(Manager.getInstance().getElectionPrefs().getUserDetails());
                pollingIntervalSeconds = settings.getInt("PollingInterval");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reloads the dashboard on every tick, for five minutes.
        refreshTimer = new CountDownTimer(300000, pollingIntervalSeconds * 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                loadDashboard();
                // Once a tick has fired, a resume mid-countdown will not start the timer a second
                // time.
                canStartTimer = false;
            }

            @Override
            public void onFinish() {
                // When the five minutes run out, nothing restarts the timer by itself. Polling
                // resumes only on the next onResume.
                canStartTimer = true;
            }
        };


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // disposable is released only if it was set.
        if (disposable != null) {
            disposable.a();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the typewriter animations so none keep running while the activity is not visible.
        totalToBeVotedView.removeAnimation();
        totalVotedView.removeAnimation();
        totalVotersView.removeAnimation();
        refTotalToBeVotedView.removeAnimation();
        refTotalVotedView.removeAnimation();
        refTotalVotersView.removeAnimation();
        secondTotalToBeVotedView.removeAnimation();
        secondTotalVotersView.removeAnimation();
        secondTotalVotedView.removeAnimation();
        secondRefTotalVotersView.removeAnimation();
        if (refreshTimer != null) {
            // cancel() does not call onFinish, so the flag is reset here so that the next onResume
            // starts a fresh five-minute countdown.
            refreshTimer.cancel();
            canStartTimer = true;
        }

    }



    @Override
    protected void onResume() {
        super.onResume();
        if (canStartTimer) {
            // refreshTimer is created in onCreate, which always runs before the first onResume.
            refreshTimer.start();
        }
    }




    /**
     * The View parameter lets this work as a layout click handler.
     */
    public void searchNow(View view) {
        startActivity(new Intent(this, SearchActivity.class));
    }

    private void loadDashboard() {


        JSONObject jsonObject = new JSONObject();
        // firstLoad and the please-wait string are handed to RequestTask. The empty JSONObject
        // built above is its only execute argument.
        RequestTask requestTask = new RequestTask(this, 4201, "https://api.voting-dashboard.example/v1/getdashboarddetails?areaname=&gender=&familyname=", firstLoad, false, getString(R.string.please_wait), new ResultCallback() {
            @Override
            public void onResult(ApiResponse apiResponse) {
                if (apiResponse.success) {
                    // After the first success, later requests are sent with firstLoad set to
                    // false.
                    firstLoad = false;

                    JSONObject dashboardData = (JSONObject) apiResponse.data;
                    if (dashboardData != null) {
                        DebugLog.log("masterData", dashboardData.toString());
                        // The raw response is stored in prefs before any view is updated, so a
                        // parse error below still leaves it cached.
                        Manager.getInstance().getElectionPrefs().setDashboardScreenCache(dashboardData.toString());
                        try {
                            // Each key is checked with has() before it is read. getInt still
                            // throws on a value that is not numeric, and the catch then skips
                            // every later field while keeping the views already set. The + ""
                            // turns the int into the String that animateText takes.
                            if (dashboardData.has("TotalToBeVoted")) {
                                totalToBeVotedView.animateText(dashboardData.getInt("TotalToBeVoted") + "");
                            }
                            if (dashboardData.has("TotalVoters")) {
                                totalVotersView.animateText(dashboardData.getInt("TotalVoters") + "");
                            }
                            if (dashboardData.has("TotalVoted")) {
                                totalVotedView.animateText(dashboardData.getInt("TotalVoted") + "");
                            }
                            // Roles 9 and 13 fill the same reference views from different keys.
                            // Any other role not named here gets only the three totals above.
                            if (Manager.getInstance().getElectionPrefs().getRoleId().equals("9")) {
                                if (dashboardData.has("TotalReferedToBeVoted")) {
                                    refTotalToBeVotedView.animateText(dashboardData.getInt("TotalReferedToBeVoted") + "");
                                }
                                if (dashboardData.has("TotalReferedVoters")) {
                                    refTotalVotersView.animateText(dashboardData.getInt("TotalReferedVoters") + "");
                                }
                                if (dashboardData.has("TotalReferedVoted")) {
                                    refTotalVotedView.animateText(dashboardData.getInt("TotalReferedVoted") + "");
                                }
                            } else if (Manager.getInstance().getElectionPrefs().getRoleId().equals("13")) {
                                if (dashboardData.has("TotalReferenceRefferedToBeVoted")) {
                                    refTotalToBeVotedView.animateText(dashboardData.getInt("TotalReferenceRefferedToBeVoted") + "");
                                }
                                if (dashboardData.has("TotalReferenceRefferedVoters")) {
                                    refTotalVotersView.animateText(dashboardData.getInt("TotalReferenceRefferedVoters") + "");
                                }
                                if (dashboardData.has("TotalReferenceRefferedVoted")) {
                                    refTotalVotedView.animateText(dashboardData.getInt("TotalReferenceRefferedVoted") + "");
                                }
                            } else if (Manager.getInstance().getElectionPrefs().getRoleId().equals("11")) {
                                // Role 11 shows the totals again in the second layout. It reads
                                // the same keys as above, plus TotalReferredVoters.
                                if (dashboardData.has("TotalToBeVoted")) {
                                    secondTotalToBeVotedView.animateText(dashboardData.getInt("TotalToBeVoted") + "");
                                }
                                if (dashboardData.has("TotalVoters")) {
                                    secondTotalVotersView.animateText(dashboardData.getInt("TotalVoters") + "");
                                }
                                if (dashboardData.has("TotalVoted")) {
                                    secondTotalVotedView.animateText(dashboardData.getInt("TotalVoted") + "");
                                }
                                if (dashboardData.has("TotalReferredVoters")) {
                                    secondRefTotalVotersView.animateText(dashboardData.getInt("TotalReferredVoters") + "");
                                }
                            } else if (Manager.getInstance().getElectionPrefs().getRoleId().equals("12")) {
                                // For role 12 these are plain TextViews, set directly without
                                // animation.
                                if (dashboardData.has("ClassName")) {
                                    classNameView.setText(dashboardData.getString("ClassName"));
                                }
                                if (dashboardData.has("SchoolName")) {
                                    schoolNameView.setText(dashboardData.getString("SchoolName"));
                                }
                                if (dashboardData.has("AreaName")) {
                                    areaNameView.setText(dashboardData.getString("AreaName"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A success flag with no data is treated the same as a failed request: the
                        // session-expired toast and a logout.
                        Toast.makeText(HomeActivity.this, getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        logoutNow(null);
                    }
                } else {
                    Toast.makeText(HomeActivity.this, getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                    logoutNow(null);
                }
            }
        });
        // THREAD_POOL_EXECUTOR lets requests run in parallel rather than queueing on AsyncTask's
        // default serial executor. A slow request therefore does not hold back the next tick's
        // load.
        requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonObject);
    }

    public void logoutNow(View view) {
        // Stored prefs are cleared before the splash screen is started.
        Manager.getInstance().getElectionPrefs().clear();
        startActivity(new Intent(HomeActivity.this, SplashScreenActivity.class));
        // The logout toast is shown only when a view triggered the call. The session-expired paths
        // pass null, so only their own toast appears.
        if (view != null) {
            Toast.makeText(this, getString(R.string.logout_msg), Toast.LENGTH_SHORT).show();
        }
        // finish() removes this activity so the user cannot go back to the dashboard after logging
        // out.
        finish();
    }

}
