/*
 * Runnable that sets window brightness 255 through DisplayUtil when the presenter's context is an
 * Activity; other contexts are skipped and any error is logged.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;

import verify.log.VerifyLog;

/**
 * 将屏幕调到最高亮的task
 */
public class MaxBrightnessTask implements Runnable {

    public final BiometricsPresenter presenter;

    public MaxBrightnessTask(BiometricsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        try {
            if (presenter.context instanceof Activity) {
                DisplayUtil.setWindowBrightness((Activity) presenter.context, 255);
            }
        } catch (Throwable e) {
            VerifyLog.error("ALBiometricsPresenter", e);
        }
    }
}
