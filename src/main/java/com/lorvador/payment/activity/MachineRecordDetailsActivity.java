package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.lorvador.payment.R;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * 终端划拨记录明细
 */
public class MachineRecordDetailsActivity extends Activity {
    /**
     * The log tag embeds this instance's toString(), so each screen instance's log lines carry its
     * own identity.
     */
    private String logTag = this + " Log 输出";
// // // 接口保存参数 start
    private String userId = "";
// // // 接口保存参数 end
// // // 公共属性变量 start
    private String objectData = "";
// // // 公共属性变量 end

    /**
     * 初始化UI
     */
    private void setupViews() {

    }
    /**
     * 处理业务
     */
    private void parseData() {
        // Parsing runs when the screen is created, so objectData that is not valid JSON throws
        // here during onCreate.
        JSON.parseObject(objectData); // 将JSON字符串输出对象
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_record_details);
        // 沉浸式状态栏 start
        QMUIStatusBarHelper.translucent(this);
        // 沉浸式状态栏 end
        QMUIStatusBarHelper.setStatusBarLightMode(this); // 修改手机系统虚拟导航栏背景颜色
        // // // 读取接口保存参数 start
        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User" , Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");
        // // // 读取接口保存参数 end
// // // 接收上一个Activity传递的参数 start
        Bundle bundle = this.getIntent().getExtras(); // 获取所有参数
        // getExtras returns null when the starting intent carries no extras, so this screen must
        // be opened with extras. A missing objectData key falls back to an empty string.
        objectData = bundle.getString("objectData", ""); // 获取objectData参数
// // // 接收上一个Activity传递的参数 end
        setupViews(); // 初始化UI
        parseData(); // 处理业务
    }
}
