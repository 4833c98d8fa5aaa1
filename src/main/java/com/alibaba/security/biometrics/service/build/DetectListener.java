/*
 * Receives face-detector callbacks for a liveness session and turns them into phase transitions,
 * error dispatches and tracking events. Per-frame input enters through onFrameDetected, which
 * advances the flow according to the current phase. Action results arrive through onDetectSuccess
 * and onDetectFailed. Progress, counters and the current action result live in the Session
 * singleton, while the context, checker, service and params are read once in the constructor.
 * Every error path ends in dispatchError, where the checker decides whether a code stops the
 * service or is only forwarded as a warning frame.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;

import com.alibaba.security.biometrics.service.ALBiometricsService;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;
import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;
import com.alibaba.security.biometrics.service.model.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.util.BitmapUtil;
import com.alibaba.security.biometrics.service.util.FaceImageUtil;

import verify.log.VerifyLog;
import verify.track.event.TrackEvent;

public class DetectListener implements DetectCallback, MessageCallback {
    public static final String TAG = "ABDetectListener";
    /**
     * Per-session context that receives handlePhase, notifyFrame and notifyError calls, and
     * supplies the timeout state.
     */
    public BiometricsContext session;
    public ALBiometricsService service;
    public ALBiometricsParams params;
    /**
     * Classifies codes as fatal or warning, validates passive frames and returns a per-frame alarm
     * code; shared by every handler here.
     */
    public FrameChecker        checker;

    public DetectListener(BiometricsContext session) {
        this.session = session;
        // The order matters: params is read from the service, so the service must be fetched
        // first.
        service = this.session.getService();
        params = service.getParams();
        checker = this.session.getChecker();
    }

    /**
     * Sets mode and status back to 1; it is called only from onFrameDetected while the phase is
     * still INIT.
     */
    private void resetDetect() {
        session.setMode(1);
        session.setStatus(1);
    }

    /**
     * Counts one invalid action frame, records it and reports it as event 10010. It returns DONE
     * once the count reaches params.mineThreshold. Otherwise it returns the current action type so
     * the checker keeps running that action.
     */
    private ABDetectType handleMine(int detectFailedType, Bundle reason) {
        VerifyLog.debug(TAG, "handleMine start ... --detectFailedType: " + detectFailedType);
        boolean isMaxKeepStill = false;
        if (Session.getInstance().getActionResult() == null) {
            // Without an action result there is nothing to record into, so the action fails at
            // once with -10206.
            dispatchError(-10206, new Bundle());
            return ABDetectType.DONE;
        }
        Session.getInstance().increaseFrameCount();
        // Example: with mineThreshold 3 and a stored count of 2, the increment makes it 3, and 3
        // >= 3 ends the action.
        if (Session.getInstance().getFrameCount() >= params.mineThreshold) {
            isMaxKeepStill = true;
        }
        Session.getInstance().getActionResult().addMine(
                new MineRecord(detectFailedType, System.currentTimeMillis()));
        //收集无效帧日志
        Bundle mineBundle = new Bundle();
        mineBundle.putInt("fail_t", detectFailedType);
        mineBundle.putInt("act_idx", Session.getInstance().getNextIndex());
        mineBundle.putInt("act_type", Session.getInstance().getCurrentType()
                .getValue());
        // frm_c carries the retry count, which onFrameDetected raises once per frame, not the
        // invalid-frame count.
        mineBundle.putInt("frm_c", Session.getInstance().getRetryCount());
        if (reason != null) {
            // Keys in the caller's reason bundle overwrite the four keys above if they share a
            // name.
            mineBundle.putAll(reason);
        }
        EventReporter.getInstance().track("10010", mineBundle);

        // The algorithm's own reason (alg_fr) is kept as tracked Y, falling back to UNKNOWN when
        // absent.
        if(reason != null && reason.containsKey("alg_fr")){
        	Session.getInstance().setTrackedY(reason.getInt("alg_fr"));
        }else{
        	Session.getInstance().setTrackedY(DetectFailType.UNKNOWN.getValue());
        }
        
        // dispatchError later reads tracked X to choose a more specific replacement for -10206.
        Session.getInstance().setTrackedX(detectFailedType);;
        if (isMaxKeepStill) {
            // 已达到最大MineTime，调用业务错误回调
            VerifyLog.debug(TAG,
                    MessageBuilder.start("onDetectFailed... KEY_MINE_THRESHHOLD stepMineTime")
                            .append(Session.getInstance().getFrameCount())
                            .toString());
            if (Session.getInstance().getActionResult() != null) {
                Session.getInstance().getActionResult().setEt(System.currentTimeMillis());
            }

            // With no retry listener registered, the outcome is treated as no retry, which reports
            // -10206 instead of -10407.
            boolean isRetry =
                    service.getOnBeforeRetryListener() == null ? false : service
                            .getOnBeforeRetryListener().onBeforeRetry(new Bundle());
            if (!isRetry) {
                reportError(-10206);
            } else {
                reportError(-10407);
            }
            // Status 998 is set after the error is reported, so any notification triggered inside
            // reportError still sees the old status.
            session.setStatus(998);

            Bundle highMineTimeBundle = new Bundle();
            highMineTimeBundle.putInt("err_tt",
                    Session.getInstance().getFrameCount());
            EventReporter.getInstance().track("10011", highMineTimeBundle);
            return ABDetectType.DONE;
        }
        else {
            VerifyLog.debug(TAG, "handleMine... end");
        }

        return Session.getInstance().getCurrentType();
    }

    @Override
    public ABDetectType onDetectSuccess(ABFaceFrame bitmap, ABDetectType type) {

        try {
            if (VerifyLog.isEnabled()) {
                VerifyLog.debug(TAG,
                        "onDetectSuccess start ... --currentPhase: "
                                + Session.getInstance().getPhase());
            }
            FaceFrameData passiveLiveness = session.getFrameData();
            // 该阶段代表检测结束
            if (Session.getInstance().getPhase().getValue() >= DetectPhase.FINISH.getValue()) {
                return ABDetectType.DONE;
            }

            else if (Session.getInstance().getPhase().getValue() < DetectPhase.ACTION_BEGIN
                    .getValue()) { // 被动活体阶段
                // A failed passive check is routed through dispatchError as -10212, but detection
                // continues with AIMLESS.
                if (!checker.checkPassive(passiveLiveness)) {
                    reportError(-10212);
                    return ABDetectType.AIMLESS;
                }
                else {
                    // The passive data is saved before it is reset, so the stored copy reflects
                    // this frame.
                    checker.savePassive(passiveLiveness);
                    checker.resetPassive(passiveLiveness);
                    session.handlePhase(3, bitmap);
                }

                return ABDetectType.AIMLESS;
            }

            // KEEP_STILL successes never advance the action phase.
            if (type == ABDetectType.KEEP_STILL) {
                return ABDetectType.AIMLESS;
            }

            if (Session.getInstance().getPhase() == DetectPhase.ACTION_BEGIN) {
                session.handlePhase(5, bitmap);
            }
            else {
                return ABDetectType.AIMLESS;
            }

            if (VerifyLog.isEnabled()) {
                VerifyLog.debug(TAG, "onDetectSuccess... end");
            }

            if (Session.getInstance().isLastStep()) {//最后一个动作执行完成，结束检测
                // Only the last step keeps a frame: the face image is extracted and mirrored left
                // to right before being stored on the session.
                Session.getInstance().setBitmap(BitmapUtil.flipLeftRight(FaceImageUtil.getImageFromFaceFrame(bitmap)));//镜像翻转
                return ABDetectType.DONE;
            }
            else {
                return ABDetectType.AIMLESS;
            }
        }
        catch (Throwable e) {
            VerifyLog.error(TAG, e);
            EventReporter.getInstance().trackError(e);
            return ABDetectType.DONE;
        }
    }

    /**
     * Reports a code with an empty bundle; whether it stops the service depends on the checker's
     * fatal and warning lists.
     */
    public final void reportError(int errorCode) {

        dispatchError(errorCode, new Bundle());
    }

    @Override
    public void onError(int errorCode, Bundle message) {
        VerifyLog.debug(TAG, "onError start ... --errorCode: " + errorCode + " data: "
                + message);
        dispatchError(errorCode, message);
        VerifyLog.debug(TAG, "onError... end");
    }

    @Override
    public void onFrameDetected(long timeToTimeout, ABFaceFrame bitmap) {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "onFrameDetected start ... --timeToTimeout: "
                    + timeToTimeout);
        }
        if (Session.getInstance().getPhase().getValue() >= DetectPhase.FINISH.getValue()) {
            return;//检测结束之后，不需要对后续图片做处理
        }
        
        // In faceOnly mode each frame goes only to phase code 99, so retry counting, alarms and
        // timeouts are skipped.
        if(params.faceOnly){//只通知外层 不再执行后续操作
        	 session.handlePhase(99, bitmap);
        	 return;
        }
        

        Session.getInstance().setRetryCount(Session.getInstance().getRetryCount() + 1);
        // Ready becomes true on the first frame with at least one face and is never cleared here.
        if (null != bitmap && bitmap.facesDetected() > 0) {
            if (!Session.getInstance().isReady())
                Session.getInstance().setReady(true);
        }

        if (Session.getInstance().getPhase() == DetectPhase.INIT) {
            this.resetDetect();
        }

        // Code 11 forwards the raw frame on every call that passes the guards above, before any
        // phase step runs.
        session.notifyFrame(11, bitmap);
        if (Session.getInstance().getPhase().getValue() < DetectPhase.ADJUST_END.getValue()) {
            if (params.faceRecognizeEnable) {
                boolean faceImgCheckEnable = params.faceImgCheckEnable;
            }
        }
        else if (Session.getInstance().getPhase() == DetectPhase.ADJUST_END) { // 调整结束
            // 随后走动作活体
            if (params.actionCount > 0) {
                session.handlePhase(4,
                        Session.getInstance().getStateBundle());
            }
        }
        else if (Session.getInstance().getPhase() == DetectPhase.RECOGNIZE_BEGIN) {
            session.handlePhase(6, bitmap);
        }
        else if(Session.getInstance().getPhase() == DetectPhase.REFLECT_BEGIN){
        	session.handlePhase(8, bitmap);
        }
        else if (Session.getInstance().getPhase() == DetectPhase.REFLECT_END) {
            session.handlePhase(9, bitmap);
        }

        // 每帧检查告警
        int alarmCode = checker.checkFrame(bitmap);
        // Alarms are dropped once the phase has reached FINISH, so a late frame cannot raise a
        // fatal error after the end.
        if (alarmCode != 0
                && Session.getInstance().getPhase().getValue() < DetectPhase.FINISH
                        .getValue()) {
            reportError(alarmCode);
        }

        if (session.isTimeout()) {
            if (VerifyLog.isEnabled()) {
                VerifyLog.logError(TAG, "isTimeOut true");
            }
            // A timeout only stops the session here; the error code comes from onDetectFailed when
            // the detector reports TIMEOUT.
            Session.getInstance().stop();
        }
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "onFrameDetected... end");
        }
    }

    public final void setParams(ALBiometricsParams params) {
        // A null argument is ignored and the previous params are kept.
        if (params != null) {
            this.params = params;
        }
    }

    /**
     * Events are dropped silently when no log-track listener is registered.
     */
    public void notifyLogTrack(TrackEvent event) {
        if (service.getOnLogTrackListener() != null) {
            service.getOnLogTrackListener().onLogTrack(event);
        }
    }

    @Override
    public void onDetectFailed(int detectFailedType, Bundle bundle) {
        // Unlike the other handlers, this guard uses a strict comparison, so a failure that
        // arrives exactly at FINISH is still processed.
        if (Session.getInstance().getPhase().getValue() > DetectPhase.FINISH.getValue()) {
            VerifyLog.debug(TAG, "onDetectFailed... after finish");
            return;
        }
        if (DetectFailType.TIMEOUT.getValue() == detectFailedType) { // 活体检测超时
            EventReporter.getInstance().track("10032", bundle);
            Session.getInstance().stop();
            // Timeouts up to and including ADJUST_END count as passive timeouts (-10205); later
            // ones count as action timeouts (-10204).
            if (Session.getInstance().getPhase().getValue() <= DetectPhase.ADJUST_END
                    .getValue()) {
                // 被动活体阶段超时
                dispatchError(-10205, new Bundle());
            }
            else {
                // 动作活体阶段超时
                dispatchError(-10204, new Bundle());
            }
        }
        else if (Session.getInstance().getPhase().getValue() < DetectPhase.ACTION_BEGIN
                .getValue()) {// 还未开始动作检测
            VerifyLog.debug(TAG, "onDetectFailed... run  < ABDetectPhase.ACTION_BEGIN - failed");
            // Before actions start, a failure only clears the stored face frame and reports
            // nothing.
            Session.getInstance().setFaceFrame(null);

        }
        else if (Session.getInstance().getPhase() == DetectPhase.ACTION_END) { // 如果检测动作结束，后续不再处理检测结果
            VerifyLog.debug(TAG,
                    "onDetectFailed... run = ABDetectPhase.ACTION_END - failed");
        }
        else {
            // 活体动作相关的错误
            VerifyLog.debug(
                    TAG,
                    "onDetectFailed... run : DetectFailedType: " + detectFailedType
                            + " phase: " + Session.getInstance().getPhase() + " everDetect: "
                            + Session.getInstance().isReady() + " mineTimes: "
                            + Session.getInstance().getFrameCount());
            if (Session.getInstance().getActionResult() != null) {
                // Missing keys default to -1, and to an empty string for ecResult.
                Session.getInstance().getActionResult()
                        .setEc(bundle.getInt("ec", -1));
                Session.getInstance().getActionResult()
                        .setEtcc(bundle.getInt("etcc", -1));
                Session.getInstance()
                        .getActionResult()
                        .setEcpc(bundle.getInt("ecpc", -1));
                Session.getInstance().getActionResult()
                        .setEcResult(bundle.getString("ecResult", ""));
            }

            if (Session.getInstance().getPhase().getValue() >= DetectPhase.ACTION_BEGIN.getValue()
                    && Session.getInstance().getPhase().getValue() < DetectPhase.FINISH
                            .getValue()) {
                // The type returned by handleMine tells the checker whether to continue the
                // current action or finish; false marks the result as a failure.
                ABDetectType abDetectType = handleMine(detectFailedType, bundle);
                checker.handleResult(abDetectType, false);
            }
        }

    }

    /**
     * Fatal codes stop the service before the error is notified. Warning codes are wrapped as a
     * FailedEvent and sent as frame code 12. Codes in neither list are dropped.
     */
    public final void dispatchError(int errorCode, Bundle message) {

        if (checker.isFatal(errorCode)) {
            service.stop();
            // Only -10206 is refined: the last failure type stored by handleMine picks -10213,
            // -10214 or -10215, and any other type keeps -10206.
            if(errorCode == -10206){
            	if(Session.getInstance().getTrackedX() == DetectFailType.ACTIONBLEND.getValue()){//三种无效的判断
            		errorCode = -10213;
            	}else if(Session.getInstance().getTrackedX() == DetectFailType.NOTVIDEO.getValue()){
            		errorCode = -10214;
            	}
            	else if(Session.getInstance().getTrackedX() == DetectFailType.OCCLUSION.getValue()){
            		errorCode = -10215;
            	}
            }
            session.notifyError(errorCode, message);
        }
        else if (checker.isWarning(errorCode)) {
            FailedEvent event = new FailedEvent(errorCode, message);
            session.notifyFrame(12, event);
        }
    }

    @Override
    public void onMessage(int msgCode, Bundle message) {
        VerifyLog.debug(TAG, "onMessage start ... --msgCode: " + msgCode + " message: " + message);
        // Messages share the error path, so only codes the checker knows as fatal or warning have
        // any effect.
        dispatchError(msgCode, message);
        VerifyLog.debug(TAG, "onMessage... end");
    }

}
