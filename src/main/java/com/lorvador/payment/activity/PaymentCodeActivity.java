/*
 * Settings screen for the payment password: a row to set it, a row to reset it, and a back button,
 * all handled by one onClick switch. onStart re-reads the stored status each time the screen
 * becomes visible, so the set row reflects a password set on SetPaymentPwdActivity after
 * returning.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorvador.payment.R;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class PaymentCodeActivity extends Activity implements View.OnClickListener {

	private Intent intent;
	/**
	 * 设置支付密码布局
	 */
	private RelativeLayout setPwdLayout;
	/**
	 * 重置支付密码布局
	 */
	private RelativeLayout resetPwdLayout;
	/**
	 * 返回
	 */
	private ImageButton backButton;
	private String paymentPwdStatus;
	/**
	 * One Toast is created in initViews and reused, so repeated taps update a single toast.
	 */
	private Toast toast;

	/**
	 * 初始化布局控件
	 */
	private void initViews() {
		intent = new Intent();
		toast=Toast.makeText(PaymentCodeActivity.this, "", Toast.LENGTH_SHORT);
		backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		setPwdLayout = (RelativeLayout) findViewById(R.id.set_pwd_layout);
		setPwdLayout.setOnClickListener(this);
		resetPwdLayout = (RelativeLayout) findViewById(R.id.reset_pwd_layout);
		resetPwdLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
			break;
		case R.id.set_pwd_layout:
			// A status of "1" means a password already exists, so the user is told so instead of
			// being sent to set one; paymentPwdStatus is loaded in onStart, which always runs
			// before any click.
			if(paymentPwdStatus.equals("1")){
				toast.setText("支付密码已设置");
				toast.setGravity(Gravity.BOTTOM, 0, 200);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
			}else{
				intent.setClass(PaymentCodeActivity.this,SetPaymentPwdActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.reset_pwd_layout:
			// Reset is offered whatever the status.
			intent.setClass(PaymentCodeActivity.this,ResetPaymentPwdActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_code);
		QMUIStatusBarHelper.translucent(PaymentCodeActivity.this);
		QMUIStatusBarHelper.setStatusBarLightMode(PaymentCodeActivity.this);
		initViews();
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User",MODE_PRIVATE);
		// Refreshed in onStart, not onCreate, so the value is current each time the user comes
		// back to this screen.
		paymentPwdStatus=sharedPreferences.getString("","");
	}
	
}
