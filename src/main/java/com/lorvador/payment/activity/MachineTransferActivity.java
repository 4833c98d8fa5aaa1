/*
 * Lets the user choose a receiving agent, a product type and a set of terminals, then posts a
 * transfer of those terminals through three Volley POST requests. onCreate reads user_id and
 * login_token from preferences, builds the screen in initViews and fetches the product types.
 * Picking a product stores its id and starts a pull-to-refresh, whose listener fetches that
 * product's terminal list. The receiver comes back from TransferObjectActivity through
 * onActivityResult. Submitting joins the checked terminal ids, walks through two dialogs and posts
 * the transfer, then reloads the list. Every response handler sends code 401 to LoginActivity and
 * finishes this screen.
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
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.lorvador.payment.adapter.MachineTransferAdapter;
import com.lorvador.payment.adapter.TerminalTypeAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.model.MachineTransferModel;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener, so the receiver, product, record and submit views all go
 * through one switch in onClick. The back button, the list rows and the select-all box use their
 * own listeners.
 */
public class MachineTransferActivity extends Activity implements View.OnClickListener {
    /**
     * One Intent is reused for every navigation. setClass only swaps the target, so anything added
     * to it would carry over to later screens.
     */
    private Intent intent;
    /**
     * A single Toast is reused, and its text, gravity and duration are set again before each show.
     * onClick replaces it with a fresh one on every click.
     */
    private Toast toast;
    /**
     * Holds whichever dialog was shown last. Button listeners dismiss through this field, so each
     * new dialog replaces the reference the older listeners would use.
     */
    private Dialog dialog;
    private RequestQueue requestQueue;
    /**
     * Overwritten by each load or submit, and only used to hand the request to the queue.
     */
    private StringRequest request;
    /**
     * Concatenating this adds the object's toString (class name and identity hash), so log lines
     * from separate instances can be told apart.
     */
    private String logTag = this + " Log 输出";
    /**
     * Filled in onCreate before any request is built. Both default to an empty string when
     * preferences lack them, and are then sent empty.
     */
    private String userId = "", loginToken = "";
    private ImageButton backButton;
    private ConstraintLayout topLayout;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private MachineTransferAdapter adapter;
    private ConstraintLayout receiverLayout;
    private ImageView backgroundImage;
    private ImageView recordButton;
    private TextView receiverNameText;
    private Button submitButton;
    private LinearLayout bottomLayout;
    private ConstraintLayout productLayout;
    /**
     * productId stays empty until a product is picked. A pull-to-refresh before that posts an
     * empty product_id.
     */
    private String productId="", productName="";
    private TextView productNameText, selectedCountText;
    /**
     * Comma-separated ids of the checked terminals, rebuilt on every submit click and read by
     * submitTransfer's getParams when the request is sent.
     */
    private String selectedIds = "";
    /**
     * Filled by loadTerminalTypes and read by the product dialog. It is cleared and refilled in
     * place, so the same instance is always the one handed to TerminalTypeAdapter.
     */
    private JSONArray terminalTypes;//终端类型数组
    /**
     * Set in onActivityResult. The submit handler refuses to continue unless all three are
     * non-empty.
     */
    private String receiverId = "", receiverLevel = "", receiverName="";
    private CheckBox selectAllBox;
    /**
     * The same list object is given to MachineTransferAdapter and is only changed in place with
     * clear and addAll.
     */
    private List<MachineTransferModel.Data> terminals;

