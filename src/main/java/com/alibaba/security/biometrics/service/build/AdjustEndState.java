/*
 * Ends the pose-adjustment step when message 3 brings a frame. The frame is accepted only while
 * the phase is ADJUST_BEGIN; the phase then moves to ADJUST_END, and the frame and its
 * adjust-action values are stored in the session result. Message 4 is then sent and an event is
 * reported. Face recognition may follow, either on the work handler through FaceImageTask or
 * directly on this thread. When actionCount is 0, a mirrored image is saved and the state changes
 * at once. Other message ids return false.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;
import android.os.Message;

import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;
import com.alibaba.security.biometrics.service.util.BitmapUtil;
import com.alibaba.security.biometrics.service.util.FaceImageUtil;
import verify.log.VerifyLog;

/**
 * 结束矫正状态：
 * 记录矫正结果，按配置执行人脸识别；没有动作检测时直接给出检测结果；
 * <p>
 * 只处理 what 为 3 的消息；
 */
public class AdjustEndState extends BaseState {

    //<editor-fold desc="构造方法">
    public AdjustEndState(BiometricsContext context) {
        super(context);

    }
    //</editor-fold>

    @Override
    public void enter() {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(STATE_TAG, "AdjustEndState enter()");
        }
    }

    @Override
    public void exit() {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(STATE_TAG, "AdjustEndState exit()");
        }
    }

    @Override
    public boolean processMessage(Message msg) {
        int messageID = msg.what;
        switch (messageID) {
            case 3:
                // An empty message 3 carries no frame and is consumed without ending the adjustment.
                if (msg.obj != null) {
                    doAdjustEnd((ABFaceFrame) msg.obj);
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 当用户静默矫正阶段结束后调用
     *
     * @param adjustEnd 当前矫正结束的人脸采样帧
     */
    private void doAdjustEnd(ABFaceFrame adjustEnd) {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(STATE_TAG, "AdjustEndState doAdjustEnd start ...");
        }
        //如果当前阶段不是静默矫正阶段；无效回调；
        if (Session.getInstance().getPhase() != DetectPhase.ADJUST_BEGIN) {
            return;
        }

        // The phase moves to ADJUST_END straight after the check. A second frame for the same step
        // then returns early, so the steps below run at most once per ADJUST_BEGIN.
        Session.getInstance().setPhase(DetectPhase.ADJUST_END);
        Session.getInstance().setFaceFrame(adjustEnd);
        context.saveAdjustFrame(adjustEnd, Session.getInstance().getBiometricsResult().getQi());
        // The four ec values are copied from the frame's detect info into the adjust action. A
        // frame that reaches this point must carry non-null detect info, or these calls throw.
        Session.getInstance().getBiometricsResult().getAdjustAction().setEc(adjustEnd.getDetectInfo().getEc());
        Session.getInstance().getBiometricsResult().getAdjustAction().setEtcc(adjustEnd.getDetectInfo().getEtcc());
        Session.getInstance().getBiometricsResult().getAdjustAction().setEcpc(adjustEnd.getDetectInfo().getEcpc());
        Session.getInstance().getBiometricsResult().getAdjustAction().setEcResult(adjustEnd.getDetectInfo().getEcResult());
        context.sendEmptyMessage(4);

        Bundle bundle = new Bundle();
        // On this path the result field is always 1. The two counts come from the session's retry
        // and stable counters.
        bundle.putInt("result", 1);
        bundle.putInt("frm_c", Session.getInstance().getRetryCount());
        bundle.putInt("blink_t", Session.getInstance().getStableCount());
        EventReporter.getInstance().reportEvent("10005", bundle);

        // Recognition runs only when faceRecognizeEnable is set. With faceImgCheckEnable, the
        // image goes to FaceImageTask on the work handler, and only if the frame has a face.
        // Without it, recognizeFace runs on this thread, but only while the recognize result is
        // still -1.
        if (params.faceRecognizeEnable) {
            if (params.faceImgCheckEnable) { // 图片考核任务
                if (adjustEnd.hasFace()) {
                    // The task is built from the frame's image fields, not from the frame object
                    // itself.
                    final byte[] imageData = adjustEnd.getImageData();
                    final int imageWidth = adjustEnd.getImageWidth();
                    final int imageHeight = adjustEnd.getImageHeight();
                    final int imageAngle = adjustEnd.getImageAngle();
                    context.getWorkHandler().post(
                            new FaceImageTask(this, imageData, imageWidth, imageHeight, imageAngle));
                }
            } else {
                if (Session.getInstance().getBiometricsResult().getRecognizeResult() == -1) {
                    if (VerifyLog.isEnabled()) {
                        VerifyLog.debug(STATE_TAG,
                                "AdjustEndState ... faceRecognizeEnable==false && recognizeResult == ALBiometricsResult.UNDEFINED");
                    }
                    // 识别结果未定义时，用当前帧发起识别
                    context.recognizeFace(adjustEnd.getImageData(), adjustEnd.getImageWidth(),
                            adjustEnd.getImageHeight(), adjustEnd.getImageAngle());
                }
            }
        }

        //如果没有动作检测，则直接给出检测结果；
        if (params.actionCount == 0) {
            //保存左右翻转后的人脸图像
            Session.getInstance().setBitmap(BitmapUtil.flipLeftRight(FaceImageUtil.getImageFromFaceFrame(adjustEnd)));
            // With reflect enabled, the method picks state 8 or 887 and returns here, so the
            // waiting-view block below never runs. With reflect disabled, state 887 is chosen and
            // execution carries on.
            if (params.reflectEnable) {
                if (context.isReflectValid()) {
                    context.changeState(8);
                } else {
                    // If reflect is not valid, the session's max yaw is stored as the illuminance
                    // and the reflect adjust code is set to 402 before the change to state 887.
                    Session.getInstance().getBiometricsResult().setIlluminance(Session.getInstance().getMaxYaw());
                    Session.getInstance().getBiometricsResult().setReflectAdjustCode(402);
                    context.changeState(887);
                }
                return;
            } else {
                context.changeState(887);
            }
        }

        // This block is reached only when reflect is disabled or actionCount is not 0. It also
        // needs a waiting view and more than one image, for example imageCount 2. It then sets the
        // deadline to now, the fail count to 1 and marks the action as passed.
        if ((params.actionCount == 0 && params.needDisplayWaitingView && params.imageCount > 1)) {
            //如果前端需要显示为Loading状态，需要特殊处理一下让其满足通过条件
            Session.getInstance().setDeadline(System.currentTimeMillis());
            Session.getInstance().setFailCount(1);
            Session.getInstance().setActionPassed(true);
        }

        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(STATE_TAG, "AdjustEndState doAdjustEnd... end");
        }
    }
}
