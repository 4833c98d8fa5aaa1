/*
 * Runnable that AdjustEndState posts to the work handler. It calls recognizeFace on the state's
 * context using the image fields captured when the task was built.
 */
package com.alibaba.security.biometrics.service.build;

import verify.log.VerifyLog;

/**
 * 图片识别任务
 */
public class FaceImageTask implements Runnable {

    public final AdjustEndState state;
    public final byte[] imageData;
    public final int imageWidth;
    public final int imageHeight;
    public final int imageAngle;

    public FaceImageTask(AdjustEndState state, byte[] imageData, int imageWidth, int imageHeight,
                         int imageAngle) {
        this.state = state;
        this.imageData = imageData;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.imageAngle = imageAngle;
    }
    
    @Override
    public void run() {
        // Any Throwable thrown during recognition is logged under the shared state tag and
        // swallowed, so it never propagates out of run.
        try {
            state.context.recognizeFace(imageData, imageWidth, imageHeight, imageAngle);
        } catch (Throwable e) {
            VerifyLog.error(BaseState.STATE_TAG, e);
        }
    }
}
