/*
 * Draws the line_divider drawable just below each visible child of a RecyclerView, after the
 * children themselves are drawn, so the line sits on top of them. It spans from the left padding
 * plus twice the configured size to the right padding edge.
 */
package com.download.LocalMusic.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.download.tubidy.activity.R;

public class ListDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    private int size = 0;

    public ListDividerItemDecoration(Context context,int size) {
        this.size = size;
        mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The left edge is inset by twice size: with padding 0 and size 8 the line starts at 16
        // px.
        int left = parent.getPaddingLeft()+(size*2);
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The line starts under the child's bottom margin and is as tall as the drawable's
            // intrinsic height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
