/*
 * State entered at the end of recognition; entering marks the session phase as RECOGNIZE_END. On
 * message 7 it either queues message 8 to start reflection detection or sends message 887
 * directly. When reflection detection is configured on but StateUtil reports it unavailable, it
 * records adjust code 402 before sending 887.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Message;

import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;

import verify.log.VerifyLog;

/**
 * 识别结束状态，根据反光检测配置决定开始反光检测或直接结束
 */
public class RecognizeEndState extends BaseState {

  public RecognizeEndState(BiometricsContext context) {
    super(context);
  }

  private void doRecognizeEnd(ABFaceFrame data) {
    if (VerifyLog.isEnabled()) {
      VerifyLog.debug("ALBiometricsState", "RecognizeEndState doRecognizeEnd start ...");
    }
    // Clears any pending message 8 first, so repeated handling does not stack start requests.
    StateUtil.removeMessages(8);
    if (DetectConfig.reflectEnable) {
      if (StateUtil.isReflectAvailable()) {
        // 发送反光检测开始消息
        StateUtil.sendMessage(8);
      } else {
        // Only this branch, reflection enabled but unavailable, records 402 before moving on.
        Session.getInstance().getBiometricsResult().setReflectAdjustCode(402);
        StateUtil.sendMessage(887);
      }
    } else {
      StateUtil.sendMessage(887);
    }
    if (VerifyLog.isEnabled()) {
      VerifyLog.debug("ALBiometricsState", "RecognizeEndState doRecognizeEnd... end");
    }
  }

  @Override
  public void enter() {
    if (VerifyLog.isEnabled()) {
      VerifyLog.debug("ALBiometricsState", "RecognizeEndState enter()");
    }
    Session.getInstance().setPhase(DetectPhase.RECOGNIZE_END);
  }

  @Override
  public void exit() {
    if (VerifyLog.isEnabled()) {
      VerifyLog.debug("ALBiometricsState", "RecognizeEndState exit()");
    }
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case 7: {
        doRecognizeEnd((ABFaceFrame) msg.obj);
        break;
      }
      default:
        // Other messages return false and are left for other handlers.
        return false;
    }
    return true;
  }
}
