/*
 * Callbacks fired after DraggablePanel has already placed its views in the state named.
 */
package com.download.fvd.draggableview.pedrovgs;

/**
 * Told by DraggablePanel when its top view reaches the maximized or minimized state, or is swiped
 * off the screen to one side.
 */
public interface DraggableListener {

    void onMaximized();

    void onMinimized();

    /**
     * Called after the panel has been set GONE.
     */
    void onClosedToLeft();

    void onClosedToRight();
}
