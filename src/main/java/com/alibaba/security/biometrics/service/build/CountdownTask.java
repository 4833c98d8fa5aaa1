/*
 * Runs once per timer period: decrements the owner's remaining count, stops its timer on reaching
 * zero, then reports the new count to the listener.
 */
package com.alibaba.security.biometrics.service.build;

import java.util.TimerTask;

/** 倒计时任务 */
public class CountdownTask extends TimerTask {

    public final CountdownTimer owner;

    public CountdownTask(CountdownTimer owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {

        --owner.remainingCount;
        // Clamps to zero so isExpired, which tests equality with zero, reads true.
        if (owner.remainingCount <= 0) {
            owner.remainingCount = 0;
            if (owner.timer != null) {
                owner.timer.cancel();
                owner.timer = null;
            }
        }

        if (owner.listener != null) {
            owner.listener.onTick(owner.remainingCount);
        }
    }
}
