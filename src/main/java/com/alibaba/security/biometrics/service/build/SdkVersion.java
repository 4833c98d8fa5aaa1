package com.alibaba.security.biometrics.service.build;

/**
 * this is sdk version.
 */
public abstract class SdkVersion {

  /**
   * the version string.
   */
  public static final String VERSION = "4.2.1 20200728";
}
