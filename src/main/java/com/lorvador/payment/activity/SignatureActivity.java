/*
 * Edits a signature prefilled from the signature extra. Save copies the text into the static
 * PersonalDataActivity.signatureView when that view is set and then closes; back closes without
 * copying. Nothing is sent to a server, and no result is returned through setResult.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.lorvador.payment.R;

/**
 * 个性签名: edits the signature text passed in extra "signature" and writes it back to the
 * profile screen's signature view.
 */
public class SignatureActivity extends Activity implements View.OnClickListener {
    private ImageButton backButton;
    private EditText signatureEdit;
    private Button saveButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signature_back:
                finish();
                break;
            case R.id.signature_save:
                // The static view may be null if the profile screen has not set it. The text is
                // then dropped, but the screen still closes.
                if (PersonalDataActivity.signatureView != null) {
                    PersonalDataActivity.signatureView.setText(signatureEdit.getText().toString());
                }
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        backButton = findViewById(R.id.signature_back);
        backButton.setOnClickListener(this);
        signatureEdit = findViewById(R.id.signature_edit);
        // A missing extra gives null, which the EditText shows as empty.
        signatureEdit.setText(getIntent().getStringExtra("signature"));
        saveButton = findViewById(R.id.signature_save);
        saveButton.setOnClickListener(this);
    }
}
