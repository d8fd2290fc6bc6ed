/*
 * All layout of the two views comes from one number, dragOffset, which setDragOffset turns into
 * scale, translation and alpha values; maximize, minimize, size changes and vertical drags all go
 * through it. Touch handling is split in two. onInterceptTouchEvent records the down point and
 * takes over the gesture once it moves past the touch slop on the top view. onTouchEvent moves the
 * view and settles it on release. The configuration setters must run before initializeView, and
 * listener callbacks fire only after the views are placed.
 */
package com.download.fvd.draggableview.pedrovgs;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.download.tubidy.activity.R;

/**
 * Panel holding a top fragment (in R.id.drag_view) and a bottom fragment (in R.id.second_view).
 * Maximized, the top view fills the width at the top and the bottom view the rest. Dragging the
 * top view down minimizes it: it shrinks by the scale factors into the bottom right corner and the
 * bottom view fades out. A minimized top view swiped to one side closes the panel; a tap on it
 * maximizes the panel when click-to-maximize is enabled.
 */
public class DraggablePanel extends FrameLayout {

    private FragmentManager fragmentManager;
    private Fragment topFragment;
    private Fragment bottomFragment;
    private DraggableListener draggableListener;
    private boolean clickToMaximizeEnabled;
    /**
     * Scale divisors: the minimized top view is 1/xScaleFactor of its width and 1/yScaleFactor of
     * its height, half of each by default.
     */
    private float xScaleFactor = 2f;
    private float yScaleFactor = 2f;
    /**
     * Height in pixels of the maximized top view; also used as the bottom view's top margin.
     */
    private int topViewHeight;
    /**
     * Gap kept between the minimized top view and the panel's right and bottom edges.
     */
    private int topFragmentMarginRight;
    private int topFragmentMarginBottom;

    private View dragView;
    private View secondView;
    // 0 = maximized, 1 = minimized
    private float dragOffset;

    /**
     * Distance in pixels a finger must move before the gesture counts as a drag.
     */
    private final int touchSlop;
    /**
     * Gesture state set on ACTION_DOWN in onInterceptTouchEvent and read until the gesture ends;
     * startOffset lets a drag continue from the offset it began at.
     */
    private float downX, downY, startOffset;
    /**
     * horizontalDrag is decided once per gesture, when dragging starts, and is true only for a
     * mostly sideways move of a minimized top view.
     */
    private boolean dragging, horizontalDrag;
    /**
     * Reused so that no Rect is allocated on every hit test.
     */
    private final Rect hitRect = new Rect();

    public DraggablePanel(Context context) {
        this(context, null);
    }

    public DraggablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setTopFragment(Fragment topFragment) {
        this.topFragment = topFragment;
    }

    public void setBottomFragment(Fragment bottomFragment) {
        this.bottomFragment = bottomFragment;
    }

    public void setClickToMaximizeEnabled(boolean clickToMaximizeEnabled) {
        this.clickToMaximizeEnabled = clickToMaximizeEnabled;
    }

    public void setXScaleFactor(float xScaleFactor) {
        this.xScaleFactor = xScaleFactor;
    }

    public void setYScaleFactor(float yScaleFactor) {
        this.yScaleFactor = yScaleFactor;
    }

    public void setTopViewHeight(int topViewHeight) {
        this.topViewHeight = topViewHeight;
    }

    public void setTopFragmentMarginRight(int topFragmentMarginRight) {
        this.topFragmentMarginRight = topFragmentMarginRight;
    }

    public void setTopFragmentMarginBottom(int topFragmentMarginBottom) {
        this.topFragmentMarginBottom = topFragmentMarginBottom;
    }

    public void setDraggableListener(DraggableListener draggableListener) {
        this.draggableListener = draggableListener;
    }

    /**
     * Builds the two containers and puts the fragments into them. The fragment manager, both
     * fragments and the top view height must be set first.
     */
    public void initializeView() {
        LayoutInflater.from(getContext()).inflate(R.layout.draggable_panel, this, true);
        dragView = findViewById(R.id.drag_view);
        secondView = findViewById(R.id.second_view);
        // The bottom container starts right below the top one, so the two don't overlap in the
        // maximized state.
        dragView.getLayoutParams().height = topViewHeight;
        ((LayoutParams) secondView.getLayoutParams()).topMargin = topViewHeight;
        // commit only schedules the transaction, so the fragments are added after this method
        // returns.
        fragmentManager.beginTransaction()
                .replace(R.id.drag_view, topFragment)
                .replace(R.id.second_view, bottomFragment)
                .commit();
    }

    public void maximize() {
        // The listener is told even when the panel was already maximized.
        setDragOffset(0f);
        if (draggableListener != null) {
            draggableListener.onMaximized();
        }
    }

    public void minimize() {
        setDragOffset(1f);
        if (draggableListener != null) {
            draggableListener.onMinimized();
        }
    }

    public boolean isMaximized() {
        // Exact comparisons work because setDragOffset clamps to exactly 0 and 1 and maximize and
        // minimize pass those values; a panel mid-drag is neither.
        return dragOffset == 0f;
    }

    public boolean isMinimized() {
        return dragOffset == 1f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-applies the current offset because the translations depend on getHeight and the pivot
        // on getWidth.
        setDragOffset(dragOffset);
    }

