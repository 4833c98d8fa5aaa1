/*
 * Provides default lifecycle callbacks for page components: onCreate stores the event listener,
 * and every callback returns false. Subclasses override only the steps they need.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.params.ALBiometricsParams;

public abstract class BasePageComponent implements BiometricsPageComponent2 {
    public final static String TAG = "AlBiometricsPageComponent";
    public ALBiometricsEventListener listener;

    @Override
    public boolean onCreate(Activity activity, ALBiometricsParams params, ALBiometricsEventListener listener) {
        // Kept in the public field so subclasses can report events through the same listener.
        this.listener = listener;
        return false;
    }

    @Override
    public boolean onResume(Activity activity) {
        return false;
    }

    @Override
    public boolean onPause(Activity activity) {
        return false;
    }

    @Override
    public boolean onDestroy(Activity activity) {
        return false;
    }
}
