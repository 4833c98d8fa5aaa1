/*
 * About page that shows the app version and links to a phone dialer, the user agreement, the
 * privacy text and the push-service agreement. onCreate makes the status bar translucent with dark
 * icons, then initViews looks up the views and writes the version name from PaymentApplication. It
 * also registers this activity as the click listener for five of them. onClick branches on view
 * id. Some branches start their target and return, while others fall out of the switch to the
 * shared startActivity call at the end. The intent field is reused across clicks.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class AboutUsActivity extends Activity implements View.OnClickListener {
    private String TAG = this + " Log 输出";

    private Intent intent;
    private ImageButton backButton;
    private TextView phoneText;
    private TextView userProtocolText;
    private TextView privacyText;
    private TextView versionText;
    private TextView jPushText;

    private void initViews() {
        intent = new Intent();
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        phoneText = findViewById(R.id.phone_text);
        phoneText.setOnClickListener(this);
        versionText = findViewById(R.id.version_text);
        userProtocolText = findViewById(R.id.user_protocol_text);
        userProtocolText.setOnClickListener(this);
        privacyText = findViewById(R.id.privacy_text);
        privacyText.setOnClickListener(this);
        jPushText = findViewById(R.id.jpush_text);
        jPushText.setOnClickListener(this);

        // 设置版本
        versionText.setText("版本号：" + PaymentApplication.getVersionName(this));
    }

    @Override
    public void onClick(View v) {
        // Branches ending in return either start their own activity with the slide animation or do
        // nothing; branches ending in break rely on the startActivity call after the switch.
        switch (v.getId()) {
            case R.id.back_button:
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                this.finish();
                return;
            case R.id.phone_text:
                // A fresh ACTION_DIAL intent replaces the field, which opens the dialer with the
                // number filled in rather than placing the call.
                intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "4000000000");
                intent.setData(data);
                break;
            case R.id.user_protocol_text:
                intent.setClass(this, RegisterProtocolActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("titles", "用户协议");
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                return;
            case R.id.privacy_text:
                intent.setClass(this, PrivacyTxtActivity.class);
                break;
            case R.id.jpush_text:
                intent.setClass(this, JPushProtocolActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                return;
            default:
                return;
        }
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        initViews();
    }


}
