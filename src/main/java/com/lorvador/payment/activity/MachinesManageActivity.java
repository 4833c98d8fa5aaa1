/*
 * Lists the machines assigned to the logged-in salesman one page at a time, with pull-to-refresh,
 * load-more and a serial-number search. loadMachines posts the user's credentials, the search
 * text, the page number and a page size of 21 to getSalesmanTakeAwayMachines.action, then appends
 * the returned data to machineList, which MachineManageAdapter renders. pageNumber, searchMode and
 * machineList are shared by refresh, load-more, search and onStart. Each reset goes back to page 1
 * and clears the list before loading, while load-more raises the page first, and most failure
 * paths lower it again. A 401 response sends the user to LoginActivity.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.lorvador.payment.adapter.MachineManageAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class MachinesManageActivity extends Activity implements View.OnClickListener {

	private ImageButton backButton;
	private Button searchButton;
	private EditText searchInput;
	private Button addButton;
	private RecyclerView recyclerView;
	/**
	 * The same array instance is given to the adapter, so it is only cleared and appended to,
	 * never replaced.
	 */
	private JSONArray machineList;
	private LinearLayout emptyView;

	private Toast toast;
	private RequestQueue requestQueue;
	private String logTag = "MachinesManageActivity";
	private String userId;
	private String loginToken;


	/**
	 * One-based page sent as page. Load-more raises it before the request, so any failure must
	 * lower it to keep the next request on the same page.
	 */
	private int pageNumber = 1;
	/**
	 * 0 means the full list is shown and 1 means search results are shown; refresh and load-more
	 * read it to choose the text they send, and the search button reads it to choose between
	 * searching and clearing.
	 */
	private int searchMode = 0;
	private StringRequest machinesRequest;

	/**
	 * searchText is final because getParams reads it later, when the queued request is built.
	 */
	private void loadMachines(final String searchText) {
		machinesRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getSalesmanTakeAwayMachines.action",  new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				if(!s.equals("")){
					// Both refresh and load-more are finished because the caller could be either
					// gesture.
					refreshLayout.finishRefresh(true);
					refreshLayout.finishLoadMore(true);
					try {
						s = ConvertUtil.quoteNulls(s);
						JSONObject jsonObject = JSON.parseObject(s);
						if(jsonObject.get("code").toString().equals("200")) {
							// Results are appended, never replaced, which is why every page-1
							// caller clears machineList first.
							machineList.addAll(jsonObject.getJSONArray("data"));
							machineAdapter.notifyDataSetChanged();
							if (machineList.size()==0) {
								emptyView.setVisibility(View.VISIBLE);
							} else {
								emptyView.setVisibility(View.INVISIBLE);
								// Example: a load of page 3 that returns no rows lowers pageNumber
								// to 2, so the next load-more asks for page 3 again.
								if (pageNumber > 1 && jsonObject.getJSONArray("data").size() == 0) {
									pageNumber--;
								}
							}
						} else if(jsonObject.get("code").toString().equals("401")) {
							toast.setText(jsonObject.get("msg").toString());
							toast.setGravity(Gravity.BOTTOM, 0, 200);
							toast.setDuration(Toast.LENGTH_LONG);
							toast.show();
							// Reuses the intent field; unlike the other failure branches, this
							// path leaves pageNumber unchanged and finishes the activity.
							intent.setClass(MachinesManageActivity.this, LoginActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
							finish();
						}
						else {
							toast.setText(jsonObject.get("msg").toString());
							toast.setGravity(Gravity.BOTTOM, 0, 200);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.show();
							// Any other code shows the server's msg and undoes the page increment.
							if (pageNumber > 1) { pageNumber--; }
						}
					} catch (Exception e){
						// Parse errors, including a response with no code field, also undo the
						// page increment.
						if (pageNumber > 1) { pageNumber--; }
						Log.e(logTag, "");
						Log.e(logTag, "");
					}
				} else {
					// An empty body counts as a failure: both spinners finish unsuccessfully and
					// the page is rolled back.
					refreshLayout.finishRefresh(false);
					refreshLayout.finishLoadMore(false);
					if (pageNumber > 1) { pageNumber--; }
					Log.e(logTag, "");
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				refreshLayout.finishRefresh(false);
				refreshLayout.finishLoadMore(false);
				if (pageNumber > 1) { pageNumber--; }
				Log.e(logTag, "" + volleyError);
			}
		}){

			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<>();
				SharedPreferences preferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
				String cookie = preferences.getString("my_Cookie", "");
				headers.put("Cookie", cookie);
				return headers;
			}

			@Nullable
			@Override
			protected Map<String, String> getParams() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("user_id", userId);
				map.put("login_token", loginToken);
				map.put("", searchText);
				map.put("page", "" + pageNumber);
				// A fixed page size of 21 rows per request.
				map.put("rows", "21");
				return map;
			}
		};
		requestQueue.add(machinesRequest);
	}


	private MachineManageAdapter machineAdapter;
	/**
	 * Used only for the redirect to login after a 401 response.
	 */
	private Intent intent;
	//刷新的控件
	private SmartRefreshLayout refreshLayout;

	/**
	 * Must run before onStart, which uses searchButton, searchInput, machineList and the adapter.
	 */
	private void setupViews(){
		intent = new Intent();
		toast = Toast.makeText(MachinesManageActivity.this, "", Toast.LENGTH_SHORT);
		requestQueue = PaymentApplication.getInstance().getRequestQueue();

		// The credentials are read once here; every later request sends these values.
		SharedPreferences preferences = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
		userId = preferences.getString("user_id", "");
		loginToken = preferences.getString("login_token", "");

		backButton = (ImageButton) findViewById(R.id.ib_back);
		backButton.setOnClickListener(this);
		searchInput = (EditText) findViewById(R.id.et_machine_sn);
		searchButton = (Button) findViewById(R.id.btn_search);
		searchButton.setOnClickListener(this);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		addButton = (Button) findViewById(R.id.btn_add);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(MachinesManageActivity.this, MachineryApplyActivity.class);
				Bundle bundle = new Bundle();
				// Passes "-1" as the product_id, so MachineryApplyActivity opens on its first tab
				// unless some product has that id.
				bundle.putString("product_id", "-1");
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
		recyclerView = (RecyclerView)findViewById(R.id.list_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		machineList = new JSONArray();
		machineAdapter = new MachineManageAdapter(MachinesManageActivity.this, machineList);
		recyclerView.setAdapter(machineAdapter);
		//刷新控件
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
		//刷新头
		com.scwang.smartrefresh.layout.header.ClassicsHeader classicsHeader = new com.scwang.smartrefresh.layout.header.ClassicsHeader(this);
		classicsHeader.setEnableLastTime(true);
		refreshLayout.setRefreshHeader(classicsHeader);
		//底部加载样式
		com.scwang.smartrefresh.layout.footer.ClassicsFooter footer = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(this);
		footer.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
		refreshLayout.setRefreshFooter((RefreshFooter) footer);

		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				//刷新判断当前的模型
				if (searchMode == 0) {//0 不是搜索状态下刷新
					// Both branches reset to page 1 and clear the list; they differ only in
					// whether the current search text is sent.
					pageNumber = 1;
					machineList.clear();
					machineAdapter.notifyDataSetChanged();
					MachinesManageActivity.this.loadMachines("");
				}else {//搜索状态
					pageNumber = 1;
					machineList.clear();
					machineAdapter.notifyDataSetChanged();
					MachinesManageActivity.this.loadMachines(searchInput.getText().toString());
				}
			}
		});

		//加载
		refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				if (searchMode == 0) {
					// The page is raised before the request; the response handlers lower it again
					// on failure or on an empty later page.
					pageNumber++;
					MachinesManageActivity.this.loadMachines("");
				} else {
					pageNumber++;
					MachinesManageActivity.this.loadMachines(searchInput.getText().toString());
				}
			}
		});
	}


	/**
	 * Returns true only when v is an EditText and the touch lies strictly outside its window
	 * bounds; a null or non-EditText view returns false. Example: an input at (40,300) that is 200
	 * by 60 gives a bottom of 360, so a touch at (100,380) returns true.
	 */
	public boolean isOutsideEditText(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top
				&& event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//获取当前拥有焦点的控件
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			boolean isOut = isOutsideEditText(v, ev);
			if (isOut) {
				InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (mInputMethodManager != null) {
					// v is non-null here, because isOutsideEditText returns false for null.
					mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 其他事件交给窗口分发，未处理时交给onTouchEvent
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ib_back:
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				finish();
				break;
			case R.id.btn_search:
				// The button toggles: in search mode it clears the search and reloads the full
				// list; otherwise it searches the entered text.
				if (searchMode == 1) {
					searchButton.setText("");
					searchInput.setText("");
					pageNumber = 1;
					machineList.clear();
					machineAdapter.notifyDataSetChanged();
					loadMachines("");
					searchMode = 0;
				} else if (searchInput.getText().toString().equals("")) {
					toast.setText("\u8bf7\u8f93\u5165\u60a8\u8981\u641c\u7d22\u7684\u673a\u5668SN\u7801");
					toast.setGravity(Gravity.BOTTOM, 0, 200);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.show();
				} else {
					searchButton.setText("");
					machineList.clear();
					machineAdapter.notifyDataSetChanged();
					pageNumber = 1;
					loadMachines(searchInput.getText().toString());
					// searchMode is set after the request is queued; the response arrives
					// asynchronously, so refresh and load-more already see mode 1.
					searchMode = 1;
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_machines_manage);
		QMUIStatusBarHelper.translucent(this);
		QMUIStatusBarHelper.setStatusBarLightMode(this);

		//控件与数据的初始化
		setupViews();
	}

	/**
	 * Runs every time the activity becomes visible, including on return from
	 * MachineryApplyActivity, so any search is dropped and page 1 of the full list is fetched
	 * again.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		searchButton.setText("");
		searchInput.setText("");
		pageNumber = 1;
		searchMode = 0;
		machineList.clear();
		machineAdapter.notifyDataSetChanged();
		loadMachines("");
	}
}
