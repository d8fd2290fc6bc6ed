/*
 * Each instance wraps one Visualizer on one audio session that captures waveforms only, at half
 * the maximum rate and the smallest capture size. Capturing starts with
 * setEnabledVisualization(true). Each capture is reduced to a level and posted to the linked
 * layout. After release the Visualizer is freed and the layout unlinked, so any later capture
 * returns early.
 */
package com.download.radiofm.playwidget;

import android.media.audiofx.Visualizer;

/**
 * Reads the sound level of an audio session with a Visualizer and hands it, as 0 to 1, to the
 * PlayLayout it is set on, which draws it as a halo around its ring.
 */
public class VisualizerShadowChanger implements Visualizer.OnDataCaptureListener {

    private final Visualizer visualizer;
    private PlayLayout playLayout;

    private VisualizerShadowChanger(int audioSessionId) {
        visualizer = new Visualizer(audioSessionId);
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
        visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, true, false);
    }

    public static VisualizerShadowChanger newInstance(int audioSessionId) {
        return new VisualizerShadowChanger(audioSessionId);
    }

    void setPlayLayout(PlayLayout playLayout) {
        this.playLayout = playLayout;
    }

    public void setEnabledVisualization(boolean enabled) {
        visualizer.setEnabled(enabled);
        // Disabling clears the halo, since no further capture would reset it.
        if (!enabled && playLayout != null) {
            playLayout.setShadowPercent(0);
        }
    }

    public void release() {
        visualizer.setEnabled(false);
        visualizer.release();
        playLayout = null;
    }

    /** The waveform bytes are unsigned 8-bit samples around 128; their mean deviation is the level. */
    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
        if (playLayout == null || waveform == null || waveform.length == 0) {
            return;
        }
        long sum = 0;
        for (byte sample : waveform) {
            sum += Math.abs((sample & 0xFF) - 128);
        }
        // Silence at 128 gives 0; a mean deviation of 32 gives 32 / 128 = 0.25, and the cap keeps
        // the level at most 1.
        final float level = Math.min(1f, sum / (float) waveform.length / 128f);
        // post runs the update on the layout's UI thread; the local copy keeps the layout held at
        // capture time even if release clears the field first.
        final PlayLayout target = playLayout;
        target.post(new Runnable() {
            @Override
            public void run() {
                target.setShadowPercent(level);
            }
        });
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        // Only the waveform is captured (see the constructor).
    }
}
