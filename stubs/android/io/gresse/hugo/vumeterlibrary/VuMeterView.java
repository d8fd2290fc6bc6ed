// Stand-in for the VuMeter library's VuMeterView (io.gresse.hugo.vumeterlibrary, not served).
package io.gresse.hugo.vumeterlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * A few vertical bars that jump to random heights while playing ({@link #resume(boolean)}) and sink
 * to a low rest height when stopped ({@link #stop(boolean)}).
 */
public class VuMeterView extends View {

    /**
     * This stub is fixed at three bars and one colour and reads no layout attributes, while the
     * library's VuMeterView takes its block count, spacing, speed and colour from XML.
     */
    private static final int BARS = 3;
    private static final float REST = 0.15f;
    private static final long FRAME_MS = 50;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final float[] heights = new float[BARS];
    private final float[] targets = new float[BARS];
    private boolean playing;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            boolean moving = false;
            for (int i = 0; i < BARS; i++) {
                if (Math.abs(targets[i] - heights[i]) < 0.05f) {
                    heights[i] = targets[i];
                    if (playing) {
                        targets[i] = REST + random.nextFloat() * (1f - REST);
                    }
                } else {
                    heights[i] += (targets[i] - heights[i]) / 3f;
                }
                moving |= heights[i] != targets[i];
            }
            invalidate();
            if (playing || moving) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public VuMeterView(Context context) {
        this(context, null);
    }

    public VuMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF3F51B5);
        setMinimumWidth((int) (24 * getResources().getDisplayMetrics().density));
        setMinimumHeight(getMinimumWidth());
        for (int i = 0; i < BARS; i++) {
            heights[i] = targets[i] = REST;
        }
    }

    /** Starts the bars moving; without animation they jump to their first heights at once. */
    public void resume(boolean withAnimation) {
        playing = true;
        removeCallbacks(frame);
        if (!withAnimation) {
            for (int i = 0; i < BARS; i++) {
                heights[i] = targets[i] = REST + random.nextFloat() * (1f - REST);
            }
        }
        post(frame);
    }

    /** Lets the bars sink to rest, gradually or (without animation) at once. */
    public void stop(boolean withAnimation) {
        playing = false;
        removeCallbacks(frame);
        for (int i = 0; i < BARS; i++) {
            targets[i] = REST;
            if (!withAnimation) {
                heights[i] = REST;
            }
        }
        if (withAnimation) {
            post(frame);
        } else {
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getWidth() / (float) BARS;
        float gap = slot / 4f;
        for (int i = 0; i < BARS; i++) {
            float top = getHeight() * (1f - heights[i]);
            canvas.drawRect(i * slot + gap / 2, top, (i + 1) * slot - gap / 2, getHeight(), paint);
        }
    }
}
