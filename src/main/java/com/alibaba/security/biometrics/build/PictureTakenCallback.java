/*
 * Adapts Camera.PictureCallback for a CameraAdapter. It passes the captured bytes to the adapter's
 * picture listener when one is set, then restarts preview and marks the adapter as previewing.
 */
package com.alibaba.security.biometrics.build;

import android.hardware.Camera;
import verify.log.VerifyLog;

/**
 * 拍照回调
 *
 */
public class PictureTakenCallback implements Camera.PictureCallback {
    public final CameraAdapter cameraAdapter;

    public PictureTakenCallback(CameraAdapter p) {
        this.cameraAdapter = p;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        VerifyLog.d("HalCameraAdapter", "... run pictureCallback.onPictureTaken");
        // Without a listener the bytes are dropped, but the preview restart below still runs.
        if (CameraAdapter.getPictureListener(cameraAdapter) != null) {
            CameraAdapter.getPictureListener(cameraAdapter).onPictureData(data);
        }
        // 每次拍照成功后，重新调用预览
        CameraAdapter.getCamera(cameraAdapter).stopPreview();
        // Android stops the preview after a picture is taken, so it has to be started again before
        // more frames arrive.
        CameraAdapter.getCamera(cameraAdapter).startPreview();
        //将摄像头状态设置为预览状态
        CameraAdapter.setPreviewing(cameraAdapter, true);
    }
}
