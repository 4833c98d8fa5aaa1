// Stand-in for the Alibaba real-identity SDK: com.alibaba.security.cloud.CloudRealIdentityTrigger
// (no verification service here: every check answers not verified)
package com.alibaba.security.cloud;

import android.content.Context;

import com.alibaba.security.realidentity.ALRealIdentityCallback;
import com.alibaba.security.realidentity.ALRealIdentityResult;

public class CloudRealIdentityTrigger {
	public static void start(Context context, String verifyToken, ALRealIdentityCallback callback) {
		callback.onAuditResult(ALRealIdentityResult.AUDIT_NOT, "-1");
	}

	public static void startVerifyByNative(Context context, String verifyToken, ALRealIdentityCallback callback) {
		callback.onAuditResult(ALRealIdentityResult.AUDIT_NOT, "-1");
	}
}
