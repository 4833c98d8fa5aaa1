// Stand-in for the Baidu OCR SDK: com.baidu.ocr.sdk.model.BankCardParams
package com.baidu.ocr.sdk.model;

import java.io.File;

public class BankCardParams {
	private File mImageFile;

	public void setImageFile(File imageFile) {
		mImageFile = imageFile;
	}

	public File getImageFile() {
		return mImageFile;
	}
}
