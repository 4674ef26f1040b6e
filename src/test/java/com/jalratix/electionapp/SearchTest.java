/*
 * Exercises the voter search screen reached from a staff user's dashboard. It covers paging as the
 * list scrolls, asking again for a page that failed offline, filtering by symbol, name and id with
 * an empty view when nothing matches, and marking a voter as voted.
 */
package com.jalratix.electionapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratix.electionapp.adapter.VoterListAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public final Screens.Api api = new Screens.Api();

    private Activity search;
    private RecyclerView list;

    /**
     * Each test starts with the first page loaded: 101 adapter items, made of 100 voters and one
     * trailing row of another view type, seen at position 200 in the paging test.
     */
    @Before
    public void openSearch() throws Exception {
        Activity home = Screens.logIn("staff", "pass1");
        home.findViewById(R.id.search_icon_img).performClick();
        search = Screens.next(home);
        list = search.findViewById(R.id.recycler_view);
        awaitRows(101);
    }

    private void awaitRows(final int count) throws Exception {
        // Counts include that trailing row. The filtered results here, 5, 28 or 1, are awaited
        // without it.
        Screens.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    private JSONObject row(int position) {
        return ((VoterListAdapter) list.getAdapter()).getItem(position);
    }

    @Test
    public void pagesJoinWithNoLoaderRowBetweenThem() throws Exception {
        assertEquals(View.GONE, search.findViewById(R.id.empty_view).getVisibility());
        // Scrolling to the last item and then nudging by ten pixels fires the scroll that asks for
        // the next page.
        list.scrollToPosition(100);
        Screens.idle(100);
        list.scrollBy(0, 10);
        awaitRows(201);
        Screens.idle(100);
        // Paging must not throw the list back to the top; the first visible row stays past 90.
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 90);
        for (int i = 0; i < 200; i++) {
            assertEquals(1, list.getAdapter().getItemViewType(i));
            // Rows 0 to 199 are all voter rows numbered 1001 to 1200, so the second page follows
            // the first with no loader row between them. Only position 200 has view type 4.
            assertEquals(String.valueOf(1001 + i), row(i).getString("VoterNumber"));
        }
        assertEquals(4, list.getAdapter().getItemViewType(200));
    }

    @Test
    public void aPageThatFailedIsAskedForAgainOnTheNextScroll() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        // Without a network the page request fails with the no-connection toast.
        network.setActiveNetworkInfo(null);
        list.scrollToPosition(100);
        Screens.idle(100);
        list.scrollBy(0, 10);
        Screens.await(() -> search.getString(R.string.no_nw_connection).equals(ShadowToast.getTextOfLatestToast()));
        network.setActiveNetworkInfo(online);
        // With the network back, a scroll of -10 is enough to ask for the same page again. Row 100
        // reads 1101 (1001 + 100), so no page was skipped.
        list.scrollBy(0, -10);
        awaitRows(201);
        assertEquals("1101", row(100).getString("VoterNumber"));
    }

    @Test
    public void filtersNarrowTheListAndNoMatchShowsTheEmptyView() throws Exception {
        AutoCompleteTextView symbol = search.findViewById(R.id.voter_sym_tv);
        // The symbol field's dropdown offers five symbols.
        assertEquals(5, symbol.getAdapter().getCount());
        symbol.setText("ب");
        ((EditText) search.findViewById(R.id.voter_name_etv)).setText("huda");
        Screens.click(search, R.string.search);
        // Symbol plus name gives five matches; dropping the symbol while the name is still set
        // widens the result to 28.
        awaitRows(5);
        for (int i = 0; i < 5; i++) {
            assertTrue(row(i).getString("FullName").startsWith("Huda"));
            assertEquals("ب", row(i).getString("VoterSymbol"));
        }
        symbol.setText("");
        Screens.click(search, R.string.search);
        awaitRows(28);

        ((EditText) search.findViewById(R.id.voter_id_etv)).setText("9999");
        Screens.click(search, R.string.search);
        Screens.await(() -> search.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // With no match the adapter holds no rows at all, trailing row included, and the empty
        // view shows.
        assertEquals(0, list.getAdapter().getItemCount());

        // Clear resets the filters and reloads the unfiltered first page of 101 items.
        Screens.click(search, R.string.clear);
        awaitRows(101);
        assertEquals(View.GONE, search.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void tappingAVoterMarksItVotedOnceAndThenSaysAlreadyVoted() throws Exception {
        ((EditText) search.findViewById(R.id.voter_id_etv)).setText("1002");
        Screens.click(search, R.string.search);
        awaitRows(1);
        Screens.idle(100);
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        item.performClick();
        Screens.await(() -> search.getString(R.string.voted_sccess).equals(ShadowToast.getTextOfLatestToast()));
        Screens.idle(100);
        ImageView status = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status_img);
        // After the vote succeeds, the row's status image is the thumb-up drawable.
        assertEquals(R.drawable.ic_baseline_thumb_up_alt_24, shadowOf(status.getDrawable()).getCreatedFromResId());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The second tap is checked without awaiting anything, so the already-voted toast appears
        // synchronously.
        assertEquals(search.getString(R.string.already_voted), ShadowToast.getTextOfLatestToast());

        Screens.click(search, R.string.search);
        // Searching again reloads the row from the server with IsVoted true, so the vote was
        // stored there too.
        Screens.await(() -> list.getAdapter().getItemCount() == 1 && row(0).getBoolean("IsVoted"));
    }
}
