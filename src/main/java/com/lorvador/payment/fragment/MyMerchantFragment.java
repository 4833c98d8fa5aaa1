/*
 * Shows a paged list of merchants from the server, filtered by the status id given to newInstance.
 * onCreate reads the stored user id and login token. onViewCreated builds the adapter over the
 * merchantList array and wires pull-to-refresh and load-more, and onStart then restarts from page
 * 1. Each load posts the page number and appends the returned rows to merchantList; a failed or
 * empty page rolls page back so the next load-more asks for it again. A 401 code shows the server
 * message and sends the user to login.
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
import com.lorvador.payment.adapter.MerchantAdapter3;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class MyMerchantFragment extends Fragment {
	private String TAG="MyMerchantFragment";
	/**
	 * Never reassigned after onViewCreated; it is cleared or appended in place, each time followed
	 * by notifyDataSetChanged on the adapter built from it.
	 */
	private JSONArray merchantList;
	private RequestQueue requestQueue;
	private StringRequest request;
	private String userId,loginToken,activateStatus;
	/**
	 * Page sent with each request, starting at 1; load-more raises it first, and most failures or
	 * an empty page lower it again, never below 1.
	 */
	private int page=1;
	private SmartRefreshLayout refreshLayout;
	private MerchantAdapter3 adapter;
	private View rootView;
	private RecyclerView recyclerView;
	private Toast toast;

	public static Fragment newInstance(String titleId) {
		Fragment fragment=new MyMerchantFragment();
		Bundle args = new Bundle();
		args.putString("title_id",titleId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("lorvador.User", Activity.MODE_PRIVATE);
		userId = sharedPreferences.getString("user_id", "");
		loginToken = sharedPreferences.getString("login_token", "");
		if (getArguments() != null) {
			activateStatus = getArguments().getString("title_id");
			// Id "101" becomes an empty status, so activate_status is posted empty; other ids are
			// posted as given.
			if( activateStatus.equals("101")){
				activateStatus="";
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated once and kept, so a later onCreateView call returns the same view.
		if(rootView  == null) {
			rootView=inflater.inflate(R.layout.item_recycler_merchant_list, container, false);
		}
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Relies on onViewCreated, which runs before onStart, having created merchantList, adapter
		// and requestQueue.
		page=1;
		merchantList.clear();
		adapter.notifyDataSetChanged();
		loadMerchants();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerView=view.findViewById(R.id.recycler_merchant);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		merchantList=new JSONArray();
		adapter=new MerchantAdapter3(getActivity(),merchantList);
		recyclerView.setAdapter(adapter);


		refreshLayout=view.findViewById(R.id.refresh_merchant);
		com.scwang.smartrefresh.layout.header.ClassicsHeader header=new com.scwang.smartrefresh.layout.header.ClassicsHeader(getActivity());
		header.setEnableLastTime(true);
		refreshLayout.setRefreshHeader(header);

		com.scwang.smartrefresh.layout.internal.InternalClassics<com.scwang.smartrefresh.layout.footer.ClassicsFooter> header2=new com.scwang.smartrefresh.layout.footer.ClassicsFooter(getActivity());
		header2.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
		refreshLayout.setRefreshFooter((com.scwang.smartrefresh.layout.api.RefreshFooter) header2);
		refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
			@Override
			public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
				// Requests tagged with this fragment are cancelled first, so a late answer for an
				// older page is not appended to the freshly cleared list.
				requestQueue.cancelAll(MyMerchantFragment.this);
				page=1;
				merchantList.clear();
				adapter.notifyDataSetChanged();
				loadMerchants();
			}
		});
		refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {    //上拉加载
			@Override
			public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
				// Raised before loading because getParams reads page when the request is sent.
				page+=1;
				loadMerchants();
			}
		});

		toast=Toast.makeText(getActivity(),"",Toast.LENGTH_SHORT);
		requestQueue= PaymentApplication.getInstance().getRequestQueue();
	}

	private void loadMerchants() {
		request=new StringRequest(Request.Method.POST, PaymentApplication.baseUrl +"myMerchant.action", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// An empty body counts as failure: both indicators stop as failed and a load-more
				// page is rolled back.
				if(response.equals("")){
					refreshLayout.finishRefresh(false);
					refreshLayout.finishLoadMore(false);
					if(page > 1) { page = page-1; }
					Log.e(TAG, "**************** 请求我的商户数据 返回数据失败 response = null ");
				}else{
					// Indicators are stopped as successful before parsing, so a body that fails to
					// parse or carries an error code still ends them as success.
					refreshLayout.finishRefresh(true);
					refreshLayout.finishLoadMore(true);
					try{
						// Every bare null value is quoted before parsing. Text inside string values
						// is left as it is.
						JSONObject jsonObject= JSON.parseObject(ConvertUtil.quoteNulls(response));
						if(jsonObject.get("code").toString().equals("200")){
							// Rows are appended to those already shown; refresh and onStart clear
							// the list first, so on those paths this gives page 1 only.
							merchantList.addAll(jsonObject.getJSONArray("data"));
							adapter.notifyDataSetChanged();
							if(merchantList.size()==0){
								return;
							}
							//没有更多数据时页码回退
							if(page > 1 && jsonObject.getJSONArray("data").size()==0) {
								page = page-1;
							}

						}else{
							// Code 401 shows the server message for longer and opens login; page
							// is not rolled back on this path.
							if(jsonObject.get("code").toString().equals("401")){
								toast.setText(jsonObject.get("msg").toString());
								toast.setGravity(Gravity.BOTTOM,0,200);
								toast.setDuration(Toast.LENGTH_LONG);
								toast.show();
								PaymentApplication.goToLogin(getActivity());
								return;
							}
							Log.e(TAG, "********** 请求我的商户数据 msg = "+jsonObject.get("msg"));
							if(page > 1) { page = page-1; }
						}
					}catch (Exception e){
						// Parse errors or a missing code field end here and roll back a load-more
						// page.
						if(page > 1) { page = page-1; }
						Log.e(TAG, "****************请求我的商户数据 " + "数据格式或程序出错了");
					}
				}
			}
		}, new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				refreshLayout.finishRefresh(false);
				refreshLayout.finishLoadMore(false);
				if(page > 1) { page = page-1; }
				Log.e(TAG, "**************** 请求我的商户数据 请求api失败 error = "+error.getMessage());
			}
		}){
			@Override
			public Map<String, String> getHeaders()  {
				Map<String, String>  headers  =  new  HashMap<>();
				// The saved cookie goes with each request; an empty value is sent if none was
				// saved.
				SharedPreferences sharedPreferences=getActivity().getSharedPreferences("lorvador.cookies",Activity.MODE_PRIVATE);
				headers.put("Cookie",sharedPreferences.getString("my_Cookie",""));
				return  headers;
			}

			@Override
			protected Map<String, String> getParams() {
				Map<String,String> params=new HashMap<>();
				params.put("user_id",userId);
				params.put("login_token",loginToken);
				params.put("activate_status",""+activateStatus);
				// Page size is fixed at 15 rows.
				params.put("rows","15");
				params.put("page",""+page);
				return params;
			}
		};
		// The tag is what onRefresh's cancelAll(this) matches.
		request.setTag(this);
		requestQueue.add(request);
	}
}
