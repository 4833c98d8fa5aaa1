/*
 * Mutable holder for one face-detection state: an integer phase, a threshold, an extras bundle and
 * enabled and ready flags, with plain unchecked accessors. A new instance starts at phase 0,
 * threshold -1, disabled and not ready, with no extras.
 */
package com.alibaba.security.biometrics.build;

import android.os.Bundle;

/**
 * 人脸检测状态值对象
 */
public class DetectionState {
    public int phase = 0;
    public float threshold = -1;
    public Bundle extras;
    public boolean enabled = false;
    public boolean ready;

    public float getThreshold() {
        return threshold;
    }

    public void setThreshold(final float threshold) {
        this.threshold = threshold;
    }

    public void setPhase(final int phase) {
        this.phase = phase;
    }

    public void setReady(final boolean ready) {
        this.ready = ready;
    }

    public int getPhase() {
        return phase;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
