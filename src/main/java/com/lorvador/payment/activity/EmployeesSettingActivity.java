/*
 * Shows one employee's fields from JSON passed in by the caller, without any network call; each
 * line is a label followed by the raw value.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * 员工设置: one employee of the list, passed whole as JSON in extra "object".
 */
public class EmployeesSettingActivity extends Activity {
    private ImageButton backButton;
    private TextView nameText, phoneText, levelText, countText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employees_setting);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        backButton = findViewById(R.id.employees_setting_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Nothing guards this parse, so callers must always pass a valid JSON object in the extra.
        JSONObject employee = JSON.parseObject(getIntent().getStringExtra("object"));
        nameText = findViewById(R.id.employees_setting_name);
        // get returns null for an absent key, and the concatenation prints it as "null".
        nameText.setText("姓名：" + employee.get("user_name"));
        phoneText = findViewById(R.id.employees_setting_phone);
        phoneText.setText("手机号：" + employee.get("user_phone"));
        levelText = findViewById(R.id.employees_setting_level);
        levelText.setText("等级：V" + employee.get("user_level"));
        countText = findViewById(R.id.employees_setting_count);
        // Shown as activated over total: for example, activate_count 3 and count 10 give "激活：3 /
        // 10".
        countText.setText("激活：" + employee.get("activate_count") + " / " + employee.get("count"));
    }
}
