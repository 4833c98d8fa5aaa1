/*
 * Confirmation screen shown after an order is submitted. It keeps the order code from the
 * launching intent. Every exit (header back button, home button, detail button or the hardware
 * back key) starts another screen and then finishes this one. The detail button opens order
 * details with the code and type "buy"; all others go to the main page.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.lorvador.payment.R;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * 提交完成 提示页面
 */

public class OrdersCompletionActivity extends Activity implements View.OnClickListener {

    private   Intent      intent;

    /**
     * Read from the "order_code" extra in onCreate; it is null if the extra was not sent, and it
     * is passed on as given.
     */
    private String orderCode;

    private ImageButton backButton;

    private Button detailButton;   //查看订单详情 按钮
    private Button homeButton;     //返回首页 按钮



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_completion);

        //设置状态栏
        QMUIStatusBarHelper.setStatusBarLightMode(this);//设置字体颜色
        QMUIStatusBarHelper.translucent(this);//设置背景色

        //获取订单单号
        Intent intent = getIntent();
        orderCode = intent.getStringExtra("order_code");

        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews(){
        intent = new Intent();

        backButton = (ImageButton)findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        detailButton = (Button)findViewById(R.id.detailButton);   //查看订单详情 按钮
        detailButton.setOnClickListener(this);
        homeButton = (Button)findViewById(R.id.homeButton);     //返回首页 按钮
        homeButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each case only sets the target on the shared intent; the start and finish calls after
        // the switch serve all of them.
        switch (v.getId()){
            // The header back button falls through to the home case, so it goes to the main page
            // instead of the previous screen.
            case R.id.backButton:
            case R.id.homeButton:   //直接跳转到home页面
                intent.setClass(OrdersCompletionActivity.this, MainPageActivity.class);
                break;

            case R.id.detailButton:     //跳转到OrderDetailsActivity详情页面
                intent.setClass(OrdersCompletionActivity.this, OrderDetailsActivity.class);
                intent.putExtra("order_code", orderCode);   //订单单号
                intent.putExtra("type", "buy");
                break;

            // Returning here skips the shared start-and-finish code for any other view id.
            default:
                return;
        }

        startActivity(intent);
        overridePendingTransition(R.anim.start_slide_right, R.anim.finish_slide_right);
        finish();
    }

    //返回键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is replaced by navigation to the main page, so this screen is finished
        // rather than simply popped.
        if ((keyCode == KeyEvent.KEYCODE_BACK)){
            intent.setClass(this, MainPageActivity.class);  //直接跳转到home页面
            startActivity(intent);
            overridePendingTransition(R.anim.start_slide_right, R.anim.finish_slide_right);
            finish();

        }
        return false;
    }
}
