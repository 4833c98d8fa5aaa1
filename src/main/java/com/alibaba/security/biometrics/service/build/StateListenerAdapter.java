/*
 * Mirrors state-machine callbacks into the holder: a state change stores the next state in
 * owner.detectState, an error clears it to null, and codes are ignored.
 */
package com.alibaba.security.biometrics.service.build;

/**
 * call back method.
 */
public class StateListenerAdapter implements StateListener {

  public final DetectStateHolder owner;

  public StateListenerAdapter(DetectStateHolder owner) {
    this.owner = owner;
  }

  @Override
  public void onCode(int code) {

  }

  @Override
  public void onStateChanged(DetectState nextState) {
    owner.detectState = nextState;
  }

  @Override
  public void onError(Throwable error) {
    owner.detectState = null;
  }
}