    /**
     * Binds the views, wires their listeners and sets up the refresh header. It must run after
     * setContentView, since every findViewById depends on the inflated layout.
     */
    private void initViews() {
        intent = new Intent();
        toast = Toast.makeText(this,"",Toast.LENGTH_SHORT);
        // Requests go to the application-wide queue, so responses may arrive after this activity
        // has finished.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = (ImageButton) findViewById(R.id.button_back);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        topLayout = (ConstraintLayout) findViewById(R.id.top_layout);
        //顶部留出状态栏高度
        topLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight((Context) this),0,0);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        receiverNameText = (TextView) findViewById(R.id.receiver_name_text);
        productNameText = (TextView) findViewById(R.id.product_name_text);
        receiverLayout = (ConstraintLayout) findViewById(R.id.receiver_layout);
        receiverLayout.setOnClickListener(this);
        productLayout = (ConstraintLayout) findViewById(R.id.product_layout);
        productLayout.setOnClickListener(this);

        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        // bringToFront raises this view above its siblings in drawing order. Here and for the two
        // views below, that keeps them drawn over the list and lets them take taps first.
        bottomLayout.bringToFront();

        recordButton = (ImageView) findViewById(R.id.record_button);
        recordButton.setOnClickListener(this);
        recordButton.bringToFront();

        backgroundImage = (ImageView) findViewById(R.id.background_image);
        backgroundImage.setOnClickListener(this);
        backgroundImage.bringToFront();

