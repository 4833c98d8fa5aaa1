/*
 * Shows one merchant's details as a pull-to-refresh list and opens per-merchant sub-screens from
 * it. onCreate runs initView, which reads the saved user id, login token and the merchant sn, then
 * calls autoRefresh, whose listener POSTs those three values through loadMerchantDetails. On
 * success the details_list inside data replaces the contents of the JSONArray shared with
 * MessageAdapter; code 401 sends the user to LoginActivity. Taps reported by the adapter through
 * onMessageClick open a screen chosen by the item's type, and a result from the remarks screen
 * triggers another refresh.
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.MessageAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 商户详情
 */
public class MerchantDetailsActivity extends Activity implements MessageAdapter.OnMessageClickListener {

	private String logTag = this + " Log 输出";

	private String userId = "";
	private String loginToken = "";
	/**
	 * Sent as the sn parameter of each details request and passed on as the sn extra to every
	 * sub-screen.
	 */
	private String merchantSn = "";


	//界面元素
	private ImageButton backButton;         //返回按钮
	private RecyclerView recyclerView;      //详情列表
	private SmartRefreshLayout refreshLayout;//下拉刷新

	private Intent intent;
	private Toast toast;
	private RequestQueue requestQueue;
	private StringRequest request;

	/**
	 * Handed to the adapter in initView and refilled in place by loadMerchantDetails.
	 */
	private JSONArray detailsData;          //详情列表数据
	private MessageAdapter adapter;         //详情列表适配器

	private void initView() {
		//获取保存的 userId
		SharedPreferences userSharedPreferences = getSharedPreferences("lorvador.User", MODE_PRIVATE);
		userId = userSharedPreferences.getString("user_id", "");
		loginToken = userSharedPreferences.getString("login_token", "");
		// MerchantListActivity, its only caller, puts the sn under the blank key; it is passed on
		// to the adapter, the request and the sub-screens as is.
		merchantSn = getIntent().getStringExtra("");


		//初始化界面按钮功能
		intent = new Intent();
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		requestQueue = PaymentApplication.getInstance().getRequestQueue();



		//返回按钮
		backButton = findViewById(R.id.iv_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				finish();
			}
		});

		//详情列表
		recyclerView = findViewById(R.id.rv_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		//初始化详情列表数据
		detailsData = new JSONArray();
		adapter = new MessageAdapter(this, detailsData, merchantSn);
		// The adapter's clicks arrive in onMessageClick below.
		adapter.setOnMessageClickListener(this);
		recyclerView.setAdapter(adapter);

		//下拉刷新样式
		refreshLayout = findViewById(R.id.fragment_comprehensive_refresh_layout);
		ClassicsHeader header = new ClassicsHeader(this);
		header.setEnableLastTime(true);
		refreshLayout.setRefreshHeader(header);
		//禁用上拉加载
		refreshLayout.setEnableLoadMore(false);
		//下拉刷新
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout layout) {
				loadMerchantDetails();
			}
		});


	}

	private void loadMerchantDetails() {
		requestQueue = PaymentApplication.getInstance().getRequestQueue();
		request = new StringRequest(com.android.volley.Request.Method.POST, PaymentApplication.baseUrl + "getNewMerchantDetails.action", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				//返回空数据
				if(response.equals("")){
					refreshLayout.finishRefresh(false);
					Log.e(logTag, "****************商户详情 请求数据返回数据 null ");
				}

				//返回数据
				else{
					// Stops the refresh header before parsing, so it ends even when parsing fails.
					refreshLayout.finishRefresh(true);
					try{
						JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
						if(jsonObject.get("code").toString().equals("200")){
							// Turning data into text and parsing it again works whether the server
							// sends data as a nested object or as a string holding JSON;
							// details_list is handled the same way below.
							JSONObject submitMentDetails = JSON.parseObject(jsonObject.get("data") + "");
							// Cleared in place before being refilled, since the adapter holds this
							// same array.
							detailsData.clear();

							JSONArray detailsList = JSON.parseArray("" + submitMentDetails.get("details_list"));
							detailsData.addAll(detailsList);

							adapter.notifyDataSetChanged();
						}
						//未登录或重新登录
						else if(jsonObject.get("code").toString().equals("401")){
							toast.setText(jsonObject.get("msg").toString());
							toast.setGravity(Gravity.BOTTOM, 0, 200);
							toast.setDuration(Toast.LENGTH_LONG);
							toast.show();
							intent.setClass(MerchantDetailsActivity.this, LoginActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
							// Finishing keeps this screen off the back stack once the login screen
							// opens.
							finish();
						}
						//提示错误状态
						else {
							toast.setText(jsonObject.get("msg").toString());
							toast.setGravity(Gravity.BOTTOM, 0, 200);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.show();
						}
					}
					//数据格式或程序出错了
					catch (Exception e){
						Log.e(logTag,"商户详情 数据格式或程序出错了");
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				refreshLayout.finishRefresh(false);
				Log.e(logTag, "****************商户详情 请求api失败 error = " + error.getMessage());
			}
		}) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> map = new HashMap<>();
				map.put("Cookie", getSharedPreferences("lorvador.cookies", MODE_PRIVATE).getString("my_Cookie", ""));
				return map;
			}

			@Override
			protected Map<String, String> getParams() {
				HashMap<String, String> map=new HashMap<>();
				map.put("user_id", userId);
				map.put("login_token", loginToken);
				map.put("sn", merchantSn);
				return map;
			}
		};
		requestQueue.add(request);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_details);

		//初始化状态栏
		QMUIStatusBarHelper.translucent(this);
		QMUIStatusBarHelper.setStatusBarDarkMode(this);

		//初始化界面元素
		initView();

		//获取列表数据
		refreshLayout.autoRefresh();
	}

	//设置按钮点击回调
	@Override
	public void onMessageClick(String modelType, String modelInfo) {
		// modelType is matched against the four fixed labels; any other value returns early,
		// skipping the transition at the end.
		switch (modelType){
			case "活动进度":
				//活动进度
				intent.setClass(this, EventScheduleActivity.class);
				intent.putExtra("sn",merchantSn);
				startActivity(intent);
				break;
			case "累计收益":
				//累计收益
				intent.setClass(this, MerchantsBenefitActivity.class);
				intent.putExtra("sn",merchantSn);
				startActivity(intent);
				break;
			case "累计交易":
				//累计交易
				intent.setClass(this, MerchantsDealActivity.class);
				intent.putExtra("sn",merchantSn);
				startActivity(intent);
				break;
			case "备注":
				//备注
				JSONObject jsonObject = JSON.parseObject(modelInfo);
				intent.setClass(this, MerchantsRemarksActivity.class);
				intent.putExtra("sn",merchantSn);
				intent.putExtra("remarks",""+jsonObject.get("content"));
				// 101 identifies this request in onActivityResult.
				startActivityForResult(intent,101);
				break;
			default:
				return;
		}
		// Applies the slide animation after whichever start call the matched case made.
		overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);

	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the remarks screen returns request 101 with result code 200; backing
		// out gives RESULT_CANCELED (0) and leaves the list as it was.
		if(requestCode == 101 && resultCode == 200){
			refreshLayout.autoRefresh();
		}
	}

}
