/*
 * Calls loadMore when a list laid out by a LinearLayoutManager is scrolled to its end, unless the
 * subclass reports that it is loading or on its last page.
 */
package com.jalratix.electionapp.adapter.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (!isLastPage() && !isLoading()) {
            // With 10 rows visible from index 40 of 50 items, 40 + 10 >= 50 triggers; the second
            // check skips the -1 returned when nothing is laid out.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0
                ) {
                loadMore();
            }
        }
    }

    protected abstract void loadMore();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
