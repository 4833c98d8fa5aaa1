/*
 * Waits for a usable face before launching reflection detection. Each message 8 carries a frame;
 * once the waiting time, the eyes and the face speed allow it, message 9 is sent with that frame
 * for ReflectDetectEndState to handle. enter resets the action start time and the speed scores, so
 * all waiting times count from entry. Until then, each frame either does nothing or asks the user
 * to open their eyes through status 1008.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;
import android.os.Message;

import com.alibaba.security.biometrics.service.model.detector.ABDetectType;
import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;

import verify.log.VerifyLog;

/**
 * 反光检测开始状态，等待人脸稳定、双眼睁开或超时后开始反光检测
 */
public class ReflectDetectBeginState extends BaseState {

  /**
   * Reset to zero on each enter and printed in the no-face log.
   */
  public int reflectWaitFrames = 0;

  public ReflectDetectBeginState(BiometricsContext context) {
    super(context);
  }

  private void startReflectDetect(int eyeSign, ABFaceFrame data) {
    if (VerifyLog.isEnabled()) {
      VerifyLog.debug("ALBiometricsState",
          "ReflectDetectBeginState startReflectDetect start ... --detectType: " + eyeSign);
    }
    // Switches detection off the aimless type and onto type 1 and reports event 10039. It then
    // replaces any queued message 9, so repeated starts leave only one pending.
    StateUtil.setDetectTypeEnabled(ABDetectType.AIMLESS, false);
    DetectTypeHelper.setDetectType(eyeSign);
    EventReporter.getReporter().report("10039", new Bundle());
    StateUtil.removeMessages(9);
    StateUtil.sendFrameMessage(9, data);
    if (VerifyLog.isEnabled()) {
      VerifyLog.debug("ALBiometricsState", "ReflectDetectBeginState startReflectDetect... end");
    }
  }

  private void doReflectDetectStart(ABFaceFrame data) {
    if (VerifyLog.isEnabled()) {
      VerifyLog.debug("ALBiometricsState", "ReflectDetectBeginState doReflectDetectStart start ...");
    }
    // Frames without detect info are skipped with no prompt and no start.
    if (data != null && data.getDetectInfo() != null) {
      // 反光检测：如果人眼没打开则等待人眼状态正常或者超时则开始反光检测
      long waitingTime = System.currentTimeMillis() - Session.getInstance().getActionStartTime();

      if (data.facesDetected() <= 0) {
        // 检测不到人脸时，等待超过3s则直接开始反光检测
        if (VerifyLog.isEnabled()) {
          VerifyLog.debug("ALBiometricsState",
              "ReflectDetectBeginState doReflectDetectStart... frame.facesDetected() <= 0, reflectWaitFrames="
                  + reflectWaitFrames);
        }

        // With no face, starting waits until 3000 ms have passed; earlier frames change nothing.
        if (waitingTime >= 3000) {
          startReflectDetect(1, data);
        }
      } else {
        if (VerifyLog.isEnabled()) {
          VerifyLog.debug("ALBiometricsState",
              "ReflectDetectBeginState doReflectDetectStart... frame.facesDetected() > 0");
        }

        float faceSpeed = data.getDetectInfo().getFaceSpeed(); //当前值
        // Read before updateScore adds the current speed, so it is the average without this frame;
        // it is only logged.
        float lastAvgSpeed = Session.getInstance().getAverageScore();
        Session.getInstance().updateScore(faceSpeed);
        boolean eyeOpen = StateUtil.isEyeOpen(data.getDetectInfo());

        if (VerifyLog.isEnabled()) {
          VerifyLog.debug("ALBiometricsState",
              "doReflectDetectStart... faceSpeed=" + faceSpeed + ", lastAvgSpeed=" + lastAvgSpeed
                  + ", eyeOpen=" + eyeOpen + ", waitingTime=" + waitingTime);
        }
        // 先判断是否双眼睁开，没睁开时在2s内给出提示
        if (StateUtil.checkEyesOpen(data) || (waitingTime > 2000)) {
          // There are two gates: first, eyes open per checkEyesOpen or more than 2000 ms waited;
          // second, a face speed under 20 with open eyes and reflection available, or at least
          // 1200 ms waited. Eyes open at 500 ms with speed 25 waits; at 1300 ms it starts whatever
          // the speed. Eyes closed at 1500 ms triggers the 1008 prompt; past 2000 ms both gates
          // pass, because 1200 is already exceeded.
          if ((faceSpeed < 20 && eyeOpen && StateUtil.isReflectAvailable()) || (waitingTime
              >= 1200)) { //人脸已经聚焦，人眼已经睁开，或者超时
            startReflectDetect(1, data);
          }
        } else {

          // 如果人眼未睁开，提示
          resources.notifyStatus(1008);
        }
      }
    }
    if (VerifyLog.isEnabled()) {
      VerifyLog.debug("ALBiometricsState", "ReflectDetectBeginState doReflectDetectStart... end");
    }
  }

  @Override
  public void enter() {
    if (VerifyLog.isEnabled()) {
      VerifyLog.debug("ALBiometricsState", "ReflectDetectBeginState enter()");
    }
    reflectWaitFrames = 0;
    Session.getInstance().setPhase(DetectPhase.REFLECT_BEGIN);
    // Every waitingTime in doReflectDetectStart is measured from this instant.
    Session.getInstance().setActionStartTime(System.currentTimeMillis());
    Session.getInstance().resetScores();
  }

  @Override
  public void exit() {
    if (VerifyLog.isEnabled()) {
      VerifyLog.debug("ALBiometricsState", "ReflectDetectBeginState exit()");
    }
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case 8: { // 开始反光检测
        Object obj = msg.obj;
        // A message without a frame is still consumed and returns true, but does nothing.
        if (obj != null) {
          doReflectDetectStart((ABFaceFrame) obj);
        }
        break;
      }
      default:
        return false;
    }
    return true;
  }
}