    /**
     * Places both views for an offset between 0 (maximized) and 1 (minimized).
     */
    private void setDragOffset(float offset) {
        // Clamped so a drag beyond either end stops at the end state; the value is kept even
        // before initializeView, so the first placement uses it.
        dragOffset = Math.max(0f, Math.min(1f, offset));
        if (dragView == null) {
            return;
        }
        // The pivot is at the right edge and at the bottom of the maximized top view, so scaling
        // shrinks the view toward its bottom right corner.
        dragView.setPivotX(getWidth());
        dragView.setPivotY(topViewHeight);
        // With the default factor 2, the scale goes from 1 at offset 0 to 0.5 at offset 1; at
        // offset 0.5 it is 0.75.
        dragView.setScaleX(1f - dragOffset * (1f - 1f / xScaleFactor));
        dragView.setScaleY(1f - dragOffset * (1f - 1f / yScaleFactor));
        dragView.setTranslationX(-dragOffset * topFragmentMarginRight);
        // At offset 1 the top view's bottom edge (the pivot, which scaling doesn't move) sits
        // topFragmentMarginBottom above the panel's bottom. For a 1000 px panel, a 300 px top view
        // and a 20 px margin, the view moves down 680 px.
        dragView.setTranslationY(dragOffset * (getHeight() - topViewHeight - topFragmentMarginBottom));
        // Resets any fade left by a horizontal drag.
        dragView.setAlpha(1f);
        secondView.setTranslationY(dragOffset * (getHeight() - topViewHeight));
        secondView.setAlpha(1f - dragOffset);
        // Hidden at offset 1 so the faded bottom view stops drawing and taking touches.
        secondView.setVisibility(dragOffset == 1f ? INVISIBLE : VISIBLE);
    }

    /**
     * The hit rect includes the current scale and translation, so touches are matched against
     * where the top view is actually drawn.
     */
    private boolean isOnTopView(float x, float y) {
        if (dragView == null) {
            return false;
        }
        dragView.getHitRect(hitRect);
        return hitRect.contains((int) x, (int) y);
    }

    /**
     * The minimized top view leaves the screen to the side it was swiped to and the panel closes.
     */
    private void closeToSide(boolean toLeft) {
        // Hidden first; resetting the offset to 1 clears the sideways translation and fade for
        // when the panel is shown again.
        setVisibility(GONE);
        setDragOffset(1f);
        if (draggableListener != null) {
            if (toLeft) {
                draggableListener.onClosedToLeft();
            } else {
                draggableListener.onClosedToRight();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts here, so downX, downY and startOffset are valid in
                // onTouchEvent too; returning false lets children see the down event.
                downX = ev.getX();
                downY = ev.getY();
                startOffset = dragOffset;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Only a gesture that began on the top view can become a drag.
                if (!isOnTopView(downX, downY)) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Vertical drags are taken in any state, sideways ones only when minimized. For
                // example, a minimized view moved 40 px sideways and 10 px down becomes a
                // horizontal drag once 40 px exceeds the slop.
                if (dy > touchSlop || (isMinimized() && dx > touchSlop)) {
                    dragging = true;
                    horizontalDrag = isMinimized() && dx > dy;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                // Taking the up event maximizes a minimized top view on a tap, even when a child
                // handled the down.
                if (isMinimized() && clickToMaximizeEnabled && isOnTopView(downX, downY)) {
                    maximize();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // downX and downY were just set by onInterceptTouchEvent for this same down event.
            case MotionEvent.ACTION_DOWN:
                // Only the top view is draggable; other touches go to the views underneath.
                return isOnTopView(downX, downY);
            case MotionEvent.ACTION_MOVE:
                // This path is reached when no child took the down event, so the slop test from
                // onInterceptTouchEvent is repeated here.
                if (!dragging) {
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = Math.abs(ev.getY() - downY);
                    if (dy <= touchSlop && !(isMinimized() && dx > touchSlop)) {
                        // Small moves are consumed so the gesture stays with the panel.
                        return true;
                    }
                    dragging = true;
                    horizontalDrag = isMinimized() && dx > dy;
                }
                if (horizontalDrag) {
                    float moved = ev.getX() - downX;
                    // The sideways drag starts from the minimized position -topFragmentMarginRight
                    // and fades with distance; moved half the width, alpha is 0.5.
                    dragView.setTranslationX(-topFragmentMarginRight + moved);
                    dragView.setAlpha(1f - Math.min(1f, Math.abs(moved) / getWidth()));
                } else {
                    // The range is the distance the top view travels from maximized to minimized,
                    // so the offset follows the finger; it is at least 1 to avoid dividing by zero
                    // before layout. With a range of 680, a 340 px downward move from offset 0
                    // gives 0.5.
                    float range = Math.max(1, getHeight() - topViewHeight - topFragmentMarginBottom);
                    setDragOffset(startOffset + (ev.getY() - downY) / range);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap without a drag; a cancel never maximizes.
                if (!dragging) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && isMinimized() && clickToMaximizeEnabled) {
                        maximize();
                    }
                } else if (horizontalDrag) {
                    float moved = ev.getX() - downX;
                    // Moving more than a third of the width closes the panel toward the side
                    // moved; less snaps the view back to its minimized place.
                    if (Math.abs(moved) > getWidth() / 3f) {
                        closeToSide(moved < 0);
                    } else {
                        setDragOffset(1f);
                    }
                } else if (dragOffset > 0.5f) {
                    minimize();
                } else {
                    maximize();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
