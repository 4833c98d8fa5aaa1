/*
 * Static credentials and license names read by the verification flow.
 */
package com.lorvador.payment.baiduface;

public class FaceConfig {
    public static String apiKey = "";
    public static String licenseFile = "idl-license.face-android";
    public static String licenseId = "YOUR_LICENSE_ID";
    public static String secretKey = "";
}
