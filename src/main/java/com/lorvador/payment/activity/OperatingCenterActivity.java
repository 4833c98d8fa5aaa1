/*
 * Shows an operator's home screen: profile, level badge, balance, machine counts by type, and
 * shortcuts to related screens. onCreate calls initView, which reads user_id, login_token and
 * oper_id from the "lorvador.User" preferences, binds the views and attaches an adapter to
 * machineArray. Every onStart sends three independent POST requests through the shared Volley
 * queue, each carrying the stored cookie and ids. Each response updates views on code 200, sends
 * the user to LoginActivity on 401, and otherwise toasts msg. The toast, intent and request fields
 * are shared by all methods and reassigned often, so callbacks see whatever value was assigned
 * last.
 */
package com.lorvador.payment.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.lorvador.payment.adapter.MachineAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.itheima.roundedimageview.RoundedImageView;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import app.log.debug.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own listener for view clicks and for the adapter's number clicks, so both
 * arrive in onClick and onNumberClick.
 */
public class OperatingCenterActivity extends AppCompatActivity implements View.OnClickListener ,MachineAdapter.MachineClickListener{
    /**
     * Each load method reassigns this right after the previous one queued its request, so it only
     * refers to the most recently built request.
     */
    private StringRequest request;
    private RequestQueue requestQueue;
    /**
     * Recreated by every load method and by onClick. The response callbacks read the field rather
     * than a captured copy, so after onStart they all use the toast made by laodMachines.
     */
    private Toast toast;
    /**
     * Created in initView and replaced on each onClick. The 401 handlers and onNumberClick only
     * call setClass on it, so extras already on it, such as oper_id from the host_task branch, are
     * still sent.
     */
    private Intent intent;
    /**
     * Session values read from preferences in initView; each is empty when the key is missing.
     * They are sent as POST parameters by every request.
     */
    private String user_id="";
    private String login_token="";
    private String oper_id = "";
    /**
     * Filled from the loadUserInfo response and shown in the header; level also selects the vLevel
     * background.
     */
    private String user_img = "";
    private String user_name = "";
    private String level = "";
    private String company_name = "";
    /**
     * Assigned in onCreate before initView, because initView and the requests use it as Context
     * and as click listener.
     */
    private OperatingCenterActivity activity;
    private ImageButton back;
    private TextView company_name_text;
    private RoundedImageView user_img_img;
    private TextView user_name_text;
    private TextView level_text;
    private RecyclerView machineRecyclerview;
    private ConstraintLayout vLevel;
    private TextView balance_txt;
    private TextView all_machines;
    /**
     * The same instance is handed to the adapter in initView, so laodMachines refills it in place
     * instead of replacing it.
     */
    private JSONArray machineArray;
    private MachineAdapter machineAdapter;
    private ConstraintLayout installmentTotalAmount;
    /**
     * Filled from the user info response.
     */
    private TextView task_completion, task_state, start_time, end_time;
    /**
     * Shown only when is_staff is not "0", as the opposite of share_token_mac_item.
     */
    private LinearLayout host_task;
    /**
     * Shown or hidden by the is_share flag, one of the pair at a time.
     */
    private LinearLayout shop_root_mac, share_Token_mac;
    /**
     * root_mac and share_token_mac_item only swap visibility with purchase and host_task; only
     * share_Token gets a click listener.
     */
    private LinearLayout share_Token, root_mac,share_token_mac_item;
    private ImageView back_rebate_info;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    private Dialog updateagentdialog;
    private LinearLayout purchase;
    private LinearLayout search;
    private LinearLayout people;
    private LinearLayout more;

