/*
 * Handler for the retry button. It sends the fixed code 20002 with flag 1 and its stored code to
 * the widget callback, then removes itself for 200 ms.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionResultWidget;

public class DetectActionRetryClickListener implements View.OnClickListener {
    public final int code;
    public final DetectActionResultWidget widget;

    public DetectActionRetryClickListener(DetectActionResultWidget widget, int code) {
        this.widget = widget;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        try {
            DetectActionResultWidget.getRetryButton(widget).setOnClickListener(null);
            if (null != DetectActionResultWidget.getCallback(widget)) {
                DetectActionResultWidget.getCallback(widget).onResult(20002, 1, code);
            }
            // The reset task puts the listener back after 200 ms. If an exception happens before
            // this post, the button is left without a listener.
            DetectActionResultWidget.getHandler(widget).postDelayed(new ResetRetryListenerTask(this), 200);
        } catch (Throwable e) {
            verify.log.VerifyLog.error("DetectActionResultWidget", e);
            ErrorReporter.getInstance().report(e);
        }
    }
}
