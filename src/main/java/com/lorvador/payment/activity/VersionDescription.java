package com.lorvador.payment.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * 版本说明: the installed version. loadingDialog is the dialog the image adapter closes once an
 * image is drawn; this screen loads no images, so it stays null.
 */
public class VersionDescription extends Activity {
    /**
     * Never assigned in this class, so anything reading it from here gets null.
     */
    public static Dialog loadingDialog;

    private ImageButton backButton;
    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_description);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        backButton = findViewById(R.id.version_description_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        versionText = findViewById(R.id.version_description_text);
        // Prefixes the version name, e.g. version name 1.2.0 shows "当前版本：V1.2.0".
        versionText.setText("当前版本：V" + PaymentApplication.getVersionName(this));
    }
}
