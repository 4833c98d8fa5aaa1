/*
 * Drives one face-liveness session on an Android screen, tying the camera, the detection service
 * and the view together. Detection starts when the surface is first ready, or when the user
 * confirms the navigation step. openCamera then builds a fresh ALBiometricsService that feeds back
 * action, message, frame and finish events to this presenter. onFinish sends the result either to
 * the success path or to the error path. Error dialogs come back through onButtonClick, which may
 * retry with a newly generated action sequence. The phase field, the detecting flag and retryCount
 * are shared state that these paths read and update.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.ALBiometricsRuntime;
import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.component.AudioSettingComponent;
import com.alibaba.security.biometrics.logic.view.AbsBiometricsParentView;
import com.alibaba.security.biometrics.logic.view.widget.DetectActionResultWidget;
import com.alibaba.security.biometrics.service.ALBiometricsService;
import com.alibaba.security.biometrics.service.camera.ALBiometricsPreviewCallback;
import com.alibaba.security.biometrics.service.model.ALBiometricsEvents;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;
import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;
import com.alibaba.security.biometrics.service.model.strategy.ActionStrategy;
import com.alibaba.security.biometrics.service.model.strategy.FixActionStrategy;
import com.alibaba.security.biometrics.service.model.strategy.GroupActionStrategy;
import com.alibaba.security.biometrics.util.HandlerUtils;
import verify.log.VerifyLog;
import verify.track.event.SdkEvent;
import verify.track.event.TrackEvent;
import verify.sdk.common.core.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.List;

public class BiometricsPresenter extends BasePresenter<ForwardingCamera, AbsBiometricsParentView>
        implements SurfaceHolder.Callback,
        DetectActionResultWidget.OnButtonClickListener, AbsBiometricsParentView.OnViewActionListener,
        ALBiometricsEvents.OnMessageListener, ALBiometricsEvents.OnFrameDetectedListener,
        ALBiometricsEvents.OnReflectStartListener, ALBiometricsEvents.OnActionStartListener,
        ALBiometricsEvents.OnActionEndListener, ALBiometricsEvents.OnAdjustStartListener,
        ALBiometricsEvents.OnLogRecordListener,
        ALBiometricsEvents.OnFinishListener,
        ALBiometricsEvents.OnBeforeRetryListener,
        ALBiometricsEvents.OnLogTrackListener {

    /**
     * Log tag, also used by the catch block in onTitleBarWidgetSoundChanged.
     */
    public static final String TAG = "ALBiometricsPresenter";
    /**
     * Set once by the first surfaceChanged call and cleared by release; startFaceDetect opens the
     * camera only while it is true.
     */
    public boolean surfaceReady;
    /**
     * True only while actions are being checked; onMessage ignores prompts while it is false.
     */
    public boolean detecting;
    /**
     * Latches after the first frame that contains a face, so the view gets onFaceDetected once per
     * presenter.
     */
    public boolean frameReported;

    public Context context;
    public ForwardingCamera cameraManager;
    public ALBiometricsEventListener eventListener;

    /**
     * Counts restarts. It is mirrored into the FaceSdkConfig on every change and compared with
     * retryThreshold in restartDetect.
     */
    public int retryCount = 0;

    /**
     * Action sequence built by generateStrategy; it is also passed to showNavigation.
     */
    public List<ABDetectType> detectTypes;

    public ABDetectType currentDetectType;

    public CameraConfig config;

    /**
     * Lifecycle marker. abort reads it to decide whether an interruption error is still worth
     * showing.
     */
    public DetectPhase phase = DetectPhase.PHASE_INIT;

    /**
     * -1 after a successful start; onFinish sets it to 0 on success or to the K_ERROR_CODE value
     * on failure.
     */
    public int errorCode;

    /**
     * While true, startFaceDetect shows navigation instead of detecting; onNavigationConfirmed
     * clears it.
     */
    public boolean stepNav;

    public ALBiometricsService biometricsService;

    /**
     * Single instance, so postTimeoutCheck and cancelTimeout can remove the pending callback by
     * identity.
     */
    public Runnable timeoutRunnable = new ActionTimeoutRunnable(this);

    public BiometricsPresenter(Context context) {
        this.context = context;
        cameraManager = new ForwardingCamera();
        // Preview width and height come from stored preferences and default to 0 when nothing has
        // been stored.
        this.config = new CameraConfig.Builder()
                .setPreviewWidth(CameraPreferences.getInt(context, CameraPreferences.KEY_PREVIEW_WIDTH, 0))
                .setPreviewHeight(CameraPreferences.getInt(context, CameraPreferences.KEY_PREVIEW_HEIGHT, 0))
                .setDisplayRotation(DisplayUtil.getDisplayRotation(context.getApplicationContext()))
                .build();
        cameraManager.applySettings(new CameraSettings(config));

        // Copied from the component's params, so clearing it in onNavigationConfirmed affects only
        // this presenter.
        stepNav = ComponentLocator.get(FaceParamsComponent.class).getParams().stepNav;

        phase = DetectPhase.PHASE_INIT;
    }

    /**
     * 设置监听
     *
     * @param eventListener 监听
     */
    public void setEventListener(ALBiometricsEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * 检测错误-dialog点击
     *
     * @param dialogIndex  dialog
     * @param buttonIndex  点击
     * @param detectedCode 结果描述
     */
    @Override
    public void onButtonClick(int dialogIndex, int buttonIndex, int detectedCode) {
        // Button 0 is treated as the positive choice and button 1 as the negative one; any other
        // index is ignored.
        switch (buttonIndex) {
            case 0:
                handleErrorButtonClick(dialogIndex, true, detectedCode);
                break;
            case 1:
                handleErrorButtonClick(dialogIndex, false, detectedCode);
                break;
        }
    }

    @Override
    public void onNavigationConfirmed() {
        // Clearing the flag first lets startFaceDetect set detecting to true and open the camera.
        stepNav = false;

        if (ComponentLocator.get(BiometricsPageComponent.class).isBypassed()) {
            startFaceDetectOnce();
        }
    }

    @Override
    public void onCloseClick() {
        // Local value shadows the field; the cancel callback always receives -1 here.
        int errorCode = -1;
        ErrorReporter.getInstance().report("10026", null);
        if (context instanceof Activity) {
            ((Activity) this.context).finish();
        }
        if (eventListener != null) {
            eventListener.onCancel(errorCode);
        }
    }

    @Override
    public void onTitleBarWidgetSoundChanged(boolean enable) {
        VerifyLog.debug(TAG, "onTitleBarWidgetSoundChanged start ... --enable: " + enable);
        try {
            // Compute mute from the toggle, record the effective volume for reporting ("0" when
            // muted or when the volume is zero), then report.
            boolean mute = !enable;
            ComponentLocator.get(MessageCallback.class).setMute(mute);
            int volume = ComponentLocator.get(AudioSettingComponent.class).getVolume(3);
            if (volume == 0 || !enable) {
                ErrorReporter.getInstance().getExtras().putString("vol_s", "0");
            } else {
                ErrorReporter.getInstance().getExtras().putString("vol_s", String.valueOf(volume));
            }
            ErrorReporter.getInstance().report("10025", null);

            // When sound is turned on while the volume is 0, the audio component is marked muted
            // and asked to raise the volume.
            if (enable) {
                mute = volume == 0;
                ComponentLocator.get(AudioSettingComponent.class).setMuted(mute);

                if (mute) {
                    ComponentLocator.get(AudioSettingComponent.class).adjustVolume(context, 2);
                }
            }
        } catch (Throwable t) {
            VerifyLog.debug(BiometricsPresenter.TAG, t);
        }
        VerifyLog.debug(TAG, "onTitleBarWidgetSoundChanged ... end");
    }

    @Override
    public void onMessage(int messageId, Bundle data) {
        if (detecting && view != null) {
            // Message 1090 carries a position and a range in its extras; either one is -1 when
            // missing. Other ids are shown as plain prompts.
            if (messageId == 1090) {
                int message = data.getInt("K_PROMPT_POSITION", -1);
                int distance = data.getInt("K_PROMPT_RANGE", -1);
                view.showDistancePrompt(currentDetectType, distance, message);
            } else {
                view.showPrompt(messageId);
            }
        }
    }

    /**
     * 生成活体动作序列,生成后的数据保存于成员变量detectTypes
     *
     * @return 生成的活体动作序列
     */
    public List<ABDetectType> generateStrategy() {
        // Without the global manager no sequence can be stored, so the screen is closed and the
        // previous detectTypes (possibly null) is returned.
        if (ALBiometricsRuntime.mGlobalAlBiometricManager == null) {
            VerifyLog.debug(TAG, "genStrategy I_ABManager is null");
            finishDetect();
            return detectTypes;
        }
        boolean randomStrategy = false;
        // With no configured strategy but a positive actionCount, a random sequence is generated
        // and written into both the default params and the manager's params.
        if (FaceParamsComponent.getDefaultParams().strategy == null && FaceParamsComponent.getDefaultParams().actionCount > 0) {
            int[] randomStrategys = ActionSequenceGenerator.randomActionTypes(FaceParamsComponent.getDefaultParams().actionCount);
            FaceParamsComponent.getDefaultParams().strategy = randomStrategys;
            randomStrategy = true;
            if (ALBiometricsRuntime.mGlobalAlBiometricManager == null) {
                VerifyLog.debug(TAG, "genStrategy I_ABManager is null");
                finishDetect();
                return new ArrayList<>();
            }
            ALBiometricsRuntime.mGlobalAlBiometricManager.getParams().putIntArray("strategy", randomStrategys);
        }
        ActionStrategy strategyImpl = null;
        // A configured or just-generated array becomes a fixed strategy, taken in array order.
        // Otherwise the group strategy picks actionCount actions itself.
        if (FaceParamsComponent.getDefaultParams().strategy != null && FaceParamsComponent.getDefaultParams().actionCount > 0) {
            ArrayList<ABDetectType> typeArrayList = new ArrayList<>();
            int[] strategy = FaceParamsComponent.getDefaultParams().strategy;
            if (strategy != null) {
                for (int i : strategy) {
                    ABDetectType type = ABDetectType.valueOf(i);
                    typeArrayList.add(type);
                }
                strategyImpl = new FixActionStrategy(typeArrayList);
            }
        }
        if (strategyImpl == null) {
            strategyImpl = new GroupActionStrategy();
        }
        List<ABDetectType> detectTypeList = strategyImpl.getDetectTypes(FaceParamsComponent.getDefaultParams().actionCount);
        // Without a separate adjust step, the first action is swapped for its "still" variant. For
        // example, a first BLINK becomes BLINK_STILL, and any of the three pitch types becomes
        // PITCH_STILL. Other types stay as they are.
        if (!FaceParamsComponent.getDefaultParams().stepAdjust && detectTypeList.size() > 0) {
            ABDetectType type = detectTypeList.get(0);
            if (type == ABDetectType.BLINK) {
                type = ABDetectType.BLINK_STILL;
            } else if (type == ABDetectType.MOUTH) {
                type = ABDetectType.MOUTH_STILL;
            } else if (type == ABDetectType.POS_YAW) {
                type = ABDetectType.YAW_STILL;
            } else if (type == ABDetectType.POS_PITCH
                    || type == ABDetectType.POS_PITCH_UP
                    || type == ABDetectType.POS_PITCH_DOWN) {
                type = ABDetectType.PITCH_STILL;
            }
            detectTypeList.set(0, type);
        }
        this.detectTypes = detectTypeList;
        // Dropping the random array means the next call (for example on retry) draws a fresh
        // random sequence rather than reusing this one.
        if (randomStrategy) {
            FaceParamsComponent.getDefaultParams().strategy = null;
        }
        return detectTypes;
    }

    public DetectPhase getPhase() {
        return this.phase;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void abort() {
        // The error -10406 is shown only when no terminal phase (error, success or finish) has
        // been reached yet.
        detecting = false;
        if (getPhase() != DetectPhase.PHASE_OPEN_DETECT_ERROR
                && getPhase() != DetectPhase.PHASE_OPEN_DETECT_SUCCESS
                && getPhase() != DetectPhase.PHASE_FINISH) {
            if (view != null) {
                view.showError(-10406);
            }
        }
        stopDetection();
    }

    public void release() {
        // Order matters. stopDetection needs cameraManager still set to close the camera, so it
        // runs before cameraManager is nulled. The retry count is also reset in the shared config.
        config = null;
        surfaceReady = false;
        detecting = false;
        this.retryCount = 0;
        ComponentLocator.get(FaceParamsComponent.class).getFaceSdkConfig().setRetryCount(retryCount);

        stopDetection();

        cancelTimeout();

        detachView();

        cameraManager = null;

        if (biometricsService != null) {
            biometricsService.release();
            biometricsService = null;
        }
    }

    public void stopDetection() {
        // Closing failures are only logged, so the service is still stopped even when the camera
        // throws.
        if (cameraManager != null) {
            try {
                cameraManager.close();
            } catch (Exception e) {
                if (VerifyLog.isEnabled()) {
                    VerifyLog.debug(TAG, "stop face detect fail", e);
                }
            }
            detecting = false;
        }
        if (biometricsService != null) {
            biometricsService.stop();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only the first surfaceChanged can start detection; later size changes just keep the
        // config flag set.
        if (!this.surfaceReady) {
            this.surfaceReady = true;
            if (ComponentLocator.get(BiometricsPageComponent.class).isBypassed()) {
                startFaceDetectOnce();
            }
        }
        ComponentLocator.get(FaceParamsComponent.class).getFaceSdkConfig().setSurfaceReady(true);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void finishActivity(int resultCode) {
        if (context instanceof Activity) {
            ResultHelper.finishWithResult((Activity) context, resultCode, true);
        }
    }

    /**
     * Marks the phase as error and stops the action timeout before dispatching the code.
     */
    private void onDetectError(int errorCode, Bundle data) {
        VerifyLog.debug(TAG, "onDetectError start ... --errorCode: " + errorCode);
        detecting = false;
        phase = DetectPhase.PHASE_OPEN_DETECT_ERROR;
        cancelTimeout();
        // The three risk codes post RiskErrorRunnable. Because none of them equals -10206 or
        // -10405, they also reach the final else and post DetectErrorRunnable.
        if (errorCode == -10211
                || errorCode == -10210
                || errorCode == -10209) {
            HandlerUtils.runOnUiThread(new RiskErrorRunnable(this));
        }
        if (errorCode == -10206) {
            if (view != null) {
                view.showError(errorCode);
            }
        } else if (errorCode == -10405) {
            Bundle bundle = new Bundle();
            bundle.putInt("retry_tt", retryCount);
            ErrorReporter.getInstance().report("10012", bundle);
            finishActivityWithResult(errorCode, false);
            if (eventListener != null) {
                eventListener.onCancel(errorCode);
                eventListener.onError(errorCode, data);
            }
            finishDetect();
        } else {
            HandlerUtils.runOnUiThread(new DetectErrorRunnable(this, errorCode));
        }
        VerifyLog.debug(TAG, "onDetectError ... end");
    }

    /**
     * Static accessors read or write presenter state from code that holds only a presenter
     * reference.
     */
    public static DetectPhase setPhase(BiometricsPresenter p, DetectPhase phase) {
        p.phase = phase;
        return phase;
    }

    public static boolean isStepNav(BiometricsPresenter p) {
        return p.stepNav;
    }

    public static DetectPhase phaseOf(BiometricsPresenter p) {
        return p.phase;
    }

    public static boolean isDetecting(BiometricsPresenter p) {
        return p.detecting;
    }

    public static ABDetectType getCurrentDetectType(BiometricsPresenter p) {
        return p.currentDetectType;
    }

    private void finishActivityWithResult(int errDesCode, boolean showDialog) {
        if (context instanceof Activity) {
            ResultHelper.finishWithResult((Activity) context, errDesCode, showDialog);
        }
    }

    private void handleErrorButtonClick(int dialogCode, boolean positive, int detectedCode) {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "handleErrorDetectActionResultButtonClick start ... --dialogIndex: "
                    + dialogCode + " positive: " + positive + "  errorCode: " + detectedCode);
        }

        // Dialog codes are grouped by outcome: retry-or-cancel, open settings then close, plain
        // close with cancel, or restart.
        switch (dialogCode) {
            case 10002:
            case 10004:
            case 10009:
            case 20006:
                retryCheck(positive, detectedCode);
                break;
            case 10010:
                finishActivity(detectedCode);
                finishDetect();
                if (eventListener != null) {
                    eventListener.onCancel(detectedCode);
                }
                break;
            case 10011:
                if (positive) {
                    ActivityHelper.openSettings(context);
                }
                finishActivityWithResult(detectedCode, true);
                finishDetect();
                break;
            case 10012:
                if (positive) {
                    ActivityHelper.openSettings(context);
                }
                finishActivityWithResult(detectedCode, true);
                finishDetect();
                // 继续上报重试次数并取消
            case 20003:
                Bundle b = new Bundle();
                b.putInt("retry_tt", retryCount);
                ErrorReporter.getInstance().report("10012", b);
                finishActivityWithResult(detectedCode, false);
                if (eventListener != null) {
                    eventListener.onCancel(detectedCode);
                }
                finishDetect();
                break;
            case 10005:
            case 10013:
                finishActivityWithResult(detectedCode, true);
                finishDetect();
                if (eventListener != null) {
                    eventListener.onCancel(detectedCode);
                }
                break;
            // Here the negative button restarts detection and the positive button closes the
            // screen, the reverse of retryCheck.
            case 10020:
                Bundle bundle1 = new Bundle();
                bundle1.putInt("confirm", positive ? 1 : 0);
                ErrorReporter.getInstance().report("10027", bundle1);
                if (!positive) {
                    restartDetect();
                    break;
                }
                finishActivityWithResult(detectedCode, true);
                finishDetect();
                break;
            case 20002:
                finishActivity(detectedCode);
                if (eventListener != null) {
                    eventListener.onCancel(detectedCode);
                }
                finishDetect();
                break;
            // A negative choice does nothing, leaving the dialog's own handling as the only
            // effect.
            case 20004:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("confirm", positive ? 1 : 0);
                ErrorReporter.getInstance().report("10033", bundle2);
                if (positive) {
                    if (view != null) {
                        view.reset();
                    }
                    restartDetect();
                }
                break;
            case 20005:
                if (positive) {
                    restartDetect();
                }
                break;
            default:
                break;
        }
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "handleErrorDetectActionResultButtonClick... end");
        }
    }

    // 否定按钮结束检测，肯定按钮重新检测
    private void retryCheck(boolean positive, int errorCode) {
        if (!positive) {
            Bundle bundle1 = new Bundle();
            bundle1.putInt("confirm", 0);
            ErrorReporter.getInstance().report("10013", bundle1);
            finishActivity(errorCode);
            finishDetect();

            if (eventListener != null) {
                eventListener.onCancel(errorCode);
            }
        } else {
            restartDetect();
        }
    }

    private void restartDetect() {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "restartDetect start ...");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("confirm", 1);
        ErrorReporter.getInstance().report("10013", bundle);
        // Example: with retryThreshold 2, the first and second restarts run again, while the third
        // restart (count 3) shows -10405 instead.
        this.retryCount += 1;
        ComponentLocator.get(FaceParamsComponent.class).getFaceSdkConfig().setRetryCount(retryCount);
        if (this.retryCount > FaceParamsComponent.getDefaultParams().retryThreshold) {
            if (view != null) {
                view.showError(-10405);
            }
        } else {
            stopDetection();
            // 因为重试要生成新的动作序列
            generateStrategy();
            // 通知ALBiometricsService更新参数
            if (biometricsService != null) {
                // The new sequence lives in the global manager's params, so it has to be pushed to
                // the existing service before restart.
                biometricsService.setParams(ALBiometricsRuntime.mGlobalAlBiometricManager.getParams());
            }
            startFaceDetect(true);
            if (VerifyLog.isEnabled()) {
                VerifyLog.debug(TAG, "restartDetect ... end");
            }
        }
    }

    private void onDetectSuccess(Bundle bundle) {
        VerifyLog.debug(TAG, "onDetectSuccess start ...");
        // The phase is set before the branch, so a later abort will not show an interruption
        // error.
        phase = DetectPhase.PHASE_OPEN_DETECT_SUCCESS;
        detecting = false;
        cancelTimeout();
        // When the theme waits for finish, detection stops but the screen stays open with
        // reflection turned off. Otherwise the screen closes and onFinish(0, false) fires.
        // onSuccess fires in both cases.
        if (ThemeManager.getInstance().getConfig().isNeedWaitingForFinish() &&
                this.view != null) {
            // 1、停止检测动作
            stopDetection();
            view.setReflecting(false);
        } else {
            finishDetect();
            if (eventListener != null) {
                eventListener.onFinish(0, false);
            }
        }
        if (eventListener != null) {
            eventListener.onSuccess(bundle);
        }
        VerifyLog.debug(TAG, "onDetectSuccess ... end");
    }

    private void startFaceDetectOnce() {
        startFaceDetect(false);
    }

    //region ======== doAction ================

    @Override
    public void onActionStart(ABDetectType type, int retryTimes, int times) {
        VerifyLog.debug(TAG, "doActionStart start ... --type: " + type.getValue());
        phase = DetectPhase.PHASE_OPEN_DETECTING_ACTION;
        this.currentDetectType = type;
        // AIMLESS actions get no audio, no timeout and no view update.
        if (type != ABDetectType.AIMLESS) {
            ComponentLocator.get(MessageCallback.class).play(type);
            // Restarts the 5-second timeout for each new action.
            postTimeoutCheck();
            if (this.view != null) {
                view.onActionStarted(type);
            }
        }

        VerifyLog.debug(TAG, "doActionStart ... end");
    }

    @Override
    public void onActionEnd(ABDetectType type, int retryTimes, int times) {
        VerifyLog.debug(TAG, "doActionEnd start ...");
        if (type != ABDetectType.AIMLESS) {
            if (this.view != null) {
                view.onActionFinished();
            }
        }
        VerifyLog.debug(TAG, "doActionEnd... end");
    }
    //endregion

    private void finishDetect() {
        // Setting the phase before finishing makes a later abort skip its error prompt.
        phase = DetectPhase.PHASE_FINISH;
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * 相机未打开时创建新的检测服务并打开相机
     *
     * @throws CameraException
     */
    private void openCamera() throws CameraException {
        // An already-open camera keeps its current service, so a second call cannot replace
        // listeners mid-session.
        if (cameraManager.isOpened()) {
            if (VerifyLog.isEnabled()) {
                VerifyLog.warn(TAG, "camera is already opened");
            }
            return;
        }
        // 初始化检测SDK
        if (biometricsService != null) {
            biometricsService.release();
            biometricsService = null;
        }
        // Any earlier service is released first, so only one service receives preview frames.
        biometricsService = new ALBiometricsService(context, ALBiometricsRuntime.mGlobalAlBiometricManager.getParams());
        biometricsService.setOnFrameDetectedListener(this)
                .setOnAdjustStartListener(this)
                .setOnActionStartListener(this)
                .setOnActionEndListener(this)
                .setOnMessageListener(this)
                .setOnFinishListener(this)
                .setOnLogTrackListener(this)
                .setOnLogRecordListener(this)
                .setOnBeforeRetryListener(this);

        // Preview frames go to the service through this callback; camera events go through
        // PresenterCameraCallback.
        ALBiometricsPreviewCallback cameraCallback = new ALBiometricsPreviewCallback(biometricsService);
        cameraManager.open(context, new PresenterCameraCallback(this, cameraCallback));
    }

    private void startFaceDetect(boolean restart) {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "startFaceDetect start ... --startFaceDetect");
        }

        // A missing view or manager, or a reached business retry limit, ends the start here. The
        // first two close the screen; the last shows -10405 and leaves it open.
        if (view == null) {
            if (VerifyLog.isEnabled()) {
                VerifyLog.error(TAG, "startFaceDetect error by view is null");
            }
            onLogTrack(SdkEvent.ofMessage("startFaceDetect error by view is null"));
            finishDetect();
            return;
        }

        if (ALBiometricsRuntime.mGlobalAlBiometricManager == null) {
            if (VerifyLog.isEnabled()) {
                VerifyLog.error(TAG, "startFaceDetect I_ABManager is null");
            }
            onLogTrack(SdkEvent.ofMessage("startFaceDetect I_ABManager is null"));
            finishDetect();
            return;
        }

        if (FaceParamsComponent.getDefaultParams().reachBusinessRetryLimit) {
            if (VerifyLog.isEnabled()) {
                VerifyLog.error(TAG, "startFaceDetect error by retry times is over");
            }
            view.showError(-10405);
            return;
        }

        // With navigation pending, detecting stays false and the navigation view is shown instead.
        this.detecting = !(stepNav);

        // The order is: open camera and service, notify the view, mark the phase, start preview,
        // then hand the camera parameters to the view.
        if (this.surfaceReady && this.detecting) {
            try {
                openCamera();
                view.onBeforeCameraOpen();
                phase = DetectPhase.PHASE_OPEN_CAMERA;
                cameraManager.startPreview(view.getSurfaceHolder(), config.getDisplayRotation());
                Camera.Parameters mParameters = cameraManager.getParameters();
                view.onCameraOpened(mParameters);
            } catch (CameraException e) {
                if (VerifyLog.isEnabled()) {
                    VerifyLog.debug(TAG, "start detect face fail", e);
                }
                onLogTrack(SdkEvent.ofException("start detect face fail", ExceptionUtil.getStackTraceString(e), ""));
                // -10103 is shown to the user as an error; any other camera failure cancels with
                // -10102 and closes the screen.
                if (e.getErrorCode() == -10103) {
                    view.showError(e.getErrorCode());
                } else {
                    if (eventListener != null) {
                        eventListener.onCancel(-10102);
                    }
                    finishDetect();
                }
                return;
            }
        } else {
            ((AbsBiometricsParentView) this.view).showNavigation(FaceParamsComponent.getDefaultParams().userName, this.detectTypes);
        }

        // A restart reuses the service with restart(); a first start calls start().
        if (detecting && biometricsService != null) {
            if (restart) {
                biometricsService.restart();
            } else {
                biometricsService.start();
            }
        }

        errorCode = -1;

        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "startFaceDetect ... end");
        }
    }

    private void cancelTimeout() {
        // Stops the audio prompt as well as the pending timeout.
        ComponentLocator.get(MessageCallback.class).stop();
        HandlerUtils.removeRunnable(timeoutRunnable);
    }

    private void postTimeoutCheck() {
        // Removing first guarantees at most one pending timeout.
        HandlerUtils.removeRunnable(timeoutRunnable);
        HandlerUtils.runOnUiThreadDelayed(timeoutRunnable, 5000L);
    }

    /********************************* -- 回调处理 -- ************************************/
    @Override
    public void onLogRecord(Bundle data) {
        // Log data is merged into the reporter's extras before being passed to the listener.
        ErrorReporter.getInstance().getExtras().putAll(data);
        if (eventListener != null) {
            eventListener.onLogRecord(data);
        }
    }

    @Override
    public void onLogTrack(TrackEvent event) {
        if (eventListener != null) {
            eventListener.onLogTrack(event);
        }
    }

    @Override
    public void onFinish(int errorCode, Bundle data) {
        VerifyLog.debug(TAG, "onFinish start ... code:" + errorCode);

        // The nested result log is tagged with whether navigation was enabled before it is
        // recorded.
        if (data != null && data.containsKey("K_RESULT_LOG_DATA")) {
            Bundle bundle = data.getBundle("K_RESULT_LOG_DATA");
            if (bundle != null) {
                bundle.putInt("time_show_nav", FaceParamsComponent.getDefaultParams().stepNav ? 1 : 0);
            }
            onLogRecord(bundle);
        }
        // 0 means success. Any other code is replaced by the K_ERROR_CODE value from the bundle
        // before it is dispatched.
        if (errorCode == 0) {
            this.errorCode = errorCode;
            onDetectSuccess(data);
        } else {
            int describeCode = data.getInt("K_ERROR_CODE");
            this.errorCode = describeCode;
            onDetectError(describeCode, data);
        }
    }

    @Override
    public int onBeforeRetry(Bundle data) {
        if (eventListener != null) {
            // With no listener, 0 is returned.
            return eventListener.onBeforeRetry(data);
        }
        return 0;
    }

    @Override
    public void onAdjustStart() {
        phase = DetectPhase.PHASE_OPEN_DETECTING_ADJUST;
        String message = context.getResources().getString(R.string.face_detect_action_mirror);
        if (view != null) {
            view.showMessage(message);
        }
    }

    @Override
    public void onFrameDetected(ABFaceFrame frame) {
        // Frames without a face are skipped without setting the latch, so the first face frame is
        // still reported.
        if (frameReported || frame == null) {
            return;
        }

        boolean hasFace = frame.hasFace();
        if (!hasFace) {
            return;
        }

        if (view != null) {
            frameReported = true;
            view.onFaceDetected(frame);
        }
    }

    @Override
    public void onReflectStart() {
        // Screen brightness is raised (value 153) while reflection runs.
        if (context instanceof Activity) {
            DisplayUtil.setBrightness((Activity) context, 153);
        }
        if (this.view != null) {
            view.setReflecting(true);
        }
    }

}
