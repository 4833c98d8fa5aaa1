/*
 * Holds a capture resolution and a preview ratio. Builder collects the three values with chained
 * setters and build() passes them to the constructor, so an untouched Builder yields 1280x720 with
 * ratio 0.
 */
package com.alibaba.security.biometrics.build;

/**
 * Camera相关配置项
 *
 */
public class CameraConfig {
    public static final float MIN_SCALE = 0.85f;
    public static final String TAG = "CameraSetting";

    /**
     * 相机分辨率
     */
    public int width = 1280;
    public int height = 720;
    /**
     * 预览比例
     */
    public float ratio;

    /**
     * The constructor overwrites the 1280/720 field initializers, so those defaults only take
     * effect through Builder.
     */
    public CameraConfig(int width, int height, float ratio) {
        this.width = width;
        this.height = height;
        this.ratio = ratio;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * CameraSetting构建器
     */
    public static class Builder {
        /**
         * 相机分辨率
         */
        public int width = 1280;
        public int height = 720;
        /**
         * 预览比例
         */
        public float ratio;

        /**
         * Setters return this so calls can be chained, for example new
         * Builder().setWidth(640).setHeight(480).build().
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }

        /**
         * Each call creates a new CameraConfig from the builder's current values, so later setter
         * calls do not change configs already built.
         */
        public CameraConfig build() {
            return new CameraConfig(width, height, ratio);
        }

    }
}
