/*
 * Shows a static screen from activity_more_pos with a translucent, light-mode status bar; the
 * header back button is the only handled control, and it closes the screen.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.lorvador.payment.R;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class MorePOSActivity extends Activity implements View.OnClickListener {

    private ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_pos);
        //设置系统状态栏颜色
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        initViews();
    }

    //****************************************************
    //初始化相关控件
    //****************************************************
    private void initViews(){
        //返回按钮
        backButton = (ImageButton) findViewById(R.id.common_layout_header_back);
        backButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_layout_header_back:
                // Requests the same left-in, right-out slide that MessageListActivity uses on
                // back, then finishes.
                MorePOSActivity.this.overridePendingTransition(
                        R.anim.mycode_base_slide_left_in,
                        R.anim.mycode_base_slide_right_out
                );
                MorePOSActivity.this.finish();
                break;
            default:
                break;
        }
    }
}
