/*
 * Gates the page on device checks at each resume. Without NEON support it shows error -10100;
 * otherwise it runs the environment checker with the supportX86 flag from the face parameters. A
 * passing check marks the page component bypassed and returns false. Any failure shows its error
 * code, clears bypassed and returns true.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.util.SystemUtil;

import verify.log.VerifyLog;

/**
 * 环境检测
 */
@C(priority = 8)
public class EnvironmentComponent extends BasePageComponent {
    public EnvironmentChecker environmentChecker;

    @Override
    public boolean onCreate(Activity activity, ALBiometricsParams params, ALBiometricsEventListener listener) {
        // Created in onCreate from the application context, so onResume depends on onCreate having
        // run first.
        environmentChecker = new InspectorSelector(activity.getApplicationContext());
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "EnvironmentComponent onCreate");
        }
        return false;
    }

    @Override
    public boolean onResume(Activity activity) {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "EnvironmentComponent onResume");
        }
        if (!SystemUtil.supportNEON()) {
            ComponentLocator.getComponent(BiometricsPageComponent.class).showDetectError(-10100);
        } else {
            // getDefaultParams falls back to a fresh ALBiometricsParams when none was stored, so
            // the flag then has its default value.
            boolean supportX86 = FaceParamsComponent.getDefaultParams().supportX86;
            if (environmentChecker.check(supportX86)) {
                ComponentLocator.getComponent(BiometricsPageComponent.class).setBypassed(true);
                return false;
            }
            // The error code is read only after a failed check, so it reflects that check.
            int code = environmentChecker.getErrorCode();
            ComponentLocator.getComponent(BiometricsPageComponent.class).showDetectError(code);
        }
        ComponentLocator.getComponent(BiometricsPageComponent.class).setBypassed(false);
        return true;
    }

    @Override
    public boolean onPause(Activity activity) {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "EnvironmentComponent onPause");
        }
        return false;
    }

    @Override
    public boolean onDestroy(Activity activity) {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "EnvironmentComponent onDestroy");
        }
        return false;
    }
}
