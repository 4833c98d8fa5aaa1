// Stand-in for the Baidu OCR SDK: com.baidu.ocr.sdk.model.IDCardResult (a field not found is null)
package com.baidu.ocr.sdk.model;

import java.util.Properties;

/**
 * Has only these five fields, read from the words file; the SDK's result also gives address,
 * ethnicity, birthday and issuing authority.
 */
public class IDCardResult {
	private final Properties mWords;

	public IDCardResult(Properties words) {
		mWords = words;
	}

	private WordSimple word(String key) {
		String words = mWords.getProperty(key);
		return words == null ? null : new WordSimple(words);
	}

	public WordSimple getName() { return word("name"); }

	public WordSimple getGender() { return word("gender"); }

	public WordSimple getIdNumber() { return word("idNumber"); }

	public WordSimple getSignDate() { return word("signDate"); }

	public WordSimple getExpiryDate() { return word("expiryDate"); }
}
