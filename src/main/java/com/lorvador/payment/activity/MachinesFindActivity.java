/*
 * Shows the machines-find layout under a translucent, light status bar. When onCreate calls
 * loadUser, it reads user_id and login_token from the lorvador.User preferences into local
 * variables, builds a toast without showing it, and fetches the application's shared request
 * queue. None of these values are stored in fields.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class MachinesFindActivity extends Activity {

	public MachinesFindActivity() {
		String logTag = MachinesFindActivity.this + "";
	}

	private void loadUser(){
		SharedPreferences preferences = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
		String userName = preferences.getString("user_id", "");
		String loginToken = preferences.getString("login_token", "");

		Toast.makeText(MachinesFindActivity.this, "", Toast.LENGTH_SHORT);
		PaymentApplication.getInstance().getRequestQueue();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_machines_find);
		QMUIStatusBarHelper.translucent(this);
		QMUIStatusBarHelper.setStatusBarLightMode(this);
		loadUser();
	}
}
