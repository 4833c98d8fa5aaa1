/*
 * Lets the signed-in user ask the server to lower a team member's level to one picked from a row
 * of level buttons. onCreate reads the member's id and phone from the launching Intent and the
 * user's id and token from preferences, then initViews wires the buttons, disables all ten and
 * fires two Volley POSTs. One request fills the profile header; the other returns the member's
 * user_level and true_level, after which refreshLevelButtons enables the allowed range. Tapping a
 * level calls selectLevel, which restyles that range and records selectedLevel, and the confirm
 * button then sends applyDownLevel. Every request carries the stored cookie, and a reply with code
 * 401 opens LoginActivity.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.itheima.roundedimageview.RoundedImageView;
import com.lorvador.payment.R;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click listener: every button registered in initViews routes to onClick,
 * which dispatches on the view id.
 */
public class DemotionActivity extends Activity implements View.OnClickListener{

    /**
     * Built from this.toString(), so the tag carries the class name and identity hash of this
     * instance; every Log.e call here uses it.
     */
    private String logTag =this + " Log 日志";

    private TextView userNameView;
    private TextView userLevelView;
    private TextView userPhoneView;
    private RoundedImageView avatarImage;
    /**
     * Reassigned by each request method; the queue already holds the earlier request, so
     * overwriting the field does not cancel it.
     */
    private StringRequest request;
    private RequestQueue requestQueue;
    /**
     * Reused for every jump to LoginActivity; only its target class is ever set.
     */
    private Intent intent;
    /**
     * Replaced with a fresh empty Toast by initViews and by each request method, then reused
     * through setText by the response handlers and onClick, so a reply shows whichever instance
     * the field holds when it arrives.
     */
    private Toast toast;
    private Button level1Button;
    private Button level2Button;
    private Button level3Button;
    private Button level4Button;
    private Button level5Button;
    private Button level6Button;
    private Button level7Button;
    private Button level8Button;
    private Button level9Button;
    private Button level10Button;
    /**
     * The member's level from getUserTrueLevel.action; it stays 0 until that reply arrives, and
     * the local of the same name in loadTeamUserInfo never touches it.
     */
    private int userLevel;
    /**
     * Lowest level the member may be set to; while it is 0, refreshLevelButtons enables nothing.
     */
    private int trueLevel;
    private ImageButton backButton;
    private Button submitButton;
    /**
     * The member's id from the launching Intent; it holds the text "null" if the extra is missing,
     * because onCreate prefixes it with an empty string.
     */
    private String subId;
    /**
     * Both filled from preferences in onCreate; empty defaults are sent unchanged when nothing is
     * stored.
     */
    private String userId="";
    private String loginToken="";
    /**
     * From the launching Intent; it is shown in the header and sent to getTeamUserInfo.action.
     */
    private String userPhone;
    /**
     * Empty means no level has been chosen, which the confirm handler checks; otherwise it holds
     * the level as text, for example "3", sent as the level parameter.
     */
    private String selectedLevel="";

