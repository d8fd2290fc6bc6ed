/*
 * Sets all four offsets to the same value for every cell. Neighbours end up 2 × space apart, while
 * the outer edges get space once; for example, space 8 gives 16 px between cells and 8 px at the
 * edges.
 */
package com.download.LocalMusic.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the same space, in pixels, on every side of each grid cell.
 */
public class GridSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public GridSpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.top = space;
        outRect.bottom = space;
    }
}
