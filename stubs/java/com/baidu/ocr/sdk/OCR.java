// Stand-in for the Baidu OCR SDK: com.baidu.ocr.sdk.OCR. No recognition service here: the token is issued
// locally, and recognition reads the words from a text file beside the image ("pic.jpg" -> "pic.txt",
// lines "key=words", keys as the result getters: name, gender, idNumber, signDate, expiryDate,
// bankCardNumber, bankName); without that file it reports an OCRError.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class OCR {
	private static OCR sInstance;
	private AccessToken mAccessToken;

	public static synchronized OCR getInstance(Context context) {
		if (sInstance == null) sInstance = new OCR();
		return sInstance;
	}

	public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
		mAccessToken = new AccessToken("local-ocr-token");
		listener.onResult(mAccessToken);
	}

	/**
	 * ak and sk go unused; the real SDK trades them for a token.
	 */
	public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
		initAccessToken(listener, context);
	}

	public AccessToken getAccessToken() {
		return mAccessToken;
	}

	public String getLicense() {
		return mAccessToken == null ? null : mAccessToken.getAccessToken();
	}

	/**
	 * Answers synchronously; the real SDK answers after a network request.
	 */
	public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
		Properties words = readWords(params.getImageFile());
		if (words == null) listener.onError(new OCRError(216100, "no words recognized"));
		else listener.onResult(new IDCardResult(words));
	}

	public void recognizeBankCard(BankCardParams params, OnResultListener<BankCardResult> listener) {
		Properties words = readWords(params.getImageFile());
		if (words == null) listener.onError(new OCRError(216100, "no words recognized"));
		else listener.onResult(new BankCardResult(words));
	}

	private static Properties readWords(File image) {
		if (image == null) return null;
		String name = image.getName();
		int dot = name.lastIndexOf('.');
		File text = new File(image.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + ".txt");
		if (!image.isFile() || !text.isFile()) return null;
		Properties words = new Properties();
		try (Reader reader = new InputStreamReader(new FileInputStream(text), StandardCharsets.UTF_8)) {
			words.load(reader);
		} catch (IOException e) {
			return null;
		}
		return words;
	}
}
