/*
 * Runs the app-signature check in native code with help from the Security Guard SDK.
 * checkSignature asks ALBiometricsJni.getToken for a 32-byte token and signs it with the
 * secure-signature component under the app key. It then hands the key and the signature to
 * ALBiometricsJni.checkSign. The result is 0 on success, the native code on failure, 5102 when no
 * app key is supplied, or 5103 when signing yields nothing. verifyWithAppKey feeds getAppKey's
 * result into this flow, and every method is static and stateless.
 */
package com.alibaba.security.biometrics.jni.build;

import android.content.Context;

import com.alibaba.security.biometrics.jni.ALBiometricsJni;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;

import java.util.HashMap;

import verify.log.VerifyLog;

/**
 * 中安检查 APP 签名，+ getToken
 * @hide
 */
public class SignatureVerifier {

    public static final String TAG = "AliSecGuard";
    /**
     * The same module id is used both to sign the token and to look up the app key.
     */
    public static final String SG_MODULE_ID = "0670";

    /**
     * 完成一次 checkSignature，并返回
     */
    public static int verifyWithAppKey(Context context) {
        return checkSignature(getAppKey(context), context);
    }

    /**
     * 完成一次完整的校验流程，并返回
     */
    public static int checkSignature(String appKey, Context context) {
        // A missing key stops the flow before any native call, and that includes a failed
        // getAppKey lookup made through verifyWithAppKey.
        if (appKey == null) {
            return 5102;
        }

        int ret;
        byte[] token = new byte[32];
        int[] errNo = new int[1];
        ret = ALBiometricsJni.getToken(token, errNo);
        if (ret != 0) {
            VerifyLog.logError(TAG, "->getToken fail, ret=" + ret);
            return ret;
        }

        // All 32 buffer bytes are decoded with the platform default charset, so the signed string
        // depends on every byte, not only on a prefix.
        String sign = signWithSecGuard(new String(token), appKey, context);
        if (sign == null) {
            return 5103;
        }

        // getBytes uses the default charset, and the lengths passed are byte counts, not character
        // counts.
        ret = ALBiometricsJni.checkSign(appKey.getBytes(), appKey.getBytes().length, sign.getBytes(), sign.getBytes().length);
        if (ret != 0) {
            VerifyLog.logError(TAG, "->checkSGSign fail, ret=" + ret);
        }
        return ret;
    }

    /**
     * Sends input under the "INPUT" key together with the app key and module id to the
     * secure-signature component. The result is null when the component is missing or when any
     * SecException or other Throwable is caught, and checkSignature maps that null to 5103.
     */
    public static String signWithSecGuard(String input, String appKey, Context context) {
        try {
            ISecureSignatureComponent signature = SecurityGuardManager.getInstance(context).getSecureSignatureComp();
            if (signature != null) {
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("INPUT", input);
                SecurityGuardParamContext securityGuardParamContext = new SecurityGuardParamContext();
                securityGuardParamContext.appKey = appKey;
                securityGuardParamContext.paramMap = paramsMap;
                securityGuardParamContext.requestType = 4;
                String result = signature.signRequest(securityGuardParamContext, SG_MODULE_ID);
                if (result != null) {
                    VerifyLog.debug(TAG, "->signWithSG input=test result=" + result);
                }
                return result;
            }
        } catch (SecException e) {
            VerifyLog.logError(TAG, "->signWithSG errorCode=" + e.getErrorCode());
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the app key stored at index 0 for this module from the static data store. The result
     * is null when the manager or the store is unavailable or when any error is caught.
     */
    public static String getAppKey(Context context) {
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
            if (securityGuardManager != null) {
                IStaticDataStoreComponent staticDataStore = securityGuardManager.getStaticDataStoreComp();
                if (staticDataStore != null) {
                    String appKey = staticDataStore.getAppKeyByIndex(0, SG_MODULE_ID);
                    if (appKey != null) {
                        VerifyLog.info(TAG, "->getAppKey result:" + appKey);
                    }
                    return appKey;
                }
            }
        } catch (SecException e) {
            VerifyLog.logError(TAG, "->getAppKey errorCode=" + e.getErrorCode());
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
