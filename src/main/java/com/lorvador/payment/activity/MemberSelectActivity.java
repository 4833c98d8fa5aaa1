/*
 * Lets the user pick one of their subordinates and hand that person to MemberAdjustActivity. Each
 * onStart triggers the pull-to-refresh, whose listener calls loadSubordinates. That POST sends the
 * saved user id and login token, replaces members with the parsed list, and redirects to
 * LoginActivity on code 401. onItemSelected records the tapped row's fields and keeps exactly one
 * row checked, the search button filters members in place by name or phone, and the confirm button
 * forwards the recorded fields as extras.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.TransferChooseAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.model.TransferChooseModel;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberSelectActivity extends Activity implements View.OnClickListener, TransferChooseAdapter.TransferSelectListener {

	private String logTag = this+" Log 输出";

	/**
	 * Read once from the lorvador.User preferences in initViews and sent as request parameters on
	 * every load.
	 */
	private String userId = "";
	private String loginToken = "";

	//界面元素
	private ImageButton backButton;			//返回按钮
	private EditText searchInput;			//搜索输入框
	private ImageButton clearButton;		//清空输入框
	private TextView searchButton;			//搜索按钮
	private RecyclerView recyclerView;		//我的盟友列表
	private SmartRefreshLayout refreshLayout;
	private Button confirmButton;			//确定按钮

	private String selectedUserId = "";		//选中的用户id
	private String selectedUserName = "";		//选中的用户名
	private String selectedUserPhone = "";		//选中的用户手机号
	private String selectedUserPortrait = "";		//选中的用户头像
	/**
	 * Stays -1 only until the first selection; the confirm button checks selectedUserId, not this,
	 * to decide whether anything is selected.
	 */
	private int selectedUserLevel = -1;		//选中的用户等级

	private Intent intent;
	private Toast toast;
	private RequestQueue requestQueue;
	private StringRequest request;

	//会员列表数据
	private List<TransferChooseModel.Data> members,filteredMembers;
	private TransferChooseAdapter adapter;

	private void initViews() {

		//获取保存的 userId
		SharedPreferences userSharedPreferences = getSharedPreferences("lorvador.User", MODE_PRIVATE);
		userId = userSharedPreferences.getString("user_id","");
		loginToken = userSharedPreferences.getString("login_token","");

		//初始化界面按钮功能
		intent = new Intent();
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		requestQueue = PaymentApplication.getInstance().getRequestQueue();

		//返回按钮
		backButton = findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		//搜索输入框
		searchInput = findViewById(R.id.et_keyword);

		//清空输入框
		clearButton= findViewById(R.id.btn_clear);
		clearButton.setOnClickListener(this);

		//搜索按钮
		searchButton = findViewById(R.id.btn_search);
		searchButton.setOnClickListener(this);

		//盟友列表
		recyclerView = findViewById(R.id.rv_recycler_view);
		refreshLayout=findViewById(R.id.fragment_comprehensive_refresh_layout);

		//确定按钮
		confirmButton = findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);

		recyclerView.setLayoutManager (new LinearLayoutManager(this));

		//初始化数据
		members = new ArrayList<>();
		filteredMembers = new ArrayList<>();
		adapter = new TransferChooseAdapter(this,members);
		recyclerView.setAdapter(adapter);
		// The adapter reports taps through onItemSelected below.
		adapter.setOnSelectListener(this);

		//下拉刷新样式
		ClassicsHeader header = new ClassicsHeader(this);
		header.setEnableLastTime(true);
		refreshLayout.setRefreshHeader(header);
		//禁用上拉加载
		refreshLayout.setEnableLoadMore(false);
		//下拉刷新
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout layout) {
				// This listener is the only caller of loadSubordinates; autoRefresh in onStart and
				// the clear button reach it by starting a refresh.
				loadSubordinates();
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_select);

		//初始化状态栏
		QMUIStatusBarHelper.translucent(this);
		QMUIStatusBarHelper.setStatusBarLightMode(this);

		//初始化界面元素
		initViews();
	}


	//获取下级列表
	private void loadSubordinates() {
		request = new StringRequest(com.android.volley.Request.Method.POST, PaymentApplication.baseUrl + "underling.action", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				//返回空数据
				if(response.equals("")){
					refreshLayout.finishRefresh(false);
					Log.e(logTag, "****************获取下级列表 请求数据返回数据 null ");
				}

				//返回数据
				else{
					// The refresh header is stopped before parsing, so it ends even if parsing
					// later fails.
					refreshLayout.finishRefresh(true);
					try{
						JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
						// Success is checked on the null-quoted copy, but the list is built from
						// the raw response with Gson, so absent names or phones come through as
						// Java nulls, which the search branch guards against.
						if(jsonObject.get("code").toString().equals("200")){
							TransferChooseModel orderData=new Gson().fromJson(response, TransferChooseModel.class);
							members.clear();
							members.addAll(orderData.getData());
							adapter.notifyDataSetChanged();
						}
						//未登录或重新登录
						else if(jsonObject.get("code").toString().equals("401")){
							toast.setText(jsonObject.get("msg").toString());
							toast.setGravity(Gravity.BOTTOM, 0, 200);
							toast.setDuration(Toast.LENGTH_LONG);
							toast.show();
							// Leaves for the login screen and finishes this one, so the user does
							// not come back to this list.
							intent.setClass(MemberSelectActivity.this, LoginActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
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
						Log.e(logTag,"****************获取下级列表 数据格式或程序出错了");
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				refreshLayout.finishRefresh(false);
				Log.e(logTag, "****************获取下级列表 请求api失败 error = " + error.getMessage());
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
				map.put("user_id",userId);
				map.put("login_token",loginToken);
				return map;
			}
		};
		requestQueue.add(request);
	}


	//下级列表子项选择回调
	@Override
	public void onItemSelected(int position, List<TransferChooseModel.Data> modelList) {
		// The fields are taken from members, the list the adapter shows, and are recorded even
		// when the row is already checked; appending "" turns a null value into the text "null".
		selectedUserId = members.get(position).getUser_id()+"";
		selectedUserName = members.get(position).getUser_name()+"";
		selectedUserPhone = members.get(position).getUser_phone()+"";
		selectedUserPortrait = members.get(position).getUser_img()+"";
		selectedUserLevel = members.get(position).getUser_level();

		//如果已经选中就不用再处理UI
		if(members.get(position).isChecked()) {
			return;
		}

		// Marks only the tapped row as checked, e.g. tapping row 0 after row 2 unchecks row 2 and
		// checks row 0.
		for (int i = 0; i < members.size(); i++) {
			TransferChooseModel.Data model = members.get(i);
			//设置选中的已选中
			if(i == position){
				model.setChecked(true);
			}
			//其他非该位置的都没选中
			else{
				model.setChecked(false);
			}
		}

		adapter.notifyDataSetChanged();
	}


	/**
	 * 判断触摸点是否在输入框之外, 用于点击输入框外隐藏输入键盘
	 */
	public boolean isOutsideEditText(View v, MotionEvent e) {
		// Returns true only when the focused view is an EditText and the touch lies outside its
		// on-window bounds; for any other view it returns false.
		if (v != null && v instanceof EditText) {
			int[] location = {0, 0};
			v.getLocationInWindow(location);
			int left = location[0], top = location[1];
			int bottom = top + v.getHeight(), right = left + v.getWidth();

			// 如果手指按下时所在的位置是在输入范围内,则不隐藏键盘
			return !(e.getX() > left && e.getX() < right && e.getY() > top && e.getY() < bottom);
		}
		return false;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// getCurrentFocus can be null; isOutsideEditText returns false then, so v is not
			// dereferenced while null.
			if (isOutsideEditText(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) { //获取输入管理器
					// 这句代码就会隐藏键盘了！
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
				}
			}
			return super.dispatchTouchEvent(ev);
		}

		// Non-down events follow the same path Activity's own dispatch takes: the window's views
		// first, then onTouchEvent.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_back:
				//返回 动画
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				finish();
				break;
			case R.id.btn_clear://清空输入框
				// Clearing the text and refreshing reloads the full list from the server, which is
				// how the rows dropped by a search come back.
				searchInput.setText("");
				refreshLayout.autoRefresh();
				break;
			case R.id.btn_search://搜索
				filteredMembers.clear();

				//获取输入框内的值
				String searchContent = searchInput.getText().toString();

				for (int i = 0; i < members.size(); i++) {
					String name = members.get(i).getUser_name() != null ? members.get(i).getUser_name() : "";
					String phone = members.get(i).getUser_phone() != null ? members.get(i).getUser_phone() : "";
					if(name.contains(searchContent) || phone.contains(searchContent)){
						filteredMembers.add(members.get(i));
					}
				}

				//修改数据
				members.clear();
				members.addAll(filteredMembers);
				adapter.notifyDataSetChanged();
				break;
			case R.id.btn_confirm://获取选中的用户id
				//没有选中用户
				if(selectedUserId.isEmpty()){
					toast.setText("请选择一个盟友");
					toast.setGravity(Gravity.BOTTOM, 0, 200);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.show();
				}
				else{
					// The same Intent object is reused for every navigation in this activity; this
					// screen stays open, and its onStart reloads the list when the user comes
					// back.
					intent.setClass(this, MemberAdjustActivity.class);
					intent.putExtra("userId",selectedUserId);
					intent.putExtra("userName",selectedUserName);
					intent.putExtra("userPhone",selectedUserPhone);
					intent.putExtra("userPortrait",selectedUserPortrait);
					intent.putExtra("userLevel",selectedUserLevel);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				}

				break;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on first show and on each return to this screen, so the list is reloaded every time
		// it becomes visible.
		refreshLayout.autoRefresh();
	}
}
