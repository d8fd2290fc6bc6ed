// Stand-in for the Leonids particle library's ParticleSystem (com.plattysoft.leonids, not served).
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Shoots copies of a drawable from the centre of a view, over the activity's content view. Each
 * particle gets a random speed (pixels per millisecond) and start rotation within the given ranges,
 * moves under a constant acceleration, turns at the rotation speed (degrees per second), is scaled
 * by the modifiers and fades out over its last {@code fadeOut} milliseconds; it is removed when its
 * time to live ends.
 */
public class ParticleSystem {

    private final Activity activity;
    private final int maxParticles;
    private final int drawableResId;
    private final long timeToLive;
    private final Random random = new Random();
    private final List<ScaleModifier> modifiers = new ArrayList<>();
    private float speedMinX, speedMaxX, speedMinY, speedMaxY;
    private float accelerationX, accelerationY;
    private int minRotation, maxRotation;
    private float rotationSpeed;
    private long fadeOut;

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawableResId = drawableResId;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setSpeedByComponentsRange(float speedMinX, float speedMaxX, float speedMinY, float speedMaxY) {
        this.speedMinX = speedMinX;
        this.speedMaxX = speedMaxX;
        this.speedMinY = speedMinY;
        this.speedMaxY = speedMaxY;
        return this;
    }

    /** @param angle direction in degrees, 0 = right, 90 = down */
    public ParticleSystem setAcceleration(float acceleration, int angle) {
        accelerationX = (float) (acceleration * Math.cos(Math.toRadians(angle)));
        accelerationY = (float) (acceleration * Math.sin(Math.toRadians(angle)));
        return this;
    }

    public ParticleSystem setInitialRotationRange(int minRotation, int maxRotation) {
        this.minRotation = minRotation;
        this.maxRotation = maxRotation;
        return this;
    }

    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
        return this;
    }

    public ParticleSystem setFadeOut(long fadeOut) {
        this.fadeOut = fadeOut;
        return this;
    }

    /**
     * This stub takes only a ScaleModifier, while the library's addModifier accepts any
     * ParticleModifier, such as AlphaModifier.
     */
    public ParticleSystem addModifier(ScaleModifier modifier) {
        modifiers.add(modifier);
        return this;
    }

    /** Emits {@code numParticles} particles (at most the system's maximum) from the view's centre. */
    public void oneShot(View emitter, int numParticles) {
        final ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        if (parent == null) {
            return;
        }
        int[] emitterAt = new int[2];
        int[] parentAt = new int[2];
        emitter.getLocationInWindow(emitterAt);
        parent.getLocationInWindow(parentAt);
        float centreX = emitterAt[0] - parentAt[0] + emitter.getWidth() / 2f;
        float centreY = emitterAt[1] - parentAt[1] + emitter.getHeight() / 2f;
        for (int i = 0; i < Math.min(numParticles, maxParticles); i++) {
            launch(parent, centreX, centreY);
        }
    }

    private void launch(final ViewGroup parent, final float centreX, final float centreY) {
        // In this stub each particle is its own ImageView with its own animator, added straight to
        // the content view. The library instead adds one view to that parent and draws all active
        // particles on its canvas.
        final ImageView particle = new ImageView(activity);
        particle.setImageResource(drawableResId);
        parent.addView(particle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        final float speedX = between(speedMinX, speedMaxX);
        final float speedY = between(speedMinY, speedMaxY);
        final float rotation = between(minRotation, maxRotation);
        ValueAnimator life = ValueAnimator.ofFloat(0f, timeToLive);
        life.setDuration(timeToLive);
        life.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                particle.setTranslationX(centreX - particle.getWidth() / 2f + speedX * t + accelerationX * t * t / 2);
                particle.setTranslationY(centreY - particle.getHeight() / 2f + speedY * t + accelerationY * t * t / 2);
                particle.setRotation(rotation + rotationSpeed * t / 1000f);
                float left = timeToLive - t;
                particle.setAlpha(fadeOut > 0 && left < fadeOut ? left / fadeOut : 1f);
                for (ScaleModifier modifier : modifiers) {
                    float scale = modifier.scaleAt((long) t);
                    particle.setScaleX(scale);
                    particle.setScaleY(scale);
                }
            }
        });
        life.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(particle);
            }
        });
        life.start();
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }
}
