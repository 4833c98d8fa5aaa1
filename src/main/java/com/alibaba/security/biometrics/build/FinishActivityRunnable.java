/*
 * Finishes the broadcast's activity. Then, if the broadcast has a listener, it calls onFinish with
 * code 0 and true.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.activity.BaseBroadcastsActivity;

public class FinishActivityRunnable implements Runnable {

    public final BaseBroadcastsActivity.FinishBiometricsBroadcast broadcast;

    public FinishActivityRunnable(BaseBroadcastsActivity.FinishBiometricsBroadcast broadcast) {
        this.broadcast = broadcast;
    }

    @Override
    public void run() {
        // The activity is finished before the listener is told, so the listener runs after
        // finish() has been requested.
        broadcast.activity.finish();
        ALBiometricsEventListener eventListener =
                BaseBroadcastsActivity.FinishBiometricsBroadcast.getListener(broadcast);
        if (null != eventListener) {
            eventListener.onFinish(0, true);
        }
    }
}
