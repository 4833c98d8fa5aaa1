/*
 * Lets an operating-center user search machines by a serial-number range, tick some of the results
 * and add them to a transfer list. initViews reads the session values from preferences, wires
 * every view, and keeps the search button's style in step with the two range fields. onStart
 * resets the screen to its initial panel and fetches the transfer-list count. Searching fills a
 * blank end of the range from the other end, then posts snCodeSearch; its reply replaces snList
 * and shows the result panel. Row taps and the select-all box set the checked flags that the
 * transfer button joins into an id string for joinTransferList. All three requests share the
 * Volley queue, the cookie header and the user_id, login_token and oper_id parameters, and a code
 * of 401 from any of them opens the login screen.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.SnListAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.model.OperatingSearchModel;
import com.google.gson.Gson;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
运营中心搜索机具
 */

public class OperatingSearchActivity extends Activity implements View.OnClickListener, SnListAdapter.SnClickListener {
    /**
     * Concatenating this adds the instance's toString() to the tag, so log lines from different
     * instances can be told apart.
     */
    private String logTag = this + " Log 输出";
    private Toast toast;
    /**
     * One Intent is reused for every navigation; setClass swaps the target each time, but extras
     * such as typeE stay on it once put.
     */
    private Intent intent;

    private RequestQueue requestQueue;
    /**
     * Holds only the most recently built request, because each request method overwrites it before
     * queueing.
     */
    private StringRequest request;

    private String userId = "";
    private String loginToken = "";
    private String operId = "";
    private String inventoryType = "";//typeE

    private ImageButton backButton;
    private ConstraintLayout inventoryLayout;
    private EditText snStartEdit;
    private EditText snEndEdit;
    private ImageButton scanSnStartButton;
    private ImageButton scanSnEndButton;
    private Button searchButton;
    private ConstraintLayout initialLayout;
    private TextView transferCountText;

    private TextView machineCountText;
    private CheckBox selectAllCheckBox;
    private TextView selectedCountText;
    private Button transferButton;
    private RecyclerView recyclerView;
    private ConstraintLayout resultLayout;
    private ImageView emptyImage;
    private TextView recordText;

    /**
     * The adapter receives this same list instance, so it must be changed in place with clear and
     * addAll and never reassigned, or the adapter would keep showing the old rows.
     */
    private List<OperatingSearchModel.Sn_list> snList;
    private SnListAdapter snAdapter;

    /**
     * Rebuilt from the checked rows on each transfer click and read by the transfer request's
     * getParams when the request is sent.
     */
    private String selectedDetailsIds = "";//机具详情ids
    /**
     * Row indices stored as strings; only its size is used, to drive the selected-count label and
     * the select-all box.
     */
    private List<String> selectedPositions = new ArrayList<>();

