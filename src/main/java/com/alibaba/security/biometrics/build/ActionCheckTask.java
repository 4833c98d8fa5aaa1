/*
 * Runnable that hands an action result to a DetectActionWidget only after the widget has been
 * shown for at least one second. Earlier runs post the widget's check runnable again 500 ms later
 * and do nothing else.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;

/**
 * 动作检测回调任务
 *
 */
public class ActionCheckTask implements Runnable {

    public final DetectActionWidget widget;
    public final int position;

    public ActionCheckTask(DetectActionWidget widget, int position) {
        this.widget = widget;
        this.position = position;
    }

    @Override
    public void run() {
        // Example: a widget started 300 ms ago gives 300 < 1000, so the check is posted again and
        // the action waits.
        if (System.currentTimeMillis() - DetectActionWidget.getStartTime(widget) < 1000) { // 至少显示1s
            DetectActionWidget.getHandler(widget).postDelayed(
                DetectActionWidget.getCheckRunnable(widget), 500); // 500ms后再次检查
            return;
        }
        // State is reset and checking stopped before the action for this position is handled.
        widget.resetState();
        widget.stopCheck();
        DetectActionWidget.handleAction(widget, position);
    }
}
