/*
 * Lets a bottom navigation bar inside a CoordinatorLayout slide off screen when content scrolls
 * one way and back when it scrolls the other. CoordinatorLayout calls onStartNestedScroll first
 * and delivers onNestedPreScroll only when it returns true, here for vertical scrolls.
 * onNestedPreScroll then chooses hide or show from the sign of dy.
 */
package com.download.fvd.DashBoard.SmartTabLayout;

import android.content.Context;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<BottomNavigationView>
{
    public BottomNavigationBehavior() {
        super();
    }
    /**
     * CoordinatorLayout uses this Context and AttributeSet constructor when the behavior is named
     * in a layout file.
     */
    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                       BottomNavigationView child, View directTargetChild, View target, int nestedScrollAxes) {
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, BottomNavigationView child, View dependency) {
        // Marks every FrameLayout sibling as a dependency, so CoordinatorLayout lays this bar out
        // after them.
        return (dependency instanceof FrameLayout);
    }
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View target, int dx, int dy, int[] consumed) {
        // Positive dy hides the bar and negative dy shows it. Zero leaves it where it is. consumed
        // is not touched, so the target still receives the whole scroll.
        if (dy > 0)
        {
            hideBottomNavigationView(child);
        }
        else if (dy < 0)
        {
            showBottomNavigationView(child);
        }
    }
    private void hideBottomNavigationView(BottomNavigationView view) {
        // Animates the bar down by its own height so it sits just below its laid-out position;
        // only the drawing offset changes, not the layout. Calling it again while hidden animates
        // to the same value.
        view.animate().translationY(view.getHeight());
    }
    private void showBottomNavigationView(BottomNavigationView view) {
        // A translation of 0 returns the bar to its laid-out position.
        view.animate().translationY(0);
    }
}