    /**
     * Must run after setContentView, since every findViewById here depends on the inflated layout.
     * It looks up the views, routes their clicks to onClick, disables all ten level buttons so
     * nothing can be picked before the range is known, and then starts both loads.
     */
    private void initViews(){
        intent =new Intent();
        toast = Toast.makeText(DemotionActivity.this, "", Toast.LENGTH_SHORT);
        // Shared queue held by the application object; requests added to it run asynchronously,
        // and Volley delivers their listeners on the main thread.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton=(ImageButton) findViewById(R.id.ImgFinish);
        backButton.setOnClickListener(this);

        level1Button = (Button) findViewById(R.id.BtnOne);
        level2Button = (Button) findViewById(R.id.BtnTwo);
        level3Button = (Button) findViewById(R.id.BtnThree);
        level4Button = (Button) findViewById(R.id.BtnFour);
        level5Button = (Button) findViewById(R.id.BtnFive);
        level6Button = (Button) findViewById(R.id.BtnSix);
        level7Button = (Button) findViewById(R.id.BtnSeven);
        level8Button = (Button) findViewById(R.id.BtnEight);
        // The ninth button's id is BtnNice, and onClick maps that same id to level 9.
        level9Button = (Button) findViewById(R.id.BtnNice);
        level10Button = (Button) findViewById(R.id.BtnTen);

        // All ten buttons share this activity as listener, but onClick has no case for BtnTen, so
        // a tap on it does nothing.
        level1Button.setOnClickListener(this);
        level2Button.setOnClickListener(this);
        level3Button.setOnClickListener(this);
        level4Button.setOnClickListener(this);
        level5Button.setOnClickListener(this);
        level6Button.setOnClickListener(this);
        level7Button.setOnClickListener(this);
        level8Button.setOnClickListener(this);
        level9Button.setOnClickListener(this);
        level10Button.setOnClickListener(this);

        userNameView = (TextView) findViewById(R.id.TxtName);
        userLevelView = (TextView) findViewById(R.id.TxtVip);

        userPhoneView = (TextView) findViewById(R.id.TxtPhone);
        avatarImage=(RoundedImageView) findViewById(R.id.ImgPortrait);

        submitButton=(Button) findViewById(R.id.BtnConfirm);
        submitButton.setOnClickListener(this);

        // All start disabled; only refreshLevelButtons enables them, and it never reaches
        // level10Button, so that button stays disabled.
        level1Button.setEnabled(false);
        level2Button.setEnabled(false);
        level3Button.setEnabled(false);
        level4Button.setEnabled(false);
        level5Button.setEnabled(false);
        level6Button.setEnabled(false);
        level7Button.setEnabled(false);
        level8Button.setEnabled(false);
        level9Button.setEnabled(false);
        level10Button.setEnabled(false);

        // Both requests are queued back to back and may complete in either order; neither reads
        // the other's result.
        loadTeamUserInfo();
        loadUserTrueLevel();
    }

    /**
     * Handles levels 1 to 9; any other value leaves the styling and selectedLevel unchanged. Each
     * case first calls refreshLevelButtons to put every enabled button back in the unselected
     * style, then highlights the chosen one, so only the tapped button keeps the highlight.
     * Example: with userLevel 5 and trueLevel 2, a tap on level 3 restyles buttons 2 to 4, then
     * gives button 3 home_apply_btn with white text and sets selectedLevel to "3".
     */
    private void selectLevel(int level){

        switch(level){
            case 1:
                refreshLevelButtons();
                level1Button.setBackground(getResources().getDrawable(R.drawable.home_apply_btn));
                level1Button.setTextColor(getResources().getColor(R.color.white));
                // Stored as text because it goes straight into the form parameters of
                // applyDownLevel.
                selectedLevel = "" + level;
                break;
            case 2:
                refreshLevelButtons();
                level2Button.setBackground(getResources().getDrawable(R.drawable.home_apply_btn));
                level2Button.setTextColor(getResources().getColor(R.color.white));
                selectedLevel = "" + level;
                break;
            case 3:
                refreshLevelButtons();
                level3Button.setBackground(getResources().getDrawable(R.drawable.home_apply_btn));
                level3Button.setTextColor(getResources().getColor(R.color.white));
                selectedLevel = "" + level;
                break;
            case 4:
                refreshLevelButtons();
                level4Button.setBackground(getResources().getDrawable(R.drawable.home_apply_btn));
                level4Button.setTextColor(getResources().getColor(R.color.white));
                selectedLevel = "" + level;
                break;
            case 5:
                refreshLevelButtons();
                level5Button.setBackground(getResources().getDrawable(R.drawable.home_apply_btn));
                level5Button.setTextColor(getResources().getColor(R.color.white));
                selectedLevel = "" + level;
                break;
            case 6:
                refreshLevelButtons();
                level6Button.setBackground(getResources().getDrawable(R.drawable.home_apply_btn));
                level6Button.setTextColor(getResources().getColor(R.color.white));
                selectedLevel = "" + level;
                break;
            case 7:
                refreshLevelButtons();
                level7Button.setBackground(getResources().getDrawable(R.drawable.home_apply_btn));
                level7Button.setTextColor(getResources().getColor(R.color.white));
                selectedLevel = "" + level;
                break;
            case 8:
                refreshLevelButtons();
                level8Button.setBackground(getResources().getDrawable(R.drawable.home_apply_btn));
                level8Button.setTextColor(getResources().getColor(R.color.white));
                selectedLevel = "" + level;
                break;
            case 9:
                refreshLevelButtons();
                level9Button.setBackground(getResources().getDrawable(R.drawable.home_apply_btn));
                level9Button.setTextColor(getResources().getColor(R.color.white));
                selectedLevel = "" + level;
                break;
        }
    }


