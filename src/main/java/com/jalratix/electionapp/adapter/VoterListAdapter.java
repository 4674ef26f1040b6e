/*
 * Shows voter records, held as JSON objects, in a RecyclerView where a row of TYPE 1 gets the
 * voter layout and every other type gets the loading layout. The adapter works on the caller's
 * list itself. showLoader and removeLoader append and drop an empty placeholder at the end of that
 * list, while the loadingMore flag makes getItemViewType treat the last slot as the loader.
 * Tapping an unvoted row asks the hosting SearchActivity to mark the vote, then flips IsVoted in
 * the list and rebinds so the row shows as voted.
 */
package com.jalratix.electionapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jalratix.electionapp.R;
import com.jalratix.electionapp.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VoterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<JSONObject> voters = new ArrayList<>();

    public VoterListAdapter(RecyclerView recyclerView, Context context, List<JSONObject> voters) {
        // init the data objects
        this.context = context;
        // Stores a reference, not a copy, so adds and removes here also change the caller's list.
        this.voters = voters;
    }

    public JSONObject getItem(int position) {
        return voters.get(position);
    }

    @Override
    public int getItemCount() {
        return voters.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 4 is the fallback, so an entry whose TYPE is missing or not an int gets the loading
        // layout instead of crashing.
        int viewType = 4;
        try {
            // loadingMore is tested first so the empty placeholder, which has no TYPE, never
            // reaches getInt; with 21 entries and a loader showing, position 20 yields 4 and
            // positions 0 to 19 use their own TYPE.
            viewType = position == voters.size() - 1 && loadingMore ? 4 : voters.get(position).getInt("TYPE");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VoterViewHolder) {
            VoterViewHolder voterViewHolder = (VoterViewHolder) holder;
            voterViewHolder.item = voters.get(position);
            voterViewHolder.position = position;
            try {
                // A missing key throws JSONException, which skips the remaining views of this row,
                // including the status icon.
                voterViewHolder.voterNameView.setText(voterViewHolder.item.getString("VoterSymbol").concat("\t").concat(voterViewHolder.item.getString("VoterNumber")));
                voterViewHolder.addressView.setText(voterViewHolder.item.getString("FullName"));
                if (voterViewHolder.item.getBoolean("IsVoted")) {
                    voterViewHolder.statusView.setBackgroundResource(R.drawable.ic_lens_green_24dp);
                    voterViewHolder.statusView.setImageResource(R.drawable.ic_baseline_thumb_up_alt_24);
                } else {
                    voterViewHolder.statusView.setBackgroundResource(R.drawable.circle_gray);
                    voterViewHolder.statusView.setImageResource(R.drawable.ic_baseline_how_to_vote_24);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public void addItem(JSONObject jsonObject) {
        voters.add(jsonObject);
        notifyItemInserted(voters.size() - 1);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.voter_list_item_view, parent, false);
            return new VoterViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_more_listing_item, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    // true while a loading row is shown at the end of the list
    private boolean loadingMore = false;

    /**
     * Drops whatever entry is last, taking it to be the showLoader placeholder, so new voters
     * should be added only after this call.
     */
    public void removeLoader() {
        if (!loadingMore)
            return;
        loadingMore = false;
        if (voters.size() == 0)
            return;
        final int pos = voters.size() - 1;
        JSONObject item = getItem(pos);
        if (item != null) {
            voters.remove(pos);
            notifyDataSetChanged();
        }
    }


    public void showLoader() {
        // The flag is set before the insert so the new last slot is already reported as type 4
        // when the list lays it out.
        loadingMore = true;
        addItem(new JSONObject());
    }


    private class VoterViewHolder extends c.g.a.b.a_2 {


        JSONObject item;
        TextView voterNameView, addressView;
        ImageView statusView;
        int position;

        VoterViewHolder(View itemView) {
            super(itemView);

            voterNameView = itemView.findViewById(R.id.voter_name_tv);
            addressView = itemView.findViewById(R.id.address_info_tv);
            statusView = itemView.findViewById(R.id.status_img);
            // The listener is attached once and reads item and position at click time, so it acts
            // on the voter last bound to this holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Only an unvoted voter triggers markVoted; context must be a
                        // SearchActivity, otherwise the cast throws ClassCastException.
                        if (!item.getBoolean("IsVoted")) {
                            ((SearchActivity) context).markVoted(item.getInt("ID"), item.getString("FullName"));
                            // IsVoted is set without checking any outcome of markVoted, so the row
                            // turns voted at once.
                            voters.get(position).put("IsVoted", true);
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(context, context.getString(R.string.already_voted), Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private class LoadingViewHolder extends c.g.a.b.a_2 {

        LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
