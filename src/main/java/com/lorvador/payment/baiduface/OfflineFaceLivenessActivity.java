/*
 * Lets the user pick an image with ACTION_GET_CONTENT and copies its bytes into bestimage.jpg in
 * the cache directory. It then finishes with RESULT_OK, putting the file's absolute path in extra
 * "bestimage_path". The back button finishes without setting a result. A cancelled pick, a reply
 * with no data or a failed copy leaves the screen open.
 */
package com.lorvador.payment.baiduface;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvador.payment.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Face capture for the online verification. With no camera here, the face photo is picked from
 * the gallery; it is copied to a file whose path goes back in extra "bestimage_path".
 */
public class OfflineFaceLivenessActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult checks to recognise the picker's reply.
     */
    private static final int PICK_IMAGE = 1;

    private ImageButton backButton;
    private Button pickButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.face_liveness_back:
                finish();
                break;
            case R.id.face_liveness_pick:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a reply without a content Uri, so the
        // screen stays open for another try.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Every pick writes to the same cache file, replacing the previous image.
        File file = new File(getCacheDir(), "bestimage.jpg");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 or 0. A null stream from openInputStream
            // throws here inside the try and is handled by the catch below.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // Any failure, including one after part of the file was written, shows a toast and
            // keeps the activity open without setting a result.
            Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent result = new Intent();
        result.putExtra("bestimage_path", file.getAbsolutePath());
        // Only a copy that finished without an exception reaches this point, so the returned path
        // names a fully written file.
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_liveness);
        backButton = findViewById(R.id.face_liveness_back);
        backButton.setOnClickListener(this);
        pickButton = findViewById(R.id.face_liveness_pick);
        pickButton.setOnClickListener(this);
    }
}
