/*
 * Starts the pose-adjustment step. On message 2 it sets the session phase to ADJUST_BEGIN, reports
 * an event with the next step count, switches detection to KEEP_STILL and queues an empty message
 * 3. Every other message id returns false.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;
import android.os.Message;

import com.alibaba.security.biometrics.service.model.detector.ABDetectType;
import verify.log.VerifyLog;

/**
 * 开始矫正状态：开启KEEP_STILL动作检测；
 * 只处理 what 为 2 的消息；
 */
public class AdjustBeginState extends BaseState {

    //<editor-fold desc="构造方法">
    public AdjustBeginState(BiometricsContext context) {
        super(context);

    }
    //</editor-fold>

    @Override
    public void enter() {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(STATE_TAG, "AdjustBeginState enter()");
        }
    }

    @Override
    public void exit() {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(STATE_TAG, "AdjustBeginState exit()");
        }
    }

    @Override
    public boolean processMessage(Message msg) {
        int messageID = msg.what;
        switch (messageID) {
            case 2:
                doAdjustStart();
                break;
            default:
                return false;
        }
        return true;

    }

    /**
     * 开始姿态矫正
     */
    private void doAdjustStart() {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(STATE_TAG, "AdjustBeginState doAdjustStart start ...");
        }

        // The phase is set before detection switches and before message 3 is sent. AdjustEndState
        // drops any frame that arrives while the phase is not ADJUST_BEGIN.
        Session.getInstance().setPhase(DetectPhase.ADJUST_BEGIN);

        Bundle bundle = new Bundle();
        // The reported value is one past the session's step count. For example, a step count of 0
        // is sent as 1.
        bundle.putInt("aju_c", Session.getInstance().getStepCount() + 1);
        EventReporter.getInstance().reportEvent("10004", bundle);

        // The second argument is always false here; how it is used is up to the context.
        context.setDetectType(ABDetectType.KEEP_STILL, false);
        // Sent only after the phase is set. This message 3 carries no frame, so AdjustEndState
        // consumes it without ending the adjustment.
        context.sendEmptyMessage(3);

        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(STATE_TAG, "AdjustBeginState doAdjustStart ... end");
        }
    }
}
