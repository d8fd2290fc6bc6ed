/*
 * ItemTouchHelper callback that refuses moves and passes finished swipes to a listener; for
 * AlertAdapter rows it hands only viewForeground to the default drawing and reset, and other
 * holders get the whole-row behaviour.
 */
package com.download.fvd.DashBoard.Utils;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.download.fvd.DashBoard.Adapter.AlertAdapter;

/**
 * Swipe handling for the alert list: only the row's foreground card moves, uncovering the
 * background, and a finished swipe is reported to the listener with the row's position.
 */
public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {
    private RecyclerItemTouchHelperListener listener;

    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false refuses every move, so the list order stays as it is even if drag
        // directions were passed in.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition is -1 when the holder's position is no longer known after an adapter
        // change; that value reaches the listener unchanged.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (viewHolder instanceof AlertAdapter.MyViewHolder) {
            // The default UI util translates only the given view by dX and dY, so the foreground
            // slides while the rest of the row stays put.
            getDefaultUIUtil().onDraw(c, recyclerView, ((AlertAdapter.MyViewHolder) viewHolder).viewForeground,
                    dX, dY, actionState, isCurrentlyActive);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof AlertAdapter.MyViewHolder) {
            // Resets the translation applied in onChildDraw; without it a recycled holder would
            // come back still shifted.
            getDefaultUIUtil().clearView(((AlertAdapter.MyViewHolder) viewHolder).viewForeground);
        } else {
            super.clearView(recyclerView, viewHolder);
        }
    }

    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
