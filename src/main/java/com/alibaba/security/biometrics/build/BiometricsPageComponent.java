/*
 * Connects the detection page's parent view to a BiometricsPresenter and drives it from activity
 * lifecycle callbacks. onCreate has to run first, because it creates the presenter that attach,
 * resetState and onResume use; attach then registers the presenter on the view as its presenter,
 * button-click listener and, for the two known view types, detect-action-result listener. onResume
 * either shows a retry-limit error, reports a resume from pause, or rebuilds the detection
 * strategy and syncs title-bar sound with the audio component, while onPause aborts detection and
 * records the pause. Lifecycle methods return true only on the two early exits of onResume.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.component.AudioSettingComponent;
import com.alibaba.security.biometrics.logic.view.ALBiometricsDialogParentView;
import com.alibaba.security.biometrics.logic.view.ALBiometricsParentView;
import com.alibaba.security.biometrics.logic.view.AbsBiometricsParentView;
import com.alibaba.security.biometrics.params.ALBiometricsParams;

import verify.log.VerifyLog;

@ComponentAnnotation
public class BiometricsPageComponent extends
        BaseComponent<ForwardingCamera, AbsBiometricsParentView, BiometricsPresenter> implements
        BiometricsPageComponent2 {

    public static final String TAG = "AlBiometricsPageComponent";

    /**
     * Created by onCreate; before that it is null, and the null-guarded methods fall back to doing
     * nothing or returning -1.
     */
    public BiometricsPresenter pageController;
    public boolean bypassed;
    public AbsBiometricsParentView parentView;

    public ALBiometricsEventListener eventListener;
    /**
     * Set by onPause; onResume clears it only when detection had not yet reached an error, success
     * or finish phase, so in those phases it stays true.
     */
    public boolean activityPaused;
    public boolean started = false;

    public DetectPhase getPhase() {
        return pageController.getPhase();
    }

    /**
     * 显示回调错误
     *
     * @param detectError 错误类型
     */
    public void showDetectError(int detectError) {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "ALBiometricsComponent showDetectError start ... --detectError: "
                    + detectError);
        }

        // Detection is stopped before the error is shown, so the error screen does not appear
        // while the presenter is still detecting.
        resetState();

        if (parentView != null) {
            parentView.showDetectError(detectError);
        }

        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "ALBiometricsComponent showDetectError ... end");
        }
    }

    /**
     * 组件绑定视图
     *
     * @param activity 宿主
     * @param view     视图
     */
    @Override
    public void attach(final Activity activity, final AbsBiometricsParentView view) {
        // Precondition: onCreate has run, since pageController is used here without a check.
        this.parentView = view;

        pageController.setParentView(this.parentView);
        this.parentView.setOnButtonClickListener(pageController);
        this.parentView.setPresenter(pageController);
        // Only these two view types accept a detect-action-result listener; any other subclass
        // gets just the click listener and presenter.
        if (this.parentView instanceof ALBiometricsParentView) {
            ((ALBiometricsParentView) this.parentView).setOnDetectActionResultListener(pageController);
        } else if (this.parentView instanceof ALBiometricsDialogParentView) {
            ((ALBiometricsDialogParentView) this.parentView).setOnDetectActionResultListener(pageController);
        }
    }

    public void setEventListener(final ALBiometricsEventListener eventListener) {
        // Before onCreate the listener is dropped rather than stored.
        if (pageController != null) {
            this.pageController.setEventListener(eventListener);
        }
    }

    public void setBypassed(boolean bypassed) {
        this.bypassed = bypassed;
    }

    @Override
    public boolean onDestroy(final Activity activity) {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "ALBiometricsComponent onDestroy");
        }

        // Detection stops first, then the view is torn down, and only then is the presenter
        // released.
        resetState();

        if (this.parentView != null) {
            this.parentView.onDestroy();
        }

        if (pageController != null) {
            this.pageController.release();
        }

        return false;
    }

    @Override
    public boolean onCreate(final Activity activity, final ALBiometricsParams params, final ALBiometricsEventListener eventListener) {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "ALBiometricsComponent onCreate");
        }
        this.eventListener = eventListener;
        pageController = new BiometricsPresenter(activity);
        return false;
    }

    public int getErrorCode() {
        if (pageController != null) {
            return pageController.getErrorCode();
        }
        return -1;
    }

    public void setSoundEnabled(boolean enable) {
        if (parentView != null) {
            parentView.setTitleBarSoundEnable(enable);
        }
    }

    @Override
    public boolean onResume(final Activity activity) {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "ALBiometricsComponent onResume");
        }

        // 是否达到业务重试上限
        ALBiometricsParams arguments = FaceParamsComponent.getDefaultParams();
        // Checked before the pause state: when the shared default params mark the business retry
        // limit as reached, error -10405 is shown and the strategy is not rebuilt.
        if (arguments.reachBusinessRetryLimit) {

            if (VerifyLog.isEnabled()) {
                VerifyLog.debug(TAG, "ALBiometricsComponent onResume ... run ERROR_BUSINESS_RETRY_REACH_THRESHOLD_FIRST");
            }
            showDetectError(-10405);
            return true;
        }

        // 从暂停恢复且检测未结束
        if (activityPaused &&
                pageController.getPhase() != DetectPhase.PHASE_OPEN_DETECT_ERROR &&
                pageController.getPhase() != DetectPhase.PHASE_OPEN_DETECT_SUCCESS &&
                pageController.getPhase() != DetectPhase.PHASE_FINISH) {
            // Resuming after a pause mid-detection only reports event 10029 and returns true; it
            // does not rebuild the strategy.
            activityPaused = false;
            if (VerifyLog.isEnabled()) {
                VerifyLog.debug(TAG, "ALBiometricsComponent ... run activityOnResume --isActivityOnPause: true");
            }
            ErrorReporter.getInstance().report("10029", null);
            return true;
        }

        // Normal path, including a resume after detection ended: build a new strategy, then mirror
        // the audio component's mute state on the title bar, which only takes effect once a view
        // is attached.
        pageController.generateStrategy();
        AudioSettingComponent audioSettingComponent = ComponentLocator.getComponent(AudioSettingComponent.class);
        setSoundEnabled(!audioSettingComponent.isMuted());
        return false;
    }

    public boolean isBypassed() {
        return bypassed;
    }

    @Override
    public boolean onPause(final Activity activity) {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "ALBiometricsComponent onPause");
        }
        // Set before aborting so the next onResume can tell it follows a pause.
        activityPaused = true;
        if (pageController != null) {
            this.pageController.abort();
        }
        return false;
    }

    /**
     * 视图重置
     */
    public void resetView() {
        if (parentView != null) {
            this.parentView.resetView();
        }
    }

    /**
     * 状态重置
     */
    public void resetState() {
        pageController.stopDetection();
    }

}
