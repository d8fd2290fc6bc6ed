/*
 * Builds its seven TextViews in the constructor, left to right from the most to the least
 * significant place. setValue turns a number into one string per place, and setDigit updates only
 * the places whose figure changed. Each view's tag records its target figure, so repeated values
 * and overlapping calls don't restart flips.
 */
package com.download.fvd.earnmoney.activity.meterLib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Odometer of seven flip digits showing how many clicks are still needed. Digits that change
 * flip over (fold to the edge, take the new figure, unfold) when animation is asked for.
 */
public class Flipmeter extends LinearLayout {

    private static final int DIGITS = 7;
    /**
     * Duration in ms of each half of a flip, so a full flip takes 300 ms.
     */
    private static final long FLIP_DURATION = 150;

    private final TextView[] digitViews = new TextView[DIGITS];

    public Flipmeter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 2 dp in pixels, used as the outer margin and, times three, as the horizontal padding.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        for (int i = 0; i < DIGITS; i++) {
            TextView digit = new TextView(context);
            digit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            digit.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
            digit.setTextColor(Color.WHITE);
            digit.setBackgroundColor(Color.DKGRAY);
            digit.setGravity(Gravity.CENTER);
            digit.setPadding(margin * 3, margin, margin * 3, margin);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            addView(digit, params);
            digitViews[i] = digit;
        }
    }

    /**
     * Shows value (below 0 shows 0; only the last seven figures fit). With keepLeadingZeros the
     * unused leading places show 0, otherwise they stay blank.
     */
    public void setValue(int value, boolean withAnimation, boolean keepLeadingZeros) {
        String figures = String.valueOf(Math.max(0, value));
        if (figures.length() > DIGITS) {
            // Keeps the low places: 12345678 shows 2345678.
            figures = figures.substring(figures.length() - DIGITS);
        }
        // For example, 42 gives firstFigure 5: places 5 and 6 show 4 and 2, and places 0 to 4 show
        // 0 or a space.
        int firstFigure = DIGITS - figures.length();
        for (int i = 0; i < DIGITS; i++) {
            String text;
            if (i < firstFigure) {
                text = keepLeadingZeros ? "0" : " ";
            } else {
                text = String.valueOf(figures.charAt(i - firstFigure));
            }
            setDigit(digitViews[i], text, withAnimation);
        }
    }

    private void setDigit(final TextView digit, final String text, boolean withAnimation) {
        // The tag holds the figure the digit shows or is flipping to.
        if (text.equals(digit.getTag())) {
            return;
        }
        digit.setTag(text);
        // A cancelled first half never runs its end action, so the digit is straightened here and
        // the tag, not the end action, tracks the target.
        digit.animate().cancel();
        digit.setRotationX(0);
        if (!withAnimation) {
            digit.setText(text);
            return;
        }
        // The first half folds the digit edge-on at 90 degrees, where the text change can't be
        // seen; the second half unfolds it from -90 to 0.
        digit.animate().rotationX(90).setDuration(FLIP_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                digit.setText(text);
                digit.setRotationX(-90);
                digit.animate().rotationX(0).setDuration(FLIP_DURATION).start();
            }
        }).start();
    }
}
