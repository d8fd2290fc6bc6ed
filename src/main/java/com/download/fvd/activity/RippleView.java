/*
 * Touch handling, animation and drawing share the fields centerX, centerY, radius and touched.
 * onTouchEvent records the press point, performClick starts a ValueAnimator that grows radius, and
 * dispatchDraw paints the circle over the children. When the animation ends, the fields are reset
 * and only then does the completion listener fire.
 */
package com.download.fvd.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that answers a click with a circle growing from the touched point. The
 * OnRippleCompleteListener is called once the circle has covered the view, so the action runs
 * after the user has seen the feedback. Clicks during a running ripple are ignored.
 */
public class RippleView extends RelativeLayout {

    private static final long RIPPLE_DURATION = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRippleCompleteListener onCompletionListener;
    private ValueAnimator animator;
    private float centerX, centerY, radius;
    /**
     * True from a touch press until the ripple ends. When it is false, the click came without a
     * touch, for example from code or accessibility, and the ripple starts from the centre.
     */
    private boolean touched;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x40888888);
        setClickable(true);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.onCompletionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            centerX = event.getX();
            centerY = event.getY();
            touched = true;
        }
        // Calling super keeps the normal click detection, which calls performClick on release.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Ordinary OnClickListeners still run right away here, before the ripple; only the
        // completion listener waits for it.
        boolean handled = super.performClick();
        if (animator != null && animator.isRunning()) {
            return handled;
        }
        if (!touched) {
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;
        }
        // The circle must reach the farthest corner from its centre.
        final float maxRadius = (float) Math.hypot(Math.max(centerX, getWidth() - centerX),
                Math.max(centerY, getHeight() - centerY));
        // Example: a 200×100 view touched at (50, 30) gives hypot(150, 70), about 165.5 px.
        animator = ValueAnimator.ofFloat(0f, maxRadius);
        animator.setDuration(RIPPLE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the new radius and invalidates the view, so dispatchDraw
                // repaints with it.
                radius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A radius of 0 stops the drawing, and clearing touched makes the next click
                // without a touch start from the centre again.
                radius = 0;
                touched = false;
                invalidate();
                if (onCompletionListener != null) {
                    onCompletionListener.onComplete(RippleView.this);
                }
            }
        });
        animator.start();
        // Returns true even when super found no listener, because the ripple itself counts as
        // handling the click.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the circle lies on top of them. dispatchDraw is used because
        // a ViewGroup without a background skips onDraw by default.
        super.dispatchDraw(canvas);
        if (radius > 0) {
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }
}