    /**
     * 机器数量列表
     */
    private void laodMachines(){
        // A fresh blank toast; the callbacks set its text, gravity and duration before showing it.
        toast = Toast.makeText(activity,"",Toast.LENGTH_SHORT);
        // Asks for the machine counts per type. On success the counts are summed into all_machines
        // and the grid is refilled.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getMachinesNumber.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is only logged and leaves every view unchanged.
                if (response.equals("")){
                    DebugLog.log("");
                }else{
                    try {
                        // The body goes through ConvertUtil.quoteNulls before fastjson parses it.
                        JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        // The code is compared through toString, so a numeric 200 and the string
                        // "200" both match. A missing code throws, and the catch below takes it.
                        if (jsonObject.get("code").toString().equals("200")){
                            // data is turned back into text and parsed again as an array.
                            JSONArray jsonArray = JSON.parseArray(""+jsonObject.get("data"));
                            int number = 0;
                            // Adds up each entry's number. For example, data
                            // [{"number":3},{"number":5}] shows 8. An entry without number makes
                            // getInteger return null, and unboxing it throws before any view
                            // changes.
                            for (int i = 0 ; i < jsonArray.size() ; i ++){
                                JSONObject jsonObject2 = JSON.parseObject(""+jsonArray.get(i));
                                number = number+jsonObject2.getInteger("number");
                            }
                            all_machines.setText(""+number+"");
                            // Clearing and refilling the shared array, then notifying, redraws the
                            // grid without building a new adapter.
                            machineArray.clear();
                            machineArray.addAll(jsonArray);
                            machineAdapter.notifyDataSetChanged();
                        }else if (jsonObject.get("code").toString().equals("401")){
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            // Reuses the intent field, so any extras already on it are passed to
                            // LoginActivity as well.
                            intent.setClass(activity, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.left_in, R.anim.right_out);
                            // Finishing removes this screen, so going back from login does not
                            // return to it.
                            finish();
                        }else{
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM,0,200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }catch (Exception e){
                        DebugLog.log("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLog.log("");
            }
        }){
            // Sends the cookie stored under "my_Cookie". When none is stored, the header value is
            // empty.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences headerSharedPreferences = activity.getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String headerCookie = headerSharedPreferences.getString("my_Cookie", "");
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", headerCookie);
                return headers;
            }

            // Identifies the user, session and operator. The same three values are sent by
            // loadUserInfo.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String>  map=new HashMap<String,String>();
                map.put("user_id",user_id);
                map.put("login_token",login_token);
                map.put("oper_id",oper_id);
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * 说明弹窗
     */
    private void showInfoDialog(String str){
        // The builder only makes the dialog; its contents come from a custom layout set on the
        // window after show.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.etcard_dialog_layout, null);
        TextView title = (TextView) inflate.findViewById(R.id.title);
        TextView content_text = (TextView) inflate.findViewById(R.id.content_text);
        TextView affirm = (TextView) inflate.findViewById(R.id.affirm);
        TextView cancel = (TextView) inflate.findViewById(R.id.cancel);

        // The heading is fixed, and only the body text comes from the argument.
        title.setText("运营中心说明");
        content_text.setText(""+str);

        affirm.setText("");
        cancel.setText("");

        // Both buttons just dismiss the dialog; neither triggers any other action.
        affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateagentdialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateagentdialog.dismiss();
            }
        });
        // Stored in the field before show, so the button listeners can reach it when tapped.
        updateagentdialog = builder.create();
        // Back or a tap outside also closes it.
        updateagentdialog.setCancelable(true);
        updateagentdialog.show();
        // The window's content is replaced after show(), so the inflated layout takes the place of
        // the builder's own content.
        updateagentdialog.getWindow().setContentView(inflate);
        updateagentdialog.getWindow().setGravity(Gravity.CENTER);
    }

    //获取余额
    private void loadBalance(){
        toast = Toast.makeText(activity,"",Toast.LENGTH_SHORT);
        // Fetches the usable balance with user_id and login_token only, and handles responses the
        // same way as the other loads.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")){
                    DebugLog.log("");
                }else{
                    try {
                        JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if (jsonObject.get("code").toString().equals("200")) {
                            JSONObject data = JSON.parseObject(""+jsonObject.get("data"));
                            // The value is shown as it arrives; a missing key shows the text
                            // "null" because of the string concatenation.
                            balance_txt.setText(""+data.get("usable_money"));
                        }else if (jsonObject.get("code").toString().equals("401")){
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            intent.setClass(activity, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.left_in, R.anim.right_out);
                            finish();
                        }else{
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM,0,200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }catch (Exception e){
                        // Unlike the other loads, this one logs the exception itself.
                        DebugLog.log(""+e);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLog.log(""+volleyError);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences headerSharedPreferences = activity.getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String headerCookie = headerSharedPreferences.getString("my_Cookie", "");
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", headerCookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // No oper_id is sent, unlike the machine and user info requests.
                Map<String,String>  map=new HashMap<String,String>();
                map.put("user_id",user_id);
                map.put("login_token",login_token);
                return map;
            }
        };
        requestQueue.add(request);
    }

    //用户数据
    private void loadUserInfo(){
        toast = Toast.makeText(activity,"",Toast.LENGTH_SHORT);
        // Loads the operator profile plus the flags that decide which shortcuts are visible.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getUserOperationInfo.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")){
                    DebugLog.log("");
                }else{
                    try {
                        JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if (jsonObject.get("code").toString().equals("200")){
                            JSONObject data = JSON.parseObject(""+jsonObject.get("data"));
                            // The string concatenation turns a missing key into "null". For the
                            // flags below, that counts as "not 0".
                            user_img = ""+data.get("user_img");
                            user_name = ""+data.get("user_name");
                            level = ""+data.get("level");
                            company_name = ""+data.get("company_name");

                            String is_share = ""+data.get("is_share");
                            String is_buy = ""+data.get("is_buy");
                            String is_staff = ""+data.get("is_staff");

                            // Center crop with no fade, cached on disk, and a placeholder drawable
                            // while the image loads.
                            RequestOptions options = new RequestOptions();
                            options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).
                                            placeholder(R.drawable.img_load_def);
                            Glide.with(activity).load(user_img).apply(options).into(user_img_img);

                            user_name_text.setText(""+user_name);
                            level_text.setText(""+level);
                            company_name_text.setText(""+company_name);
                            // Maps level to a badge type: "1" gives 0, "2" gives 2, "3" gives 3,
                            // and any other value leaves -1.
                            int typee = -1;
                            switch (level){
                                case "1":
                                    typee = 0;
                                    break;
                                case "2":
                                    typee = 2;
                                    break;
                                case "3":
                                    typee = 3;
                                    break;
                                default:
                                    break;
                            }
                            //按等级设置背景
                            switch (typee){
                                case 2:
                                    vLevel.setBackground(getResources().getDrawable(R.drawable.number_partner_bg));
                                    break;
                                case 3:
                                    vLevel.setBackground(getResources().getDrawable(R.drawable.number_gudong_bg));
                                    break;
                                default:
                                    vLevel.setBackground(getResources().getDrawable(R.drawable.number_shanghu_bg));
                                    break;
                            }

                            // Progress count, start and end times are shown as raw strings.
                            task_completion.setText(""+data.get("buy_nums")+"");
                            start_time.setText(""+data.get("start_time"));
                            end_time.setText(""+data.get("end_time"));
                            String statu = ""+data.get("status");
                            // Only status "1" shows the reached text; any other value clears the
                            // label.
                            if (statu.equals("1")){
                                task_state.setText("任务状态: 已达标");
                            }else{
                                task_state.setText("");
                            }
                            // Each flag switches between two views so exactly one of the pair is
                            // visible: is_buy "0" hides purchase and shows root_mac.
                            if (is_buy.equals("0")){
                                purchase.setVisibility(View.GONE);
                                root_mac.setVisibility(View.VISIBLE);
                            }else{
                                purchase.setVisibility(View.VISIBLE);
                                root_mac.setVisibility(View.GONE);
                            }
                            // is_staff "0" hides the host_task entry and shows
                            // share_token_mac_item instead.
                            if (is_staff.equals("0")){
                                host_task.setVisibility(View.GONE);
                                share_token_mac_item.setVisibility(View.VISIBLE);
                            }else{
                                host_task.setVisibility(View.VISIBLE);
                                share_token_mac_item.setVisibility(View.GONE);
                            }
                            // is_share "0" hides share_Token_mac and shows shop_root_mac.
                            if (is_share.equals("0")){
                                share_Token_mac.setVisibility(View.GONE);
                                shop_root_mac.setVisibility(View.VISIBLE);
                            }else{
                                share_Token_mac.setVisibility(View.VISIBLE);
                                shop_root_mac.setVisibility(View.GONE);
                            }
                        }else if (jsonObject.get("code").toString().equals("401")){
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            intent.setClass(activity, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.left_in, R.anim.right_out);
                            finish();
                        }else{
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM,0,200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }catch (Exception e){
                        DebugLog.log("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLog.log("");
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences headerSharedPreferences = activity.getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String headerCookie = headerSharedPreferences.getString("my_Cookie", "");
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", headerCookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String>  map=new HashMap<String,String>();
                map.put("user_id",user_id);
                map.put("login_token",login_token);
                map.put("oper_id",oper_id);
                return map;
            }
        };
        requestQueue.add(request);
    }




    private void initView(){
        // The session ids must be read before any request, because getParams reads these fields
        // when the request is sent.
        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        user_id=sharedPreferences.getString("user_id","");
        login_token=sharedPreferences.getString("login_token","");
        oper_id=sharedPreferences.getString("oper_id","");
        // A starting intent so the 401 handlers and onNumberClick have one to reuse before any
        // click replaces it.
        intent = new Intent();
        toast = Toast.makeText(activity,"",Toast.LENGTH_SHORT);
        // The request queue is shared through the application object, not created per screen.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        back = (ImageButton) findViewById(R.id.back);
        // Passing activity works because it was assigned in onCreate before this method runs.
        back.setOnClickListener(activity);
        company_name_text = (TextView) findViewById(R.id.company_name);
        user_img_img = (RoundedImageView) findViewById(R.id.user_img);
        user_name_text = (TextView) findViewById(R.id.user_name);
        level_text = (TextView) findViewById(R.id.level);
        machineRecyclerview = (RecyclerView) findViewById(R.id.task_list);
        vLevel = (ConstraintLayout) findViewById(R.id.vLevel);
        balance_txt = (TextView) findViewById(R.id.balance);
        all_machines = (TextView) findViewById(R.id.all_machines);
        installmentTotalAmount = (ConstraintLayout) findViewById(R.id.installment_total_amount);
        installmentTotalAmount.setOnClickListener(this);
        purchase = (LinearLayout) findViewById(R.id.purchase);
        purchase.setOnClickListener(this);
        search = (LinearLayout) findViewById(R.id.search);
        search.setOnClickListener(this);
        people = (LinearLayout) findViewById(R.id.people);
        people.setOnClickListener(this);
        more = (LinearLayout) findViewById(R.id.more);
        more.setOnClickListener(this);
        host_task = (LinearLayout) findViewById(R.id.host_task);
        host_task.setOnClickListener(this);
        task_completion = (TextView) findViewById(R.id.task_completion);
        task_state = (TextView) findViewById(R.id.task_state);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        share_Token = (LinearLayout) findViewById(R.id.share_Token);
        share_Token.setOnClickListener(this);
        share_Token_mac = (LinearLayout) findViewById(R.id.share_Token_mac);
        share_Token_mac.setOnClickListener(this);
        root_mac = (LinearLayout) findViewById(R.id.root_mac);
        shop_root_mac = (LinearLayout) findViewById(R.id.shop_root_mac);
        share_token_mac_item = (LinearLayout) findViewById(R.id.share_token_mac_item);


        back_rebate_info = (ImageView) findViewById(R.id.back_rebate_info);
        // The info icon opens the description dialog.
        back_rebate_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog("");
            }
        });

        // A two-column grid that refuses vertical scrolling, so the list does not scroll on its
        // own.
        machineRecyclerview.setLayoutManager(new GridLayoutManager(activity,2){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Starts empty; laodMachines fills it after the first successful response.
        machineArray = new JSONArray();
        machineAdapter = new MachineAdapter(activity,machineArray);
        // Number taps come back to onNumberClick.
        machineAdapter.setClickListener(activity);
        machineRecyclerview.setAdapter(machineAdapter);
    }


    @Override
    public void onClick(View view) {
        // Each click gets a fresh toast and a new intent, so extras from an earlier click, such as
        // oper_id, are not carried into the next launch.
        toast = Toast.makeText(activity,"",Toast.LENGTH_SHORT);
        intent = new Intent();
        // Only views registered in initView with this listener reach here; other ids fall to
        // default and do nothing.
        switch (view.getId()){
            case R.id.installment_total_amount:
                intent.setClass(activity, SupportMoneyActivity.class);
                startActivity(intent);
                break;
            case R.id.purchase://购买
                intent.setClass(activity, PurchaseActivity.class);
                startActivity(intent);
                break;
            case R.id.search:
                intent.setClass(activity, OperatingSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.people://人员管理
                intent.setClass(activity, PeopleManagementActivity.class);
                startActivity(intent);
                break;
            // Shows a notice instead of opening a screen. The toast uses a custom view, centered
            // and pushed 200 pixels down.
            case R.id.more://更多
                View views = getLayoutInflater().inflate(R.layout.toast_layout, null);
                TextView text = (TextView) views.findViewById(R.id.text);
                text.setBackground(getResources().getDrawable(R.drawable.shap_yellow_10));
                text.setTextColor(getResources().getColor(R.color.white));
                text.setText("更多功能正在优化中...");
                toast.setGravity(Gravity.CENTER, 0, 200);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(views);
                toast.show();
                break;
            case R.id.share_Token://分润明细
                intent.setClass(activity, DividendOperActivity.class);
                startActivity(intent);
                break;
            // Finishes without a transition, unlike the login and detail launches.
            case R.id.back://返回
                finish();
                break;
            case R.id.share_Token_mac:
                intent.setClass(activity, ShareBuyActivity.class);
                startActivity(intent);
                break;
            // The only launch that passes an extra, the operator id read from preferences.
            case R.id.host_task:
                intent.setClass(activity, PartnerListActivity.class);
                intent.putExtra("oper_id",oper_id);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operating_center_activity);
        // Must be assigned before initView, which uses it right away as context and as listener.
        activity = OperatingCenterActivity.this;
        // Makes the status bar translucent with dark icons.
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        initView();
    }

    @Override
    protected void onStart() {
        // Reloads on every onStart, including a return from any screen opened here, so balance,
        // profile and counts refresh each time. The three requests are independent, and their
        // responses may arrive in any order.
        super.onStart();
        loadUserInfo();
        loadBalance();
        laodMachines();
    }

    @Override
    public void onNumberClick(int position, JSONArray jsonArray) {
        // The adapter passes its own array and the tapped index. The entry is parsed again from
        // its text form.
        JSONObject jsonObject = JSON.parseObject(""+jsonArray.get(position));
        // Reuses the intent field without resetting it, so extras from an earlier host_task click
        // stay on it.
        intent.setClass(activity, OperatingDetailsActivity.class);
        // type_name and number are passed as strings, and a missing key arrives as "null".
        intent.putExtra("type_name",""+jsonObject.get("type_name"));
        intent.putExtra("number",""+jsonObject.get("number"));
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

}