    /**
     * Posts the user's credentials and the member's phone to getTeamUserInfo.action and fills the
     * avatar, name, level badge and phone views from the reply. The reply is a JSON object with
     * code, msg and data: 200 fills the header, 401 sends the user to the login screen, and any
     * other code only shows msg.
     */
    private void loadTeamUserInfo() {
        // Replaces the toast made in initViews; the handlers below use whatever instance the field
        // holds when they run.
        toast = Toast.makeText(DemotionActivity.this, "", Toast.LENGTH_SHORT);
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getTeamUserInfo.action", new Response.Listener<String>() {
            // Runs on the main thread once the reply arrives, so the views are updated directly.
            @Override
            public void onResponse(String response) {
                // An empty body is only logged, and the header keeps its layout defaults.
                if (response.equals("")) {
                    Log.e(logTag, "****************团队用户信息 请求数据返回数据 response = " + "null");
                } else {
                    try {
                        // Any parse failure or missing field throws into the catch below, which
                        // only logs.
                        JSONObject jsonObj = JSON.parseObject(response);
                        // Appending an empty string turns a missing code into "null" instead of
                        // throwing, but the toString call in the 401 check then throws and ends in
                        // the catch.
                        if ((jsonObj.get("code") + "").equals("200")) {
                            // data is turned back into text and parsed again to get a JSONObject.
                            JSONObject o = JSON.parseObject(jsonObj.get("data") + "");
                            // A missing user_img becomes the text "null" rather than null.
                            String avatar = o.get("user_img") + "";
                            RequestOptions options = new RequestOptions();
                            // centerCrop fills the round frame, dontAnimate skips the fade-in,
                            // DiskCacheStrategy.ALL caches both the source and the transformed
                            // image, and goods_placeholder shows while loading.
                            options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.goods_placeholder);
                            Glide.with(DemotionActivity.this).load(avatar).apply(options).into(avatarImage);

                            String userName = o.get("user_name") + "";
                            userNameView.setText(userName);
                            // This local shadows the userLevel field, so the badge never changes
                            // the range used by refreshLevelButtons; a level of 6 shows as "V6".
                            String userLevel = o.get("user_level") + "";
                            userLevelView.setText("V" + userLevel);
                            // The phone comes from the launching Intent, not from the reply.
                            userPhoneView.setText(userPhone);

                        } else if (jsonObj.get("code").toString().equals("401")) {
                            // On 401 the server's msg is shown for longer, LoginActivity opens
                            // with the slide animation, and finish() drops this screen so Back
                            // does not return to it.
                            toast.setText(jsonObj.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            intent.setClass(DemotionActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            finish();
                        } else {
                            // Any other code only shows the server's msg briefly, and the screen
                            // stays open.
                            toast.setText(jsonObj.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        // No toast here, so a malformed reply leaves the header unchanged with
                        // only a log line.
                        Log.e(logTag, "****************团队用户信息 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are only logged, and the user sees no message.
                Log.e(logTag, "****************团队用户信息 请求api失败 error = " + error.getMessage() );
            }
        }) {
            // Sends the session cookie saved under my_Cookie in lorvador.cookies; if none is
            // saved, the Cookie header is sent empty.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sp_User = getSharedPreferences("lorvador.cookies" , Activity.MODE_PRIVATE);
                String cookie = sp_User.getString( "my_Cookie" , "" );
                headers.put( "Cookie" , cookie);
                return headers;
            }

            // Volley form-encodes this map as the POST body and cannot encode null values; every
            // value here is at least an empty string, and user_phone may be the text "null".
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("user_phone", userPhone);
                return params;
            }
        };
        // Queued asynchronously, so the method returns before any reply.
        requestQueue.add(request);
    }


    //获取当前用户的用户和真实等级
    private void loadUserTrueLevel(){
        // Asks getUserTrueLevel.action for the member's user_level and true_level, stores them in
        // the fields, and then calls refreshLevelButtons to enable the buttons between them. Only
        // user_id is sent, carrying the member's id; the user's own identity travels only in the
        // cookie.
        toast = Toast.makeText(DemotionActivity.this, "", Toast.LENGTH_SHORT);
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getUserTrueLevel.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // With an empty body both levels stay 0, so every level button stays disabled.
                if (response.equals("")) {
                    Log.e(logTag, "****************用户真实等级 请求数据返回数据 response = " + "null");
                } else {
                    try {

                        JSONObject jsonObj = JSON.parseObject(response);

                        // Unlike the header request, a missing code throws at once in toString and
                        // lands in the catch.
                        if (jsonObj.get("code").toString().equals("200")) {

                            JSONObject o = JSON.parseObject(jsonObj.get("data") + "");

                            // If user_level is missing, getInteger gives null and unboxing it into
                            // the int field throws into the catch; if only true_level is missing,
                            // userLevel is already updated but the buttons stay disabled.
                            userLevel = o.getInteger("user_level");
                            trueLevel = o.getInteger("true_level");

                            // Both fields must be set first; for example, user_level 4 with
                            // true_level 1 enables buttons 1 to 3.
                            refreshLevelButtons();

                        } else if (jsonObj.get("code").toString().equals("401")) {
                            toast.setText(jsonObj.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            intent.setClass(DemotionActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            // Same login redirect as the header request, so either 401 reply
                            // closes this screen.
                            finish();
                        } else {
                            toast.setText(jsonObj.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        // A malformed reply leaves all level buttons disabled, so no level can be
                        // chosen.
                        Log.e(logTag, "****************用户真实等级 数据格式或程序出错了");
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "****************用户真实等级 请求api失败 error = " + error.getMessage() );
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sp_User = getSharedPreferences("lorvador.cookies" , Activity.MODE_PRIVATE);
                String cookie = sp_User.getString( "my_Cookie" , "" );
                headers.put( "Cookie" , cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Unlike the other two requests, user_id here carries the member's id rather than
                // the signed-in user's.
                params.put("user_id", subId);
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Submits the chosen level for the member to applyDownLevel.action. Code 200 shows msg and
     * closes the screen; 401 shows msg, opens LoginActivity and also closes it; any other code
     * shows msg and returns early, so the user can pick another level and retry. Only onClick
     * calls it, and only once selectedLevel is not empty.
     */
    private void applyDownLevel() {
        toast = Toast.makeText(DemotionActivity.this, "", Toast.LENGTH_SHORT);
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "applyDownLevel.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "****************提交调低用户等级申请 请求数据返回数据 response = " + "null");
                } else {
                    try {
                        JSONObject jsonObj = JSON.parseObject(response);
                        // Both the 200 and the 401 branch fall through to the finish() after this
                        // if chain; only the last branch returns before it.
                        if ((jsonObj.get("code") + "").equals("200")) {
                            toast.setText(jsonObj.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            // Sets the slide transition before finish() below runs.
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        } else if (jsonObj.get("code").toString().equals("401")) {
                            toast.setText(jsonObj.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            intent.setClass(DemotionActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        } else {
                            toast.setText(jsonObj.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                            // Skips finish() so the screen stays open for another attempt.
                            return;
                        }
                        // Reached only after a 200 or 401 reply.
                        finish();
                    } catch (Exception e) {
                        // A reply that cannot be parsed is only logged, and the screen stays open.
                        Log.e(logTag, "****************提交调低用户等级申请 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged and the screen stays open, so the user gets no
                // feedback and may tap confirm again.
                Log.e(logTag, "****************提交调低用户等级申请 请求api失败 error = " + error.getMessage() );
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sp_User = getSharedPreferences("lorvador.cookies" , Activity.MODE_PRIVATE);
                String cookie = sp_User.getString( "my_Cookie" , "" );
                headers.put( "Cookie" , cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The signed-in user's own id and token, next to the member's sub_id.
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("sub_id", subId);
                // The tapped level as text, for example "3"; onClick makes sure it is not empty.
                params.put("level", selectedLevel);
                return params;
            }
        };
        requestQueue.add(request);
    }

    //启用从真实等级到当前等级下一级之间的等级按钮
    private void refreshLevelButtons(){
        // Enables buttons trueLevel through userLevel - 1 and gives them the unselected style,
        // shape_transfer_btn with txt_checked text. The outer switch covers userLevel 2 to 10; in
        // each inner switch the cases have no break until the one for userLevel - 1, so entering
        // at trueLevel runs every later case. Example: userLevel 6 with trueLevel 3 runs cases 3,
        // 4 and 5 and enables buttons 3 to 5. It never disables a button, and selectLevel also
        // uses it to clear the previous highlight.
        switch(userLevel){
            // userLevel 2 allows only level 1, and only when trueLevel is 1.
            case 2:
                switch(trueLevel){
                    case 1:
                        level1Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level1Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level1Button.setEnabled(true);
                        break;
                    // A trueLevel outside 1 to userLevel - 1 matches no case, so no button
                    // changes.
                    default:
                        break;
                }
                break;
            // trueLevel 1 falls through into case 2 and enables buttons 1 and 2; trueLevel 2
            // enables only button 2.
            case 3:
                switch(trueLevel){
                    case 1:
                        level1Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level1Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level1Button.setEnabled(true);
                    // Reached directly when trueLevel is 2, or by falling through from case 1.
                    case 2:
                        level2Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level2Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level2Button.setEnabled(true);
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                switch(trueLevel){
                    case 1:
                        level1Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level1Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level1Button.setEnabled(true);
                    case 2:
                        level2Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level2Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level2Button.setEnabled(true);
                    case 3:
                        level3Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level3Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level3Button.setEnabled(true);
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                switch(trueLevel){
                    case 1:
                        level1Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level1Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level1Button.setEnabled(true);
                    case 2:
                        level2Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level2Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level2Button.setEnabled(true);
                    case 3:
                        level3Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level3Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level3Button.setEnabled(true);
                    case 4:
                        level4Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level4Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level4Button.setEnabled(true);
                        break;
                    default:
                        break;
                }
                break;
            case 6:
                switch(trueLevel){
                    case 1:
                        level1Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level1Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level1Button.setEnabled(true);
                    case 2:
                        level2Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level2Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level2Button.setEnabled(true);
                    case 3:
                        level3Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level3Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level3Button.setEnabled(true);
                    case 4:
                        level4Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level4Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level4Button.setEnabled(true);
                    case 5:
                        level5Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level5Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level5Button.setEnabled(true);
                        break;
                    default:
                        break;
                }
                break;
            case 7:
                switch(trueLevel){
                    case 1:
                        level1Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level1Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level1Button.setEnabled(true);
                    case 2:
                        level2Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level2Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level2Button.setEnabled(true);
                    case 3:
                        level3Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level3Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level3Button.setEnabled(true);
                    case 4:
                        level4Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level4Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level4Button.setEnabled(true);
                    case 5:
                        level5Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level5Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level5Button.setEnabled(true);
                    case 6:
                        level6Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level6Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level6Button.setEnabled(true);
                        break;
                    default:
                        break;
                }
                break;
            case 8:
                switch(trueLevel){
                    case 1:
                        level1Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level1Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level1Button.setEnabled(true);
                    case 2:
                        level2Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level2Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level2Button.setEnabled(true);
                    case 3:
                        level3Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level3Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level3Button.setEnabled(true);
                    case 4:
                        level4Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level4Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level4Button.setEnabled(true);
                    case 5:
                        level5Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level5Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level5Button.setEnabled(true);
                    case 6:
                        level6Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level6Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level6Button.setEnabled(true);
                    case 7:
                        level7Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level7Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level7Button.setEnabled(true);
                        break;
                    default:
                        break;
                }
                break;
            case 9:
                switch(trueLevel){
                    case 1:
                        level1Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level1Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level1Button.setEnabled(true);
                    case 2:
                        level2Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level2Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level2Button.setEnabled(true);
                    case 3:
                        level3Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level3Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level3Button.setEnabled(true);
                    case 4:
                        level4Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level4Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level4Button.setEnabled(true);
                    case 5:
                        level5Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level5Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level5Button.setEnabled(true);
                    case 6:
                        level6Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level6Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level6Button.setEnabled(true);
                    case 7:
                        level7Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level7Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level7Button.setEnabled(true);
                    case 8:
                        level8Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level8Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level8Button.setEnabled(true);
                        break;
                    default:
                        break;
                }
                break;
            // userLevel 10 reaches level 9 at most; no branch anywhere enables level10Button.
            case 10:
                switch(trueLevel){
                    case 1:
                        level1Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level1Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level1Button.setEnabled(true);
                    case 2:
                        level2Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level2Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level2Button.setEnabled(true);
                    case 3:
                        level3Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level3Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level3Button.setEnabled(true);
                    case 4:
                        level4Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level4Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level4Button.setEnabled(true);
                    case 5:
                        level5Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level5Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level5Button.setEnabled(true);
                    case 6:
                        level6Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level6Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level6Button.setEnabled(true);
                    case 7:
                        level7Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level7Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level7Button.setEnabled(true);
                    case 8:
                        level8Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level8Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level8Button.setEnabled(true);
                    case 9:
                        level9Button.setBackground(getResources().getDrawable(R.drawable.shape_transfer_btn));
                        level9Button.setTextColor(getResources().getColor(R.color.txt_checked));
                        level9Button.setEnabled(true);
                        break;
                    default:
                        break;
                }
                break;
            // Covers userLevel 1, the initial 0 and any value above 10; no button changes.
            default:
                break;
        }
    }

    /**
     * Level buttons only record a choice; nothing is sent until BtnConfirm is tapped. Disabled
     * buttons receive no clicks, so only levels enabled by refreshLevelButtons reach selectLevel.
     */
    @Override
    public void onClick(View v){
        switch (v.getId()) {
            // The back arrow closes the screen without sending anything.
            case R.id.ImgFinish:
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.BtnOne:
                selectLevel(1);
                break;
            case R.id.BtnTwo:
                selectLevel(2);
                break;
            case R.id.BtnThree:
                selectLevel(3);
                break;
            case R.id.BtnFour:
                selectLevel(4);
                break;
            case R.id.BtnFive:
                selectLevel(5);
                break;
            case R.id.BtnSix:
                selectLevel(6);
                break;
            case R.id.BtnSeven:
                selectLevel(7);
                break;
            case R.id.BtnEight:
                selectLevel(8);
                break;
            // BtnNice is the id of the ninth button.
            case R.id.BtnNice:
                selectLevel(9);
                break;
            case R.id.BtnConfirm:
                // Blocks the submit until a level has been tapped; the toast asks the user to
                // choose a level first and sits higher, at offset 300.
                if(selectedLevel.isEmpty()){
                    toast.setText("请先选择您要更改的等级");
                    toast.setGravity(Gravity.BOTTOM, 0, 300);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                }else{
                    applyDownLevel();
                }
                break;
        }
    }

    /**
     * The inputs are read before initViews because it starts both requests, whose getParams read
     * subId, userPhone, userId and loginToken.
     */
    @Override
    protected void onCreate(Bundle onBundle){
        super.onCreate(onBundle);

        // Must come before initViews, which looks up its views in this layout.
        setContentView(R.layout.activity_demotion);

        // Makes the status bar translucent and switches to dark status-bar icons for a light
        // background.
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        Intent intent = getIntent();
        // Prefixing with an empty string turns a missing extra into the text "null", which is then
        // sent as user_id and sub_id.
        subId = "" + intent.getStringExtra("sub_id");

        // The same Intent, read a second time for the phone, which is prefixed the same way.
        Intent intent_phone = getIntent();
        userPhone= "" + intent_phone.getStringExtra("user_phone");

        // Credentials saved under lorvador.User; missing keys give empty strings, which the
        // requests send unchanged.
        SharedPreferences sp_User = getSharedPreferences("lorvador.User", Activity.MODE_PRIVATE);
        userId=sp_User.getString("user_id","");
        loginToken= sp_User.getString("login_token", "");

        initViews();
    }
}
