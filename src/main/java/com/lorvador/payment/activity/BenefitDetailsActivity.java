/*
 * Shows the details of one benefit record that arrives as a JSON string in the "objectData" intent
 * extra. onCreate sets the layout and status bar, then calls initViews and fillData in that order.
 * initViews stores the extra and binds the back button and six text views. fillData parses the
 * stored string and writes six of its fields into those views, so it depends on initViews having
 * run first.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class BenefitDetailsActivity extends Activity {
    private String logTag = this + " Log 输出";

    private ImageButton backButton;
    private TextView inMoneyText;
    private TextView inSourcesText;
    private TextView inTimeText;
    private TextView dealMoneyText;
    private TextView userLevelText;
    private TextView createTimeText;

    private String objectData = "";

    private void initViews() {
        Intent intent = getIntent();
        // Replaces the empty default with whatever the caller put under "objectData"; fillData
        // parses this string later.
        objectData = intent.getStringExtra("objectData");

        // 找到资源id
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sets the transition animation and then closes this screen, returning to the list
                // that opened it.
                overridePendingTransition(com.lorvador.payment.R.anim.activity_open, com.lorvador.payment.R.anim.activity_close);
                finish();
            }
        });

        inMoneyText = findViewById(R.id.in_money_text);
        inSourcesText = findViewById(R.id.in_sources_text);
        inTimeText = findViewById(R.id.in_time_text);
        dealMoneyText = findViewById(R.id.deal_money_text);
        userLevelText = findViewById(R.id.user_level_text);
        createTimeText = findViewById(R.id.create_time_text);

    }

    private void fillData(){
        JSONObject jsonObject = JSON.parseObject(objectData);

        // Each value is joined to a string, so a missing key shows as the text "null"; for
        // example, an in_money of 12.5 is shown as "12.5 元".
        inMoneyText.setText(jsonObject.get("in_money") + " 元");
        inSourcesText.setText(jsonObject.get("in_sources") + "");
        inTimeText.setText(jsonObject.get("in_time") + "");
        dealMoneyText.setText(jsonObject.get("deal_money") + "");
        userLevelText.setText(jsonObject.get("user_level") + "");
        createTimeText.setText(jsonObject.get("create_time") + "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_benefit_details);

        // 设置状态栏字体颜色
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // 设置标题栏颜色
        QMUIStatusBarHelper.translucent(this);

        // initViews must run before fillData, which reads objectData and the bound text views.
        initViews();    // 初始化
        fillData();     // 填充数据
    }

}
