/*
 * Confirm-button handler for the title bar dialog: it dismisses the dialog if one is given, then
 * calls the close listener of the host's TitleBarWidget when one is set. Any throwable is logged
 * and passed to ErrorReporter instead of propagating.
 */
package com.alibaba.security.biometrics.build;

import android.app.Dialog;

import com.alibaba.security.biometrics.logic.view.widget.TitleBarWidget;

import verify.log.VerifyLog;

/**
 * 标题栏对话框确认按钮回调事件
 */
public class TitleBarDialogCallback implements FaceDialog.PositiveClickListener {

    public final TitleBarHost host;

    public TitleBarDialogCallback(TitleBarHost host) {
        this.host = host;
    }

    @Override
    public void onClick(Dialog dialog) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (TitleBarWidget.getCloseListener(host.titleBarWidget) != null) {
                TitleBarWidget.getCloseListener(host.titleBarWidget).onClose();
            }
        } catch (Throwable e) {
            VerifyLog.error("TitleBarWidget", e);
            ErrorReporter.getInstance().report(e);
        }
    }
}
