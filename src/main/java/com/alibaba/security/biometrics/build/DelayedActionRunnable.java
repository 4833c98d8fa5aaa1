/*
 * Arms an action timeout on a DetectActionWidget. It computes a delay from the widget's action
 * config and, when the delay is positive, installs an ActionTimeoutListener and posts the widget's
 * timeout action on the widget's handler.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;

public class DelayedActionRunnable implements Runnable {
    public final DetectActionWidget widget;

    public DelayedActionRunnable(DetectActionWidget widget) {
        this.widget = widget;
    }

    @Override
    public void run() {
        try {
            int ms = TimeoutCalculator.calculate(DetectActionWidget.getActionConfig(widget));
            // A zero or negative delay means no timeout is scheduled.
            if (ms > 0) {
                DetectActionWidget.setTimeoutListener(widget, new ActionTimeoutListener(this));
                DetectActionWidget.getHandler(widget)
                        .postDelayed(DetectActionWidget.getTimeoutAction(widget), ms);
            }
        } catch (OutOfMemoryError e) {
            verify.log.VerifyLog.error("DetectActionWidget", e);
        }
    }
}
