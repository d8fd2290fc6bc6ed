/*
 * Watches a ScrollView that wraps a list and asks the subclass for more items once the scroll
 * reaches the very bottom. On each scroll change it also shows a scroll-to-top button whenever the
 * view is scrolled away from the top. Subclasses report loading and last-page state, and
 * loadMoreItems is called only when neither is set.
 */
package com.download.fvd.youtubeplayer.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;

public abstract class PaginationScrollListenerNestingScroll implements ViewTreeObserver.OnScrollChangedListener {
    ScrollView scrollView;
    LinearLayoutManager linearLayoutManager;
    ImageView imUpScroll;

    public PaginationScrollListenerNestingScroll(ScrollView scrollView, LinearLayoutManager linearLayoutManager, ImageView imUpScroll) {
        this.scrollView = scrollView;
        this.linearLayoutManager = linearLayoutManager;
        this.imUpScroll = imUpScroll;


    }

    @Override
    public void onScrollChanged() {
        int visibleItemCount = 0;
        int totalItemCount = 0;
        int pastVisiblesItems = 0;
        if (scrollView != null) {
            View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
            // diff is the distance from the current scroll position to the bottom of the last
            // child. For example, a child bottom of 2000, padding of 0, height of 800 and scrollY
            // of 1200 give 0, meaning the view is exactly at the bottom.
            int diff = (view.getBottom() + scrollView.getPaddingBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

            if(scrollView.getScrollY() >0){
                imUpScroll.setVisibility(View.VISIBLE);
            }else {
                imUpScroll.setVisibility(View.GONE);
            }
            // The click listener is set again on every scroll event; each one scrolls smoothly
            // back to the top.
            imUpScroll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollView.smoothScrollTo(0,0);
                }
            });
            if (diff == 0) {
                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();
                // Do pagination.. i.e. fetch new data
                if (!isLoading() && !isLastPage()) {
                    // Loads when the last item is visible. For example, 10 items shown from
                    // position 0 out of 10 gives 10 >= 10. findFirstVisibleItemPosition returns -1
                    // when nothing is laid out, and the second check rejects that case.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount
                            && pastVisiblesItems >= 0) {
                        loadMoreItems();
                    }
                }


            }
        }
    }










    public abstract void loadMoreItems();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

    public abstract int getTotalPageCount();


}
