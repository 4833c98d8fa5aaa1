package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

/**
 * Camera抽象接口
 *
 */

public interface CameraController {

    /**
     * 预览事件回调
     */
    interface PreviewCallback {
        /**
         * The Camera is passed along with the frame so the callback can act on the device that
         * produced it.
         */
        void onPreviewFrame(byte[] frame, Camera camera);
    }

    /**
     * 打开相机
     *
     * @param readyPreviewCallback 相机状态、预览回调
     * @throws CameraException
     */
    void open(Context captureContext, PreviewCallback readyPreviewCallback) throws CameraException;

    /**
     * 是否打开
     *
     * @return true-已打开，false-未打开
     */
    boolean isOpened();

    /**
     * 是否正在预览
     *
     * @return true-正在预览，false-未预览
     */
    boolean isPreviewing();

    /**
     * 设置预览场景
     *
     * @throws CameraException
     */
    void setPreviewDisplay(SurfaceHolder previewHolder, float previewRatio) throws CameraException;

    /**
     * 相机录像等相关配置
     *
     * @throws CameraException
     */
    Camera.Parameters getParameters() throws CameraException;

    /**
     * 拍摄图片
     *
     * @throws CameraException
     */
    void takePicture(PictureDataCallback pictureCallback) throws CameraException;

    /**
     * 关闭相机
     *
     * @throws CameraException
     */
    void release() throws CameraException;

}
