/*
 * Shows one of two record lists, chosen by the integer id given to newInstance: 1 loads from
 * getEarningsDetail.action, 2 from queryWithdeaw.action, and any other id loads nothing.
 * onViewCreated reads the stored user id and login token, builds the adapter over dataList with
 * the same id, then starts the chosen load once; there is no paging or refresh. Both loaders post
 * the credentials with the saved cookie. They replace dataList with the returned data array on
 * code 200 and show the server message otherwise, also opening login on 401.
 */
package com.lorvador.payment.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.lorvador.payment.adapter.IncomeRecordAdapter2;
import com.lorvador.payment.custom.ConvertUtil;

import java.util.HashMap;
import java.util.Map;

public class MyWalletFragment extends Fragment {
	private String TAG="MyWalletFragment";
	private JSONArray dataList;
	private RequestQueue requestQueue;
	private StringRequest request;
	private String userId,loginToken;
	private View rootView;
	private RecyclerView recyclerView;
	private Toast toast;
	private LinearLayoutManager layoutManager;
	private IncomeRecordAdapter2 adapter;
	/**
	 * Stays 0 when no arguments were set, so neither list is loaded.
	 */
	private int titleId;

	public static Fragment newInstance(int titleId) {
		Fragment fragment=new MyWalletFragment();
		Bundle args = new Bundle();
		args.putInt("title_id",titleId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			titleId = getArguments().getInt("title_id");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated once and kept, so a later onCreateView call returns the same view.
		if(rootView  == null) {
			rootView=inflater.inflate(R.layout.item_recycler_merchant_list3, container, false);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// One Toast is reused for every message; its text, gravity and duration are reset before
		// each show().
		toast=Toast.makeText(getActivity(),"",Toast.LENGTH_SHORT);
		requestQueue= PaymentApplication.getInstance().getRequestQueue();

		// Credentials are read here, on each view creation, not in onCreate.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("lorvador.User", Activity.MODE_PRIVATE);
		userId = sharedPreferences.getString("user_id", "");
		loginToken = sharedPreferences.getString("login_token", "");

		recyclerView=view.findViewById(R.id.recycler_merchant);
		layoutManager=new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false){	//始终允许纵向滚动
			@Override
			public boolean canScrollVertically() {
				return true;
			}
		};
		recyclerView.setLayoutManager(layoutManager);
		// A new list and adapter are made on each view creation, so rows from an earlier view are
		// not carried over.
		dataList =new JSONArray();
		adapter =new IncomeRecordAdapter2(getActivity(), dataList,titleId);
		recyclerView.setAdapter(adapter);

		// The only place data is requested; the list is not refreshed while the view lives.
		if(titleId==1){
			loadEarningsDetail();
		}else if(titleId==2){
			loadWithdrawDetail();
		}

	}


	//加载收益明细
	private void loadEarningsDetail() {
		request=new StringRequest(Request.Method.POST, PaymentApplication.baseUrl +"getEarningsDetail.action", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// An empty body is only logged; the shown rows are left as they were.
				if(response.equals("")){
					Log.e(TAG, "**************** 提现明细 请求数据返回数据 null ");
				}else{
					try{
						// Every bare null value is quoted before parsing. Text inside string values
						// is left as it is.
						JSONObject jsonObject= JSON.parseObject(ConvertUtil.quoteNulls(response));
						if(jsonObject.get("code").toString().equals("200")){
							// Cleared first, so each successful response replaces the rows instead
							// of appending to them.
							dataList.clear();
							dataList.addAll(jsonObject.getJSONArray("data"));
							adapter.notifyDataSetChanged();
						}else{
							// Code 401 shows the message for longer and opens login; the list is
							// left unchanged.
							if(jsonObject.get("code").toString().equals("401")){
								toast.setText(jsonObject.get("msg").toString());
								toast.setGravity(Gravity.BOTTOM,0,200);
								toast.setDuration(Toast.LENGTH_LONG);
								toast.show();
								PaymentApplication.goToLogin(getActivity());
								return;
							}
							// Any other code shows the server message briefly and leaves the rows
							// as they were.
							toast.setText(jsonObject.get("msg").toString());
							toast.setGravity(Gravity.BOTTOM,0,200);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.show();
						}
					}catch (Exception e){
						// Parse errors and a missing code or msg field end here and are only
						// logged.
						Log.e(TAG, "提现明细 数据格式或程序出错了");
					}
				}
			}
		}, new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or HTTP errors are only logged; nothing is shown to the user.
				Log.e(TAG, "****************提现明细 请求api失败 error = "+error.getMessage());
			}
		}){
			@Override
			public Map<String, String> getHeaders()  {
				Map<String, String>  headers  =  new  HashMap<>();
				SharedPreferences sharedPreferences=getActivity().getSharedPreferences("lorvador.cookies",Activity.MODE_PRIVATE);
				// The saved cookie goes with each request; an empty value is sent if none was
				// saved.
				headers.put("Cookie",sharedPreferences.getString("my_Cookie",""));
				return  headers;
			}

			@Override
			protected Map<String, String> getParams() {
				Map<String,String> params=new HashMap<>();
				params.put("user_id",userId);
				// Only the credentials are posted; no page or row count is sent.
				params.put("login_token",loginToken);
				return params;
			}
		};
		requestQueue.add(request);
	}

	//加载提现明细
	private void loadWithdrawDetail() {
		// Same request and response handling as loadEarningsDetail, against a different endpoint.
		request=new StringRequest(Request.Method.POST, PaymentApplication.baseUrl +"queryWithdeaw.action", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(response.equals("")){
					Log.e(TAG, "**************** 提现明细 请求数据返回数据 null ");
				}else{
					try{
						JSONObject jsonObject= JSON.parseObject(ConvertUtil.quoteNulls(response));
						if(jsonObject.get("code").toString().equals("200")){
							dataList.clear();
							dataList.addAll(jsonObject.getJSONArray("data"));
							adapter.notifyDataSetChanged();
						}else{
							if(jsonObject.get("code").toString().equals("401")){
								toast.setText(jsonObject.get("msg").toString());
								toast.setGravity(Gravity.BOTTOM,0,200);
								toast.setDuration(Toast.LENGTH_LONG);
								toast.show();
								PaymentApplication.goToLogin(getActivity());
								return;
							}
							toast.setText(jsonObject.get("msg").toString());
							toast.setGravity(Gravity.BOTTOM,0,200);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.show();
						}
					}catch (Exception e){
						Log.e(TAG, "提现明细 数据格式或程序出错了");
					}
				}
			}
		}, new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "****************提现明细 请求api失败 error = "+error.getMessage());
			}
		}){
			@Override
			public Map<String, String> getHeaders()  {
				Map<String, String>  headers  =  new  HashMap<>();
				SharedPreferences sharedPreferences=getActivity().getSharedPreferences("lorvador.cookies",Activity.MODE_PRIVATE);
				headers.put("Cookie",sharedPreferences.getString("my_Cookie",""));
				return  headers;
			}

			@Override
			protected Map<String, String> getParams() {
				Map<String,String> params=new HashMap<>();
				params.put("user_id",userId);
				params.put("login_token",loginToken);
				return params;
			}
		};
		requestQueue.add(request);
	}

}
