/*
 * Opens one settings screen per tapped row, or closes the page when back is tapped. initViews
 * makes this activity the click listener for the back button and each row. onClick maps the tapped
 * view's id to a target class, then starts that screen with custom animations.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.lorvador.payment.R;

/**
 * 设置: one row per account or app setting screen.
 */
public class SettingActivity extends Activity implements View.OnClickListener {
    private ImageButton backButton;
    /**
     * A single Intent reused for every tap. setClass replaces the target each time, and the Intent
     * carries no extras.
     */
    private Intent intent;

    private void initViews() {
        intent = new Intent();
        backButton = findViewById(R.id.setting_back);
        backButton.setOnClickListener(this);
        findViewById(R.id.setting_login_pwd).setOnClickListener(this);
        findViewById(R.id.setting_mobile).setOnClickListener(this);
        findViewById(R.id.setting_notification).setOnClickListener(this);
        findViewById(R.id.setting_about).setOnClickListener(this);
        findViewById(R.id.setting_privacy).setOnClickListener(this);
        findViewById(R.id.setting_cancel_account).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_back:
                // return skips startActivity, so back only closes the page.
                finish();
                return;
            case R.id.setting_login_pwd:    // 修改登录密码
                intent.setClass(this, ChangeLoginPwdActivity.class);
                break;
            case R.id.setting_mobile:       // 更换手机号
                intent.setClass(this, ChangeMobileActivity.class);
                break;
            case R.id.setting_notification: // 消息通知
                intent.setClass(this, NotificationSwitchActivity.class);
                break;
            case R.id.setting_about:        // 关于我们
                intent.setClass(this, AboutUsActivity.class);
                break;
            case R.id.setting_privacy:      // 隐私政策
                intent.setClass(this, PrivacyTxtActivity.class);
                break;
            case R.id.setting_cancel_account: // 注销账号
                intent.setClass(this, CancelAccountActivity.class);
                break;
            // An unknown id returns before startActivity, so nothing is launched.
            default:
                return;
        }
        startActivity(intent);
        // The custom enter and exit animations apply to the transition just started.
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        initViews();
    }
}
