/*
 * Shows a pull-to-refresh list of terminals fetched from the server, filters it locally by serial
 * number, and opens a details screen for a tapped entry. onCreate reads the user id from
 * preferences and the type and product id from the launching intent before calling initView,
 * because initView picks the title from type and its auto-refresh calls loadTerminalList, which
 * sends those values. Three JSON arrays hold the shared state: the last server result, the search
 * hits, and the list the adapter renders. Returning from the details screen with RESULT_OK
 * triggers another refresh.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.GiftCardAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class MyMachineActivity extends Activity{

    /**
     * Built from this activity's string form and used as the tag for every Log.e call in this
     * class.
     */
    private String logTag = this + " Log 输出";

    /**
     * Request parameters, left empty until onCreate fills them; type also picks the title and is
     * passed on to the details screen.
     */
    private String userId = "";
    private String type = "";
    private String productId = "";

    /**** 页面基础空间 以及 基础参数设置 ****/
    private Intent intent;
    /**
     * Shared toast for server messages; the empty-search path replaces it with a new one before
     * showing.
     */
    private Toast toast;
    private RequestQueue requestQueue;
    private StringRequest terminalRequest;
    private ConstraintLayout statusBarLayout;
    private TextView titleText;
    private ImageButton backButton;
    private ImageView emptyView;
    /**** 页面基础空间 ****/

    /**** 页面功能空间 ****/
    private RecyclerView recyclerView;
    private GiftCardAdapter terminalAdapter;
    private SmartRefreshLayout refreshLayout;
    private EditText searchEdit;
    private ImageButton clearButton;
    private TextView searchButton;

    /**
     * allTerminals holds the full server result and matchedTerminals the search hits.
     * shownTerminals is the instance given to the adapter, so every update clears and refills it
     * in place and then calls notifyDataSetChanged.
     */
    private JSONArray allTerminals;
    private JSONArray shownTerminals;
    private JSONArray matchedTerminals;
    /**** 页面功能空间 ****/
    
    private void initView(){
        // One Intent serves both the details screen and the login screen; setClass retargets it on
        // each use.
        this.intent = new Intent();
        this.toast = Toast.makeText(this,"",Toast.LENGTH_SHORT);
        this.requestQueue = PaymentApplication.getInstance().getRequestQueue();

        this.backButton = findViewById(R.id.title_back);
        this.titleText = findViewById(R.id.title_tv_center);
        this.statusBarLayout = findViewById(R.id.title_fl);
        // Moves the title bar below the status bar, which onCreate made translucent, so the bar
        // does not draw under it.
        this.statusBarLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(this), 0, 0);

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_right);
                finish();
            }
        });

        // Any type other than "0", "1" or "2", including an empty one, leaves the layout's own
        // title text.
        switch (this.type){
            case "0":
                this.titleText.setText("我的终端");
            break;
            case "1":
                this.titleText.setText("已划拨终端（返现归我）");
                break;
            case "2":
                this.titleText.setText("我的终端（无返现）");
                break;
        }

        this.recyclerView = findViewById(R.id.my_machine_rv);
        this.refreshLayout = findViewById(R.id.my_machine_refreshLayout);
        this.emptyView = findViewById(R.id.my_machine_empty_img);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // These arrays must exist before the adapter is built and before autoRefresh fires the
        // first load.
        this.allTerminals = new JSONArray();
        this.shownTerminals = new JSONArray();
        this.matchedTerminals = new JSONArray();
        this.terminalAdapter = new GiftCardAdapter(this,this.shownTerminals);
        this.recyclerView.setAdapter(this.terminalAdapter);

        this.searchEdit = findViewById(R.id.my_machine_search_et);
        this.clearButton = findViewById(R.id.my_machine_search_img);
        this.searchButton = findViewById(R.id.my_machine_search_btn);
        this.searchButton.setText("搜索");

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Concatenation turns the Editable into a String.
                String search = "" + searchEdit.getText();
                // The button's label is the only record of the mode. A search switches the label
                // to cancel, and a press in cancel mode restores the full list and the search
                // label.
                if(searchButton.getText().equals("搜索")) {
                    // An empty query shows a long toast near the bottom and leaves both the list
                    // and the mode unchanged.
                    if (search.isEmpty()) {
                        toast = Toast.makeText(MyMachineActivity.this,"",Toast.LENGTH_SHORT);
                        toast.setText("请先输入SN号");
                        toast.setGravity(Gravity.BOTTOM,0,200);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }
                    // Matching is a case-sensitive substring test on each item's sn. For example,
                    // query "123" matches sn "AB12345" but not "A1-23". An item with no sn gives
                    // the text "null", so a query such as "nu" also matches it.
                    matchedTerminals.clear();
                    searchButton.setText("取消");
                    for (int index = 0; index < allTerminals.size(); index++) {
                        // Each element is reparsed from its string form, so get works whatever
                        // type the array stored.
                        JSONObject item = JSON.parseObject(""+allTerminals.get(index));
                        String sn = ""+item.get("sn");
                        if (sn.contains(search)) {
                            matchedTerminals.add(allTerminals.get(index));
                        }
                    }
                    shownTerminals.clear();
                    shownTerminals.addAll(matchedTerminals);
                    terminalAdapter.notifyDataSetChanged();
                    // The empty image shows only when the shown list has no items.
                    if (shownTerminals.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }else{
                    searchButton.setText("搜索");
                    searchEdit.setText("");
                    shownTerminals.clear();
                    shownTerminals.addAll(allTerminals);
                    terminalAdapter.notifyDataSetChanged();
                    if (shownTerminals.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // position indexes shownTerminals, so while a search is active it points at the filtered
        // item. The type and the item, serialized as JSON, go to MachineDetailsActivity.
        // onActivityResult checks request code 101.
        terminalAdapter.setClickListener(new GiftCardAdapter.GiftClickListener() {
            @Override
            public void onItemClick(int position) {
                JSONObject item = JSON.parseObject(""+shownTerminals.get(position));
                Bundle bundle = new Bundle();
                bundle.putString("type",type);
                bundle.putString("jsonData",""+item.toJSONString());
                intent.setClass(MyMachineActivity.this,MachineDetailsActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent,101);
                overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_right);
            }
        });

        // Only pull-down refresh is on. With no paging, each load replaces the whole list.
        this.refreshLayout.setEnableRefresh(true);
        this.refreshLayout.setEnableLoadMore(false);
        ClassicsHeader header = new ClassicsHeader(this);
        header.setEnableLastTime(true);
        this.refreshLayout.setRefreshHeader(header);
        this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadTerminalList();
            }
        });
        // autoRefresh shows the header and fires onRefresh, which performs the first load.
        this.refreshLayout.autoRefresh();
    }


    /**
     * Posts user_id, type and product_id together with the stored session cookie. Volley delivers
     * the reply on the main thread, so the handlers update views directly. Each call builds a new
     * request.
     */
    private void loadTerminalList(){
        this.terminalRequest = new StringRequest(
                Request.Method.POST,
                PaymentApplication.baseUrl + "transferTerminalList.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body ends the refresh as failed and leaves the list as it was.
                        if (response.equals("")) {
                            refreshLayout.finishRefresh(false);
                            Log.e(logTag, "****************获取终端类型 请求数据返回数据 null ");
                        } else {
                            // Any non-empty body ends the refresh as successful, even when the
                            // code is not 200 or parsing fails below.
                            refreshLayout.finishRefresh(true);
                            try {
                                // Every JSON null literal outside strings is quoted, so a JSON
                                // null arrives as the string "null". Text inside string values
                                // is left as it is.
                                JSONObject responseBody = JSON.parseObject(ConvertUtil.quoteNulls(response));
                                // On code 200, data replaces allTerminals and then the shown list,
                                // so a refresh drops any search result that was on screen.
                                if (responseBody.get("code").toString().equals("200")) {
                                    JSONArray responseData = JSON.parseArray(""+responseBody.get("data"));
                                    allTerminals.clear();
                                    allTerminals.addAll(responseData);
                                    shownTerminals.clear();
                                    shownTerminals.addAll(allTerminals);
                                    terminalAdapter.notifyDataSetChanged();
                                    if (shownTerminals.size() > 0) {
                                        emptyView.setVisibility(View.GONE);
                                    } else {
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                }else if((responseBody.get("code").toString().equals("401"))){
                                    toast.setText(responseBody.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM,0,200);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.show();
                                    intent.setClass(MyMachineActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
                                    finish();
                                } else {
                                    toast.setText(responseBody.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM,0,200);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } catch (Exception e) {
                                Log.e(logTag, "****************获取终端类型 数据格式或程序出错了");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures end the refresh as failed and keep the current
                        // list.
                        refreshLayout.finishRefresh(false);
                        Log.e(logTag, "****************获取终端类型 请求api失败 error = " + error.getMessage());
                    }
                }
        ){
            @Override
            public Map<String,String> getHeaders()throws AuthFailureError{
                // Sends the cookie stored under my_Cookie; when none is stored, the header goes
                // out with an empty value.
                SharedPreferences cookie = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String myCookie = cookie.getString("my_Cookie","");
                Map<String,String> header = new HashMap<>();
                header.put("Cookie",myCookie);
                return header;
            }
            @Override
            protected Map<String,String> getParams()throws AuthFailureError{
                // Volley reads these values when it sends the request, taking them from the fields
                // set in onCreate.
                HashMap<String,String> params = new HashMap<>();
                params.put("user_id",userId);
                params.put("type",type);
                params.put("product_id",productId);
                return  params;
            }
        };
        this.requestQueue.add(terminalRequest);
    }

    //判断点击位置是否在当前EditText之外
    public boolean isOutsideEditText(View view, MotionEvent event) {
        // Only a focused EditText counts; a null or other view returns false, so the keyboard
        // stays open. Example: a field at window position (40,300) sized 600x80 spans x 40 to 640.
        // A touch at (700,320) is outside and returns true. Because the comparisons are strict, a
        // touch exactly on the edge also counts as outside.
        if (view != null && (view instanceof EditText)) {
            int[] location = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //获取焦点
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            //判断是否点击了输入框以外的区域
            if (isOutsideEditText(v, ev)) {
                //收起键盘
                InputMethodManager inputMethodManager = (InputMethodManager) this.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                            0);
                }

            }
            //必不可少，否则所有的组件都不会有TouchEvent了
            return super.dispatchTouchEvent(ev);
        }
        // Events other than down go to the window's views first. onTouchEvent runs only if none of
        // them consumed the event.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the details screen reports RESULT_OK for request 101.
        if(requestCode == 101 &&  resultCode == RESULT_OK){
            this.refreshLayout.autoRefresh();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.acitivity_my_machine);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // user_id comes from preferences. getExtras must be non-null, so the launching intent has
        // to carry extras, which supply type and product_id.
        SharedPreferences settings = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        this.userId = settings.getString("user_id","");
        String token = settings.getString("login_token","");
        this.type = this.getIntent().getExtras().getString("type","");
        this.productId = this.getIntent().getExtras().getString("product_id","");
        initView();
    }
}
