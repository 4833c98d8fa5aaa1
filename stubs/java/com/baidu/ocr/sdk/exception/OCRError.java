// Stand-in for the Baidu OCR SDK: com.baidu.ocr.sdk.exception.OCRError
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
	private final int mErrorCode;

	public OCRError(int errorCode, String message) {
		super(message);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
