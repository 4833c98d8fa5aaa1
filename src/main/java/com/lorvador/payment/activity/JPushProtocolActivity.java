/*
 * A static screen showing a fixed disclosure about what the push SDK collects, with a back button
 * that closes it; nothing is loaded or stored.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.lorvador.payment.R;

/**
 * 极光推送SDK隐私协议: shows what the push SDK collects, as the privacy policy names it.
 */
public class JPushProtocolActivity extends Activity {
    private ImageButton backButton;
    private TextView contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpush_protocol);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        backButton = findViewById(R.id.jpush_protocol_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentText = findViewById(R.id.jpush_protocol_text);
        // The text is built in code rather than loaded from resources, so changing it means
        // changing this string; the blank line separates the list of collected data from the usage
        // statement.
        contentText.setText("为了让您获得及时的消息推送，我们采用了极光SDK向您推送消息，过程中获取了您的设备信息：设备标识符（IMEI、IDFA、Android ID、MAC、OAID等相关信息）、应用信息（应用崩溃信息、通知开关状态、软件列表等相关信息）、设备参数及系统信息（设备类型、设备型号、操作系统及硬件相关信息）。\n\n"
                + "对于您的设备信息，我们仅用于消息推送，不做其他用途。");
    }
}
