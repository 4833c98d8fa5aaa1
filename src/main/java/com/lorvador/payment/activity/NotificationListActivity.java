/*
 * Shows a paged list of notices of one type, with the type and title taken from the launching
 * intent, in a RecyclerView inside a pull-to-refresh layout. Pulling down resets to page 1 and
 * replaces the list; pulling up advances the page and appends. Both pulls go through
 * loadNoticeList, which shares page and loadingMore with the listeners and steps the page back
 * when a load-more fails. onRead opens NotificationDetailsActivity with the item's JSON, and
 * onItemClick posts the notice id for deletion and removes the row on success. A 401 code from
 * either request shows the server message, opens LoginActivity and finishes this screen.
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
import com.lorvador.payment.adapter.NoticeAdapter2;
import com.lorvador.payment.custom.PlusItemSlideCallback;
import com.lorvador.payment.custom.WItemTouchHelperPlus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

// 消息 - 消息推送列表
public class NotificationListActivity extends Activity implements View.OnClickListener, NoticeAdapter2.OnItemClickListener, NoticeAdapter2.OnReadListener {

	/**
	 * Built from this instance's toString, so the tag differs between instances of the activity.
	 */
	private String logTag = this+" Log 输出";
	private RequestQueue requestQueue;
	private StringRequest request;
	private ImageButton backButton;
	private TextView titleView;
	private SmartRefreshLayout refreshLayout;
	private String userId;
    private String loginToken;
    /**
     * Created once in initViews and handed to the adapter; loadNoticeList clears and fills this
     * same instance rather than replacing it.
     */
    private JSONArray noticeArray;
    private NoticeAdapter2 adapter;
    private RecyclerView recyclerView;
    private String noticeType;
    private String title;
    /**
     * One-based page sent with each list request. A load-more raises it before sending and lowers
     * it again on failure, so page 3 becomes 4 and returns to 3 if that request fails.
     */
    private int page = 1;
    /**
     * True only while a load-more request is outstanding; it decides whether a successful response
     * appends to the list or replaces it.
     */
    private boolean loadingMore = false;// 是否为加载刷新
    /**
     * onStart auto-refreshes only while this is 0, so returning after reading item 4 keeps the
     * list and its scroll, while reading item 0 leaves it 0 and the list reloads.
     */
    private int selectedPosition = 0;// 最近打开阅读的消息位置

    /**
     * One Intent reused for every launch; setClass retargets it, and extras put for one launch
     * stay on it for later ones.
     */
    private Intent intent;
	/**
	 * A single toast reused by every message; setText replaces its text instead of stacking new
	 * toasts.
	 */
	private Toast toast;

    @Override
    public void onRead(int position) {
        // Recorded before launching so that onStart, on return, can skip the auto-refresh.
        selectedPosition = position;
        JSON jsonObject = JSON.parseObject(""+noticeArray.get(position));
        intent.setClass(NotificationListActivity.this,NotificationDetailsActivity.class);
        // The item is handed on as JSON text under the "data" extra.
        intent.putExtra("data",""+jsonObject.toJSONString());
        startActivity(intent);
        overridePendingTransition(R.anim.open_enter,R.anim.open_exit);
    }

    @Override
    public void onItemClick(int position) {
        JSONObject jsonObject = JSON.parseObject(""+noticeArray.get(position));
        // The id is string-concatenated, so a missing notice_id is sent as "null"; the position is
        // passed so a success removes that same row.
        deleteNotice(""+jsonObject.get("notice_id"),position);
    }

    private void initViews(){
		backButton = findViewById(R.id.notice_top_back_btn);
		backButton.setOnClickListener(this);
		titleView = findViewById(R.id.notice_list_title);
        titleView.setText(title);

        recyclerView = findViewById(R.id.user_notice_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        noticeArray = new JSONArray();
        adapter = new NoticeAdapter2(this, noticeArray);
        adapter.setOnItemClickListener(this);
        adapter.setOnReadListener(this);
        recyclerView.setAdapter(adapter);
        PlusItemSlideCallback callback = new PlusItemSlideCallback();
        WItemTouchHelperPlus mItemTouchHelper = new WItemTouchHelperPlus(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);

		// 刷新
		refreshLayout = findViewById(R.id.notice_list_refresh);
		// 设置刷新样式
		ClassicsHeader header = new ClassicsHeader(this);
		header.setEnableLastTime(true);
		refreshLayout.setRefreshHeader(header);
		refreshLayout.setRefreshFooter((RefreshFooter) new com.scwang.smartrefresh.layout.footer.ClassicsFooter(this).setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale));

		refreshLayout.setEnableOverScrollBounce(false);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {// 刷新监听
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting page and clearing loadingMore makes the response replace the list
                // rather than append to it.
                page = 1;
                loadingMore = false;
                loadNoticeList();
			}
		});
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {// 加载监听
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances the page before the request; the page is rolled back if the request
                // fails.
                page = page + 1;
                loadingMore = true;
                loadNoticeList();
			}
		});
        intent = new Intent();
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
		toast = Toast.makeText(NotificationListActivity.this, "", Toast.LENGTH_SHORT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_list);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarDarkMode(NotificationListActivity.this);
        // A missing type extra reaches the server as "null" because getParams concatenates it.
        noticeType = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("name");
		initViews();
	}

	@Override
    protected void onStart() {
		super.onStart();
		try{
	        // Read on every start, so values changed while this screen was stopped are used by the
	        // next request.
	        SharedPreferences prefs = getSharedPreferences("lorvador.User", MODE_PRIVATE);
	        userId = prefs.getString("user_id", "");
	        loginToken = prefs.getString("login_token", "");
		}catch (Exception E){
	        userId = "";
	        loginToken = "";
			Log.e(logTag, "****************"+ "获取用户信息 数据格式或程序出错了");
			// Returning here skips the auto-refresh when the credentials could not be read.
			return;
		}
        if(selectedPosition == 0){
            // autoRefresh fires the refresh listener set in initViews, which loads page 1.
            refreshLayout.autoRefresh();
        }
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.notice_top_back_btn:
                overridePendingTransition(R.anim.open_enter,R.anim.open_exit);
				NotificationListActivity.this.finish();
				break;
		}
	}

    // 请求删除消息
    private void deleteNotice(final String id, final int position){
        // Posts the notice id with the credentials; on code 200 it removes the row at the position
        // captured when the delete was requested.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl+"delNotice.action",
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is only logged, and the row stays.
                if(response.equals("")){
                    Log.e(logTag, "**************** " + "请求删除消息 数据返回失败 response = null");
                } else {
                    try{
                        JSONObject data = JSON.parseObject(response);
                        // Concatenation makes numeric and string codes compare alike; a missing
                        // code becomes "null" and takes the last branch.
                        String codeString =""+ data.get("code");
                        if(codeString.equals("200")){
                            adapter.removeItem(position);
                        } else if(codeString.equals("401")){
								// If msg is missing, toString throws, and the catch below logs it.
								toast.setText(data.get("msg").toString());
	                            toast.setGravity(Gravity.BOTTOM, 0, 200);
	                            toast.setDuration(Toast.LENGTH_LONG);
	                            toast.show();

	                            intent.setClass(NotificationListActivity.this,LoginActivity.class);
	                            startActivity(intent);
                                NotificationListActivity.this.overridePendingTransition(R.anim.open_enter,R.anim.open_exit);
	                            finish();
							return;
                        } else {
								toast.setText(data.get("msg").toString());
	                            toast.setGravity(Gravity.BOTTOM, 0, 200);
	                            toast.setDuration(Toast.LENGTH_SHORT);
	                            toast.show();
							return;
	                    }
                    }catch (Exception E){
                		Log.e(logTag, "****************"+ "请求删除消息 数据格式或程序出错了");
                		return;
                	}          
                }               
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	// Network errors are only logged; the list is unchanged.
            	Log.e(logTag, "**************** " + "请求删除消息 请求 api失败 error = " + error.getMessage());
            }
        }){
            // 添加header 头信息
            @Override
            public Map<String, String> getHeaders() {
            	Map<String, String> map = new HashMap<>();
            	SharedPreferences prefs = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);		
				// With no saved cookie, an empty Cookie header is sent.
				String cookie = prefs.getString("my_Cookie", "");
				map.put("Cookie", cookie);				
				return map;
			}

            // POST请求参数
            @Override
            protected Map<String, String> getParams() {

                // Volley calls this when it sends the request, so it reads the credentials current
                // at that moment.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("user_id", userId);
                map.put("login_token", loginToken);
                map.put("data", id);
                return map;
            }
        };
        requestQueue.add(request);
    }

	// 请求获取分类的消息列表
	private void loadNoticeList(){
		// Builds and queues the page request; the response ends whichever refresh or load-more
		// indicator is active and either replaces or extends noticeArray.
		request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl+"queryNoticeList.action",
				new Response.Listener<String>() {
	        @Override
	        public void onResponse(String response) {
	        	if(response.equals("")){		        	
		        	// Both indicators are finished because either pull may be the one waiting.
		        	refreshLayout.finishRefresh(false);// 取消加载
                    refreshLayout.finishLoadMore(false);
	        		Log.e(logTag, "**************** " + "获取分类的消息列表 数据返回失败 response = null");
                    if(loadingMore){ page = page - 1; loadingMore = false; }
	        	} else{
                    // Any non-empty body ends the indicators as successful before its code is
                    // checked.
                    refreshLayout.finishRefresh(true);// 取消加载
                    refreshLayout.finishLoadMore(true);
                    try{
		        		JSONObject data = JSON.parseObject(response);
		        		String codeString =""+ data.get("code");
			        	if(codeString.equals("200")){
                            // A refresh clears the old rows first, so page 1 replaces them instead
                            // of being appended.
                            if(!loadingMore){
                                noticeArray.clear();
                                page = 1;
                            }
                            // Cleared here on success; a failed load-more clears it when it steps
                            // the page back.
                            loadingMore = false;
                            JSONArray array = JSON.parseArray(""+data.get("data"));
                            noticeArray.addAll(array);
                            // The whole list is redrawn after the append.
                            adapter.notifyDataSetChanged();
			        	} else if(codeString.equals("401")){
							toast.setText(data.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            intent.setClass(NotificationListActivity.this,LoginActivity.class);
                            startActivity(intent);
                            NotificationListActivity.this.overridePendingTransition(R.anim.open_enter,R.anim.open_exit);
				        	finish();
			        	} else {
                            // On any other code, a load-more gives its page back so the next pull
                            // asks for the same page again.
                            if(loadingMore){ page = page - 1; loadingMore = false; }
							toast.setText(data.get("msg").toString());
		                    toast.setGravity(Gravity.BOTTOM, 0, 200);
		                    toast.setDuration(Toast.LENGTH_SHORT);
		                    toast.show();
	                    }
	        		}catch (Exception E){
                        // A parse failure also rolls back a load-more's page.
                        if(loadingMore){ page = page - 1; loadingMore = false; }
	            		Log.e(logTag, "****************"+ "获取分类的消息列表 数据格式或程序出错了");
	            	}	
	        	}               
	        }
	    }, new Response.ErrorListener() {
	        @Override
	        public void onErrorResponse(VolleyError error) {
	        		// A network failure is handled like an empty body: both indicators fail and a
	        		// load-more page is rolled back.
	        		refreshLayout.finishRefresh(false);// 取消加载
                    refreshLayout.finishLoadMore(false);
	        		Log.e(logTag, "**************** " + "获取分类的消息列表 请求 api失败 error = " + error.getMessage());
                    if(loadingMore){ page = page - 1; loadingMore = false; }
	        }
	    }){
	            // 添加header 头信息
	            @Override
	            public Map<String, String> getHeaders() {
	            	Map<String, String> map = new HashMap<String, String>();
	            	SharedPreferences prefs = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);		
					String cookie = prefs.getString("my_Cookie", "");
					map.put("Cookie", cookie);				
					return map;
				}
	
	            // POST请求参数
	            @Override
	            protected Map<String, String> getParams() {	
	            	HashMap<String, String> map = new HashMap<String, String>();
	                map.put("user_id", userId);
                    map.put("login_token", loginToken);
	                map.put("type", ""+noticeType);
                    map.put("page", ""+page);
                    // Each page asks for a fixed 21 rows.
                    map.put("rows", "21");
	                return map;
	            }
	        };
		  
        requestQueue.add(request);
	}

}
