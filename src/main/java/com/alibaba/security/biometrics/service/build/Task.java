/*
 * Contract for a named step that is entered, handles messages (returning true when a message is
 * consumed), and exits.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Message;

public interface Task {

  boolean ENABLE_LOG = true;

  boolean DISABLE_FLAG = false;

  String getName();

  void enter();

  boolean handleMessage(Message msg);

  void exit();
}
