// Stand-in for the Baidu OCR SDK: com.baidu.ocr.sdk.model.WordSimple
package com.baidu.ocr.sdk.model;

public class WordSimple {
	private final String mWords;

	public WordSimple(String words) {
		mWords = words;
	}

	public String getWords() {
		return mWords;
	}
}
