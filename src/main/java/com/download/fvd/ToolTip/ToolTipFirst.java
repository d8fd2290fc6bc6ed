/*
 * Builds a tooltip around a TextView supplied by the caller. show sets the text and a default
 * look, then posts the placement to the root's queue so that sizes are known. place measures the
 * tip against the root, centres it on the anchor, clamps it into the root and opens a PopupWindow
 * at that point. hide dismisses that window. The popup field is only set once place has run, so a
 * hide before placement does nothing.
 */
package com.download.fvd.ToolTip;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tooltip: a text bubble in a popup window, centred above or below an anchor view and kept
 * inside the root view, that goes away after a given time, on a tap on it or on a tap anywhere
 * else (that tap still reaches the screen).
 * <p>
 * Use: {@code ToolTipFirst.show(anchor, textView, text, root, ToolTipFirst.POSITION_BELOW, 4000)}.
 * It is placed once the root is laid out, so it may be called from onCreate.
 */
public class ToolTipFirst {

    private static final String TAG = "ToolTipFirst";

    /** Logs where each tooltip is placed. */
    public static boolean dbg;

    public static final int POSITION_ABOVE = 0;
    public static final int POSITION_BELOW = 1;

    private final TextView tip;
    private final ViewGroup root;
    private PopupWindow popup;

    private ToolTipFirst(TextView tip, ViewGroup root) {
        this.tip = tip;
        this.root = root;
    }

    /**
     * Shows text in the tip view next to the anchor.
     *
     * @param position   POSITION_ABOVE or POSITION_BELOW the anchor
     * @param durationMs time after which the tooltip goes away; 0 keeps it until it is tapped away
     */
    public static ToolTipFirst show(final View anchor, TextView tip, String text, ViewGroup root,
                                    final int position, final long durationMs) {
        tip.setText(text);
        // The default look is applied only when the caller's view has no background, so a tip that
        // is already styled keeps its own look. The padding is 8dp converted with the display
        // density, which gives 24 px at density 3.
        if (tip.getBackground() == null) {
            tip.setBackgroundColor(Color.argb(230, 33, 33, 33));
            tip.setTextColor(Color.WHITE);
            int padding = (int) (8 * root.getResources().getDisplayMetrics().density);
            tip.setPadding(padding, padding, padding, padding);
        }
        final ToolTipFirst toolTip = new ToolTipFirst(tip, root);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolTip.hide();
            }
        });
        // Placement waits for the root's queue, so the anchor and the root have been laid out by
        // then. The hide timer starts only after placing, so durationMs counts from the moment the
        // tip appears, and any value of 0 or less keeps it up.
        root.post(new Runnable() {
            @Override
            public void run() {
                toolTip.place(anchor, position);
                if (durationMs > 0) {
                    toolTip.root.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toolTip.hide();
                        }
                    }, durationMs);
                }
            }
        });
        return toolTip;
    }

    private void place(View anchor, int position) {
        // Skipped when the root has left its window, for example when the screen closed before the
        // post ran. A popup needs an attached window, so in that case the tip never shows and hide
        // does nothing.
        if (!root.isAttachedToWindow()) {
            return;
        }
        int[] anchorLocation = new int[2];
        int[] rootLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        root.getLocationInWindow(rootLocation);
        // AT_MOST lets the text wrap within the root's size instead of overflowing it.
        tip.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
        int width = tip.getMeasuredWidth();
        int height = tip.getMeasuredHeight();
        int left = anchorLocation[0] + (anchor.getWidth() - width) / 2;
        // Example: the root is at x 0 and is 1080 px wide, the tip is 400 px wide, and the anchor
        // is at x 900 and is 100 px wide. Then left = 900 + (100 - 400) / 2 = 750, which is
        // clamped to 1080 - 400 = 680 so that the right edge stays inside the root.
        left = Math.max(rootLocation[0], Math.min(left, rootLocation[0] + root.getWidth() - width));
        // Only POSITION_ABOVE is tested, so any other value places the tip below the anchor.
        int top = (position == POSITION_ABOVE)
                ? anchorLocation[1] - height : anchorLocation[1] + anchor.getHeight();
        // Same clamp vertically: a tip above an anchor near the root's top is pushed down to that
        // top and may then cover the anchor.
        top = Math.max(rootLocation[1], Math.min(top, rootLocation[1] + root.getHeight() - height));
        popup = new PopupWindow(tip, width, height);
        // Not focusable but told of outside touches: a tap elsewhere closes it and still acts.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        // Both locations came from getLocationInWindow, so left and top are already window
        // coordinates, which is what showAtLocation expects.
        popup.showAtLocation(root, Gravity.TOP | Gravity.START, left, top);
        if (dbg) {
            Log.d(TAG, "tooltip at " + left + "," + top + " size " + width + "x" + height);
        }
    }

    public void hide() {
        // Dismisses only while the popup is showing and the root is attached, so a late timer or a
        // second tap after the window is gone does nothing.
        if (popup != null && popup.isShowing() && root.isAttachedToWindow()) {
            popup.dismiss();
        }
    }
}
