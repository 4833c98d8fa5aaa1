// Stand-in for the Alipay SDK: com.alipay.sdk.app.PayTask (no Alipay here: every order stays unpaid,
// resultStatus 6001, unless a test has set the next answer with setNextResultStatus)
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static String sNextResultStatus;

	public PayTask(Activity activity) {
	}

	// For tests only: the resultStatus that the next payV2 call answers.
	public static synchronized void setNextResultStatus(String resultStatus) {
		sNextResultStatus = resultStatus;
	}

	/**
	 * Ignores orderInfo; the real call blocks during Alipay checkout.
	 */
	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		String status;
		synchronized (PayTask.class) {
			status = sNextResultStatus != null ? sNextResultStatus : "6001";
			sNextResultStatus = null;
		}
		Map<String, String> result = new HashMap<>();
		result.put("resultStatus", status);
		result.put("result", "");
		result.put("memo", "6001".equals(status) ? "用户取消" : "");
		return result;
	}
}
