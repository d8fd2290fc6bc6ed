/*
 * Builds a music player widget entirely in code: an ImageView clipped to a circle for the artwork,
 * a bottom row of five equal-width buttons, and a ring painted around the artwork in onDraw.
 * onMeasure sizes the artwork from the space left above the button row. onDraw reads the artwork's
 * laid-out bounds, so both the ring and its touch area follow it. Progress arrives through
 * setProgress or from drags on the ring, and applyProgress clamps both. The open state flips only
 * when fastOpen runs or a scale animation ends, and a VisualizerShadowChanger feeds shadowPercent,
 * which widens a translucent halo behind the ring.
 */
package com.download.radiofm.playwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Player cover: a round artwork inside a progress ring, with shuffle, previous, play/pause, next
 * and repeat buttons below it. "Open" is the playing look (full-size cover, pause button);
 * the reveal and dismiss animations move between open and closed, and isOpen() changes when the
 * animation ends. With progress enabled the ring can be dragged to seek.
 */
public class PlayLayout extends FrameLayout {

    private static final long ANIMATION_DURATION = 300;
    /**
     * Artwork scale while closed. The ring radius comes from the artwork's layout width, which
     * scaling does not change, so the ring keeps its size and a gap opens around the smaller
     * artwork.
     */
    private static final float CLOSED_SCALE = 0.85f;

    private final ImageView ivCover;
    private final ImageView ivPlayPause;
    private final ImageView ivShuffle;
    private final ImageView ivRepeat;
    private final LinearLayout buttons;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    /**
     * 4 dp in pixels; besides the stroke width it is the unit for the artwork margin, the halo
     * growth and the touch tolerance around the ring.
     */
    private final float ringWidth;

    private boolean open;
    private boolean progressEnabled = true;
    /**
     * True from a DOWN accepted on the ring until UP or CANCEL; while it is set, outside
     * setProgress calls are dropped so they don't fight the finger.
     */
    private boolean draggingProgress;
    private float progress;
    private float shadowPercent;
    private OnButtonsClickListener onButtonsClickListener;
    private OnProgressChangedListener onProgressChangedListener;

    public PlayLayout(Context context) {
        this(context, null);
    }

    public PlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; without this the ring, arc and halo would never be
        // painted.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        ringWidth = 4 * density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(Color.argb(80, 255, 255, 255));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
        shadowPaint.setColor(Color.argb(60, 255, 255, 255));

        ivCover = new ImageView(context);
        ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivCover.setScaleX(CLOSED_SCALE);
        ivCover.setScaleY(CLOSED_SCALE);
        // The oval is built from the view's current size, so after each layout clipToOutline crops
        // the square artwork to a circle of the diameter onMeasure chose.
        ivCover.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        ivCover.setClipToOutline(true);
        // The 0 by 0 size is only a placeholder: onMeasure writes the real diameter and top margin
        // into these params.
        addView(ivCover, new LayoutParams(0, 0, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        ivShuffle = addButton(android.R.drawable.ic_menu_sort_by_size);
        ImageView ivSkipPrevious = addButton(android.R.drawable.ic_media_previous);
        ivPlayPause = addButton(android.R.drawable.ic_media_play);
        ImageView ivSkipNext = addButton(android.R.drawable.ic_media_next);
        ivRepeat = addButton(android.R.drawable.ic_menu_rotate);
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));

