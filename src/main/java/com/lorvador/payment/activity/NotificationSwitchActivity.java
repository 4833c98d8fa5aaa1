/*
 * Loads four notification settings from the server each time the screen starts and shows each one
 * on a Switch. Clicking a switch posts that setting's new value. Each setting is held as an int
 * where 2 means off and any other value means on. The click handlers flip these ints, which
 * loadNoticeStatus fills, so before the first load they start from 0 and a first click sends 2.
 * Credentials are read once in onCreate, and both requests send them along with the stored cookie.
 * A 401 shows the message, opens LoginActivity and finishes the screen.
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
import android.widget.Switch;
import android.widget.Toast;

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

// 消息界面 -- 通知设置
public class NotificationSwitchActivity extends Activity implements View.OnClickListener {

	private String logTag = "NotificationSwitchActivity";
	private RequestQueue requestQueue;
	private StringRequest request;
	private ImageButton backButton;
    private String userId;
    private String loginToken;
    private Switch publicSwitch;
    private Switch instantSwitch;
    private Switch registSwitch;
    private Switch incomeSwitch;
    /**
     * Server values for the four switches: 2 is off and any other value is on.
     */
    private int publicType;
    private int instantType;
    private int registType;
    private int incomeType;
    /**
     * One Intent and one toast are reused by every request callback.
     */
    private Intent intent;
    private Toast toast;

    private void initViews(){
		backButton = findViewById(R.id.notice_switch_back_btn);
		backButton.setOnClickListener(this);
        intent = new Intent();
		toast = Toast.makeText(NotificationSwitchActivity.this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        publicSwitch = findViewById(R.id.notice_switch_public);
        publicSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles 2 to 1 and 1 to 2; any other value, such as 0 before loading, becomes 2.
                // The Switch flips itself on click, and neither it nor this field is restored if
                // the update fails until the next onStart reload.
                publicType = (publicType == 2)? 1 : 2;
                updateNoticeType("public_type",publicType);
            }
        });
        instantSwitch = findViewById(R.id.notice_switch_vip_instant);
        instantSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instantType = (instantType == 2)? 1 : 2;
                // The key "Instant_type" matches the one read back in loadNoticeStatus.
                updateNoticeType("Instant_type", instantType);
            }
        });
        registSwitch = findViewById(R.id.notice_switch_vip_regist);
        registSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registType = (registType == 2)? 1 : 2;
                updateNoticeType("regist_type", registType);
            }
        });
        incomeSwitch = findViewById(R.id.notice_switch_vip_income);
        incomeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incomeType = (incomeType == 2)? 1 : 2;
                updateNoticeType("income_type", incomeType);
            }
        });
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_switch);
        QMUIStatusBarHelper.translucent(this);
        // This screen calls setStatusBarLightMode where the list screen calls setStatusBarDarkMode.
        QMUIStatusBarHelper.setStatusBarLightMode(NotificationSwitchActivity.this);
        // Read once here, so credentials changed while this screen is open are not picked up.
        SharedPreferences prefs = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = prefs.getString("user_id", "");
        loginToken = prefs.getString("login_token", "");
		initViews();
	}

	@Override
    protected void onStart() {
		super.onStart();
        // Reloads on every start, so the switches show the server's state after returning to this
        // screen.
        loadNoticeStatus();
	}
	
	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.notice_switch_back_btn:
                overridePendingTransition(R.anim.open_enter,R.anim.open_exit);
				NotificationSwitchActivity.this.finish();
				break;
		}
	}

    // 修改通知状态
    private void updateNoticeType(final String name, final int type){
    	// Posts a single setting, with the setting key as "type" and its new value as "value", and
    	// reports the server's message in a toast.
    	request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl+"editNoticeTypeStatus.action",
	        new Response.Listener<String>() {
	        @Override
	        public void onResponse(String response) {
	        	if(response.equals("")){
	        		Log.e(logTag, "**************** " + "更改通知状态 数据返回数据 null ");
	            } else{
	                try{
	                	// Every bare null in the body, outside string values, is quoted
	                	// before parsing, so null fields arrive as the string "null".
	                	JSONObject data = JSON.parseObject(ConvertUtil.quoteNulls(response));
	                	String codeString =""+ data.get("code");
	                	// The 200 and other-code branches only prepare the toast; the shared show
	                	// after the if chain displays it.
	                	if(codeString.equals("200")){
							toast.setText(""+data.get("msg"));
	                        toast.setGravity(Gravity.BOTTOM, 0, 200);
	                        toast.setDuration(Toast.LENGTH_LONG);
	                    } else if(codeString.equals("401")){
							toast.setText(""+data.get("msg"));
	                        toast.setGravity(Gravity.BOTTOM, 0, 200);
	                        toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            intent.setClass(NotificationSwitchActivity.this,LoginActivity.class);
                            startActivity(intent);
                            NotificationSwitchActivity.this.overridePendingTransition(R.anim.open_enter,R.anim.open_exit);
                            finish();
				        	// Returning here skips the shared show, since this branch has already
				        	// shown its toast.
				        	return;
	                	} else {
							toast.setText(""+data.get("msg"));
		                    toast.setGravity(Gravity.BOTTOM, 0, 200);
		                    toast.setDuration(Toast.LENGTH_LONG);
	                    }
	                	toast.show();
	                }catch (Exception E){
	            		Log.e(logTag, "**************** "+ "更改通知状态 数据格式或程序出错了");
	            	}          
	            }               
	        }
	    }, new Response.ErrorListener() {
	        @Override
	        public void onErrorResponse(VolleyError error) {
				// Only logged; the switch and its field stay flipped.
				Log.e(logTag, "**************** " + "更改通知状态 api 链接失败 error = " + error.getMessage());
	        }
	    }){
	            // 添加header 头信息
	            @Override
	            public Map<String, String> getHeaders() {
	            	Map<String, String> map = new HashMap<>();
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
	                map.put("type", name);
	                // value is "1" for on or "2" for off.
	                map.put("value", ""+type);
	                return map;
	            }
	        };
		  
        requestQueue.add(request);
    }

	// 请求获取通知设置状态
	private void loadNoticeStatus(){
		// Fetches all four settings and sets both the int fields and the switches from them.
		request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl+"queryNoticeStatus.action",
				new Response.Listener<String>() {
	        @Override
	        public void onResponse(String response) {
	        	if(response.equals("")){		        	
	        		Log.e(logTag, "**************** " + "获取通知设置状态 数据返回数据 null ");
	        	} else{
	                try{
	                	JSONObject data = JSON.parseObject(ConvertUtil.quoteNulls(response));
	                	String codeString =""+ data.get("code");
	                	if(codeString.equals("200")){
							JSONObject json = JSON.parseObject("" + data.get("data"));
							// getInteger yields null for a missing key, and unboxing that into int
							// throws into the catch below; fields assigned before it keep their
							// new values.
							publicType = json.getInteger("public_type");
		                    instantType = json.getInteger("Instant_type");
		                    registType = json.getInteger("regist_type");
		                    incomeType = json.getInteger("income_type");
			        		// Only 2 unchecks a switch, so 1, 0 or any other number shows it as
			        		// on.
			        		if(publicType == 2){
			        			publicSwitch.setChecked(false);
			        		}else{
			        			publicSwitch.setChecked(true);
			        		}	      
			        		
			        		if(registType == 2){
			        			registSwitch.setChecked(false);
			        		}else{
			        			registSwitch.setChecked(true);
			        		}  
			        		
			        		if(instantType == 2){
			        			instantSwitch.setChecked(false);
			        		}else{
			        			instantSwitch.setChecked(true);
			        		}
			        		
			        		if(incomeType == 2){
			        			incomeSwitch.setChecked(false);
			        		}else{
			        			incomeSwitch.setChecked(true);
			        		}		        		
	                	} else if(codeString.equals("401")){
							toast.setText(""+data.get("msg"));
	                        toast.setGravity(Gravity.BOTTOM, 0, 200);
	                        toast.setDuration(Toast.LENGTH_LONG);
							toast.show();

                            intent.setClass(NotificationSwitchActivity.this,LoginActivity.class);
                            startActivity(intent);
                            NotificationSwitchActivity.this.overridePendingTransition(R.anim.open_enter,R.anim.open_exit);
				        	finish();
				        	return;
	                	} else {
							toast.setText(""+data.get("msg"));
		                    toast.setGravity(Gravity.BOTTOM, 0, 200);
		                    toast.setDuration(Toast.LENGTH_LONG);
                    		toast.show();
		                    return;
	                    }
	               
	                }catch (Exception E){
	            		// On a parse failure the switches keep whatever state they already had.
	            		Log.e(logTag, "**************** "+ "获取通知设置状态 数据格式或程序出错了");
	            	}          
	            }               
	        }
	    }, new Response.ErrorListener() {
	        @Override
	        public void onErrorResponse(VolleyError error) {
	        		Log.e(logTag, "**************** " + "获取通知设置状态 api 链接失败 error = " + error.getMessage());
	        }
	    }){
	            // 添加header 头信息
	            @Override
	            public Map<String, String> getHeaders() {
	            	Map<String, String> map = new HashMap<>();
	            	SharedPreferences prefs = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);		
					String cookie = prefs.getString("my_Cookie", "");
					map.put("Cookie", cookie);			
					return map;
				}
	
	            // POST请求参数
	            @Override
	            protected Map<String, String> getParams() {	              
	        		// Only the credentials are sent; the server decides which settings to return.
	        		HashMap<String, String> map = new HashMap<String, String>();
	                map.put("user_id", userId);
	                map.put("login_token", loginToken);
	                return map;
	            }
	        };
		  
        requestQueue.add(request);
	}

}
