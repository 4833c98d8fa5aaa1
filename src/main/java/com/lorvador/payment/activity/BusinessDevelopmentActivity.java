/*
 * Shows a business development menu with a back button and two entries. Each entry opens a
 * promotion screen: one for pictures and one for text. One Intent is created in initViews and
 * reused: onClick sets its target class for each entry before starting it with the open/close
 * animation.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lorvador.payment.R;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/*
 * 业务拓展界面活动类
 * */
public class BusinessDevelopmentActivity extends Activity implements View.OnClickListener{
    private ImageButton backButton;
    private RelativeLayout promotionPictureLayout;//推广图片
    private RelativeLayout promotionAdvertorialLayout;//推广文案

    private Intent intent;//意图

    private void initViews(){
        // Created once and retargeted with setClass on every click, so it must exist before any
        // click can arrive.
        intent = new Intent();
        //找到资源id
        backButton = findViewById(R.id.title_back_button);
        backButton.setOnClickListener(this);

        promotionPictureLayout = findViewById(R.id.promotion_picture_layout);
        promotionPictureLayout.setOnClickListener(this);

        promotionAdvertorialLayout = findViewById(R.id.promotion_advertorial_layout);
        promotionAdvertorialLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        // The back button finishes this screen. The two layouts launch their screens on top and
        // keep this menu on the back stack.
        switch (v.getId()){
            case R.id.title_back_button:
                overridePendingTransition(com.lorvador.payment.R.anim.activity_open, com.lorvador.payment.R.anim.activity_close);
                finish();
                break;
            case R.id.promotion_picture_layout:
                intent.setClass(BusinessDevelopmentActivity.this, PromotionPictureActivity.class);
                startActivity(intent);
                overridePendingTransition(com.lorvador.payment.R.anim.activity_open, com.lorvador.payment.R.anim.activity_close);
                break;
            case R.id.promotion_advertorial_layout:
                intent.setClass(BusinessDevelopmentActivity.this, PromotionAdvertorialActivity.class);
                startActivity(intent);
                overridePendingTransition(com.lorvador.payment.R.anim.activity_open, com.lorvador.payment.R.anim.activity_close);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_business_development);
        // 设置状态栏字体颜色
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // 设置标题栏颜色
        QMUIStatusBarHelper.translucent(this);

        initViews();//初始化
    }
}
