/*
 * Resets the view of the BiometricsPageComponent obtained from ComponentLocator, as a Runnable
 * that can be posted.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.activity.BaseBroadcastsActivity;

public class FinishBiometricsRunnable implements Runnable {
    public final BaseBroadcastsActivity.FinishBiometricsBroadcast broadcast;

    public FinishBiometricsRunnable(BaseBroadcastsActivity.FinishBiometricsBroadcast broadcast) {
        this.broadcast = broadcast;
    }

    @Override
    public void run() {
        ComponentLocator.get(BiometricsPageComponent.class).resetView();
    }
}
