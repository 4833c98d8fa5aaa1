/*
 * Shows one partner's details, parsed from a JSON string passed in the launching intent, and lets
 * the user pick a new level from eleven buttons (0 to 10) and send it to the server. onCreate
 * reads the stored user id and login token, then initViews wires the buttons and fillUserInfo
 * fills the header views from the JSON. A level button stores its number in ptLevel and highlights
 * only itself. Submit needs a chosen level and opens a confirmation dialog, and only that dialog's
 * confirm control calls updatePartnerLevel. On a 200 reply the list screen's static needRefresh
 * flag is set and this screen closes, so the list reloads when it comes back.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.itheima.roundedimageview.RoundedImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import app.log.debug.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class PartnerDetailsActivity extends Activity implements View.OnClickListener{
    /**
     * Self reference, used both as the Context and as the shared click listener for the level and
     * submit buttons.
     */
    private PartnerDetailsActivity activity;
    private ConstraintLayout clState;
    private ImageButton ibtnBack;
    private RequestQueue requestQueue;
    private StringRequest request;

    private String userId, token;
    /**
     * Both start empty and are overwritten from intent extras in onCreate.
     */
    private String operId = "", jsonString = "";

    private RoundedImageView riivHead;
    private TextView txt_Name, txt_UserLevel, txt_UserTel, txt_PtLevel, txt_TrueLevel, txt_4Level, txt_5Level;
    private Button btnLevel0, btnLevel1, btnLevel2, btnLevel3, btnLevel4, btnLevel5, btnLevel6, btnLevel7, btnLevel8, btnLevel9, btnLevel10, btnSubmit;

    /**
     * subUserId comes from the passed JSON's user_id. ptLevel stays empty until a level button is
     * pressed, and submit checks for that.
     */
    private String subUserId = "", ptLevel = "";
    /**
     * Kept so the confirmation dialog can name the partner.
     */
    private String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_details);
        activity = this;
        QMUIStatusBarHelper.translucent(activity);
        QMUIStatusBarHelper.setStatusBarLightMode(activity);
        // Values that are missing from the preferences default to empty strings and are posted
        // that way.
        SharedPreferences sp = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = sp.getString("user_id", "");
        token = sp.getString("login_token", "");
        // Concatenating with an empty string turns a missing extra into the text "null" rather
        // than a null reference, which is why fillUserInfo tests for "null".
        jsonString = "" + getIntent().getStringExtra("jsonString");
        // A missing oper_id extra becomes the text "null", and updatePartnerLevel posts it as is.
        operId = "" + getIntent().getStringExtra("oper_id");
        // initViews must run first, because fillUserInfo writes into the views it looks up.
        initViews();
        fillUserInfo();
    }

    private void initViews(){
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        clState = findViewById(R.id.cl_state);
        ibtnBack = findViewById(R.id.ibtn_back);
        // The top padding equals the status bar height, so the header sits below the translucent
        // status bar set in onCreate.
        clState.setPadding(0,  QMUIStatusBarHelper.getStatusbarHeight((Context) activity), 0, 0);
        ibtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_Name = findViewById(R.id.txt_name);
        txt_UserLevel = findViewById(R.id.txt_user_level);
        txt_UserTel = findViewById(R.id.txt_user_tel);
        riivHead = findViewById(R.id.riiv_head);
        txt_PtLevel = findViewById(R.id.txt_pt_level);
        txt_TrueLevel = findViewById(R.id.txt_true_level);
        txt_4Level = findViewById(R.id.txt_4_level);
        txt_5Level = findViewById(R.id.txt_5_level);
        btnLevel0 = findViewById(R.id.btn_level_0);
        btnLevel1 = findViewById(R.id.btn_level_1);
        btnLevel2 = findViewById(R.id.btn_level_2);
        btnLevel3 = findViewById(R.id.btn_level_3);
        btnLevel4 = findViewById(R.id.btn_level_4);
        btnLevel5 = findViewById(R.id.btn_level_5);
        btnLevel6 = findViewById(R.id.btn_level_6);
        btnLevel7 = findViewById(R.id.btn_level_7);
        btnLevel8 = findViewById(R.id.btn_level_8);
        btnLevel9 = findViewById(R.id.btn_level_9);
        btnLevel10 = findViewById(R.id.btn_level_10);
        btnSubmit = findViewById(R.id.btn_submit);

        // All twelve buttons share this activity's onClick, which tells them apart by view id.
        btnLevel0.setOnClickListener(activity);
        btnLevel1.setOnClickListener(activity);
        btnLevel2.setOnClickListener(activity);
        btnLevel3.setOnClickListener(activity);
        btnLevel4.setOnClickListener(activity);
        btnLevel5.setOnClickListener(activity);
        btnLevel6.setOnClickListener(activity);
        btnLevel7.setOnClickListener(activity);
        btnLevel8.setOnClickListener(activity);
        btnLevel9.setOnClickListener(activity);
        btnLevel10.setOnClickListener(activity);
        btnSubmit.setOnClickListener(activity);

        // Every level button starts in the unselected gray look, which matches ptLevel being
        // empty.
        resetLevelButtons();
    }

    private void fillUserInfo(){
        // With no usable JSON a toast is shown and the method returns, leaving the views blank and
        // subUserId empty.
        if (jsonString.isEmpty() || jsonString.equals("null")){
            PaymentApplication.showToast(activity, "");
            return;
        }

        // Each field is read with an empty-string prefix, so an absent key is shown as the text
        // "null". For example, a missing pt_level makes the label end in "Vnull".
        JSONObject json = JSON.parseObject(jsonString);
        // This id is later posted as sub_user_id and identifies the partner being changed.
        subUserId = "" + json.get("user_id");
        String img = "" + json.get("user_img");
        RequestOptions options = new RequestOptions();
        // Centre-crops the avatar, skips the fade animation, caches on disk, and shows the default
        // head drawable while loading.
        options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.user_head);
        Glide.with(activity).load(img).apply(options).into(riivHead);
        name = "" + json.get("user_name");
        txt_Name.setText(name);
        txt_UserLevel.setText("" + json.get("user_level"));
        txt_UserTel.setText("" + json.get("user_phone"));
        txt_PtLevel.setText("运营中心扶持: V" + json.get("pt_level"));
        txt_TrueLevel.setText("" + json.get("true_level"));
        txt_4Level.setText("" + json.get("four_level"));
        txt_5Level.setText("" + json.get("five_level"));
    }

    /**
     * Restores all eleven level buttons to the gray background and black text. onClick calls this
     * before highlighting, so at most one button looks selected.
     */
    private void resetLevelButtons(){
        btnLevel0.setBackground(getResources().getDrawable(R.drawable.selector_button_circular_gray));
        btnLevel0.setTextColor(getResources().getColor(R.color.default_black));
        btnLevel1.setBackground(getResources().getDrawable(R.drawable.selector_button_circular_gray));
        btnLevel1.setTextColor(getResources().getColor(R.color.default_black));
        btnLevel2.setBackground(getResources().getDrawable(R.drawable.selector_button_circular_gray));
        btnLevel2.setTextColor(getResources().getColor(R.color.default_black));
        btnLevel3.setBackground(getResources().getDrawable(R.drawable.selector_button_circular_gray));
        btnLevel3.setTextColor(getResources().getColor(R.color.default_black));
        btnLevel4.setBackground(getResources().getDrawable(R.drawable.selector_button_circular_gray));
        btnLevel4.setTextColor(getResources().getColor(R.color.default_black));
        btnLevel5.setBackground(getResources().getDrawable(R.drawable.selector_button_circular_gray));
        btnLevel5.setTextColor(getResources().getColor(R.color.default_black));
        btnLevel6.setBackground(getResources().getDrawable(R.drawable.selector_button_circular_gray));
        btnLevel6.setTextColor(getResources().getColor(R.color.default_black));
        btnLevel7.setBackground(getResources().getDrawable(R.drawable.selector_button_circular_gray));
        btnLevel7.setTextColor(getResources().getColor(R.color.default_black));
        btnLevel8.setBackground(getResources().getDrawable(R.drawable.selector_button_circular_gray));
        btnLevel8.setTextColor(getResources().getColor(R.color.default_black));
        btnLevel9.setBackground(getResources().getDrawable(R.drawable.selector_button_circular_gray));
        btnLevel9.setTextColor(getResources().getColor(R.color.default_black));
        btnLevel10.setBackground(getResources().getDrawable(R.drawable.selector_button_circular_gray));
        btnLevel10.setTextColor(getResources().getColor(R.color.default_black));
    }

    @Override
    public void onClick(View v) {
        // Each level case records its number as text, clears every highlight, then highlights the
        // pressed button. For example, tapping btn_level_3 sets ptLevel to "3" and turns only that
        // button orange with white text.
        switch (v.getId()){
            case R.id.btn_level_0:
                ptLevel = "0";
                resetLevelButtons();
                btnLevel0.setBackground(getResources().getDrawable(R.drawable.bg_btn_circular_orange));
                btnLevel0.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btn_level_1:
                ptLevel = "1";
                resetLevelButtons();
                btnLevel1.setBackground(getResources().getDrawable(R.drawable.bg_btn_circular_orange));
                btnLevel1.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btn_level_2:
                ptLevel = "2";
                resetLevelButtons();
                btnLevel2.setBackground(getResources().getDrawable(R.drawable.bg_btn_circular_orange));
                btnLevel2.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btn_level_3:
                ptLevel = "3";
                resetLevelButtons();
                btnLevel3.setBackground(getResources().getDrawable(R.drawable.bg_btn_circular_orange));
                btnLevel3.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btn_level_4:
                ptLevel = "4";
                resetLevelButtons();
                btnLevel4.setBackground(getResources().getDrawable(R.drawable.bg_btn_circular_orange));
                btnLevel4.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btn_level_5:
                ptLevel = "5";
                resetLevelButtons();
                btnLevel5.setBackground(getResources().getDrawable(R.drawable.bg_btn_circular_orange));
                btnLevel5.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btn_level_6:
                ptLevel = "6";
                resetLevelButtons();
                btnLevel6.setBackground(getResources().getDrawable(R.drawable.bg_btn_circular_orange));
                btnLevel6.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btn_level_7:
                ptLevel = "7";
                resetLevelButtons();
                btnLevel7.setBackground(getResources().getDrawable(R.drawable.bg_btn_circular_orange));
                btnLevel7.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btn_level_8:
                ptLevel = "8";
                resetLevelButtons();
                btnLevel8.setBackground(getResources().getDrawable(R.drawable.bg_btn_circular_orange));
                btnLevel8.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btn_level_9:
                ptLevel = "9";
                resetLevelButtons();
                btnLevel9.setBackground(getResources().getDrawable(R.drawable.bg_btn_circular_orange));
                btnLevel9.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btn_level_10:
                ptLevel = "10";
                resetLevelButtons();
                btnLevel10.setBackground(getResources().getDrawable(R.drawable.bg_btn_circular_orange));
                btnLevel10.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btn_submit:
                // With no level picked, submit only shows a prompt to choose one first. Otherwise
                // the dialog is opened, and ptLevel keeps its value afterwards.
                if (ptLevel.isEmpty()){
                    PaymentApplication.showToast(activity, "请先选择您要更改的等级");
                }else{
                    showConfirmDialog();
                }
                break;
        }
    }

    private void showConfirmDialog(){
        // Builds a dialog from a custom layout. Cancel only closes it, while confirm closes it and
        // then posts the change.
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View winLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_confem, null);
        TextView tvTitle = winLayout.findViewById(R.id.tv_dialog_title);
        TextView tvMessage = winLayout.findViewById(R.id.tv_dialog_message);
        TextView tvCancel = winLayout.findViewById(R.id.tv_dialog_cancel);
        // The confirm control is looked up inside the dialog layout, so it is a different view
        // from the screen's own btn_submit button.
        TextView tvSure = winLayout.findViewById(R.id.btn_submit);
        tvTitle.setText("");
        // The message joins the partner name and the chosen level number. For example, it contains
        // the name followed by "5" when level 5 is picked.
        tvMessage.setText("确定在运营中心有效期内给予" + name + "" + ptLevel + "");
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                updatePartnerLevel();
            }
        });
        // Back and outside taps cannot dismiss the dialog, so it closes only through cancel or
        // confirm.
        dialog.setCancelable(false);
        dialog.show();
        // The custom view is set after show() because the dialog builds its default content when
        // it is first shown, which would replace a view set earlier.
        dialog.getWindow().setContentView(winLayout);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Posts the chosen level as form fields to updatePartnerPtLevel.action, with the stored cookie
     * as a header, on the app-wide request queue.
     */
    private void updatePartnerLevel(){
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "updatePartnerPtLevel.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        String result = "";
                        // An empty body skips parsing and only writes the empty result to the
                        // debug log.
                        if (s.equals("")){
                            result = "";
                        }else{
                            try {
                                // quote bare nulls so fastjson reads them as strings
                                String replace = ConvertUtil.quoteNulls(s);
                                JSONObject json = JSON.parseObject(replace);
                                // The code is compared as text. "200" shows the message, sets the
                                // list's refresh flag and closes this screen. "401" shows the
                                // message and goes to login. Any other code only shows the
                                // message. A reply with no code key throws here and lands in the
                                // catch.
                                if (json.get("code").toString().equals("200")){
                                    PaymentApplication.showToast(activity, json.get("msg") + "");
                                    // The flag is set before finish() so that
                                    // PartnerListActivity.onStart, which runs when the list
                                    // returns to view, reloads the list.
                                    PartnerListActivity.needRefresh = true;
                                    finish();
                                }else if(json.get("code").toString().equals("401")){
                                    PaymentApplication.showToast(activity, json.get("msg") + "");
                                    PaymentApplication.goToLogin(activity);
                                }else{
                                    PaymentApplication.showToast(activity, json.get("msg") + "");
                                }
                                // Returning here means the debug log below runs only for empty or
                                // unparsable replies.
                                return;
                            }catch (Exception e){
                                // unparsable response falls through to the log below
                            }
                        }
                        DebugLog.log(result);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures are only logged. No toast is shown and the screen stays open,
                // so the user can submit again.
                DebugLog.log("" + volleyError.getMessage());
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = preferences.getString("my_Cookie", "");
                map.put("Cookie", cookie);
                return map;
            }

            @Override
            protected Map<String, String> getParams() {
                // ptLevel is the number of the pressed button, "0" to "10". subUserId and operId
                // come from the passed JSON and the intent.
                Map<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("login_token", token);
                map.put("oper_id", operId);
                map.put("sub_user_id", subUserId);
                map.put("pt_level", ptLevel);
                return map;
            }
        };
        // No retry policy is set here, so Volley's default timeout and retries apply, unlike the
        // list request.
        requestQueue.add(request);
    }
}
