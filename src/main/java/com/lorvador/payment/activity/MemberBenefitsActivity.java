/*
 * Shows the member benefits as a one-column list. onCreate sets the layout and a translucent
 * status bar, then initViews wires the back button and binds an empty JSONArray to a VideoAdapter.
 * loadBenefits then fetches the data with a GET request. On a success code the response's data
 * array is copied into that same JSONArray and the adapter is told to redraw; any other code shows
 * the server's msg in a toast, and failures are only logged.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.VideoAdapter;
import com.lorvador.payment.custom.ConvertUtil;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class MemberBenefitsActivity extends Activity {

	private String logTag = this+" Log 输出";

	private ImageButton backButton;					//返回按钮

	private RecyclerView benefitsList;				//会员权益列表
	private StaggeredGridLayoutManager layoutManager;	//交错网格布局
	private VideoAdapter adapter;
	/**
	 * Shared with the adapter from initViews on; loadBenefits only clears and refills it, so
	 * reassigning it would leave the adapter showing a stale array.
	 */
	private JSONArray benefits;						//会员权益数据

	private Toast toast;
	private RequestQueue requestQueue;
	private StringRequest request;

	//初始化界面元素
	private void initViews() {
		//初始化界面按钮功能
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		requestQueue = PaymentApplication.getInstance().getRequestQueue();


		//返回按钮
		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				finish();
			}
		});


		benefitsList = (RecyclerView) findViewById(R.id.rv_benefits);

		//重写 StaggeredGridLayoutManager, 允许纵向滑动
		layoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL) {
			@Override
			public boolean canScrollVertically() {
				return true;
			}
		};
		// With a span count of 1 the staggered grid lays out items as a single vertical column.
		benefitsList.setLayoutManager(layoutManager);
		benefitsList.setNestedScrollingEnabled(false);
		benefitsList.setHasFixedSize(true);
		benefitsList.setFocusable(false);

		//初始化数据
		benefits = new JSONArray();
		adapter = new VideoAdapter(this,benefits,"");
		benefitsList.setAdapter(adapter);


	}

	private void loadBenefits(){
		//获取会员权益
		request = new StringRequest(com.android.volley.Request.Method.GET, PaymentApplication.baseUrl + "getEarnings.action", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				//返回空数据
				if(response.equals("")){
					Log.e(logTag, "****************获取会员权益 null ");
				}

				//返回数据
				else{
					try{
						// Every bare null token outside string values is turned into the quoted
						// string "null" before parsing, so JSON nulls
						// arrive as the text "null".
						JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
						// The code is compared as text, so both 200 and "200" in the JSON count as
						// success; a missing code throws on toString and lands in the catch below.
						if(jsonObject.get("code").toString().equals("200")){
							// Clearing and refilling in place keeps the array the adapter already
							// holds.
							benefits.clear();
							benefits.addAll(jsonObject.getJSONArray("data"));
							adapter.notifyDataSetChanged();
						}
						//提示错误状态
						else {
							Log.e(logTag, "****************获取会员权益 msg = " + jsonObject.get("msg"));
							// A missing msg throws on toString, so the toast is skipped and only
							// the log lines appear.
							toast.setText(jsonObject.get("msg").toString());
							toast.setGravity(Gravity.BOTTOM, 0, 200);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.show();
						}
					}
					//数据格式或程序出错了
					catch (Exception e){
						Log.e(logTag,"****************获取会员权益 数据格式或程序出错了");
					}
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(logTag, "**************** 168礼包数据 请求 api 失败 error = " + error.getMessage());
			}
		}) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> map = new HashMap<>();
				map.put("Cookie", getSharedPreferences("lorvador.cookies", MODE_PRIVATE).getString("my_Cookie", ""));
				return map;
			}
		};
		// Volley sends the request off the main thread and delivers both listeners on the main
		// thread, so they can touch the toast and adapter directly.
		requestQueue.add(request);


	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_benefits);

		//初始化状态栏
		QMUIStatusBarHelper.translucent(this);
		QMUIStatusBarHelper.setStatusBarDarkMode(this);

		//初始化界面元素
		initViews();

		//加载会员权益
		loadBenefits();

	}

}
