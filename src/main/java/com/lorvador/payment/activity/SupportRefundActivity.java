/*
 * Shows a pull-to-refresh list of refund records fetched by POST from the fullRefund.action
 * endpoint. initView loads the saved user id and token, sets up the back button and attaches a
 * BillListAdapter to the refunds array; each onStart calls autoRefresh, and its refresh listener
 * calls requestRefundRecords. The reply is handled by its code: 200 replaces the refunds contents
 * in place, 401 shows the message and sends the user to LoginActivity, and any other value just
 * shows the message. onStart depends on initView having set refreshLayout.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.BillListAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class SupportRefundActivity extends Activity {

	private String tag = this + "";

	private ImageButton backButton;
	private TextView titleView;

	private Intent loginIntent;
	private Toast toast;

	private String userId = "";
	private String loginToken = "";

	private RequestQueue requestQueue;
	private StringRequest request;

	private RecyclerView recyclerView;
	private BillListAdapter adapter;
	private JSONArray refunds;
	private SmartRefreshLayout refreshLayout;

	private void initView(){

		SharedPreferences sp = getSharedPreferences("lorvador.User", MODE_PRIVATE);
		// If no credentials were saved, these stay empty strings and are sent that way in
		// getParams.
		userId = sp.getString("user_id", "");
		loginToken = sp.getString("login_token", "");

		// Only used when the server answers 401.
		loginIntent = new Intent();

		toast = Toast.makeText(SupportRefundActivity.this, "", Toast.LENGTH_SHORT);

		// Shared queue taken from the application instance.
		requestQueue = PaymentApplication.getInstance().getRequestQueue();

		backButton = findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				finish();
			}
		});

		titleView = findViewById(R.id.title);
		titleView.setText("");

		recyclerView = findViewById(R.id.list);
		refreshLayout = findViewById(R.id.refresh_layout);
		recyclerView.setLayoutManager(new LinearLayoutManager(SupportRefundActivity.this));
		// The adapter holds this exact array, so refreshed data has to be copied into it;
		// replacing the field would disconnect the list from new data.
		refunds = new JSONArray();
		adapter = new BillListAdapter(SupportRefundActivity.this, refunds);
		recyclerView.setAdapter(adapter);

		refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
		refreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
		ClassicsHeader header = new ClassicsHeader(SupportRefundActivity.this);
		header.setEnableLastTime(true);
		refreshLayout.setRefreshHeader(header);
		// The single entry point for loading, used both by a pull gesture and by autoRefresh.
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout layout) {
				requestRefundRecords();
			}
		});
	}

	private void requestRefundRecords(){

		// A new toast object each call; the message branches below reuse it.
		toast = Toast.makeText(SupportRefundActivity.this, "", Toast.LENGTH_SHORT);

        request =  new StringRequest(Request.Method.POST,
									 PaymentApplication.baseUrl + "fullRefund.action",
									 new Response.Listener<String>() {
										 @Override
										 public void onResponse(String s) {
											 // An empty body ends the refresh as failed; the
											 // existing rows remain.
											 if(s.equals("")){
												 refreshLayout.finishRefresh(false);
												 Log.e(tag, "****************\u6211\u7684\u8d26\u5355_\u5168\u90e8\u9000\u6b3e \u8bf7\u6c42\u6570\u636e\u8fd4\u56de\u6570\u636e response = null");
											 } else {
												 // Success is reported to the header before parsing,
												 // so a later parse exception is only logged.
												 refreshLayout.finishRefresh(true);
												 try {
													 s = ConvertUtil.quoteNulls(s);
													 JSONObject result = JSON.parseObject(s);
													 // Matching on the string form accepts 200 whether
													 // the server sends it as a number or a string; if
													 // code is absent, toString throws and the catch logs
													 // it.
													 String code = result.get("code").toString();
													 if (code.equals("200")) {

														 // The data value is serialized and re-parsed so it
														 // becomes a JSONArray regardless of how it was
														 // stored.
														 JSONArray jsonArray = JSON.parseArray("" + result.get("data"));

														 // Replacing rather than appending keeps repeated
														 // refreshes from duplicating rows.
														 refunds.clear();
														 refunds.addAll(jsonArray);
														 adapter.notifyDataSetChanged();

													 } else if (code.equals("401")) {
														 toast.setText(result.get("msg").toString());
														 toast.setGravity(Gravity.BOTTOM, 0, 200);
														 toast.setDuration(Toast.LENGTH_LONG);
														 toast.show();
														 // After opening login the screen finishes, so back
														 // navigation does not lead here.
														 loginIntent.setClass(SupportRefundActivity.this, LoginActivity.class);
														 startActivity(loginIntent);
														 overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
														 finish();
													 } else {
														 toast.setText(result.get("msg").toString());
														 toast.setGravity(Gravity.BOTTOM, 0, 200);
														 toast.setDuration(Toast.LENGTH_SHORT);
														 toast.show();
													 }

												 } catch (Exception e) {
													 Log.e(tag, "****************\u6211\u7684\u8d26\u5355_\u5168\u90e8\u9000\u6b3e \u6570\u636e\u683c\u5f0f\u6216\u7a0b\u5e8f\u51fa\u9519\u4e86 e = " + e);
												 }
											 }

										 }
									 },
									 new Response.ErrorListener() {
										 @Override
										 public void onErrorResponse(VolleyError volleyError) {
											 // A transport failure ends the refresh as failed; the
											 // last loaded rows stay visible.
											 refreshLayout.finishRefresh(false);
											 Log.e(tag, "****************\u6211\u7684\u8d26\u5355_\u5168\u90e8\u9000\u6b3e \u8bf7\u6c42api\u5931\u8d25 error= " + volleyError);

										 }

									 }



									 ){
			@Override
			public Map<String, String> getHeaders() {

				Map<String, String> headers = new HashMap<String, String>();
				// Fetched on each request, so a cookie saved after this screen opened is still
				// used; empty if none was stored.
				SharedPreferences cookie_sp = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
				String cookie = cookie_sp.getString("my_Cookie", "");
				headers.put("Cookie",cookie);

				return headers;
			}

			@Override
			protected Map <String, String> getParams(){
				Map <String, String> params = new HashMap <String, String>();

				params.put("user_id", userId);
				params.put("login_token", loginToken);

				return params;
			}

		};

        // Every refresh adds a new request; the request field keeps only the newest.
        requestQueue.add(request);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bill_list);

		QMUIStatusBarHelper.translucent(this);
		QMUIStatusBarHelper.setStatusBarLightMode(this);

		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Called on every start, so the refunds reload whenever the screen becomes visible again.
		refreshLayout.autoRefresh();
	}
}
