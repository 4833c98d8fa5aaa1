/*
 * Handles message 9, the end of reflection detection. When the detector gives a pass (result 0) or
 * at least 5 reflect frames, it copies the reflection, brightness and eye results plus the light
 * reading into the session's biometrics result and updates the persisted failure count. For a
 * failure it also picks an adjust code. It then either sends message 887 or shows status -10211,
 * and reports event 10040 with the full detail. A non-zero result with fewer than 5 frames is
 * dropped with no record, report or message.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;
import android.os.Message;

import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;

import verify.log.VerifyLog;

/**
 * 反光检测结束状态，记录并上报反光检测结果，检测失败时根据反光模式给出提示或结束。
 */
public class ReflectDetectEndState extends BaseState {

  public String reflectLog;

  public ReflectDetectEndState(BiometricsContext context) {
    super(context);
  }

  private void doReflectDetectEnd(ABFaceFrame data) {
    if (VerifyLog.isEnabled()) {
      VerifyLog.debug("ALBiometricsState", "ReflectDetectEndState doReflectDetectEnd start ...");
    }

    DetectInfo detectInfo = data.getDetectInfo();
    if (VerifyLog.isEnabled()) {
      VerifyLog.debug("ALBiometricsState",
          "ReflectDetectEndState doReflectDetectEnd... reflectlog detectInfo.getReflectResult()"
              + detectInfo.getReflectResult()
              + " ,detectInfo.reflectScore=" + detectInfo.getReflectScore()
              + "\uFF0CdetectInfo.reflectFrames=" + detectInfo.getReflectFrames()
              + ", brightnessResult=" + detectInfo.getBrightnessResult()
              + ", reflectResult=" + detectInfo.getReflectResult());
    }

    // Result -1 with 3 frames is ignored here; result -1 with 5 frames is recorded as a failure.
    if (detectInfo.getReflectResult() == 0
        || detectInfo.getReflectFrames() >= 5) {
      Session.getInstance().getBiometricsResult().setReflectResult(detectInfo.getReflectResult());
      Session.getInstance().getBiometricsResult().setReflectScore(detectInfo.getReflectScore());
      Session.getInstance().getBiometricsResult()
          .setReflectFaceResult(detectInfo.getBrightnessResult());
      Session.getInstance().getBiometricsResult()
          .setReflectLeftEyeResult(detectInfo.getLeftEyeResult());
      Session.getInstance().getBiometricsResult()
          .setReflectRightEyeResult(detectInfo.getRightEyeResult());
      Session.getInstance().getBiometricsResult().setReflectFrames(detectInfo.getReflectFrames());
      // setIso takes getMinPitch and setIlluminance takes getMaxYaw; the latter holds the
      // light-sensor value written by the sensor listeners.
      Session.getInstance().getBiometricsResult().setIso(Session.getInstance().getMinPitch());
      Session.getInstance().getBiometricsResult()
          .setIlluminance(Session.getInstance().getMaxYaw());
      // Starts from the count saved by earlier runs, before this run's outcome is applied.
      Session.getInstance().getBiometricsResult()
          .setReflectPrevFailTimes(StateUtil.getSavedReflectFailTimes());

      if (detectInfo.getReflectResult() == 0) {
        // A pass clears the saved failure count before moving on with 887.
        StateUtil.saveReflectFailTimes(0);
        StateUtil.sendMessage(887);
      } else {
        // A failure adds one to the count and persists it, so 2 earlier failures become 3.
        Session.getInstance().getBiometricsResult().setReflectPrevFailTimes(
            Session.getInstance().getBiometricsResult().getReflectPrevFailTimes() + 1);

        StateUtil.saveReflectFailTimes(
            Session.getInstance().getBiometricsResult().getReflectPrevFailTimes());

        // Adjust codes are tried in order and the first match wins. 400 needs a positive light
        // threshold exceeded by the reading, for example threshold 500 with a reading of 800. 401
        // needs a positive fail threshold exceeded by the count, for example 3 over 2. 402 applies
        // when the overall or eye results are -1.
        if (DetectConfig.reflectILThreshold > 0
            && Session.getInstance().getMaxYaw() > 0
            && Session.getInstance().getMaxYaw() > DetectConfig.reflectILThreshold) {
          if (VerifyLog.isEnabled()) {
            VerifyLog.debug("ALBiometricsState",
                "ReflectDetectEndState doReflectDetectEnd... setReflectAdjustCode:400,illuminance="
                    + Session.getInstance().getMaxYaw());
          }
          Session.getInstance().getBiometricsResult()
              .setReflectAdjustCode(400);
        } else if (DetectConfig.reflectPrevFailThreshold > 0
            && Session.getInstance().getBiometricsResult().getReflectPrevFailTimes()
            > DetectConfig.reflectPrevFailThreshold) {
          if (VerifyLog.isEnabled()) {
            VerifyLog.debug("ALBiometricsState",
                "ReflectDetectEndState doReflectDetectEnd... setReflectAdjustCode:401");
          }
          Session.getInstance().getBiometricsResult()
              .setReflectAdjustCode(401);
          // After 401 the saved count restarts from zero, although the result object keeps the
          // incremented value.
          StateUtil.saveReflectFailTimes(0);
        } else if ((Session.getInstance().getBiometricsResult().getReflectResult()
            == -1)
            || (Session.getInstance().getBiometricsResult().getReflectLeftEyeResult()
            == -1)
            && (Session.getInstance().getBiometricsResult().getReflectRightEyeResult()
            == -1)) {
          if (VerifyLog.isEnabled()) {
            VerifyLog.debug("ALBiometricsState",
                "ReflectDetectEndState doReflectDetectEnd... setReflectAdjustCode:402");
          }
          // Because && binds tighter than ||, the test reads result == -1 OR (left == -1 AND right
          // == -1); one eye at -1 alone does not qualify.
          Session.getInstance().getBiometricsResult()
              .setReflectAdjustCode(402);
        }

        // In mode 0 with no positive adjust code on the result, the user sees status -10211 and
        // 887 is not sent. In any other mode, or with a code such as 400, 401 or 402 set, the flow
        // moves on with 887.
        if (DetectConfig.reflectMode == 0
            && Session.getInstance().getBiometricsResult().getReflectAdjustCode() <= 0) {
          resources.notifyStatus(-10211);
        } else {
          StateUtil.sendMessage(887);
        }
      }

      // Sent for passes and failures alike. p_f_times is the count on the result: the earlier
      // failures on a pass, or earlier plus one on a failure, even when 401 has reset the saved
      // copy.
      Bundle detecBundle = new Bundle();
      detecBundle.putInt("mode", DetectConfig.reflectMode);
      detecBundle.putFloat("score", detectInfo.getReflectScore());
      detecBundle.putInt("frm", detectInfo.getReflectFrames());
      detecBundle.putInt("b_result", detectInfo.getBrightnessResult());
      detecBundle.putFloat("b_score", detectInfo.getBrightnessScore());
      detecBundle.putInt("b_frm", detectInfo.getBrightnessFrames());
      detecBundle.putString("b_scores", detectInfo.getBrightnessScores());
      detecBundle.putString("b_his", detectInfo.getBrightnessHistory());
      detecBundle.putInt("e_result", detectInfo.getEyeResult());
      detecBundle.putInt("le_result", detectInfo.getLeftEyeResult());
      detecBundle.putInt("re_result", detectInfo.getRightEyeResult());
      detecBundle.putInt("e_frm", detectInfo.getEyeFrames());
      detecBundle.putInt("e_v_frm", detectInfo.getEyeVisibleFrames());
      detecBundle.putFloat("illuminance", Session.getInstance().getMaxYaw());
      detecBundle.putInt("il_p_t", DetectConfig.reflectILThreshold);
      detecBundle.putInt("p_f_times",
          Session.getInstance().getBiometricsResult().getReflectPrevFailTimes());

      EventReporter.getReporter().report("10040", detecBundle);
    }

    if (VerifyLog.isEnabled()) {
      VerifyLog.debug("ALBiometricsState", "ReflectDetectEndState doReflectDetectEnd... end");
    }
  }

  @Override
  public void enter() {
    if (VerifyLog.isEnabled()) {
      VerifyLog.debug("ALBiometricsState", "ReflectDetectEndState enter()");
    }
    Session.getInstance().setPhase(DetectPhase.REFLECT_END);
  }

  @Override
  public void exit() {
    if (VerifyLog.isEnabled()) {
      VerifyLog.debug("ALBiometricsState", "ReflectDetectEndState exit()");
    }
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case 9: { // 反光检测结束
        doReflectDetectEnd((ABFaceFrame) msg.obj);
        break;
      }
      default:
        // Other messages return false and stay unhandled here.
        return false;
    }
    return true;
  }
}