    /**
     * Must run after setContentView, since every findViewById here depends on the inflated layout,
     * and onStart later uses the layouts bound here.
     */
    private void initViews(){
        // Session values are read once, so changes to the preferences after this point are not
        // seen until the activity is created again.
        SharedPreferences preferences = getSharedPreferences("lorvador.User",MODE_PRIVATE);
        userId = preferences.getString("user_id","");
        loginToken = preferences.getString("login_token","");

        operId = preferences.getString("oper_id","");
        // The empty-string concatenation turns a missing extra into the text "null" instead of a
        // null reference; the value is passed on unchanged under the same key.
        inventoryType = getIntent().getStringExtra("typeE") + "";

        intent = new Intent();
        // A single Toast is reused; each message sets text, gravity and duration and then calls
        // show, so a newer message replaces the one on screen.
        toast = Toast.makeText(this,"",Toast.LENGTH_SHORT);

        // The request queue comes from the application object and is shared with the rest of the
        // app rather than created per screen.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        ConstraintLayout titleLayout = (ConstraintLayout) findViewById(R.id.TitleLayout);

        snStartEdit = (EditText) findViewById(R.id.SnStartEdit);
        snEndEdit = (EditText) findViewById(R.id.SnEndEdit);
        searchButton = (Button) findViewById(R.id.SearchButton);
        searchButton.setOnClickListener(this);
        initialLayout = (ConstraintLayout) findViewById(R.id.InitialLayout);
        transferCountText = (TextView) findViewById(R.id.TransferCountText);

        machineCountText = (TextView) findViewById(R.id.MachineCountText);
        selectAllCheckBox = (CheckBox) findViewById(R.id.SelectAllCheckBox);
        selectedCountText = (TextView) findViewById(R.id.SelectedCountText);
        transferButton = (Button) findViewById(R.id.TransferButton);
        transferButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        resultLayout = (ConstraintLayout) findViewById(R.id.ResultLayout);
        emptyImage = (ImageView) findViewById(R.id.EmptyImage);
        recordText = (TextView) findViewById(R.id.RecordText);
        recordText.setOnClickListener(this);

        scanSnStartButton = (ImageButton) findViewById(R.id.ScanSnStartButton);
        scanSnStartButton.setOnClickListener(this);

        scanSnEndButton = (ImageButton) findViewById(R.id.ScanSnEndButton);
        scanSnEndButton.setOnClickListener(this);

        inventoryLayout = (ConstraintLayout) findViewById(R.id.InventoryLayout);
        inventoryLayout.setOnClickListener(this);

        // afterTextChanged also fires for programmatic setText calls, such as scan results and the
        // range fill-in on search, so the button style follows those changes as well.
        snStartEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSearchButton();
            }
        });

        snEndEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSearchButton();
            }
        });

        // Rows are laid out in a single vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        snList = new ArrayList<>();
        // The cast works only because snList was created as an ArrayList on the line above; the
        // adapter and this activity then share the same list.
        snAdapter = new SnListAdapter(this,(ArrayList<OperatingSearchModel.Sn_list>) snList);
        snAdapter.setClickListener(this);
        recyclerView.setAdapter(snAdapter);

        // By the time onClick runs, the checkbox has already toggled, so isChecked gives the new
        // state. selectedPositions is cleared first, so unticking leaves it empty. For example,
        // ticking with 5 rows marks all 5 and shows "5台".
        selectAllCheckBox.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                selectedPositions.clear();
                if(selectAllCheckBox.isChecked()){
                    for(int i=0;i<snList.size();i++){
                        snList.get(i).setChecked(true);
                        selectedPositions.add(i + "");
                    }
                    snAdapter.notifyDataSetChanged();
                    selectedCountText.setText(snList.size() + "台");
                } else {
                    for(int i=0;i<snList.size();i++){
                        snList.get(i).setChecked(false);
                    }
                    snAdapter.notifyDataSetChanged();
                    selectedCountText.setText("0台");
                }
            }
        });
    }

    /**
     * Only changes the look of the button: one oval drawable when both fields are empty, the other
     * when either has text. Whether a search may run is checked again in onClick.
     */
    private void updateSearchButton(){
        String snStart = "" + snStartEdit.getText().toString();
        String snEnd = "" + snEndEdit.getText().toString();
        if(snStart.isEmpty() && snEnd.isEmpty()){
            searchButton.setBackground(getResources().getDrawable(R.drawable.oval_f7f7f7));
        } else {
            searchButton.setBackground(getResources().getDrawable(R.drawable.oval_ff0000));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
                finish();
                break;

            // Request codes 101 and 102 tell onActivityResult whether the scanned serial goes into
            // the start field or the end field.
            case R.id.ScanSnStartButton:
                intent.setClass(OperatingSearchActivity.this, CaptureActivity.class);
                startActivityForResult(intent, 101);
                overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
                break;

            case R.id.ScanSnEndButton:
                intent.setClass(OperatingSearchActivity.this, CaptureActivity.class);
                startActivityForResult(intent, 102);
                overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
                break;

            // At least one end of the range is required. A blank end is copied from the other, so
            // entering only a start of A100 searches A100 to A100, a single serial.
            case R.id.SearchButton:
                String snStart = "" + snStartEdit.getText().toString();
                String snEnd = "" + snEndEdit.getText().toString();
                if(snStart.isEmpty() && snEnd.isEmpty()){
                    toast.setText("sn码区间开始和结束必须填写一个");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    if(snStart.isEmpty()){
                        snStartEdit.setText(snEnd);
                    }
                    if(snEnd.isEmpty()){
                        snEndEdit.setText(snStart);
                    }
                    // getParams reads the two fields again when the request is sent, not the local
                    // strings above, so the filled-in values are the ones posted.
                    requestSnSearch();
                }
                break;

            case R.id.RecordText:
                intent.setClass(OperatingSearchActivity.this, OperatingRecordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
                break;

            // Collects the ids of checked rows in list order, joined by commas; for example, rows
            // 0 and 2 with ids 11 and 13 give "11,13". If no row is checked, a toast is shown and
            // no request is made.
            case R.id.TransferButton:
                selectedDetailsIds = "";
                for(int i = 0; i<snList.size(); i++){
                    if(snList.get(i).isChecked()){
                        if(!selectedDetailsIds.isEmpty()){
                            selectedDetailsIds = selectedDetailsIds + "," + snList.get(i).getG_details_id();
                        } else {
                            selectedDetailsIds = "" + snList.get(i).getG_details_id();
                        }
                    }
                }
                if(selectedDetailsIds.isEmpty()){
                    toast.setText("请选择您要划拨的机具");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    requestTransfer();
                }
                break;

            case R.id.InventoryLayout:
                intent.setClass(OperatingSearchActivity.this,OperatingInventoryActivity.class);
                intent.putExtra("typeE",inventoryType + "");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
                break;

            default:
                break;
        }
    }

    /**
     * Returns early only when the result is RESULT_OK, the code is 101 or 102, and the returned
     * text is non-empty, after putting that text into the matching field. A cancelled scan,
     * missing data or an empty result falls through to the "scan failed" toast, while an OK result
     * with any other request code returns silently.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String result;
            switch (requestCode) {
                case 101:
                    if(data != null){
                        result = data.getStringExtra("result");
                        Log.e(logTag, "***************扫描sn码 返回结果 result = " + result);
                        if(!result.isEmpty()){
                            snStartEdit.setText("" + result);
                            return;
                        }
                    }
                    break;
                case 102:
                    if(data != null){
                        result = data.getStringExtra("result");
                        Log.e(logTag, "***************扫描sn码 返回结果 result = " + result);
                        if(!result.isEmpty()){
                            snEndEdit.setText("" + result);
                            return;
                        }
                    }
                    break;
                default:
                    return;
            }
        }
        toast.setText("扫描失败");
        toast.setGravity(Gravity.BOTTOM, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Flips the tapped row, redraws just that row, and then recounts every row instead of
     * adjusting a running total. For example, with 3 rows and 2 checked the label shows "2台" and
     * select-all is off; checking the third turns select-all on.
     */
    @Override
    public void onItemClick(int position) {
        if(snList.get(position).isChecked()){
            snList.get(position).setChecked(false);
        } else {
            snList.get(position).setChecked(true);
        }
        snAdapter.notifyItemChanged(position);

        selectedPositions.clear();
        for(int i=0;i<snList.size();i++){
            if(snList.get(i).isChecked()){
                selectedPositions.add(i + "");
            }
        }
        selectedCountText.setText(selectedPositions.size() + "台");

        if(selectedPositions.size() < snList.size()){
            selectAllCheckBox.setChecked(false);
        } else {
            selectAllCheckBox.setChecked(true);
        }
    }

    //添加到划拨清单
    private void requestTransfer(){
        // On code 200 it shows the server message, clears both range fields and opens the
        // inventory screen without finishing this one. When the user comes back, onStart hides the
        // old results and reloads the count.
        request = new StringRequest(Request.Method.POST,
                PaymentApplication.baseUrl + "joinTransferList.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body is only logged; the user sees no message.
                        if(response.equals("")){
                            Log.e(logTag, "****************运营中心添加到划拨清单 请求数据返回数据 response = null");
                            return;
                        }
                        // The code is compared through toString, so a numeric 200 and a string
                        // "200" in the reply both match.
                        try{
                            // Every bare JSON null in the body is wrapped in
                            // quotes, so a null "code" or "msg" parses as the string "null" and
                            // toString() still has an object to call.
                            String replaceResponse = ConvertUtil.quoteNulls(response);
                            JSONObject jsonObject = JSON.parseObject(replaceResponse);
                            if(jsonObject.get("code").toString().equals("200")){
                                toast.setText(jsonObject.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();

                                snStartEdit.setText("");
                                snEndEdit.setText("");

                                intent.setClass(OperatingSearchActivity.this,OperatingInventoryActivity.class);
                                intent.putExtra("typeE",inventoryType + "");
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
                            } else if (jsonObject.get("code").toString().equals("401")) {
                                toast.setText(jsonObject.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();

                                intent.setClass(OperatingSearchActivity.this,LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
                                finish();
                            } else {
                                toast.setText(jsonObject.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } catch (Exception e) {
                            Log.e(logTag, "****************运营中心添加到划拨清单 数据格式或程序出错了");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(logTag, "****************运营中心添加到划拨清单 请求api失败 error = " + error);
                    }
                }){
            // The cookie is read from its own preferences file each time a header map is built, so
            // a cookie saved after this screen opened is still sent; if none is stored, the header
            // value is an empty string.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                map.put("Cookie", sharedPreferences.getString("my_Cookie", ""));
                return map;
            }

            // Params are built when Volley sends the request, so they use the session fields
            // loaded in initViews and the id string as it stands at that moment.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", userId);
                map.put("login_token", loginToken);
                map.put("oper_id", operId);
                map.put("g_details_id", selectedDetailsIds);
                return map;
            }
        };
        requestQueue.add(request);
    }

    //获取划拨清单条数
    private void requestTransferSize(){
        request = new StringRequest(Request.Method.POST,
                PaymentApplication.baseUrl + "transferListSize.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(response.equals("")){
                            Log.e(logTag, "****************运营划拨清单数量 请求数据返回数据 response = null");
                            return;
                        }
                        try{
                            String replaceResponse = ConvertUtil.quoteNulls(response);
                            JSONObject jsonObject = JSON.parseObject(replaceResponse);
                            if(jsonObject.get("code").toString().equals("200")) {
                                // The data field is turned back into text and parsed as its own
                                // object. If number is absent, the string concatenation shows
                                // "null" in the count text.
                                JSONObject data = JSON.parseObject("" + jsonObject.get("data"));
                                transferCountText.setText("" + data.get("number"));
                            } else if (jsonObject.get("code").toString().equals("401")) {
                                toast.setText(jsonObject.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();

                                intent.setClass(OperatingSearchActivity.this,LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
                                finish();
                            } else {
                                toast.setText(jsonObject.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } catch (Exception e) {
                            Log.e(logTag, "****************运营划拨清单数量 数据格式或程序出错了");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(logTag, "****************运营划拨清单数量 请求api失败 error = " + error);
                    }
                }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                map.put("Cookie", sharedPreferences.getString("my_Cookie", ""));
                return map;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", userId);
                map.put("login_token", loginToken);
                map.put("oper_id", operId);
                return map;
            }
        };
        requestQueue.add(request);
    }

    //搜索机具
    private void requestSnSearch(){
        request = new StringRequest(Request.Method.POST,
                PaymentApplication.baseUrl + "snCodeSearch.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(response.equals("")){
                            Log.e(logTag, "****************运营中心搜索机具 请求数据返回数据 response = null");
                            return;
                        }
                        try{
                            String replaceResponse = ConvertUtil.quoteNulls(response);
                            JSONObject jsonObject = JSON.parseObject(replaceResponse);
                            if(jsonObject.get("code").toString().equals("200")){
                                initialLayout.setVisibility(View.GONE);
                                resultLayout.setVisibility(View.VISIBLE);

                                // The code check above runs on the null-quoted text, while Gson
                                // maps the response exactly as received into OperatingSearchModel.
                                OperatingSearchModel operatingSearchModel = new Gson().fromJson(response, OperatingSearchModel.class);

                                machineCountText.setText("机器数量：" + operatingSearchModel.getData().getNumber());

                                // The rows are replaced in place so the adapter's shared list sees
                                // them. The empty-state image shows only when the reply has no
                                // rows.
                                snList.clear();
                                snList.addAll(operatingSearchModel.getData().getSn_list());
                                snAdapter.notifyDataSetChanged();
                                if(snList.size() > 0){
                                    emptyImage.setVisibility(View.GONE);
                                } else {
                                    emptyImage.setVisibility(View.VISIBLE);
                                }
                            } else if (jsonObject.get("code").toString().equals("401")) {
                                toast.setText(jsonObject.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();

                                intent.setClass(OperatingSearchActivity.this,LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
                                finish();
                            } else {
                                toast.setText(jsonObject.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } catch (Exception e) {
                            Log.e(logTag, "****************运营中心搜索机具 数据格式或程序出错了");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(logTag, "****************运营中心搜索机具 请求api失败 error = " + error);
                    }
                }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                map.put("Cookie", sharedPreferences.getString("my_Cookie", ""));
                return map;
            }

            @Override
            protected Map<String, String> getParams() {
                // The range is read from the fields at send time, after onClick has filled in any
                // blank end.
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", userId);
                map.put("login_token", loginToken);
                map.put("oper_id", operId);
                map.put("sn_start", "" + snStartEdit.getText().toString());
                map.put("sn_end", "" + snEndEdit.getText().toString());
                return map;
            }
        };
        requestQueue.add(request);
    }

    /******************************* 自动收起软键盘 *******************************/
    /**
     * 判断触摸点是否在输入框之外
     */
    public boolean isTouchOutside(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            }
            else {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, ev)) {
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (mInputMethodManager != null) {
                    mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        } else {
            // For other actions, the window's views get the event first, and onTouchEvent runs
            // only when none of them consumes it.
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            }
            return onTouchEvent(ev);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operating_search);

        QMUIStatusBarHelper.translucent(OperatingSearchActivity.this);
        QMUIStatusBarHelper.setStatusBarLightMode(OperatingSearchActivity.this);

        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initialLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
        requestTransferSize();
    }
}
