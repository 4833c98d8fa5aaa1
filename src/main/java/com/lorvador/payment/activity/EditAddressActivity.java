/*
 * Lets the user edit a saved delivery address and send the changes to the server. onCreate reads
 * the address JSON from the launching intent's "data" extra. initViews then wires the views, the
 * region picker and the default switch, and ends with fillForm, which copies that JSON into the
 * form. The fields receiveId and isDefault, together with the form text, are the state that
 * submitAddress later sends as POST parameters through the application-wide Volley queue. Server
 * code 200 or 401 closes the screen, with 401 also opening LoginActivity; other codes leave the
 * form open for another try.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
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
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.lljjcoder.style.citypickerview.CityPickerView;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class EditAddressActivity extends Activity implements View.OnClickListener {

    private static String TAG = "EditAddressActivity";

    private Intent intent;
    private Toast toast;
    private RequestQueue requestQueue;
    private StringRequest request;

    private String userId, loginToken;

    private CityPickerView cityPicker;

    private ImageButton backButton;
    private Button submitButton;
    private EditText receiveNameEdit, receivePhoneEdit;
    private TextView regionText;
    private EditText detailAddressEdit;
    private RelativeLayout regionLayout;
    private Switch defaultSwitch;

    /**
     * Server id of the address being edited; it is set only from the incoming JSON in fillForm and
     * sent back unchanged as receive_id.
     */
    private String receiveId;
    /**
     * Default flag as 0 or 1, kept in step with defaultSwitch and sent as the "type" parameter.
     */
    private int isDefault = 0;

    /**
     * Raw address JSON from the intent extra; it must be filled before initViews runs, because
     * fillForm parses it at the end of initViews.
     */
    private String addressJson = "";

    /**
     * Finds and wires all views and loads user_id and login_token from the "lorvador.User"
     * preferences, getting empty strings when they are absent. It ends by filling the form, so
     * every view field must be assigned before the fillForm call.
     */
    private void initViews() {
        // 获取Intent、Toast和RequestQueue实例
        intent = new Intent();
        toast = Toast.makeText(EditAddressActivity.this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        cityPicker = new CityPickerView();
        cityPicker.init(EditAddressActivity.this);

        backButton = findViewById(R.id.edit_address_back_button);
        backButton.setOnClickListener(this);

        //配置城市三级地址选择器
        CityConfig cityConfig = new CityConfig.Builder()
                .build();
        // The CityConfig uses the builder defaults and is applied before the picker is first shown
        // from onClick.
        cityPicker.setConfig(cityConfig);

        // 获取SharedPreferences实例，获取user_id和login_token信息
        SharedPreferences loginState = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = loginState.getString("user_id", "");
        loginToken = loginState.getString("login_token", "");

        backButton = findViewById(R.id.edit_address_back_button);
        backButton.setOnClickListener(this);

        submitButton = findViewById(R.id.edit_address_submit_button);
        submitButton.setOnClickListener(this);

        receiveNameEdit = findViewById(R.id.receive_name_edit);
        receivePhoneEdit = findViewById(R.id.receive_phone_edit);
        regionText = findViewById(R.id.region_text);
        detailAddressEdit = findViewById(R.id.detail_address_edit);
        regionLayout = findViewById(R.id.region_layout);
        regionLayout.setOnClickListener(this);

        defaultSwitch = findViewById(R.id.default_switch);
        defaultSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Converts the checked state into the 0/1 form that is sent to the server.
                isDefault = isChecked ? 1 : 0;
            }
        });

        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // The province replaces any earlier text, and the city and district are appended
                // with no separator. So province "A", city "B" and district "C" show as "ABC", and
                // this joined text is what gets sent as receive_site.
                if (province != null) {
                    regionText.setText(province.getName());
                }

                if (city != null) {
                    regionText.append(city.getName());
                }

                if (district != null) {
                    regionText.append(district.getName());
                }
            }

            @Override
            public void onCancel() {
                ToastUtils.showLongToast(EditAddressActivity.this, "");
            }
        });

        // Runs last so the JSON values land in views that already exist, and so the switch
        // listener is attached when setChecked is called.
        fillForm();
    }

    /**
     * Parses addressJson with fastjson and copies each value into its view through toString. The
     * keys receive_id, receive_name, receive_phone, receive_site, datail_site and is_default are
     * therefore expected to be present; the detail key is spelled datail_site both here and in the
     * request.
     */
    private void fillForm() {
        JSONObject addressData = JSON.parseObject(addressJson);

        receiveId = addressData.get("receive_id").toString();
        receiveNameEdit.setText(addressData.get("receive_name").toString());
        receivePhoneEdit.setText(addressData.get("receive_phone").toString());
        regionText.setText(addressData.get("receive_site").toString());
        detailAddressEdit.setText(addressData.get("datail_site").toString());
        // Only the exact string "1" checks the switch; any other value, such as "0" or "true",
        // leaves it off.
        defaultSwitch.setChecked(addressData.get("is_default").toString().equals("1"));
        // Sets isDefault directly because the change listener fires only when the checked state
        // actually changes.
        isDefault = defaultSwitch.isChecked() ? 1 : 0;
    }

    /**
     * Checks the four fields in the order name, phone, region, detail address. The first empty one
     * shows a toast at the bottom and stops, so no request is built; text made only of spaces
     * counts as filled. When all pass, it builds a POST with the cookie header and form parameters
     * and queues it.
     */
    private void submitAddress() {
        if (receiveNameEdit.getText().toString().isEmpty()) {
            toast.setText("收件人不能为空");
            toast.setGravity(Gravity.BOTTOM, 0, 200);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        if (receivePhoneEdit.getText().toString().isEmpty()) {
            toast.setText("联系方式不能为空");
            toast.setGravity(Gravity.BOTTOM, 0, 200);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        if (regionText.getText().toString().isEmpty()) {
            toast.setText("");
            toast.setGravity(Gravity.BOTTOM, 0, 200);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        if (detailAddressEdit.getText().toString().isEmpty()) {
            toast.setText("请填写详细地址");
            toast.setGravity(Gravity.BOTTOM, 0, 200);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        // 新建一个POST请求
        request = new StringRequest(Request.Method.POST,
                PaymentApplication.baseUrl + "",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers the reply here on the main thread. An empty body is only
                        // logged; otherwise the body goes through ConvertUtil.quoteNulls and is
                        // parsed, and its code string picks the branch.
                        if (response.equals("")) {
                            Log.e(TAG, "");
                            return;
                        }

                        try {
                            // 读取response中的code，判断请求结果
                            String jsonTmp = ConvertUtil.quoteNulls(response);
                            JSONObject responseData = JSON.parseObject(jsonTmp);
                            // Code 200 shows the server message and then falls through to finish
                            // below, returning to the previous screen.
                            if (responseData.get("code").toString().equals("200")) {
                                toast.setText(responseData.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();

                                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                            } else if (responseData.get("code").toString().equals("401")) {
                                // Code 401 shows the message, starts LoginActivity with the shared
                                // intent, and also finishes this screen.
                                toast.setText(responseData.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();

                                intent.setClass(EditAddressActivity.this, LoginActivity.class);
                                startActivity(intent);

                                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                            } else {
                                // Any other code keeps the screen open with the message so the
                                // user can correct the form and resubmit; the return skips finish.
                                toast.setText(responseData.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();

                                return;
                            }

                            finish();

                        } catch (Exception e) {
                            // Any failure while parsing or reading code and msg ends here, for
                            // example a body that is not JSON or a reply without a msg key; the
                            // screen stays open.
                            Log.e(TAG, "修改收货地址 数据格式或程序出错了");
                            return;
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network or HTTP errors are only logged; the user gets no toast and the form
                    // stays as it was.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 若获取信息时出现错误，打印错误信息
                        Log.e(TAG, "****************修改地址 请求api失败 " + "error = " + error.getMessage());
                    }
                }) {
            // Sends the stored session cookie from "lorvador.cookies" under my_Cookie; when none
            // is stored, the Cookie header is an empty string.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headMap = new HashMap<>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookies = sharedPreferences.getString("my_Cookie", "");
                headMap.put("Cookie", cookies);
                return headMap;
            }

            /**
             * 该方法用于重写POST请求中的<key, value>键值对
             */
            @Override
            protected Map<String, String> getParams() {
                // Volley asks for these when it builds the request body, so they reflect the form
                // as it stands then. The "type" parameter carries isDefault as "0" or "1", and
                // receive_id comes from the loaded JSON rather than from the form.
                Map<String, String> params = new HashMap<>();
                params.put("receive_id", receiveId);
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("datail_site", detailAddressEdit.getText().toString());
                params.put("receive_phone", receivePhoneEdit.getText().toString());
                params.put("receive_site", regionText.getText().toString());
                params.put("receive_name", receiveNameEdit.getText().toString());
                params.put("type", "" + isDefault);

                return params;
            }
        };

        // 将POST请求添加到请求队列中
        requestQueue.add(request);
    }

    /** 点击空白区域自动隐藏软键盘 */
    public boolean isTouchOutside(View v, MotionEvent event) {
        //根据Activity上是否有焦点来决定是否隐藏键盘
        if (v == null || !(v instanceof EditText)) {
            // Only a focused EditText can need the keyboard hidden, so null or any other view
            // reports false.
            return false;
        } else {
            // Builds the view's box from its window position. With top-left (40, 300) and size 600
            // by 120, the box spans x 40 to 640 and y 300 to 420, so a touch at (700, 350) fails x
            // < 640 and counts as outside. Points exactly on an edge also count as outside.
            int[] mLocation = {0, 0};
            v.getLocationInWindow(mLocation);
            int leftTop = mLocation[0];
            int topTop = mLocation[1];
            int rightBottom = topTop + v.getHeight();
            int rightRight = leftTop + v.getWidth();
            return !(event.getX() > leftTop) || !(event.getX() < rightRight)
                    || !(event.getY() > topTop) || !(event.getY() < rightBottom);
        }
    }

    /** 点击空白区域自动隐藏软键盘 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // On each ACTION_DOWN, a touch outside the focused EditText hides the soft keyboard
            // before the event is passed on.
            View v = getCurrentFocus();
            if (isTouchOutside(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // The down event still goes through normal dispatch, so the tapped view also receives
            // it.
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        // Events other than down go straight to the window's view tree and reach onTouchEvent only
        // when no view consumed them.
        return onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        // Routes by view id: back closes with the zoom transition, submit validates and sends, and
        // the region row opens the three-level city picker whose choice fills regionText.
        switch (view.getId()) {
            case R.id.edit_address_back_button:
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                finish();
                break;
            case R.id.edit_address_submit_button:
                submitAddress();
                break;
            case R.id.region_layout:
                cityPicker.showCityPicker();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);

        QMUIStatusBarHelper.translucent(this);

        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // The "data" extra must hold the address JSON, since initViews ends by parsing it.
        Intent intentData = getIntent();
        addressJson = intentData.getStringExtra("data");

        initViews();
    }
}
