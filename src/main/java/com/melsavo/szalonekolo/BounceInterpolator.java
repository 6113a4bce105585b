package com.melsavo.szalonekolo;

import android.view.animation.Interpolator;

/**
 * A damped oscillation that settles at 1: amplitude sets how fast it dies down, frequency how
 * often it swings.
 */
public class BounceInterpolator implements Interpolator {
    private double mAmplitude = 1;
    private double mFrequency = 10;

    public BounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    public float getInterpolation(float time) {
        // Starts at 0, since e^0 · cos 0 = 1, and overshoots 1. With amplitude 1 and frequency 10,
        // t = 1 gives 1 + 0.368 · 0.839 ≈ 1.31.
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) * Math.cos(mFrequency * time) + 1);
    }
}
