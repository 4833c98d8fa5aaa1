// Stand-in for the Baidu OCR SDK: com.baidu.ocr.sdk.model.IDCardParams
package com.baidu.ocr.sdk.model;

import java.io.File;

public class IDCardParams {
	private File mImageFile;
	private String mIdCardSide;
	private boolean mDetectDirection;

	public void setImageFile(File imageFile) {
		mImageFile = imageFile;
	}

	public File getImageFile() {
		return mImageFile;
	}

	/**
	 * The side and the direction flag are only stored: OCR in this stub reads just the image file,
	 * while the Baidu service uses the side to pick the front or back fields.
	 */
	public void setIdCardSide(String idCardSide) {
		mIdCardSide = idCardSide;
	}

	public void setDetectDirection(boolean detectDirection) {
		mDetectDirection = detectDirection;
	}
}