        recyclerView = findViewById(R.id.recycler_view);//列表
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);//下拉刷新
        selectAllBox = (CheckBox) findViewById(R.id.select_all_box);//全选

        submitButton = (Button)findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);

        selectedCountText = (TextView) findViewById(R.id.selected_count_text);
        ConstraintLayout emptyLayout = (ConstraintLayout) findViewById(R.id.empty_layout);

        // Both collections are created before the adapter so it never receives a null list.
        terminalTypes = new JSONArray();
        terminals = new ArrayList<MachineTransferModel.Data>();
        adapter = new MachineTransferAdapter(this, terminals);

        // Select-all sets every terminal's checked flag to the box state and sets the counter to
        // the full size or zero. With 12 terminals, checking it shows "已选:12台". It also fires when
        // loadTerminals unchecks a checked box, and by then it clears the freshly loaded items.
        selectAllBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    for(int i = 0; i < terminals.size(); i++) {
                        MachineTransferModel.Data data = terminals.get(i);
                        data.setChecked(true);
                    }
                    adapter.notifyDataSetChanged();
                    selectedCountText.setText("已选:" + terminals.size() + "台");
                } else {
                    for(int i = 0; i < terminals.size(); i++) {
                        MachineTransferModel.Data data = terminals.get(i);
                        data.setChecked(false);
                    }
                    adapter.notifyDataSetChanged();
                    selectedCountText.setText("已选:0台");
                }
            }
        });

        //设置列表适配器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));//设置垂直布局
        recyclerView.setAdapter(adapter);
        // Tapping a row flips its checked flag and redraws only that row. The counter is then
        // recounted by a full scan, so it stays right even after select-all.
        adapter.setItemClickListener(new MachineTransferAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if(terminals.get(position).isChecked()) {
                    terminals.get(position).setChecked(false);
                } else {
                    terminals.get(position).setChecked(true);
                }
                adapter.notifyItemChanged(position);

                // Counting from scratch instead of adding or subtracting one avoids drift between
                // the label and the flags, e.g. three checked rows always show "已选:3台".
                int i = 0;
                for(int j = 0; j < terminals.size(); j++) {
                    if(terminals.get(j).isChecked()) i++;
                }
                selectedCountText.setText("已选:" + i + "台");
            }
        });

        //设置swipe layout刷新列表重载方法
        refreshLayout.setEnableRefresh(true);
        // Pull-down refresh only, with no load-more. Every path in loadTerminals calls
        // finishRefresh, so the header never stays spinning.
        refreshLayout.setEnableLoadMore(false);
        ClassicsHeader header = new ClassicsHeader(this);//刷新头部
        // The classic header also shows the time of the last refresh.
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                loadTerminals();
            }
        });
    }
    //加载终端类型
    private void loadTerminalTypes() {
        // Posts with type "0" and the login credentials. The parsed data array replaces
        // terminalTypes, which the product dialog reads later.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "transferTerminalType.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is only logged, and terminalTypes keeps its previous contents.
                if(response.equals("")) {
                    Log.e(logTag, "****************获取终端类型 请求数据返回数据 null ");
                } else {
                    try {
                        // The body passes through ConvertUtil.quoteNulls before fastjson parses
                        // it. code is compared as text, so a numeric 200 and the string "200" both
                        // match.
                        JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if(jsonObject.get("code").toString().equals("200")) {
                            // The data field is turned into text by string concatenation and
                            // parsed again as an array.
                            JSONArray jsonArray = JSON.parseArray("" + jsonObject.get("data"));
                            // Clearing and refilling rather than reassigning keeps the single
                            // terminalTypes instance that onClick and the product dialog read.
                            terminalTypes.clear();
                            terminalTypes.addAll(jsonArray);
                        } else if(jsonObject.get("code").toString().equals("401")) {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            // On 401 the message is shown, the login screen opens, and finish
                            // removes this screen so Back cannot return to it.
                            intent.setClass(MachineTransferActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.alpha_display, R.anim.alpha_dismiss);
                            finish();
                        } else {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        // Any parse failure ends here, including a missing code or msg, because
                        // get(...).toString() throws on null. The user sees nothing.
                        Log.e(logTag, "****************获取终端类型 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {//请求api错误监听
                Log.e(logTag, "****************获取终端类型 请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {//模拟添加 请求头参数
                // The cookie is read from preferences each time the request is sent. An empty
                // string goes out when none is stored.
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences settings = MachineTransferActivity.this.getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String sessionId = settings.getString("my_Cookie", "");
                headers.put("Cookie", sessionId);
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {//模拟添加 post表单参数
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("type", "0");
                return params;
            }
        };
        //将请求加入全局的Request Queue中
        requestQueue.add(request);
    }
    //加载终端列表
    private void loadTerminals() {
        // Fetches the terminals for the current productId. Unlike the other two requests, it sends
        // no login_token.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "transferTerminalList.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response.equals("")) {
                    refreshLayout.finishRefresh(false);
                    Log.e(logTag, "****************获取终端类型 请求数据返回数据 null ");
                } else {
                    // The refresh is marked successful before the body is parsed, so a non-200
                    // code or a parse error still ends the spinner as a success.
                    refreshLayout.finishRefresh(true);
                    try {
                        JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if(jsonObject.get("code").toString().equals("200")) {

                            // Gson reads the original response, not the quoteNulls output that
                            // fastjson used for the code check.
                            MachineTransferModel model = new Gson().fromJson(response, MachineTransferModel.class);
                            terminals.clear();
                            terminals.addAll(model.getData());
                            // After each reload the select-all box is unchecked and the counter
                            // reset. Its label shows the total, e.g. "共8台" for eight terminals.
                            selectAllBox.setText("共" + terminals.size() + "台");
                            selectAllBox.setChecked(false);
                            selectedCountText.setText("已选:0台");
                            // A full notify is used because the whole list was replaced.
                            adapter.notifyDataSetChanged();
                        } else if(jsonObject.get("code").toString().equals("401")) {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            intent.setClass(MachineTransferActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.alpha_display, R.anim.alpha_dismiss);
                            finish();
                        } else {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "****************获取终端类型 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {//请求api错误监听
                refreshLayout.finishRefresh(false);
                Log.e(logTag, "****************获取终端类型 请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {//模拟添加 请求头参数
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences settings = MachineTransferActivity.this.getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String sessionId = settings.getString("my_Cookie", "");
                headers.put("Cookie", sessionId);
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {//模拟添加 post表单参数
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("type", "0");
                params.put("product_id", productId);
                return params;
            }
        };
        //将请求加入全局的Request Queue中
        requestQueue.add(request);
    }
    //划拨请求
    private void submitTransfer(String isFx) {
        // isFx comes from the dialog button: "0" from cancel_button and "1" from confirm_button in
        // showConfirmDialog. The ids and receiver are the values onClick set just before.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "submitTransferTerminal.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response.equals("")) {
                    refreshLayout.finishRefresh(false);
                    Log.e(logTag, "****************提交划拨 请求数据返回数据 null ");
                } else {
                    refreshLayout.finishRefresh(true);
                    try {
                        JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if(jsonObject.get("code").toString().equals("200")) {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            // On success the terminal list is reloaded for the same productId,
                            // which also resets the selection and counter.
                            loadTerminals();
                        } else if(jsonObject.get("code").toString().equals("401")) {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            intent.setClass(MachineTransferActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.alpha_display, R.anim.alpha_dismiss);
                            finish();
                        } else {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "****************获取终端类型 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {//请求api错误监听
                refreshLayout.finishRefresh(false);
                Log.e(logTag, "****************获取终端类型 请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {//模拟添加 请求头参数
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences settings = MachineTransferActivity.this.getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String sessionId = settings.getString("my_Cookie", "");
                headers.put("Cookie", sessionId);
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("id", selectedIds);
                params.put("receiver_id", receiverId);
                params.put("is_fx", isFx);
                return params;
            }
        };
        //将请求加入全局的Request Queue中
        requestQueue.add(request);
    }
    //划拨二次确认弹窗
    private void showConfirmDialog(final String count) {
        // The last step before submitting, reached from the cancel_button of
        // showSecondConfirmDialog. Each of its buttons dismisses and posts the transfer, differing
        // only in the is_fx value.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View sonViews = LayoutInflater.from(this).inflate(R.layout.dialog_machine_transfer_confirm2,null);
        TextView contentText = (TextView) sonViews.findViewById(R.id.content_text);
        Button cancelButton = (Button) sonViews.findViewById(R.id.cancel_button);
        Button confirmButton = (Button) sonViews.findViewById(R.id.confirm_button);
        contentText.setText("您将划拨" + productName + " " + count + "台给（" + receiverLevel + "级代理商）" + receiverName + "" +
                "选择<返现归我>,终端商户活动的返现将返现至您的账户下。如选择<返现归我>,请务必如实告知商户该终端在商户后台仅有分润,无返现奖励。" +
                "如不认可此项规定,请选择<返现归他>!");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                submitTransfer("0");
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                submitTransfer("1");
            }
        });
        // setContentView runs after show because showing the AlertDialog installs its own layout,
        // which would replace a view set earlier.
        dialog = dialogBuilder.create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(sonViews);
        window.setGravity(Gravity.CENTER);//设置窗体位置
    }
    //划拨一次确认弹窗
    private void showSecondConfirmDialog(final String count) {
        // The first dialog shown on submit. Its cancel_button dismisses and opens
        // showConfirmDialog with the same count. Its confirm_button only dismisses, ending the
        // flow with no request.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View sonViews = LayoutInflater.from(this).inflate(R.layout.dialog_machine_transfer_confirm1,null);
        TextView contentText = (TextView) sonViews.findViewById(R.id.content_text);
        Button cancelButton = (Button) sonViews.findViewById(R.id.cancel_button);
        Button confirmButton = (Button) sonViews.findViewById(R.id.confirm_button);
        contentText.setText("您将划拨" + productName + " " + count + "台给（" + receiverLevel + "级代理商）" + receiverName + "" +
                "，您务必告知该用户，不可使用终端从事违法行为；\n如划拨的终端出现风控异常，无法联系到用户时，您需配合客服人员处理相关事宜！\n如不认可此项规定，请立即终止划拨！");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showConfirmDialog(count);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog = dialogBuilder.create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(sonViews);
        window.setGravity(Gravity.CENTER);//设置窗体位置
    }
    //划拨商品选择
    private void showProductDialog() {
        // Lists terminalTypes in a dialog. onClick opens it only when that array is non-empty.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_machine_transfer_product,null);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));//设置列表垂直显示
        TerminalTypeAdapter terminalTypeAdapter = new TerminalTypeAdapter(this,terminalTypes);//设置列表适配器
        recyclerView.setAdapter(terminalTypeAdapter);
        terminalTypeAdapter.notifyDataSetChanged();

        terminalTypeAdapter.setOnItemClickListener(new TerminalTypeAdapter.TerminalTypeClickListener() {
            @Override
            public void onItemClick(int position) {
                // The item is turned to text and parsed again. Because "" + null gives "null", a
                // missing product_id becomes the string "null" rather than empty.
                JSONObject jsonObject = JSON.parseObject("" + terminalTypes.get(position));
                productId = "" + jsonObject.get("product_id");
                productName = "" + jsonObject.get("product_name");
                productNameText.setText("" + productName);
                // autoRefresh fires the refresh listener, which calls loadTerminals with the
                // productId just stored.
                refreshLayout.autoRefresh();
                dialog.dismiss();
            }
        });

        dialog = dialogBuilder.create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setGravity(Gravity.CENTER);//设置窗体位置
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code onClick passes to startActivityForResult for
        // TransferObjectActivity. Other results are ignored.
        if(requestCode == 101 && resultCode == RESULT_OK) {//选择划拨对象返回
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Missing keys default to an empty string, which the submit check treats as no
                // receiver chosen.
                receiverId = bundle.getString("receive_id","");
                receiverLevel = bundle.getString("receive_level","");
                receiverName = bundle.getString("receive_name","");
                Log.d(logTag, "****************返回代理商信息成功 receiveName " + receiverName);

                receiverNameText.setText(receiverName);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A new Toast replaces the field on every click, dropping the gravity and duration set by
        // earlier handlers.
        toast = Toast.makeText(this,"",Toast.LENGTH_SHORT);
        switch (view.getId()) {
            case R.id.receiver_layout:
                intent.setClass(this,TransferObjectActivity.class);
                startActivityForResult(intent,101);
                break;
            case R.id.product_layout:
                // terminalTypes is empty until loadTerminalTypes succeeds, and also when that
                // request failed or returned no types. Either way a toast is shown instead of the
                // dialog.
                if(terminalTypes.size() == 0) {
                    toast.setText("暂无任何终端");
                    toast.setGravity(Gravity.BOTTOM, 0, 300);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    showProductDialog();
                }
                break;
            case R.id.record_button:
                intent.setClass(this,MachineRecordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.alpha_display, R.anim.alpha_dismiss);
                break;
            case R.id.submit_button:
                // Rebuilds the id list and count on each press. If ids 4, 7 and 9 are listed with
                // 4 and 9 checked, selectedIds becomes "4,9" and i becomes 2.
                selectedIds = "";
                int i = 0;
                for(int j = 0; j < terminals.size(); j++) {
                    MachineTransferModel.Data data = terminals.get(j);
                    if(data.isChecked()) {
                        i++;
                        if(selectedIds.isEmpty()) {
                            selectedIds += "" + terminals.get(j).getId();
                        } else {
                            selectedIds += "," + terminals.get(j).getId();
                        }
                    }
                }

                // The receiver is checked before the selection, so when both are missing only the
                // receiver message appears.
                if(receiverId.isEmpty()||receiverLevel.isEmpty()||receiverName.isEmpty()) {
                    toast.setText("请先选择代理商");
                    toast.setGravity(Gravity.BOTTOM, 0, 300);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                } else if(selectedIds.isEmpty()) {
                    toast.setText("请先选择您要划拨的终端");
                    toast.setGravity(Gravity.BOTTOM, 0, 300);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    // The count is passed as text and shown in both dialogs.
                    showSecondConfirmDialog(i + "");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews. The credentials are read before the type
        // request is queued, whose getParams reads them when the request is sent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_transfer);

        QMUIStatusBarHelper.setStatusBarLightMode(this);//设置黑色字体
        QMUIStatusBarHelper.translucent((Activity) this);//设置状态栏颜色

        SharedPreferences settings = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = settings.getString("user_id","");
        loginToken = settings.getString("login_token","");

        initViews();
        // Only the product types load here. The terminal list waits for a product pick or a manual
        // pull.
        loadTerminalTypes();
    }
}
