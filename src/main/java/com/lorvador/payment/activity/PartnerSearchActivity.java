/*
 * Looks a person up by phone number, then either opens an existing partner's details or adds that
 * person as a partner, depending on the type extra. onCreate reads the saved user id and login
 * token and the oper_id, jsonString and type extras, then initViews wires the search button. With
 * type 0 the number is matched locally against the jsonString list; otherwise queryUserInfo asks
 * the server. Both routes end in showPartnerDialog, whose OK button forwards the match to
 * PartnerDetailsActivity or calls addPartner. Server replies are handled alike: code 200 succeeds,
 * 401 sends the user to LoginActivity, any other code shows msg.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.lorvador.payment.custom.ConvertUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.itheima.roundedimageview.RoundedImageView;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import app.log.debug.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索同事或合作方Activity
 */
public class PartnerSearchActivity extends Activity {

    /**
     * One Intent reused for every navigation from this screen; each use sets its target class
     * before starting it.
     */
    private Intent intent;

    /**
     * Set in onCreate before initViews, so the anonymous listeners and Volley callbacks can refer
     * to the activity.
     */
    private PartnerSearchActivity self;

    /**
     * Shared application queue; each request is added here and its callbacks run on the main
     * thread.
     */
    private RequestQueue requestQueue;

    /**
     * Holds only the most recently built request; each query or add call overwrites it.
     */
    private StringRequest request;

    /**
     * Read from the "lorvador.User" preferences and sent with addPartner; falls back to an empty
     * string if nothing is saved.
     */
    private String userId;

    private String loginToken;

    /**
     * 布局对象
     */
    private ConstraintLayout rootLayout;

    /**
     * 返回按钮
     */
    private ImageButton backButton;

    /**
     * 搜索按钮
     */
    private Button searchButton;

    /**
     * 搜索用的输入框对象
     */
    private EditText phoneInput;

    /**
     * 0=查看已有合作方 | 其他=添加合作方
     */
    private int type=-1;

    /**
     * 所属机构ID
     */
    private String operId="";

    /**
     * 合作方列表JSON字符串
     */
    private String jsonString="";

    /**
     * Copy of the parsed jsonString list, filled by findPartnerByPhone so the dialog can forward
     * the matched entry.
     */
    private JSONArray partnerArray;

    /**
     * Index into partnerArray of the entry whose phone matched; only meaningful after
     * findPartnerByPhone finds one.
     */
    private int selectedIndex=-1;

