/*
 * Publishes the SDK version as a constant that callers inline at compile time.
 */
package com.alibaba.security.biometrics.jni.build;

public abstract class SdkVersion {
    /**
     * @hide
     */
    public static final String VERSION = "3.3.0";
}
