/*
 * Turns a face-detection frame, delivered as message 99, into a FaceDetectResult. Entering the
 * state sets the phase to FACE_DETECT. doFaceDetect copies quality metrics from the frame's detect
 * info and, when a face is present, the result code, boxes, landmarks and ext flags. The result is
 * stored on the session's biometrics result and the state changes to 100. A message 99 with a null
 * obj is consumed without effect.
 */
package com.alibaba.security.biometrics.service.build;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Message;

import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;
import verify.log.VerifyLog;

/**
 * 人脸检测状态：汇总人脸检测结果并写入会话，随后切换状态；
 * <p>
 * 只处理 what 为 99 的消息；
 */
public class FaceDetectState extends BaseState {

    //<editor-fold desc="构造方法">
    public FaceDetectState(BiometricsContext context) {
        super(context);
    }
    //</editor-fold>

    @Override
    public void enter() {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(STATE_TAG, "FaceDetectState enter()");
        }
        Session.getInstance().setPhase(DetectPhase.FACE_DETECT);
    }

    @Override
    public void exit() {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(STATE_TAG, "FaceDetectState exit()");
        }
    }

    @Override
    public boolean processMessage(Message msg) {
        int messageID = msg.what;
        switch (messageID) {
            case 99: // 人脸检测结果回调
                if (msg.obj != null) {
                    doFaceDetect((ABFaceFrame) msg.obj);
                }
                break;
            default:
                return false;
        }
        return true;
    }

    //<editor-fold desc="人脸识别流程">
    /**
     * 人脸识别完成后执行;
     *
     * @param face 检测到的人脸帧
     */
    private void doFaceDetect(ABFaceFrame face) {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(STATE_TAG, "FaceDetectState doFaceDetect start ...");
        }
        FaceDetectResult result = new FaceDetectResult();
        // Each metric block has its own guard. A frame with no detect info still produces a
        // result, with these fields left unset.
        if (face != null && face.getDetectInfo() != null) {
            float sharpness;
            // Face sharpness is used when it is above 0; otherwise image sharpness is used when it
            // is 0 or more. For example, 0 and 0.4 gives 0.4, while -1 and -1 leaves sharpness
            // unset.
            if (face.getDetectInfo().getSharpness() > 0) {
                sharpness = face.getDetectInfo().getSharpness();
                result.setSharpness(sharpness);
            } else if (face.getDetectInfo().getImageSharpness() >= 0) {
                sharpness = face.getDetectInfo().getImageSharpness();
                result.setSharpness(sharpness);
            }
            // Negative blur and noise scores are treated as absent and are not copied.
            if (face.getDetectInfo().getBlurScore() >= 0) {
                result.setBlurScore(face.getDetectInfo().getBlurScore());
            }
            if (face.getDetectInfo().getNoiseScore() >= 0) {
                result.setNoiseScore(face.getDetectInfo().getNoiseScore());
            }
            result.setWidth(face.getImageWidth());
            result.setHeight(face.getImageHeight());
            result.setConfidence(face.getDetectInfo().getConfidence());
            result.setQuality(face.getDetectInfo().getQuality());
            result.setContrast(face.getDetectInfo().getContrast());
            result.setYaw(face.getDetectInfo().getYaw());
            result.setScale(face.getDetectInfo().getScale());
            result.setRoll(face.getDetectInfo().getRoll());
            result.setPitch(face.getDetectInfo().getPitch());
            result.setAngle(face.getDetectInfo().getAngle());
        }
        // This block calls getDetectInfo without a null check. A frame that reports a face must
        // therefore also carry detect info.
        if (face != null && face.hasFace()) {
            result.setResultCode(face.facesDetected());
            if (face.getFacePos() != null) {
                // The position and size are copied into new RectF and Rect objects, so the result
                // does not share rectangles with the frame.
                result.setFaceRectF(new RectF(face.getFacePos()));
            }
            if (face.getFaceSize() != null) {
                result.setFaceRect(new Rect(face.getFaceSize()));
            }
            result.setLandmarks(face.getDetectInfo().getLandmarks());
            // Success is set only when the ext bundle holds K_RESULT. On success, the image
            // attached is that of the first frame in sessionData, not this frame, and only if
            // sessionData has any frames.
            if (face.getExts() != null && face.getExts().containsKey("K_RESULT")) {
                result.setSuccess(face.getExts().getBoolean("K_RESULT", false));
                if (result.isSuccess() && sessionData.getFrames() != null
                        && sessionData.getFrames().size() > 0) {
                    result.setImageData(((ABFaceFrame) sessionData.getFrames().get(0)).getImageData());
                }
            }
            if (face.getExts() != null && face.getExts().containsKey("K_ERROR_CODE")) {
                result.setErrorCodes(face.getExts().getIntArray("K_ERROR_CODE"));
            }
        }
        Session.getInstance().getBiometricsResult().setFaceResult(result);
        // The state changes for every message 99 that carries a frame, whether or not a face was
        // found, and only after the result has been stored.
        context.changeState(100);
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(STATE_TAG, "FaceDetectState doFaceDetect... end");
        }
    }
    //</editor-fold>
}