    /**
     * 初始化布局
     */
    private void initViews(){
        intent=new Intent();
        // The queue and the views must be set up here, before any click can trigger a request.
        requestQueue= PaymentApplication.getInstance().getRequestQueue();
        rootLayout=(ConstraintLayout)findViewById(R.id.rootLayout);
        backButton=(ImageButton)findViewById(R.id.backButton);
        // The status bar is made translucent in onCreate, so the layout is pushed down by its
        // height to keep content from drawing beneath it.
        rootLayout.setPadding(0,QMUIStatusBarHelper.getStatusbarHeight(this),0,0);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchButton=(Button)findViewById(R.id.searchButton);
        phoneInput=(EditText) findViewById(R.id.phoneInput);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appending to an empty string turns the Editable into a String.
                String phone=phoneInput.getText()+"";
                // Anything shorter than 11 characters is rejected; 11 or more passes, so a
                // 10-digit entry gets the toast, while an 11-digit one goes on to the lookup.
                if(phone.isEmpty()||phone.length()<11){
                    PaymentApplication.showToast(self,"请输入正确的手机号码");
                }else{
                    // A type of 0 means the caller passed the partner list to search; any other
                    // value, including the -1 default, takes the server lookup path.
                    if(type==0){
                        // 在合作方列表中查找该号码
                        findPartnerByPhone(phone);
                    }else{
                        // 判断该用户是否存在
                        queryUserInfo();
                    }
                }
            }
        });
        // Starts empty so findPartnerByPhone can clear and refill it on every search.
        partnerArray=new JSONArray();
    }

    /**
     * 添加该用户为合作方
     * @param subUserId 用户ID
     */
    private void addPartner(final String subUserId){
        // Posts userId, loginToken, operId and the chosen user's id, with the saved cookie as a
        // header, to add that user as a partner of the organisation.
        String addUrl= PaymentApplication.baseUrl+"addOperPartner.action";
        request = new StringRequest(Request.Method.POST, addUrl, new com.android.volley.Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                if(response.equals("")){
                    DebugLog.log("");
                }else{
                    try{
                        JSONObject object= JSON.parseObject(ConvertUtil.quoteNulls(response));
                        String code=object.get("code").toString();
                        if(code.equals("200")){
                            // Static flag read by PartnerListActivity, marking its list as out of
                            // date after a successful add.
                            PartnerListActivity.needRefresh=true;
                            PaymentApplication.showToast(self,""+object.get("msg"));
                        }else if(code.equals("401")){
                            PaymentApplication.showToast(self,""+object.get("msg"));
                            // A 401 reply means the session is no longer valid, so the user is
                            // sent to the login screen and this activity is closed.
                            intent.setClass(self, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }else{
                            PaymentApplication.showToast(self,""+object.get("msg"));
                        }
                    }catch (Exception e){
                        DebugLog.log("");
                    }
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            public Map<String,String> getHeaders(){
                Map<String,String> headers = new HashMap<String,String>();
                // The session cookie is read from preferences each time the request is sent, not
                // captured when it is built.
                SharedPreferences cookiePreferences=getSharedPreferences("lorvador.cookies",MODE_PRIVATE);
                String cookie=cookiePreferences.getString("my_Cookie","");
                headers.put("Cookie", cookie);
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", userId);
                map.put("login_token", loginToken);
                map.put("oper_id", operId);
                map.put("sub_user_id", subUserId);
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * 显示合作方信息对话框
     * @param path 用户头像URL
     * @param name 用户姓名
     * @param phone 用户手机号码
     * @param subUserId 用户ID
     */
    private void showPartnerDialog(String path,String name,String phone,final String subUserId){
        // Shows the user's avatar, name and phone in a centred, cancelable dialog; the OK button's
        // action depends on type.
        final Dialog dialog = new AlertDialog.Builder(self).create();
        View view = LayoutInflater.from(self).inflate(R.layout.partner_dialog, null);
        RoundedImageView imageView=(RoundedImageView)view.findViewById(R.id.imageView);
        TextView nameView=(TextView)view.findViewById(R.id.name);
        TextView phoneView=(TextView)view.findViewById(R.id.phone);
        Button okButton=(Button)view.findViewById(R.id.okButton);
        BaseRequestOptions<RequestOptions> requestOptions=new RequestOptions();
        // Centre-cropped, unanimated, cached on disk in all forms, with the default head image
        // shown while loading or if path gives nothing.
        requestOptions.centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_head_img);
        Glide.with(this).load(path).apply(requestOptions).into(imageView);
        nameView.setText(name);
        phoneView.setText(phone);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(type==0){
                    intent.setClass(self, PartnerDetailsActivity.class);
                    // selectedIndex was set by findPartnerByPhone, which also refilled
                    // partnerArray, so this forwards the matched entry as a JSON string.
                    intent.putExtra("jsonString", ""+partnerArray.get(selectedIndex));
                    intent.putExtra("oper_id",operId);
                    startActivity(intent);
                    finish();
                }else{
                    addPartner(subUserId);
                }
            }
        });
        dialog.setCancelable(true);
        dialog.show();
        // The custom view goes on the window after show(), because AlertDialog installs its own
        // content when first shown and would replace a view set earlier.
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 根据手机号码获取用户信息
     */
    private void queryUserInfo(){
        // Asks the server for the account behind the entered number and, on code 200, shows its
        // data in the partner dialog.
        String queryUserInfoUrl= PaymentApplication.baseUrl+"inPhoneGetUserInfo.action";
        request = new StringRequest(Request.Method.POST, queryUserInfoUrl, new com.android.volley.Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                if(response.equals("")){
                    DebugLog.log("");
                }else{
                    try{
                        JSONObject object= JSON.parseObject(ConvertUtil.quoteNulls(response));
                        String code=object.get("code").toString();
                        if(code.equals("200")){
                            JSONObject dataObject=JSON.parseObject(""+object.get("data"));
                            // This local shadows the userId field; it is the found user's id,
                            // later passed to addPartner.
                            String userId=""+dataObject.get("user_id");
                            String name=""+dataObject.get("user_name");
                            String phone=""+dataObject.get("user_phone");
                            String path=""+dataObject.get("user_img");
                            // 显示合作方信息对话框
                            showPartnerDialog(path,name,phone,userId);
                        }else if(code.equals("401")){
                            PaymentApplication.showToast(self,""+object.get("msg"));
                            intent.setClass(self, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }else{
                            PaymentApplication.showToast(self,""+object.get("msg"));
                        }
                    }catch (Exception e){
                        DebugLog.log("");
                    }
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.log("");
            }
        }){
            @Override
            public Map<String,String> getHeaders(){
                Map<String,String> headers = new HashMap<String,String>();
                SharedPreferences cookiePreferences=getSharedPreferences("lorvador.cookies",MODE_PRIVATE);
                String cookie=cookiePreferences.getString("my_Cookie","");
                headers.put("Cookie", cookie);
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                // The phone is re-read from the input when Volley builds the body, not taken from
                // the value checked in the click handler.
                map.put("user_phone", phoneInput.getText()+"");
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * 根据手机号码在现有的合作方列表中查询
     * @param phone 用户手机号
     */
    private void findPartnerByPhone(String phone){
        // Holds the matched entry as text; left empty when no entry matches, which is what the
        // check after the loop tests.
        String start="";
        // getStringExtra returns null for a missing extra and onCreate concatenates it with "", so
        // a missing list arrives as the text "null".
        if(jsonString.isEmpty()||jsonString.equals("null")){
            PaymentApplication.showToast(self,"");
        }else{
            JSONArray array=JSON.parseArray(jsonString);
            partnerArray.clear();
            partnerArray.addAll(array);
            // Stops at the first entry whose user_phone equals the input exactly; if the second
            // and fifth entries both match, selectedIndex becomes 1.
            for(int i=0;i<array.size();i++){
                JSONObject obj=JSON.parseObject(""+array.get(i));
                if(!phone.equals(""+obj.get("user_phone")))continue;
                selectedIndex=i;
                start=""+array.get(i);
                String userId=""+obj.get("user_id");
                String name=""+obj.get("user_name");
                String phoen=""+obj.get("user_phone");
                String path=""+obj.get("user_img");
                // 显示合作方信息对话框
                showPartnerDialog(path,name,phoen,userId);
                break;
            }
            if(start.isEmpty()||start.equals("null")){
                PaymentApplication.showToast(self,"");
            }
        }
    }

    /**
     * 判断触摸点是否在输入框之外
     */
    public boolean isTouchOutsideEditText(View v,MotionEvent event){
        // Only an EditText can count as touched outside; a null or other focused view returns
        // false, leaving the keyboard as it is.
        if(v!=null&&(v instanceof EditText)){
            int[] location={0,0};
            v.getLocationInWindow(location);
            int left=location[0];
            int top=location[1];
            int bottom=top+v.getHeight();
            int right=left+v.getWidth();
            // Compares the touch point against the view's bounds in window coordinates; the
            // inequalities are strict, so a touch exactly on an edge counts as outside.
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the first finger-down hides the keyboard; the event is still dispatched normally
        // afterwards.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v=getCurrentFocus();
            if(isTouchOutsideEditText(v,event)){
                InputMethodManager manager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                if(manager!=null)manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return super.dispatchTouchEvent(event);
        }
        // Other actions follow the usual Activity path: the window's views first, then
        // onTouchEvent if none consumed the event.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_search);
        self=this;
        QMUIStatusBarHelper.translucent(self);
        QMUIStatusBarHelper.setStatusBarLightMode(self);
        SharedPreferences sharedPreferences=getSharedPreferences("lorvador.User",MODE_PRIVATE);
        userId=sharedPreferences.getString("user_id","");
        loginToken=sharedPreferences.getString("login_token","");
        // As with jsonString, a missing oper_id extra becomes the text "null".
        operId=""+getIntent().getStringExtra("oper_id");
        jsonString=""+getIntent().getStringExtra("jsonString");
        // Defaults to -1 when the caller passes no type, which selects the add-partner flow.
        type=getIntent().getIntExtra("type",-1);
        initViews();
    }
}
