/*
 * Process-wide holder of a single QualityConfig, created lazily with double-checked locking on a
 * volatile field.
 */
package com.lorvador.payment.baiduface;

import android.content.Context;

/**
 * 质量控制配置的单例。
 */
public class QualityControl {
    private static volatile QualityControl instance;
    private QualityConfig config = new QualityConfig();

    private QualityControl() {
    }

    /**
     * context is not used; every caller receives the same instance and therefore the same config
     * object.
     */
    public static QualityControl getInstance(Context context) {
        if (instance == null) {
            synchronized (QualityControl.class) {
                if (instance == null) {
                    instance = new QualityControl();
                }
            }
        }
        return instance;
    }

    public QualityConfig getConfig() {
        return config;
    }
}
