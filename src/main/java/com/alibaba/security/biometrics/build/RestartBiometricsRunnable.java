/*
 * Shows a detection error for the stored command code on the BiometricsPageComponent, and swallows
 * any failure after printing its stack trace.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.activity.BaseBroadcastsActivity;

public class RestartBiometricsRunnable implements Runnable {
    public final BaseBroadcastsActivity.RestartBiometricsBroadcast broadcast;
    public final int cmd;

    public RestartBiometricsRunnable(BaseBroadcastsActivity.RestartBiometricsBroadcast broadcast, int cmd) {
        this.broadcast = broadcast;
        this.cmd = cmd;
    }

    @Override
    public void run() {
        try {
            // The lookup and the display call are both inside the try, so a null component becomes
            // an exception that is printed and ignored.
            BiometricsPageComponent component = ComponentLocator.get(BiometricsPageComponent.class);
            component.showDetectError(cmd);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
