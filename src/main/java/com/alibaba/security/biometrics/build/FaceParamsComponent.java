/*
 * Holds the ALBiometricsParams passed to onCreate and a DetectionState so other components can
 * reach them through ComponentLocator. getDefaultParams substitutes a new ALBiometricsParams when
 * onCreate has not stored one, and getFaceSdkConfig creates the DetectionState lazily. Its
 * priority of 10 is the highest value among the components shown.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.params.ALBiometricsParams;

import verify.log.VerifyLog;

/**
 * 初始化参数页面
 */
@C(priority = 10)
public class FaceParamsComponent extends BasePageComponent {
    public DetectionState faceSdkConfig = null;
    public ALBiometricsParams params = null;

    public ALBiometricsParams getParams() {
        return this.params;
    }

    public static ALBiometricsParams getDefaultParams() {
        ALBiometricsParams params = ComponentLocator.getComponent(FaceParamsComponent.class).getParams();
        // The fallback is a new object on each call and is never stored, so changes made to it are
        // lost.
        return params == null ? new ALBiometricsParams() : params;
    }

    @Override
    public boolean onCreate(Activity activity, ALBiometricsParams params, ALBiometricsEventListener listener) {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "FaceParamsComponent onCreate");
        }
        this.params = params;
        // Each onCreate replaces any previous DetectionState with a new one.
        this.faceSdkConfig = new DetectionState();
        this.listener = listener;
        return false;
    }

    @Override
    public boolean onResume(Activity activity) {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "FaceParamsComponent onResume");
        }
        return false;
    }

    @Override
    public boolean onPause(Activity activity) {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "FaceParamsComponent onPause");
        }
        return false;
    }

    @Override
    public boolean onDestroy(Activity activity) {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "FaceParamsComponent onDestroy");
        }
        return false;
    }

    public DetectionState getFaceSdkConfig() {
        // Lazy creation gives callers a state object even before onCreate has run.
        if (this.faceSdkConfig == null) {
            this.faceSdkConfig = new DetectionState();
        }
        return this.faceSdkConfig;
    }

}
