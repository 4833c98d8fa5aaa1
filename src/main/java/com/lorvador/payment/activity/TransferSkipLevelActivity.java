/*
 * Lets the signed-in user hand a batch of devices, named by the order, detail id, serial and
 * quantity passed in the launching Intent, to a team member found by phone number. Tapping the
 * submit button checks the phone length and posts a lookup; a code 200 reply fills the recipient
 * fields and opens a confirmation dialog. Confirming posts the transfer, and a second 200 reply
 * shows a non-cancelable notice whose button closes the screen. The two requests must run in that
 * order, because the transfer sends the receiver id that only the lookup sets. A 401 reply from
 * either request shows the server message and opens the login screen.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.lorvador.payment.R;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.custom.MyDialog;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class TransferSkipLevelActivity extends Activity implements View.OnClickListener {
    /**
     * Built from this activity's toString, so each instance logs under its own class-and-hash
     * prefix.
     */
    private String logTag = this + " Log 输出";

    /**
     * Only used as the target of the 401 redirect to LoginActivity.
     */
    private Intent intent;
    /**
     * One Toast is reused through setText, so a new message replaces the previous one instead of
     * queuing behind it.
     */
    private Toast toast;

    private RequestQueue requestQueue;
    /**
     * Holds the latest request only; each lookup or transfer overwrites it before adding it to the
     * queue.
     */
    private StringRequest request;

    private ImageButton backImgBtn;  //返回

    private EditText phoneEdt;  //用户账户框
    private Button submitBtn;   //确认按钮

    //数据
    private String userId = "";
    private String loginToken = "";

    /**
     * Filled from the launching Intent in initViews and posted unchanged by submitTransfer.
     */
    private String order_id = "";
    private String g_details_id = "";
    private String sn = "";
    private String quantity = "";

    /**
     * Empty until a lookup returns code 200; receiver_id is the recipient the transfer posts, and
     * the two name fields are used only in the dialog texts.
     */
    private String user_name = "";
    private String user_phone = "";
    private String receiver_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_operating_contacts);
        //设置状态栏
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        initViews();
    }

    private void initViews() {
        // Missing values fall back to empty strings, which are still posted as user_id and
        // login_token.
        SharedPreferences spf = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = spf.getString("user_id", "");
        loginToken = spf.getString("login_token", "");

        // 获取上一个页面Intent中的数据信息
        order_id = getIntent().getStringExtra("orderId");
        g_details_id = getIntent().getStringExtra("detailsId");
        sn = getIntent().getStringExtra("sn");
        quantity = getIntent().getStringExtra("quantity");

        intent = new Intent();
        // Created with empty text; every branch that shows it sets the text, gravity and duration
        // first.
        toast = Toast.makeText(TransferSkipLevelActivity.this, "", Toast.LENGTH_SHORT);
        // The queue comes from the application object, so these requests share it with the rest of
        // the app.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();  //获取请求队列

        backImgBtn = findViewById(R.id.back_ImgBtn);
        backImgBtn.setOnClickListener(this);

        phoneEdt = findViewById(R.id.phone_Edt);

        submitBtn = findViewById(R.id.submit_Btn);
        submitBtn.setOnClickListener(this);
    }


    //确认划拨弹窗
    private void showConfirmDialog() {
        // The builder is only used to create the dialog; the title, message and buttons all come
        // from the inflated layout.
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final View view = LayoutInflater.from(TransferSkipLevelActivity.this).inflate(R.layout.dialog_transfer_choose, null);
        final Dialog alertDialog = alert.create();
        // show() runs before setContentView so the custom layout replaces the default content that
        // the dialog builds while showing.
        alertDialog.show();
        alertDialog.getWindow().setContentView(view);
        alertDialog.getWindow().setGravity(Gravity.CENTER);

        TextView messageTxv = view.findViewById(R.id.message_Txv);
        Button closeBtn = view.findViewById(R.id.close_Btn);
        Button confirmBut = view.findViewById(R.id.confirm_Btn);

        // With quantity "5", name "Li" and phone "13800000000", the text reads "确定将这5台机具划拨到您的盟友",
        // a line break, then "Li13800000000名下？", with no space between name and phone.
        String str = "确定将这" + quantity + "台机具划拨到您的盟友\n"+ user_name + user_phone + "名下？";
        messageTxv.setText(str);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        confirmBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the transfer is posted, so the result arrives with no
                // confirmation dialog on screen.
                alertDialog.dismiss();
                submitTransfer();
            }
        });

    }

    //显示划拨成功弹窗——中央模态
    private void showTransferSuccessDialog(){
        View successDialog = LayoutInflater.from(TransferSkipLevelActivity.this).inflate(R.layout.dialog_transfer_notification, null);
        // The inflated view is handed to MyDialog, and the text and button below are looked up on
        // that same view.
        MyDialog alertDialog = new MyDialog(this, 0, 0, successDialog, R.style.DialogTheme);

        TextView messageTxv = successDialog.findViewById(R.id.message_Txv);
        Button confirmBtn = successDialog.findViewById(R.id.BtnKnow);

        // Unlike the confirmation text, name and phone are separated by two spaces here.
        String str = "您已划拨" + quantity + "台机具到您的盟友" + user_name + "  " + user_phone + "名下，请注意通知您的盟友接收机具";
        messageTxv.setText(str);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing and then finishing returns the user to the previous screen, so the
                // transfer screen is never shown again after a success.
                alertDialog.dismiss();
                //返回上一页面
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
            }
        });

        //点击窗口外部的时候 不允许关闭该页面
        alertDialog.setCancelable(false);
        alertDialog.show();


    }

    //搜索跨级团队用户，成功后弹出确认框
    private void searchTeamUser() {
        // The endpoint path is appended to the application's base URL.
        String url = PaymentApplication.baseUrl + "getTeamUserInfo.action";
        request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is only logged; the user gets no toast and no dialog.
                if (response.equals("")) {
                    Log.e(logTag, "****************搜索跨级团队用户 请求数据返回数据 response = null");
                } else {
                    try {
                        // Every bare null is quoted before parsing, so JSON nulls come back
                        // as the string "null".
                        JSONObject jsonRootObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        // A reply without "code" throws on toString and ends in the catch below,
                        // which only logs.
                        String code = jsonRootObject.get("code").toString(); //返回接口状态码
                        if (code.equals("200")) {

                            //JSONObject: java中常见json类型的相关操作类
                            JSONObject ret = JSON.parseObject(jsonRootObject.get("data") + "");
                            //获取接口返回数据
                            user_name = ret.get("user_name") + "";
                            user_phone = ret.get("user_phone") + "";
                            receiver_id = ret.get("user_id") + "";

                            // The confirmation dialog opens only here, after receiver_id is set,
                            // which keeps a transfer from being posted without a recipient.
                            showConfirmDialog();
                        } else if (code.equals("401")) {
                            // A 401 shows the server message for the long duration and then leaves
                            // for the login screen, closing this one.
                            toast.setText(jsonRootObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            //跳转登录页面
                            intent.setClass(TransferSkipLevelActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            finish();
                        } else {
                            // Any other code only shows the server message briefly and leaves the
                            // screen open for another try.
                            toast.setText(jsonRootObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "****************搜索跨级团队用户 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are only logged, and the button stays usable.
                Log.e(logTag, "****************搜索跨级团队用户 请求api失败");
            }
        }) {
            //获取Headers
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                //从sharedPreferences中拿到cookie，再放到headers里面
                SharedPreferences spf = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                // The session cookie lives in a separate preferences file; if none is stored, an
                // empty Cookie header is sent.
                headers.put("Cookie", spf.getString("my_Cookie", ""));

                return headers;
            }

            //获取Params
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                // The phone is read when Volley builds the request body, so it is the field's text
                // at send time.
                params.put("user_phone", phoneEdt.getText().toString() + "");
                return params;
            }
        };
        //把请求队列加入请求
        requestQueue.add(request);
    }

    //提交划拨 - 接口
    private void submitTransfer() {
        // Reached only from the confirmation dialog, so receiver_id comes from the most recent
        // successful lookup.
        String url  = PaymentApplication.baseUrl + "submitTransferInfo.action";
        request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "****************确定划拨 请求数据返回数据 response = null");
                } else {
                    try {
                        JSONObject jsonRootObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        String code = jsonRootObject.get("code").toString(); //返回接口状态码
                        if (code.equals("200")) {
                            // Only a 200 reply opens the success notice; other replies keep the
                            // user on this screen.
                            showTransferSuccessDialog();
                        } else if (code.equals("401")) {
                            toast.setText(jsonRootObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            //跳转登录页面
                            intent.setClass(TransferSkipLevelActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            finish();
                        } else {
                            toast.setText(jsonRootObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "****************确定划拨 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "****************确定划拨 请求api失败 error = " + error.getMessage());
            }
        }) {
            //获取Headers
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                //从sharedPreferences中拿到cookie，再放到headers里面
                SharedPreferences spf = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", spf.getString("my_Cookie", ""));
                return headers;
            }

            //获取Params
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("order_id", order_id);
                params.put("g_details_id", g_details_id);
                params.put("sn", sn);
                // If the field were changed after the lookup, this would still be the id that
                // lookup returned.
                params.put("receiver_id", receiver_id);
                return params;
            }
        };
        //把请求队列加入请求
        requestQueue.add(request);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ImgBtn:
                //返回上一页面
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                this.finish();
                break;

            case R.id.submit_Btn:
                // A fresh Toast is made on each submit tap, and the request callbacks then reuse
                // it.
                toast = Toast.makeText(TransferSkipLevelActivity.this, "", Toast.LENGTH_SHORT);
                String str = phoneEdt.getText().toString() + "";

                // The only check is a minimum of 11 characters: "1380013800" (10) is stopped here,
                // while 11 or more characters of any kind go to the server.
                if (str.isEmpty() || str.length() < 11){
                    toast.setText("请输入完整的盟友账号");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                    break;
                }
                // The lookup runs asynchronously; its reply decides whether the confirmation
                // dialog opens.
                searchTeamUser();

                break;

        }
    }
}
