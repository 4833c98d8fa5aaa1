// Stand-in for the Alibaba real-identity SDK: com.alibaba.security.realidentity.ALRealIdentityCallback
package com.alibaba.security.realidentity;

public interface ALRealIdentityCallback {
	void onAuditResult(ALRealIdentityResult result, String code);
}
