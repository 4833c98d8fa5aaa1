/*
 * Confirms a finished withdrawal and offers two ways out: the back button, the home button and the
 * hardware Back key all open MainPageActivity, while the detail button opens
 * WithdrawDetailActivity. Every exit finishes this page, so it is not left on the back stack
 * behind the next screen.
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
 * 提现到账成功的活动
 *
 */
public class WithdrawalSuccessActivity extends Activity implements View.OnClickListener {

    /**
     * Created once in initViews and reused; each exit only changes its target class.
     */
    private Intent intent;                		//页面跳转用

    private ImageButton backButton;				//后退按钮
    private Button detailButton;				//明细按钮
    private Button homeButton;					//返回主页按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_success);

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        initViews();
    }

    private void initViews() {
        intent = new Intent();

        backButton = (ImageButton)findViewById(R.id.image_button_head_back);
        backButton.setOnClickListener(this);

        detailButton = (Button)findViewById(R.id.button_withdrawal_detail);
        detailButton.setOnClickListener(this);

        homeButton = (Button)findViewById(R.id.button_go_to_home);
        homeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button falls through to the home case, so it goes to the main page rather
            // than to the screen below.
            case R.id.image_button_head_back:
            case R.id.button_go_to_home:{	//返回首页被点击
                intent.setClass(WithdrawalSuccessActivity.this, MainPageActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                finish();
                break;
            }
            case R.id.button_withdrawal_detail:{	//跳转提现详细列表被点击
                intent.setClass(WithdrawalSuccessActivity.this, WithdrawDetailActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                finish();
                break;
            }
        }
    }

    /**
     * 重写onKeyDown方法，处理返回键被点击事件
     *
     * @param retrunCode 按键键值
     * @param event 系统事件类实例
     */
    @Override
    public boolean onKeyDown(int retrunCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK, so the hardware Back key leads to the main page like the
        // on-screen back button; super.onKeyDown is not called for any key.
        if(retrunCode == 4) {
            //跳转页面的操作
            intent.setClass(WithdrawalSuccessActivity.this, MainPageActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            finish();
        }
        return false;
    }
}
