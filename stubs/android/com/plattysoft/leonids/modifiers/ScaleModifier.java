// Stand-in for the Leonids particle library's ScaleModifier (com.plattysoft.leonids, not served).
package com.plattysoft.leonids.modifiers;

/**
 * Scales each particle from {@code initialValue} to {@code finalValue} between {@code startMilis}
 * and {@code endMilis} of its life; before the start it keeps the first value, after the end the
 * last one.
 */
public class ScaleModifier {

    private final float initialValue;
    private final float finalValue;
    private final long startMilis;
    private final long endMilis;

    /**
     * The library also has a constructor that takes an Interpolator for the scale curve; this stub
     * only scales linearly.
     */
    public ScaleModifier(float initialValue, float finalValue, long startMilis, long endMilis) {
        this.initialValue = initialValue;
        this.finalValue = finalValue;
        this.startMilis = startMilis;
        this.endMilis = endMilis;
    }

    /** The scale of a particle that has lived {@code milliseconds}. */
    public float scaleAt(long milliseconds) {
        if (milliseconds <= startMilis) {
            return initialValue;
        }
        if (milliseconds >= endMilis) {
            return finalValue;
        }
        float fraction = (float) (milliseconds - startMilis) / (endMilis - startMilis);
        return initialValue + (finalValue - initialValue) * fraction;
    }
}
