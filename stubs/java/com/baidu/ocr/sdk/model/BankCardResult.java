// Stand-in for the Baidu OCR SDK: com.baidu.ocr.sdk.model.BankCardResult (a field not found is "")
package com.baidu.ocr.sdk.model;

import java.util.Properties;

public class BankCardResult {
	private final Properties mWords;

	public BankCardResult(Properties words) {
		mWords = words;
	}

	public String getBankCardNumber() { return mWords.getProperty("bankCardNumber", ""); }

	public String getBankName() { return mWords.getProperty("bankName", ""); }
}
