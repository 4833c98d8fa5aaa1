// Stand-in for the Alibaba real-identity SDK: com.alibaba.security.realidentity.ALRealIdentityResult
package com.alibaba.security.realidentity;

public enum ALRealIdentityResult {
	AUDIT_PASS, AUDIT_FAIL, AUDIT_NOT
}
