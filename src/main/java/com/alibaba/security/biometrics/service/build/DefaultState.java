/*
 * Catch-all state that only logs on enter and exit. processMessage returns true for every message,
 * including ones with a null obj, and takes no action on any of them.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Message;
import verify.log.VerifyLog;

/**
 * 默认状态：接收所有消息，不做其他处理；
 */
public class DefaultState extends BaseState {

    //<editor-fold desc="构造方法">
    public DefaultState(BiometricsContext context) {
        super(context);
    }
    //</editor-fold>

    @Override
    public void enter() {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(STATE_TAG, "DefaultState enter()");
        }
    }

    @Override
    public void exit() {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(STATE_TAG, "DefaultState exit()");
        }
    }

    @Override
    public boolean processMessage(Message msg) {
        //所有消息均视为已处理
        return true;
    }
}
