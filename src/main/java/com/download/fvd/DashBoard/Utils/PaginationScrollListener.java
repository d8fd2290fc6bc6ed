/*
 * Subclasses report paging state through isLoading and isLastPage and do the fetch in
 * loadMoreItems; every scroll event re-reads the LinearLayoutManager, toggles the up button and
 * may request the next page.
 */
package com.download.fvd.DashBoard.Utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

/**
 * Pages a RecyclerView: asks for more items once the last row is visible, and shows the
 * scroll-to-top button while the list is away from its first row.
 */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {
    LinearLayoutManager linearLayoutManager;
    ImageView imUpScroll;

    public PaginationScrollListener(LinearLayoutManager linearLayoutManager, ImageView imUpScroll) {
        this.linearLayoutManager = linearLayoutManager;
        this.imUpScroll = imUpScroll;
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Example: with 20 items, first visible 12 and 8 rows on screen, 12 + 8 >= 20, so a load
        // starts; with first visible 5, 5 + 8 < 20 and nothing happens.
        int visibleItemCount = linearLayoutManager.getChildCount();
        int totalItemCount = linearLayoutManager.getItemCount();
        // This is -1 when nothing is laid out, and the >= 0 check below uses that to skip loading
        // on an empty list.
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

        if (imUpScroll != null) {
            imUpScroll.setVisibility(firstVisibleItemPosition > 0 ? View.VISIBLE : View.GONE);
            imUpScroll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recyclerView.scrollToPosition(0);
                    imUpScroll.setVisibility(View.GONE);
                }
            });
        }

        // The subclass must make isLoading true inside loadMoreItems; otherwise each scroll event
        // during the request starts another load.
        if (!isLoading() && !isLastPage()) {
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0) {
                loadMoreItems();
            }
        }
    }

    public abstract void loadMoreItems();

    public abstract int getTotalPageCount();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
