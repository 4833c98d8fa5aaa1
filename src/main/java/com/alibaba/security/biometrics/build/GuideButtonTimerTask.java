/*
 * Counts the start button down once per second. Each run decrements the widget's timer and shows
 * the remaining seconds on the button while the timer is at least 0. At 0 or below it clicks the
 * button instead of reposting itself. Exceptions are logged, so a failure ends the countdown
 * without escaping the handler.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.logic.view.widget.GuideWidget;

import verify.log.VerifyLog;

/**
 * 开始检测按钮 倒计时 任务
 */
public class GuideButtonTimerTask implements Runnable {

    public final GuideWidget guideWidget;

    public GuideButtonTimerTask(GuideWidget guideWidget) {
        this.guideWidget = guideWidget;
    }

    @Override
    public void run() {
        try {
            GuideWidget.decreaseStartButtonTimer(guideWidget);
            if (GuideWidget.getStartButtonTimer(guideWidget) >= 0) {
                GuideWidget.getStartButton(guideWidget).setText("点击验证 (" + GuideWidget.getStartButtonTimer(guideWidget) + ")");
            }
            // Starting from 3, the runs show 2 and 1 with reposts, then 0 triggers performClick
            // and the chain ends.
            if (GuideWidget.getStartButtonTimer(guideWidget) <= 0) {
                VerifyLog.debug("GuideWidget", "initGuideButtonTimer ... currentStartButtonTimer: " + GuideWidget.getStartButtonTimer(guideWidget));
                GuideWidget.getStartButton(guideWidget).performClick();
            } else {
                GuideWidget.getTimerHandler(guideWidget).postDelayed(this, 1000);
            }
        } catch (Throwable e) {
            VerifyLog.error("GuideWidget", e);
        }
    }
}
