/*
 * Shows a paged list of voters filtered by name, voter number and an Arabic symbol, and lets a
 * voter be marked as voted. Each load posts the filters with Start set to pageIndex and Length
 * 100. The first page builds a new VoterListAdapter, and later pages append rows to the voters
 * list. An EndlessScrollListener asks for the next page while loading is false and endReached is
 * unset, so loading, endReached, pageIndex and voters together hold the paging state. searchNow
 * and clearNow reset that state to page 0 before loading again.
 */
package com.jalratix.electionapp;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratix.electionapp.adapter.VoterListAdapter;
import com.jalratix.electionapp.adapter.listener.EndlessScrollListener;
import com.jalratix.electionapp.callback.ResultCallback;
import com.jalratix.electionapp.core.LocaleHelper;
import com.jalratix.electionapp.core.Manager;
import com.jalratix.electionapp.network.RequestTask;
import com.jalratix.electionapp.network.model.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {
    private AutoCompleteTextView voterSymbolTv;
    private EditText voterIdEtv;
    private EditText voterNameEtv;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private JSONArray arabicCharacters;
    private VoterListAdapter adapter;
    /**
     * Set only when a suggestion is picked; while empty, loadVoters falls back to the typed symbol
     * text.
     */
    private String selectedSymbol = "";
    private List<JSONObject> voters = new ArrayList<>();
    /**
     * True from the moment a request is built until its callback runs, which keeps the scroll
     * listener from asking for another page meanwhile.
     */
    private boolean loading = false;
    /**
     * Set once a page returns fewer than 100 rows; cleared only by searchNow and clearNow.
     */
    private boolean endReached = false;
    /**
     * Sent as Start. At 0 a fresh adapter is built on the response, and higher values append to
     * the list.
     */
    private int pageIndex = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase, "ar"));
    }

    public void backClick(View view) {
        finish();
    }

    /**
     * Resets paging and every filter, including the picked symbol, then reloads page 0 with
     * showDialog true, as on first open.
     */
    public void clearNow(View view) {
        pageIndex = 0;
        endReached = false;
        voters.clear();
        selectedSymbol = "";
        voterSymbolTv.setText("");
        voterIdEtv.setText("");
        voterNameEtv.setText("");
        loadVoters(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Keeps the keyboard hidden whenever this screen gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        voterSymbolTv = findViewById(R.id.voter_sym_tv);
        voterIdEtv = findViewById(R.id.voter_id_etv);
        voterNameEtv = findViewById(R.id.voter_name_etv);

        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        final RecyclerView.OnScrollListener onScrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public boolean isLastPage() {
                return endReached;
            }

            // Advances pageIndex and loads with showDialog false; loadVoters sets loading back to
            // true before the request goes out.
            @Override
            protected void loadMore() {
                pageIndex += 1;
                loading = false;
                loadVoters(false);
            }
        };
        recyclerView.addOnScrollListener(onScrollListener);

        // The symbol suggestions come from the ArabicCharacters array in the stored user details,
        // one VoterSymbol each. If parsing fails the field has no suggestions, but the first load
        // below still runs because it sits outside this try.
        try {
            arabicCharacters = new JSONObject(Manager.getInstance().getElectionPrefs().getUserDetails())
                    .getJSONArray("ArabicCharacters");
            String[] textCharList = new String[arabicCharacters.length()];
            for (int i = 0; i < arabicCharacters.length(); i++) {
                JSONObject jsonObject = arabicCharacters.getJSONObject(i);
                textCharList[i] = jsonObject.getString("VoterSymbol");
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, textCharList);
            // Suggestions appear after a single typed character.
            voterSymbolTv.setThreshold(1);
            voterSymbolTv.setAdapter(adapter);
            voterSymbolTv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                    selectedSymbol = adapterView.getItemAtPosition(pos).toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // The first load goes out with every filter empty.
        loadVoters(true);
    }

    /**
     * Starts a new search from page 0 with the current filter fields. voters is emptied so the new
     * results are not appended to the old ones.
     */
    public void searchNow(View view) {
        pageIndex = 0;
        endReached = false;
        voters.clear();
        loadVoters(true);
    }

    private void loadVoters(boolean showDialog) {
        JSONObject reqBody = new JSONObject();
        // A picked suggestion wins over the text. For example, picking one symbol and then editing
        // the field still sends the picked symbol until clearNow empties it.
        String symbol = selectedSymbol;
        if (symbol.isEmpty()) {
            symbol = voterSymbolTv.getText().toString().trim();
        }
        try {
            reqBody.put("Name", voterNameEtv.getText().toString().trim());
            reqBody.put("VoterNumber", voterIdEtv.getText().toString().trim());
            reqBody.put("ArabicChar", symbol);
            reqBody.put("Start", pageIndex);
            reqBody.put("Length", 100);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // Set before the request leaves, so a scroll during the wait does not start a second load.
        loading = true;

        // On later pages the loader row is removed first. Posting to the RecyclerView runs this on
        // a later main-thread pass rather than inside the scroll callback that called loadMore.
        if (pageIndex != 0) {
            recyclerView.post(new Runnable() {
                public void run() {
                    if (adapter != null) {
                        adapter.removeLoader();
                    }
                }
            });
        }

        // Runs on the thread pool executor, so it does not wait behind other AsyncTasks on the
        // default serial executor.
        new RequestTask(this, 4301, "https://api.voting.example/v1/getvoterslist", showDialog, false,
                getString(R.string.please_wait), new ResultCallback() {
            @Override
            public void onResult(ApiResponse response) {
                // Cleared on success and failure alike, so the listener can ask again after an
                // error.
                loading = false;
                if (response.success) {
                    try {
                        JSONArray dataArray = (JSONArray) response.data;
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jsonObject = dataArray.getJSONObject(i);
                            // Each row is tagged with TYPE 1 before it joins voters.
                            jsonObject.put("TYPE", 1);
                            voters.add(jsonObject);
                        }
                        // A first page sets a new adapter over the list. A further page only
                        // announces its new rows, so the list keeps its place.
                        if (pageIndex == 0) {
                            adapter = new VoterListAdapter(recyclerView, SearchActivity.this, voters);
                            recyclerView.setAdapter(adapter);
                        } else {
                            // New rows sit at the end. With 100 rows shown and 100 arriving,
                            // voters grows to 200, and the range inserted starts at 100 with
                            // length 100.
                            adapter.notifyItemRangeInserted(voters.size() - dataArray.length(), dataArray.length());
                        }

                        // A full page of 100 rows keeps paging open, while a page of 30 rows or of
                        // 0 rows sets endReached.
                        if (dataArray.length() == 0 || dataArray.length() < 100) {
                            endReached = true;
                        }

                        // The empty view follows the adapter's item count after the new rows are
                        // in.
                        if (adapter.getItemCount() == 0) {
                            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.empty_view).setVisibility(View.GONE);
                        }
                        // A loader row is shown at the end while more pages may follow, and is
                        // removed once the end is reached.
                        if (!endReached) {
                            adapter.showLoader();
                        } else {
                            adapter.removeLoader();
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // A further page that failed is asked for again on the next scroll.
                    if (pageIndex != 0) {
                        pageIndex -= 1;
                    }
                    Toast.makeText(SearchActivity.this, response.message, Toast.LENGTH_LONG).show();
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reqBody);
    }

    /**
     * Sends the voter id in the query with isActive=true and an empty JSON body, on the thread
     * pool executor. Only a toast reports the outcome; the list is left as it is.
     */
    public void markVoted(int voterId, String fullName) {
        JSONObject reqBody = new JSONObject();
        new RequestTask(this, 4001, "https://api.voting.example/v1/markvote?id=" + voterId + "&isActive=true", false, false,
                getString(R.string.please_wait), new ResultCallback() {
            @Override
            public void onResult(ApiResponse response) {
                if (response.success) {
                    Toast.makeText(SearchActivity.this, getString(R.string.voted_sccess), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(SearchActivity.this, response.message, Toast.LENGTH_LONG).show();
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reqBody);
    }
}
