/*
 * Shows one machine record passed in as a JSON string in the intent extras and fills labelled text
 * views from its fields. When the `type` extra is "1", it reveals a cancel button. That button
 * posts the user id, login token and the record's terminal id to the cancel-return endpoint.
 * Depending on the response code, the screen closes with a result, sends the user to login, or
 * stays open with a toast. `onCreate` needs `initViews` to run before `bindDetails`, because
 * `bindDetails` writes into the views and sets the terminal id the request later sends.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.ConvertUtil;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class MachineDetailsActivity extends Activity {
	/**
	 * Uses this instance's `toString` as the log tag, so log lines from separate instances can be
	 * told apart.
	 */
	private String logTag = this + "";
	private String userId = "";
	private String loginToken = "";

	/**
	 * Copied from the `type` extra. Only "1" makes the cancel button visible.
	 */
	private String returnType = "";
	private String jsonData = "";

	private Intent intent;
	private Toast toast;
	private RequestQueue requestQueue;
	private StringRequest cancelRequest;

	private ImageButton backButton;
	private ConstraintLayout headerLayout;
	private TextView productNameText;
	private TextView goodsNameText;
	private TextView goodsNumberText;
	private TextView statusText;
	private TextView feeText;
	private TextView endTimeText;
	private Button cancelButton;

	/**
	 * Filled by `bindDetails` from the record and sent with the cancel request.
	 */
	private String terminalId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_machine_details);
		QMUIStatusBarHelper.translucent(MachineDetailsActivity.this);
		QMUIStatusBarHelper.setStatusBarLightMode(MachineDetailsActivity.this);
		SharedPreferences pref = getSharedPreferences("lorvador.User",
				Context.MODE_PRIVATE);
		userId = pref.getString("user_id", "");
		loginToken = pref.getString("login_token", "");
		// The intent must carry extras. A null bundle here throws before any view is set up.
		Bundle extras = getIntent().getExtras();
		returnType = extras.getString("type", "");
		jsonData = extras.getString("jsonData", "");
		initViews();
		bindDetails();
	}

	private void initViews() {
		intent = new Intent();
		// One toast is created once and reused, so each new message replaces the text of the
		// previous one.
		toast = Toast.makeText(MachineDetailsActivity.this, "", Toast.LENGTH_SHORT);

		requestQueue = PaymentApplication.getInstance().getRequestQueue();

		backButton = (ImageButton) findViewById(R.id.back_btn);
		TextView pageTitleText = (TextView) findViewById(R.id.page_title);
		headerLayout = (ConstraintLayout) findViewById(R.id.toolbar);
		// Pads the header by the status bar height, because the status bar is made translucent and
		// would otherwise overlap it.
		headerLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(this), 0, 0);

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				finish();
			}
		});

		productNameText = (TextView) findViewById(R.id.product_nameTv);
		goodsNameText = (TextView) findViewById(R.id.goods_nameTv);
		goodsNumberText = (TextView) findViewById(R.id.goods_numberTv);
		statusText = (TextView) findViewById(R.id.statusTv);
		feeText = (TextView) findViewById(R.id.feeTv);
		endTimeText = (TextView) findViewById(R.id.end_timeTv);
		cancelButton = (Button) findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				cancelTerminalReturn();
			}
		});
		Log.e(logTag, "****************\u53d6\u6d88\u7ec8\u7aef\u8fd4\u73b0\u5f52\u6211 type = " + returnType);
		if (returnType.equals("1")) {
			Log.e(logTag, "****************\u53d6\u6d88\u7ec8\u7aef\u8fd4\u73b0\u5f52\u6211 type = " + returnType);
			cancelButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs on each button tap with the current user id, login token and terminal id.
	 */
	private void cancelTerminalReturn() {
		cancelRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "cancelTerminalReturnMoneyToMe.action",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (response.equals("")) {
							Log.e(logTag, "");
						} else {
							try {
								// The body goes through `ConvertUtil.quoteNulls` before fastjson
								// parses it.
								JSONObject jo = JSON.parseObject(ConvertUtil.quoteNulls(response));
								// A response without `code` or `msg` makes `toString` throw. The
								// catch below then logs it, and no toast or navigation happens.
								if (jo.get("code").toString().equals("200")) {
									toast.setText(jo.get("msg").toString());
									toast.setGravity(Gravity.BOTTOM, 0, 200);
									toast.setDuration(Toast.LENGTH_LONG);
									toast.show();
									// Code 200 reports RESULT_OK to the caller. It then falls
									// through to `finish()` below, as code 401 does after opening
									// the login screen.
									setResult(RESULT_OK);
									overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
								} else if (jo.get("code").toString().equals("401")) {
									toast.setText(jo.get("msg").toString());
									toast.setGravity(Gravity.BOTTOM, 0, 200);
									toast.setDuration(Toast.LENGTH_LONG);
									toast.show();
									intent.setClass(MachineDetailsActivity.this, LoginActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
								} else {
									toast.setText(jo.get("msg").toString());
									toast.setGravity(Gravity.BOTTOM, 0, 200);
									toast.setDuration(Toast.LENGTH_SHORT);
									toast.show();
									// Any other code keeps the screen open so the user can read
									// the message and retry.
									return;
								}
								finish();
							} catch (Exception e) {
								Log.e(logTag, "****************\u53d6\u6d88\u7ec8\u7aef\u8fd4\u73b0\u5f52\u6211 \u6570\u636e\u683c\u5f0f\u6216\u7a0b\u5e8f\u51fa\u9519\u4e86");
							}

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(logTag, "" + error.getMessage());
					}
				}) {
			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<>();
				SharedPreferences preferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
				headers.put("Cookie", preferences.getString("my_Cookie", ""));
				return headers;
			}

			@Override
			protected Map<String, String> getParams() {
				HashMap<String, String> map = new HashMap<>();
				map.put("user_id", userId);
				map.put("login_token", loginToken);
				map.put("", terminalId);
				return map;
			}
		};
		requestQueue.add(cancelRequest);
	}

	/**
	 * Concatenating with an empty string turns a missing field into the text "null". For example,
	 * a record without `end_time` shows "null" in that label.
	 */
	private void bindDetails() {
		JSONObject object = JSON.parseObject(jsonData);
		terminalId = object.get("") + "";
		productNameText.setText(object.get("product_name") + "");
		goodsNameText.setText(object.get("goods_name") + "");
		goodsNumberText.setText(object.get("goods_number") + "");
		statusText.setText(object.get("") + "");
		String fee = object.get("") + "";
		// The fee is compared as a string, so only the exact text "0" takes the first branch.
		if (fee.equals("0")) {
			feeText.setText("");
		} else {
			feeText.setText("");
		}
		endTimeText.setText(object.get("end_time") + "");
	}
}
