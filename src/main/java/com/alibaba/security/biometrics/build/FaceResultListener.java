/*
 * Receives the single detection result for AuthAidlImpl.processYuvFrame, copies the face fields
 * into the caller's result bundle and releases the latch that method waits on.
 */
package com.alibaba.security.biometrics.build;

import android.os.Bundle;

import com.alibaba.security.biometrics.service.model.ALBiometricsEvents;
import com.alibaba.security.biometrics.service.model.result.ALBiometricsResult;
import com.alibaba.security.biometrics.service.model.result.ALFaceDetectResult;

import java.util.concurrent.CountDownLatch;

public class FaceResultListener implements ALBiometricsEvents.OnFinishListener {
    public final Bundle resultBundle;
    public final AuthAidlImpl handler;
    public final CountDownLatch latch;

    public FaceResultListener(final AuthAidlImpl handler, Bundle resultBundle,
                              final CountDownLatch latch) {
        this.handler = handler;
        this.resultBundle = resultBundle;
        this.latch = latch;
    }

    @Override
    public void onFinish(int resultCode, Bundle data) {
        // The bundle is filled only for result code 0 with a non-null face result; any other
        // outcome leaves only the echoed inputs.
        if (resultCode == 0) {
            ALBiometricsResult detectResult = (ALBiometricsResult) data
                    .getSerializable("K_RESULT_DATA");
            ALFaceDetectResult detectData = detectResult == null ? null
                    : detectResult.getFaceResult();
            if (detectData != null) {
                resultBundle.putBoolean("hasFace", detectData.hasFace());
                resultBundle.putInt("faceDetected", detectData.facesDetected());
                resultBundle.putInt("imageWidth", detectData.getImageWidth());
                resultBundle.putInt("imageHeight", detectData.getImageHeight());

                // 人脸框坐标
                if (detectData.hasFace()) {
                    resultBundle.putInt("left", detectData.getFaceSize().left);
                    resultBundle.putInt("top", detectData.getFaceSize().top);
                    resultBundle.putInt("right", detectData.getFaceSize().right);
                    resultBundle.putInt("bottom", detectData.getFaceSize().bottom);
                }
                // The quality metrics and the error list are written whether or not a face was
                // found.
                resultBundle.putFloat("brightness", detectData.getBrightness());
                resultBundle.putFloat("gaussianBlur", detectData.getGaussianBlur());
                resultBundle.putFloat("motionBlur", detectData.getMotionBlur());
                resultBundle.putFloat("faceQuality", detectData.getFaceQuality());

                resultBundle.putIntArray("errors", detectData.getErrors());
                resultBundle.putBoolean("success", detectData.isSuccess());
            }
        }
        // Counted down on every path, including non-zero codes, so the waiting call returns
        // without reaching its 15 second timeout.
        latch.countDown();
    }

}
