// Stand-in for the Baidu OCR UI: com.baidu.ocr.ui.camera.CameraActivity. No camera here: the shutter saves a
// blank frame as a JPEG to the file the caller named and returns its content type.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {
	public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
	public static final String KEY_CONTENT_TYPE = "contentType";
	/**
	 * Neither native extra is ever read here, unlike the SDK's camera screen, which uses them for
	 * its on-device ID card scanning.
	 */
	public static final String KEY_NATIVE_TOKEN = "nativeToken";
	public static final String KEY_NATIVE_ENABLE = "nativeEnable";
	public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";
	public static final String CONTENT_TYPE_ID_CARD_BACK = "IDCardBack";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setBackgroundColor(Color.BLACK);
		Button shutter = new Button(this);
		shutter.setText("拍照");
		shutter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
			}
		});
		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(shutter);
		root.addView(cancel);
		setContentView(root);
	}

	private void takePicture() {
		File file = new File(getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH));
		Bitmap frame = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.GRAY);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			finish();
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra(KEY_CONTENT_TYPE, getIntent().getStringExtra(KEY_CONTENT_TYPE)));
		finish();
	}
}
