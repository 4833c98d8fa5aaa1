/*
 * Collects a typed code and returns it to the caller through setResult; both buttons share one
 * click handler, which switches on the view id.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.lorvador.payment.R;

/**
 * 扫一扫: returns the code text in extra "result" with RESULT_OK. With no camera here the code
 * is typed in; back returns RESULT_CANCELED with no data.
 */
public class CaptureActivity extends Activity implements View.OnClickListener {
    private ImageButton backButton;
    private EditText codeEdit;
    private Button confirmButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.capture_back:
                finish();
                break;
            case R.id.capture_confirm:
                Intent data = new Intent();
                // Trimming drops stray spaces around the typed code; an empty field still returns
                // RESULT_OK with an empty string.
                data.putExtra("result", codeEdit.getText().toString().trim());
                // The result must be set before finish so that it reaches the caller's
                // onActivityResult.
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        backButton = findViewById(R.id.capture_back);
        backButton.setOnClickListener(this);
        codeEdit = findViewById(R.id.capture_code_edit);
        confirmButton = findViewById(R.id.capture_confirm);
        confirmButton.setOnClickListener(this);
    }
}