        ivShuffle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonsClickListener != null) onButtonsClickListener.onShuffleClicked();
            }
        });
        ivSkipPrevious.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonsClickListener != null) onButtonsClickListener.onSkipPreviousClicked();
            }
        });
        ivPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonsClickListener != null) onButtonsClickListener.onPlayButtonClicked();
            }
        });
        ivSkipNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonsClickListener != null) onButtonsClickListener.onSkipNextClicked();
            }
        });
        ivRepeat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonsClickListener != null) onButtonsClickListener.onRepeatClicked();
            }
        });
    }

    /**
     * Weight 1 with zero width makes the five buttons split the row width equally; each gets 8 dp
     * padding on every side.
     */
    private ImageView addButton(int icon) {
        ImageView button = new ImageView(getContext());
        button.setImageResource(icon);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * Measures the buttons first at their natural height, then takes the diameter as the smaller
     * of the width and the height left above them, minus four ring widths. For example, width
     * 1080, an exact height of 1400, buttons 150 high and ringWidth 10.5: min(1080, 1250) − 42
     * gives 1038, with a top margin of 21. With an unspecified height the width decides. The
     * params change before super.onMeasure, so the artwork is measured at its new size in the same
     * pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cover is the largest circle that leaves room for the ring above the buttons row.
        buttons.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? width + buttons.getMeasuredHeight() : MeasureSpec.getSize(heightMeasureSpec);
        int diameter = Math.max(0, Math.min(width, height - buttons.getMeasuredHeight()) - (int) (4 * ringWidth));
        LayoutParams params = (LayoutParams) ivCover.getLayoutParams();
        if (params.width != diameter) {
            params.width = diameter;
            params.height = diameter;
            // Two ring widths of margin hold the ring, whose stroke runs from half a ring width to
            // one and a half outside the artwork.
            params.topMargin = (int) (2 * ringWidth);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Runs before the children draw, so the artwork covers everything inside the ring. ringBounds
     * is stored here and onTouchEvent measures against it, so touches can only hit the ring after
     * a first draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = ivCover.getWidth() / 2f + ringWidth;
        float cx = ivCover.getLeft() + ivCover.getWidth() / 2f;
        float cy = ivCover.getTop() + ivCover.getHeight() / 2f;
        if (shadowPercent > 0) {
            // At shadowPercent 1 the filled halo reaches three ring widths past the ring's centre
            // line; the ring and artwork are painted over it.
            canvas.drawCircle(cx, cy, radius + shadowPercent * 3 * ringWidth, shadowPaint);
        }
        ringBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(ringBounds, ringPaint);
        if (progressEnabled) {
            // Starts at −90°, the top, and sweeps clockwise; progress 0.5 draws the right half
            // down to the bottom.
            canvas.drawArc(ringBounds, -90, 360 * progress, false, progressPaint);
        }
    }

    /** Drags on the ring set the progress; the listener hears the final value on release. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!progressEnabled) {
            return super.onTouchEvent(event);
        }
        float dx = event.getX() - ringBounds.centerX();
        float dy = event.getY() - ringBounds.centerY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float distance = (float) Math.hypot(dx, dy);
                // A DOWN counts only within three ring widths of the ring's centre line; with
                // ringWidth 10.5 and radius 529.5 that is 498 to 561 pixels from the centre.
                if (Math.abs(distance - ringBounds.width() / 2) > 3 * ringWidth) {
                    return super.onTouchEvent(event);
                }
                draggingProgress = true;
                // onPreSetProgress comes before the drag's first change, and returning true claims
                // the gesture so its MOVE and UP arrive here.
                if (onProgressChangedListener != null) onProgressChangedListener.onPreSetProgress();
                applyProgress(angleProgress(dx, dy));
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggingProgress) {
                    applyProgress(angleProgress(dx, dy));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (draggingProgress) {
                    draggingProgress = false;
                    // The release point is applied first, so the listener gets the clamped value
                    // the ring now shows.
                    applyProgress(angleProgress(dx, dy));
                    if (onProgressChangedListener != null) onProgressChangedListener.onProgressChanged(progress);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag ends without onProgressChanged; the ring keeps the last dragged
                // value until the next setProgress.
                draggingProgress = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    /** Clockwise fraction of the circle from the top, e.g. a touch right of the centre gives 0.25. */
    private static float angleProgress(float dx, float dy) {
        // Passing dx and −dy measures the angle clockwise from straight up, since screen y grows
        // downwards. A touch left of the centre (dx −100, dy 0) gives −π/2, shifted to 3π/2 and so
        // 0.75; directly below gives π and 0.5.
        double angle = Math.atan2(dx, -dy);
        if (angle < 0) {
            angle += 2 * Math.PI;
        }
        return (float) (angle / (2 * Math.PI));
    }

    public ImageView getIvShuffle() {
        return ivShuffle;
    }

    public ImageView getIvRepeat() {
        return ivRepeat;
    }

    public boolean isOpen() {
        return open;
    }

    /** Opens at once, without animation. */
    public void fastOpen() {
        // Cancelling first keeps a running reveal or dismiss from finishing later and overriding
        // the state set here.
        ivCover.animate().cancel();
        ivCover.setScaleX(1f);
        ivCover.setScaleY(1f);
        setOpen(true);
    }

    public void startRevealAnimation() {
        animateTo(1f, true);
    }

    public void startDismissAnimation() {
        animateTo(CLOSED_SCALE, false);
    }

    /**
     * Cancelling also drops the previous end action, so only the last requested animation sets the
     * open state; during the 300 ms isOpen() still reports the old state.
     */
    private void animateTo(float scale, final boolean opened) {
        ivCover.animate().cancel();
        ivCover.animate().scaleX(scale).scaleY(scale).setDuration(ANIMATION_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        setOpen(opened);
                    }
                }).start();
    }

    private void setOpen(boolean opened) {
        open = opened;
        ivPlayPause.setImageResource(opened ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public void setProgressEnabled(boolean enabled) {
        progressEnabled = enabled;
        invalidate();
    }

    /** Progress of the ring from 0 to 1; ignored while the user drags the ring. */
    public void setProgress(float progress) {
        // Values sent during a drag are dropped, not queued; the first call after release takes
        // effect.
        if (!draggingProgress) {
            applyProgress(progress);
        }
    }

    private void applyProgress(float progress) {
        // 1.2 becomes 1 and −0.1 becomes 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        ivCover.setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable) {
        ivCover.setImageDrawable(drawable);
    }

    /** The provider's sound level (0 to 1) widens a halo around the ring. */
    public void setShadowProvider(VisualizerShadowChanger shadowProvider) {
        // From here on the provider posts its levels to setShadowPercent; the provider must not be
        // null.
        shadowProvider.setPlayLayout(this);
    }

    void setShadowPercent(float percent) {
        shadowPercent = percent;
        invalidate();
    }

    public void setOnButtonsClickListener(OnButtonsClickListener listener) {
        onButtonsClickListener = listener;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        onProgressChangedListener = listener;
    }

    public interface OnButtonsClickListener {
        void onShuffleClicked();

        void onSkipPreviousClicked();

        void onPlayButtonClicked();

        void onSkipNextClicked();

        void onRepeatClicked();
    }

    /** Listener whose buttons do nothing unless overridden. */
    public static abstract class OnButtonsClickListenerAdapter implements OnButtonsClickListener {
        @Override
        public void onShuffleClicked() {
        }

        @Override
        public void onSkipPreviousClicked() {
        }

        @Override
        public void onPlayButtonClicked() {
        }

        @Override
        public void onSkipNextClicked() {
        }

        @Override
        public void onRepeatClicked() {
        }
    }

    /**
     * For one drag, onPreSetProgress always comes first; a cancelled drag produces only
     * onPreSetProgress.
     */
    public interface OnProgressChangedListener {
        /** The user started dragging the ring. */
        void onPreSetProgress();

        /** The user released the ring at progress (0 to 1). */
        void onProgressChanged(float progress);
    }
}
