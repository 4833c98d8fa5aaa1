// Stand-in for the Baidu OCR SDK: com.baidu.ocr.sdk.utils.FileBase64Encoder
package com.baidu.ocr.sdk.utils;

import java.io.File;

public class FileBase64Encoder {
	private File mInputFile;

	public void setInputFile(File file) {
		mInputFile = file;
	}
}
