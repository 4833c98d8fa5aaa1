/*
 * Counts down from totalCount on a java.util.Timer, one tick per periodMillis after delayMillis,
 * with CountdownTask doing each decrement and listener call. All state is public and shared with
 * that task.
 */
package com.alibaba.security.biometrics.service.build;

import java.util.Timer;

/** 倒计时控制类 */
public class CountdownTimer {
    public Timer timer = null;

    public int totalCount = 30;

    public int remainingCount = 30;

    public int delayMillis = 1000;

    public int periodMillis = 1000;

    public TickListener listener;

    public interface TickListener {
        void onTick(int remainCount);
    }

    public CountdownTimer(int totalCount) {
        this.totalCount = totalCount;
        remainingCount = totalCount;
    }

    public int getRemainingCount() {
        return remainingCount;
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    /**
     * True only at exactly zero; CountdownTask clamps at zero, so a finished countdown reads as
     * expired.
     */
    public boolean isExpired() {
        if (remainingCount == 0) {
            return true;
        }
        return false;
    }

    public void reset() {
        remainingCount = totalCount;
    }

    public void start() {

        this.remainingCount = totalCount;

        if (listener != null) {
            listener.onTick(remainingCount);
        }

        // Cancels any earlier timer before scheduling a new one; stop also resets remainingCount,
        // which already equals totalCount here.
        stop();

        timer = new Timer();
        timer.schedule(new CountdownTask(this), delayMillis, periodMillis);
    }

    public void stop() {
        remainingCount = totalCount;

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
