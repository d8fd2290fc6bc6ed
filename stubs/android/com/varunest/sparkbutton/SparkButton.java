// Stand-in for the SparkButton library's SparkButton (com.varunest.sparkbutton, not served).
package com.varunest.sparkbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round button: a ring when unchecked, a filled disc when checked. {@link #playAnimation()} pops
 * the disc and sends a fading ring outwards.
 */
public class SparkButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private float spark = 1f;

    public SparkButton(Context context) {
        this(context, null);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        // This stub passes the attributes only to View, so sparkbutton image and colour attributes
        // have no effect; the library's SparkButton is a FrameLayout that reads them.
        super(context, attrs);
        paint.setColor(0xFFFF5722);
        // In this stub a click does not flip the checked state, whereas the library toggles it and
        // plays the animation.
        setClickable(true);
        setMinimumWidth((int) (48 * getResources().getDisplayMetrics().density));
        setMinimumHeight(getMinimumWidth());
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void playAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                spark = (Float) animation.getAnimatedValue();
                float pop = 1f + 0.3f * (float) Math.sin(Math.PI * spark);
                setScaleX(pop);
                setScaleY(pop);
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 6f);
        paint.setAlpha(255);
        canvas.drawCircle(cx, cy, radius, paint);
        if (spark < 1f) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setAlpha((int) (255 * (1f - spark)));
            canvas.drawCircle(cx, cy, radius * (1f + spark), paint);
        }
    }
}
