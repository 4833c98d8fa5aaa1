/*
 * Click handler for the result widget's main button. It passes its stored code and value to the
 * widget callback and ignores repeat clicks by removing itself until a delayed reset task runs.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionResultWidget;

public class DetectActionResultClickListener implements View.OnClickListener {
    public final int code;
    public final int value;
    public final DetectActionResultWidget widget;

    public DetectActionResultClickListener(DetectActionResultWidget widget, int code, int value) {
        this.widget = widget;
        this.code = code;
        this.value = value;
    }

    @Override
    public void onClick(View v) {
        try {
            // Removed first so taps during the 200 ms window do nothing; ResetClickListenerTask,
            // posted below, puts it back.
            DetectActionResultWidget.getButton(widget).setOnClickListener(null);
            if (null != DetectActionResultWidget.getCallback(widget)) {
                // The middle argument 0 marks this button, while the retry button passes 1.
                DetectActionResultWidget.getCallback(widget).onResult(code, 0, value);
            }
            DetectActionResultWidget.getHandler(widget).postDelayed(new ResetClickListenerTask(this), 200);
        } catch (Throwable e) {
            verify.log.VerifyLog.error("DetectActionResultWidget", e);
            ErrorReporter.getInstance().report(e);
        }
    }
}
