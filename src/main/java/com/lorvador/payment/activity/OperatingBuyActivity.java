/*
 * Lists goods that an operations centre can order, page by page, and offers a bottom-sheet cart
 * that can be refreshed, paged, adjusted, emptied and settled. Each server call is a Volley POST
 * that sends form fields from getParams and the saved cookie from getHeaders. Each response is
 * parsed with fastjson after ConvertUtil.quoteNulls and branches on code "200", on "401" (toast,
 * open LoginActivity, finish) or on any other code (toast the message). requestCartList chains
 * into requestSummation with the comma-joined cart ids, so totals are refreshed only after a
 * successful cart reload. requestFundInfo fills A, B and C, and C is what the cart shows as usable
 * money.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lorvador.payment.adapter.CartAdapter;
import com.lorvador.payment.adapter.GoodsAdapter2;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.custom.MyBottomDialog;
import com.lorvador.payment.model.OperatingCarModel;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运营中心_购买页
 */
public class OperatingBuyActivity extends Activity implements View.OnClickListener, GoodsAdapter2.SecondaryClickListener, GoodsAdapter2.PrimaryClickListener {
    /**
     * Built from this, so the tag includes the instance's toString text and logs from separate
     * instances of the screen can be told apart.
     */
    private String logTag = this + " Log 输出";//Log 输出标记
    /**
     * One Intent is reused for every screen launched here; setClass only swaps the target, so
     * extras put by an earlier launch stay on it for the later ones.
     */
    private Intent intent;//意图
    /**
     * hintToast is kept so the previous hint can be cancelled before a new one shows; warningToast
     * is recreated at the start of most request methods, and their response handlers use whatever
     * toast the field holds when they run.
     */
    private Toast hintToast, warningToast;//吐丝提醒
    private RequestQueue requestQueue;//网络请求队列
    /**
     * Holds only the most recently built request; requests queued earlier keep running on their
     * own.
     */
    private StringRequest currentRequest;//当前网络请求

    /**
     * Filled from the "lorvador.User" preferences in initData and sent as they are, empty strings
     * included when nothing was saved.
     */
    private String userId = "", loginToken = "", operId = "";//用户数据
    private ImageButton backButton;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * The same instance is handed to GoodsAdapter2 in initData and is only cleared and appended in
     * place afterwards.
     */
    private JSONArray goodsArray;//商品JSON列表数据
    private GoodsAdapter2 goodsAdapter;//商品适配器
    private TextView totalMoneyText;
    private TextView settleButton;

    private ImageButton cartButton;
    private MyBottomDialog bottomDialog;
    /**
     * Replaced by each successful cart parse; cartList is the list given to CartAdapter, so it too
     * is changed in place rather than reassigned.
     */
    private OperatingCarModel carModel;//购物车数据模型
    private List<OperatingCarModel.Data> cartList;//购物车列表数据
    private CartAdapter cartAdapter;//购物车适配器

    /**
     * Paging starts at 1; a load-more raises the page and sets its flag, the response handler
     * appends while the flag is set, and any failure steps the page back by one and clears the
     * flag so the next pull asks for the same page again.
     */
    private int goodsPage = 1;//商品分页索引
    private boolean goodsLoadingMore = false;//商品加载更多标识
    private int cartPage = 1;//购物车分页索引
    private boolean cartLoadingMore = false;//购物车加载更多标识

    /**
     * Raw body of the last cart response, stored before any check, so it may hold an error or
     * empty body; it is handed to OperatingOrderActivity on settle.
     */
    private String carJson = "";//购物车数据
    /**
     * Set only from a successful summation response, so it stays 0 until one arrives.
     */
    private BigDecimal sumMoney = new BigDecimal("0");//合计总金额
    /**
     * Assigned in requestFundInfo; C is written into the cart dialog's usable-money text.
     */
    BigDecimal A = new BigDecimal("0"), B = new BigDecimal("0"), C = new BigDecimal("0");//扶持金信息

    @Override
    public void onPrimaryClick(int position) {
        // 跳转机具详情界面
        JSONObject goodsObject = JSON.parseObject(goodsArray.get(position) + "");
        // goodsArray elements are re-parsed through their string form so each becomes a
        // JSONObject; appending "" turns an absent goods_id into the text "null".
        intent.setClass(this, GoodsDetailsActivity.class);
        intent.putExtra("goods_id", goodsObject.get("goods_id") + "");
        intent.putExtra("now_type", "运营中心");
        intent.putExtra("product_name", "");
        intent.putExtra("goods_desc", "");
        startActivity(intent);
        // Called right after startActivity so the given enter and exit animations apply to this
        // transition.
        overridePendingTransition(R.anim.backward_right_in, R.anim.backward_left_out);
    }

    @Override
    public void onSecondaryClick(int position) {
        // 加入购物车
        JSONObject goodsObject = JSON.parseObject(goodsArray.get(position) + "");
        // The goods' own "qmm" value is sent as the quantity to add, in string form.
        addToCart(goodsObject.get("goods_id") + "", goodsObject.get("qmm") + "");
    }

    @Override
    public void onClick(View v) {
        warningToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        switch (v.getId()) {
            case R.id.backButton:
                // 返回按钮点击事件
                overridePendingTransition(R.anim.backward_right_in, R.anim.backward_left_out);
                finish();
                break;
            case R.id.carButton:
                // 购物车按钮点击事件
                requestFundInfo();
                showCartDialog();
                break;
            case R.id.settleButton:
                // 合计按钮点击事件
                if (cartList.size() > 0) {
                    String carIdString = "";
                    for (int i = 0; i < cartList.size(); i++) {
                        // Ids are joined with commas, the first without one because the string is
                        // empty only before the first append; ids 12, 15 and 18 give "12,15,18".
                        if (carIdString.isEmpty()) {
                            carIdString += cartList.get(i).getCart_id();
                        } else {
                            carIdString += "," + cartList.get(i).getCart_id();
                        }
                    }
                    intent.setClass(this, OperatingOrderActivity.class);
                    intent.putExtra("carData", carJson);
                    intent.putExtra("", carJson); // OperatingOrderActivity reads the cart under this key
                    // The BigDecimal is passed as text, for example "1000.00", taken from the last
                    // successful summation.
                    intent.putExtra("sumMoney", sumMoney + "");
                    intent.putExtra("carId", carIdString);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backward_right_in, R.anim.backward_left_out);
                } else {
                    // Cancelling the earlier hint makes repeated taps replace the toast instead of
                    // queueing several.
                    if (hintToast != null) {
                        hintToast.cancel();
                        hintToast = null;
                    }
                    if (hintToast == null) {
                        hintToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
                        hintToast.setText("购物车还是空的");
                        hintToast.setGravity(Gravity.CENTER, 0, 200);
                        // The LENGTH_SHORT given to makeText is overridden here, so the hint stays
                        // for the long duration.
                        hintToast.setDuration(Toast.LENGTH_LONG);
                        hintToast.show();
                    }
                }
                break;
        }
    }

    /**
     * 创建界面事件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operating_buy);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // initData must run first: it builds the request queue, the views and goodsArray that the
        // two requests and their handlers use.
        initData();// 数据初始化
        requestMachineOrderList();
        requestFundInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, including right after onCreate and on return
        // from the order screen; code 1 leaves cartAdapter un-notified and the null views limit
        // the summation to the bottom total.
        requestCartList(1, null, null, null, null);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // 获取本地用户数据
        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");
        loginToken = sharedPreferences.getString("login_token", "");
        operId = sharedPreferences.getString("oper_id", "");
        intent = new Intent();
        warningToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // Requests go onto the queue held by the application object, shared with other screens.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        totalMoneyText = findViewById(R.id.totalMoneyText);
        settleButton = findViewById(R.id.settleButton);
        settleButton.setOnClickListener(this);
        cartButton = findViewById(R.id.carButton);
        cartButton.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        goodsArray = new JSONArray();
        goodsAdapter = new GoodsAdapter2(this, goodsArray);
        // Both listeners point back to this activity, which routes taps to onSecondaryClick and
        // onPrimaryClick.
        goodsAdapter.setSecondaryListener(this);
        goodsAdapter.setPrimaryListener(this);
        recyclerView.setAdapter(goodsAdapter);

        carModel = new OperatingCarModel();
        cartList = new ArrayList<>();
        // The cast holds because cartList was created as an ArrayList on the line above.
        cartAdapter = new CartAdapter(this, (ArrayList<OperatingCarModel.Data>) cartList);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        com.scwang.smartrefresh.layout.header.ClassicsHeader refreshHeader = new com.scwang.smartrefresh.layout.header.ClassicsHeader(this);
        refreshHeader.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(refreshHeader);
        // The footer is built as ClassicsFooter and cast to RefreshFooter for the layout; Scale
        // style shrinks the footer as it is dragged.
        com.scwang.smartrefresh.layout.internal.InternalClassics<com.scwang.smartrefresh.layout.footer.ClassicsFooter> refreshFooter = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(this);
        refreshFooter.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter((RefreshFooter) refreshFooter);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // A pull-to-refresh restarts from the first page and reloads the fund figures too.
                goodsPage = 1;
                requestMachineOrderList();
                requestFundInfo();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // The page is raised before the request is queued because getParams reads
                // goodsPage when Volley builds the body at send time; page 1 becomes 2 here.
                goodsPage++;
                goodsLoadingMore = true;
                requestMachineOrderList();
            }
        });
    }

    /**
     * 请求商品列表
     */
    private void requestMachineOrderList() {
        warningToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        String requestUrl = PaymentApplication.baseUrl + "machineOrderList.action";//接口网址
        int requestMethod = Request.Method.POST;//请求方式
        currentRequest = new StringRequest(requestMethod, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body stops both spinners as failed and gives back a pending load-more
                // page, so page 2 returns to 1.
                if (response.equals("")) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    if (goodsLoadingMore) { goodsPage--; goodsLoadingMore = false; }
                    Log.e(logTag, "****************可订购机具列表 请求数据返回数据 response = null");
                } else {
                    // Any non-empty body stops the spinners as successful before the code is
                    // checked, so a non-200 code still ends them that way.
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                    try {
                        // Every bare null token in the body, outside string values,
                        // is rewritten to the quoted text "null" before parsing, so absent fields
                        // reach the code below as the string "null" rather than as Java null.
                        JSONObject object = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        // If the body has no "code" key, get returns null and toString throws,
                        // which lands in the catch below.
                        if (object.get("code").toString().equals("200")) {
                            // Without a pending load-more this is a first load or a refresh, so
                            // existing goods are replaced and the page index restarts at 1.
                            if (!goodsLoadingMore) {
                                goodsArray.clear();
                                goodsPage = 1;
                            }
                            // Cleared after both paths so the next response is treated as a
                            // replacement unless a new load-more sets the flag again.
                            goodsLoadingMore = false;

                            JSONArray jsonArray = object.getJSONArray("data");
                            // New rows are appended to the array the adapter already holds, then
                            // the whole list is redrawn.
                            goodsArray.addAll(jsonArray);
                            goodsAdapter.notifyDataSetChanged();
                        } else if (object.get("code").toString().equals("401")) {
                            warningToast.setText(object.get("msg").toString());
                            warningToast.setGravity(Gravity.BOTTOM, 0, 200);
                            warningToast.setDuration(Toast.LENGTH_LONG);
                            warningToast.show();
                            intent.setClass(OperatingBuyActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.backward_right_in, R.anim.backward_left_out);
                            finish();
                        } else {
                            warningToast.setText(object.get("msg").toString());
                            warningToast.setGravity(Gravity.BOTTOM, 0, 200);
                            warningToast.setDuration(Toast.LENGTH_SHORT);
                            warningToast.show();
                            // Any other code keeps the current rows and gives back a pending
                            // load-more page.
                            if (goodsLoadingMore) { goodsPage--; goodsLoadingMore = false; }
                        }
                    } catch (Exception exception) {
                        // A parse or handling failure gives back the pending page as well, so the
                        // next pull retries it.
                        if (goodsLoadingMore) { goodsPage--; goodsLoadingMore = false; }
                        Log.e(logTag, "****************可订购机具列表 数据格式或程序出错了 error = " + exception);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure stops both spinners as failed and restores the page index like
                // the empty-body case.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                if (goodsLoadingMore) { goodsPage--; goodsLoadingMore = false; }
                Log.e(logTag, "****************可订购机具列表 请求api失败 error = " + error);
            }
        }) {
            //携带数据到服务器
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> mData = new HashMap<>();
                mData.put("oper_id", operId);
                // Read at send time, so it reflects the page raised by a load-more; rows fixes the
                // page size at 21.
                mData.put("page", goodsPage + "");
                mData.put("rows", "21");
                return mData;
            }

            //添加cookie到请求头中
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // 携带cookie
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                // The cookie comes from the "lorvador.cookies" preferences under "my_Cookie"; with
                // none saved an empty Cookie header is sent.
                String cookie = sharedPreferences.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }
        };
        requestQueue.add(currentRequest);//网络请求添加至请求队列
    }

    /**
     * 请求购物车列表数据
     *
     * @param requestCode    请求码
     * @param moneyText      机具数量文本框
     * @param downMoneyText  订金金额文本框
     * @param remainingMoney 剩余金额文本框
     * @param usableMoney    可用金额文本框
     */
    private void requestCartList(int requestCode, TextView moneyText, TextView downMoneyText, TextView remainingMoney, TextView usableMoney) {
        // requestCode 101 is the only value that notifies cartAdapter; the four text views are
        // forwarded to requestSummation, and nulls leave the dialog's count and money fields
        // untouched.
        warningToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        String requestUrl = PaymentApplication.baseUrl + "shoppingList.action";//接口网址
        int requestMethod = Request.Method.POST;//请求方式
        currentRequest = new StringRequest(requestMethod, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(logTag, "****************运营中心_购物车 请求数据返回数据 response = " + response);
                // Stored before the empty and code checks, so settle forwards whatever body came
                // last, error bodies included.
                carJson = response;
                if (response.equals("")) {
                    Log.e(logTag, "****************运营中心_购物车 请求数据返回数据 response = null");
                    // An empty body leaves cartList as it was and gives back a pending load-more
                    // page.
                    if (cartLoadingMore) { cartPage--; cartLoadingMore = false; }
                } else {
                    try {
                        JSONObject object = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if (object.get("code").toString().equals("200")) {
                            Gson gson = new Gson();
                            // Gson parses the unmodified body, while the code check above used the
                            // null-quoted copy, so JSON nulls stay null in the model.
                            carModel = gson.fromJson(response, OperatingCarModel.class);
                            // Only a load-more appends; any other successful reload replaces the
                            // whole list and resets the page to 1.
                            if (!cartLoadingMore) {
                                cartList.clear();
                                cartPage = 1;
                            }
                            cartLoadingMore = false;
                            cartList.addAll(carModel.getData());

                            String carIdString = "";
                            for (int i = 0; i < cartList.size(); i++) {
                                if (carIdString.isEmpty()) {
                                    carIdString += cartList.get(i).getCart_id();
                                } else {
                                    carIdString += "," + cartList.get(i).getCart_id();
                                }
                            }
                            // Code 1 comes from onStart, addToCart and deleteCart, where the list
                            // is not being reloaded from inside the dialog; showCartDialog
                            // notifies the adapter itself when it is built.
                            if (requestCode == 101) {
                                cartAdapter.notifyDataSetChanged();
                            }
                            // Chained here so the totals are recomputed for the list just loaded;
                            // this runs only on code 200.
                            requestSummation(carIdString, moneyText, downMoneyText, remainingMoney, usableMoney);//合计
                        } else if (object.get("code").toString().equals("401")) {
                            warningToast.setText(object.get("msg").toString());
                            warningToast.setGravity(Gravity.BOTTOM, 0, 200);
                            warningToast.setDuration(Toast.LENGTH_LONG);
                            warningToast.show();
                            intent.setClass(OperatingBuyActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.backward_right_in, R.anim.backward_left_out);
                            finish();
                        } else {
                            warningToast.setText(object.get("msg").toString());
                            warningToast.setGravity(Gravity.BOTTOM, 0, 200);
                            warningToast.setDuration(Toast.LENGTH_SHORT);
                            warningToast.show();
                            // A non-200 code keeps the list and gives back a pending load-more
                            // page.
                            if (cartLoadingMore) { cartPage--; cartLoadingMore = false; }
                        }
                    } catch (Exception exception) {
                        if (cartLoadingMore) { cartPage--; cartLoadingMore = false; }
                        Log.e(logTag, "****************运营中心_购物车 数据格式或程序出错了 error = " + exception);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "****************运营中心_购物车 请求api失败 error = " + error);
                // A network failure only logs and restores a pending load-more page; the list and
                // totals stay as they were.
                if (cartLoadingMore) { cartPage--; cartLoadingMore = false; }
            }
        }) {
            //携带数据到服务器
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> mData = new HashMap<>();
                mData.put("user_id", userId);
                mData.put("login_token", loginToken);
                mData.put("type", "1");
                mData.put("rows", 21 + "");
                // A refresh always asks for page 1, even if cartPage was left higher by earlier
                // load-mores; only a load-more sends cartPage.
                mData.put("page", (cartLoadingMore ? cartPage : 1) + "");
                return mData;
            }

            //添加cookie到请求头中
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // 携带cookie
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = sharedPreferences.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }
        };
        requestQueue.add(currentRequest);//网络请求添加至请求队列
    }

    /**
     * 请求合计金额数据
     *
     * @param carJsonString  购物车ID字符串(逗号分隔)
     * @param moneyText      机具数量文本框
     * @param downMoneyText  订金金额文本框
     * @param remainingMoney 剩余金额文本框
     * @param usableMoney    可用金额文本框
     */
    private void requestSummation(String carJsonString, TextView moneyText, TextView downMoneyText, TextView remainingMoney, TextView usableMoney) {
        // The server computes the sum from the comma-joined cart ids sent under "data".
        warningToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        String requestUrl = PaymentApplication.baseUrl + "summation.action";//接口网址
        int requestMethod = Request.Method.POST;//请求方式
        currentRequest = new StringRequest(requestMethod, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "****************运营中心_购物车合计 请求数据返回数据 response = null");
                } else {
                    try {
                        JSONObject object = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if (object.get("code").toString().equals("200")) {
                            // data is re-parsed through its string form so it becomes a JSONObject
                            // whatever type get returned.
                            JSONObject data = JSON.parseObject(object.get("data") + "");
                            // A numeric string such as "1000.00" becomes 1000.00; an absent or
                            // null value arrives as "null", the constructor throws, the catch logs
                            // it and sumMoney keeps its old value.
                            sumMoney = new BigDecimal("" + data.get("sumMoney"));
                            // The bottom bar total is written on every successful sum, whether or
                            // not the dialog is open.
                            totalMoneyText.setText("¥" + sumMoney);
                            // The views are non-null only on the path that starts in editCartNum,
                            // so only a quantity change refreshes the dialog's count and money
                            // fields here.
                            if (moneyText != null) {
                                int num = 0;
                                // Quantities are summed across all loaded lines, for example 2 and
                                // 3 give 5.
                                for (int i = 0; i < cartList.size(); i++) {
                                    num += cartList.get(i).getGoods_nums();
                                }
                                BigDecimal downMoney = new BigDecimal("0");
                                for (int i = 0; i < cartList.size(); i++) {
                                    // Each line adds its down payment times its quantity, for
                                    // example 50.00 times 3 gives 150.00; only lines with a stage
                                    // above 0 count.
                                    if (cartList.get(i).getStage() > 0) {
                                        BigDecimal m = new BigDecimal(cartList.get(i).getGoods_nums() + "");
                                        downMoney = downMoney.add(cartList.get(i).getDown_payment().multiply(m));
                                    }
                                }
                                // This view is the dialog's count text, passed in as machineText
                                // by editCartNum.
                                moneyText.setText("机具数量：" + num + "台");
                                downMoneyText.setText("¥ " + downMoney);
                                // Remaining money is the sum minus the down payments, for example
                                // 1000.00 minus 150.00 gives 850.00.
                                remainingMoney.setText("¥ " + sumMoney.subtract(downMoney));
                                // C is whatever the last successful fund response set, or 0 before
                                // any arrived.
                                usableMoney.setText("¥ " + C);
                            }
                        } else if (object.get("code").toString().equals("401")) {
                            warningToast.setText(object.get("msg").toString());
                            warningToast.setGravity(Gravity.BOTTOM, 0, 200);
                            warningToast.setDuration(Toast.LENGTH_LONG);
                            warningToast.show();
                            intent.setClass(OperatingBuyActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.backward_right_in, R.anim.backward_left_out);
                            finish();
                        } else {
                            warningToast.setText(object.get("msg").toString());
                            warningToast.setGravity(Gravity.BOTTOM, 0, 200);
                            warningToast.setDuration(Toast.LENGTH_SHORT);
                            warningToast.show();
                        }
                    } catch (Exception exception) {
                        Log.e(logTag, "****************运营中心_购物车合计 数据格式或程序出错了 error = " + exception);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "****************运营中心_购物车合计 请求api失败 error = " + error);
            }
        }) {
            //携带数据到服务器
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> mData = new HashMap<>();
                mData.put("data", carJsonString);
                return mData;
            }

            //添加cookie到请求头中
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // 携带cookie
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = sharedPreferences.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }
        };
        requestQueue.add(currentRequest);//网络请求添加至请求队列
    }

    /**
     * 购物车对话框展示
     */
    private void showCartDialog() {
        // 显示购物车详情弹窗
        View cartView = LayoutInflater.from(this).inflate(R.layout.dialog_cart, null);//获取自定义的布局文件
        // A new dialog and layout are built on each open; bottomDialog then points at the newest
        // one, which the settle and delete paths dismiss.
        bottomDialog = new MyBottomDialog(this, 0, 0, cartView, R.style.BottomDialog);
        TextView machineText = cartView.findViewById(R.id.machineText);
        TextView deleteButton = cartView.findViewById(R.id.deleteButton);
        RecyclerView recyclerView = cartView.findViewById(R.id.recyclerView);
        SmartRefreshLayout refreshLayout = cartView.findViewById(R.id.refreshLayout);
        TextView moneyText = cartView.findViewById(R.id.totalMoneyText);
        TextView settleButton = cartView.findViewById(R.id.settleButton);
        TextView downMoneyText = cartView.findViewById(R.id.downMoneyText);
        TextView remainingMoney = cartView.findViewById(R.id.remainingMoney);
        TextView usableMoney = cartView.findViewById(R.id.usableMoney);

        // The opening figures come from the cached cartList and sumMoney, not a fresh request,
        // using the same formulas as requestSummation.
        int num = 0;
        for (int i = 0; i < cartList.size(); i++) {
            num += cartList.get(i).getGoods_nums();
        }
        BigDecimal downMoney = new BigDecimal("0");
        for (int i = 0; i < cartList.size(); i++) {
            if (cartList.get(i).getStage() > 0) {
                BigDecimal m = new BigDecimal(cartList.get(i).getGoods_nums() + "");
                downMoney = downMoney.add(cartList.get(i).getDown_payment().multiply(m));
            }
        }
        machineText.setText("机具数量：" + num + "台");
        downMoneyText.setText("¥ " + downMoney);
        remainingMoney.setText("¥ " + sumMoney.subtract(downMoney));
        usableMoney.setText("¥ " + C);
        // Here the totalMoneyText view gets the sum, while machineText gets the count.
        moneyText.setText("¥" + sumMoney);

        // With more than three lines the list is held at 300dp so the dialog stops growing; with
        // three or fewer its height from dialog_cart is kept.
        if (cartList.size() > 3) {
            // The cast needs the RecyclerView's parent in dialog_cart to be a SmartRefreshLayout.
            SmartRefreshLayout.LayoutParams layoutParams = (SmartRefreshLayout.LayoutParams) recyclerView.getLayoutParams();
            int height = PaymentApplication.dpToPx(this, 300.0F);
            layoutParams.height = height;
            recyclerView.setLayoutParams(layoutParams);
        }

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only ids already loaded into cartList are sent, so lines on pages not yet
                // fetched are not part of the delete.
                String carIdString = "";
                for (int i = 0; i < cartList.size(); i++) {
                    if (carIdString.isEmpty()) {
                        carIdString += cartList.get(i).getCart_id();
                    } else {
                        carIdString += "," + cartList.get(i).getCart_id();
                    }
                }
                deleteCart(carIdString);
            }
        });

        settleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same settle flow as the activity's own button, except that the dialog is
                // dismissed before the order screen opens.
                if (cartList.size() > 0) {
                    String carIdString = "";
                    for (int i = 0; i < cartList.size(); i++) {
                        if (carIdString.isEmpty()) {
                            carIdString += cartList.get(i).getCart_id();
                        } else {
                            carIdString += "," + cartList.get(i).getCart_id();
                        }
                    }
                    bottomDialog.dismiss();
                    intent.setClass(OperatingBuyActivity.this, OperatingOrderActivity.class);
                    intent.putExtra("carData", carJson);
                    intent.putExtra("", carJson); // OperatingOrderActivity reads the cart under this key
                    intent.putExtra("sumMoney", sumMoney + "");
                    intent.putExtra("carId", carIdString);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backward_right_in, R.anim.backward_left_out);
                } else {
                    if (hintToast != null) {
                        hintToast.cancel();
                        hintToast = null;
                    }
                    if (hintToast == null) {
                        hintToast = Toast.makeText(OperatingBuyActivity.this, "", Toast.LENGTH_SHORT);
                        hintToast.setText("购物车还是空的");
                        hintToast.setGravity(Gravity.CENTER, 0, 200);
                        hintToast.setDuration(Toast.LENGTH_LONG);
                        hintToast.show();
                    }
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The one cartAdapter is attached to each new dialog's list, so it must be notified after
        // attaching to redraw the current cartList.
        recyclerView.setAdapter(cartAdapter);
        cartAdapter.notifyDataSetChanged();

        //列表适配器监听器
        //数量调整(type = "1")
        cartAdapter.setRepayListener(new CartAdapter.OnCartItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Sends type "1" and passes the dialog's views so the reload that follows a
                // successful change rewrites the dialog's figures.
                editCartNum(cartList.get(position).getCart_id() + "", "1", position, machineText, downMoneyText, remainingMoney, usableMoney);
            }
        });
        //数量调整(type = "0")，不低于最低起购数量
        cartAdapter.setStageListener(new CartAdapter.OnCartNumIncreaseListener() {
            @Override
            public void onNumIncrease(int position) {
                // Type "0" is sent only while the line's quantity exceeds its qmm; at 5 with qmm 5
                // the minimum-quantity toast is shown and no request is made.
                if (cartList.get(position).getGoods_nums() > cartList.get(position).getQmm()) {
                    editCartNum(cartList.get(position).getCart_id() + "", "0", position, machineText, downMoneyText, remainingMoney, usableMoney);
                } else {
                    warningToast = Toast.makeText(OperatingBuyActivity.this, "", Toast.LENGTH_SHORT);
                    warningToast.setText("该商品最低起购" + cartList.get(position).getQmm() + "台");
                    warningToast.setGravity(Gravity.BOTTOM, 0, 200);
                    warningToast.setDuration(Toast.LENGTH_SHORT);
                    warningToast.show();
                }
            }
        });
        //跳转商品详情界面
        cartAdapter.setDeleteListener(new CartAdapter.OnCartItemDetailListener() {
            @Override
            public void onItemDetail(int position) {
                // Same extras as onPrimaryClick, but the goods id comes from the cart line and no
                // transition animation is set.
                intent.setClass(OperatingBuyActivity.this, GoodsDetailsActivity.class);
                intent.putExtra("goods_id", cartList.get(position).getGoods_id() + "");
                intent.putExtra("now_type", "运营中心");
                intent.putExtra("product_name", "");
                intent.putExtra("goods_desc", "");
                startActivity(intent);
            }
        });


        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        com.scwang.smartrefresh.layout.header.ClassicsHeader refreshHeader = new com.scwang.smartrefresh.layout.header.ClassicsHeader(this);
        refreshHeader.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(refreshHeader);
        com.scwang.smartrefresh.layout.internal.InternalClassics<com.scwang.smartrefresh.layout.footer.ClassicsFooter> refreshFooter = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(this);
        refreshFooter.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter((RefreshFooter) refreshFooter);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // The spinner is closed after 500 ms whatever the response; the reload passes null
                // views, so only the bottom total follows it.
                refreshLayout.finishRefresh(500);
                cartPage = 1;
                requestCartList(101, null, null, null, null);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // The page is raised and the flag set before the request, so getParams sends the
                // next page and the handler appends it.
                refreshLayout.finishLoadMore(500);
                cartPage++;
                cartLoadingMore = true;
                requestCartList(101, null, null, null, null);
            }
        });

        // The dialog can be dismissed by back or an outside tap; closing it leaves cartList and
        // the totals as loaded.
        bottomDialog.setCancelable(true);
        bottomDialog.show();
    }

    /**
     * 加入购物车接口
     *
     * @param goods_id   商品ID
     * @param goods_nums 商品数量
     */
    private void addToCart(String goods_id, String goods_nums) {
        // Unlike the other request methods, each branch here builds its own toast instead of
        // reusing warningToast.
        String requestUrl = PaymentApplication.baseUrl + "addshopping.action";//接口网址
        int requestMethod = Request.Method.POST;//请求方式
        currentRequest = new StringRequest(requestMethod, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "****************运营中心_加入购物车 请求数据返回数据 response = null");
                } else {
                    try {
                        JSONObject object = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if (object.get("code").toString().equals("200")) {
                            // A success message replaces any hint still showing rather than
                            // queueing behind it.
                            if (hintToast != null) {
                                hintToast.cancel();
                                hintToast = null;
                            }
                            if (hintToast == null) {
                                hintToast = Toast.makeText(OperatingBuyActivity.this, "", Toast.LENGTH_SHORT);
                                hintToast.setText(object.get("msg").toString());
                                hintToast.setGravity(Gravity.CENTER, 0, 200);
                                hintToast.setDuration(Toast.LENGTH_SHORT);
                                hintToast.show();
                            }
                            // The cart is reloaded with code 1 so the bottom total follows the
                            // addition.
                            requestCartList(1, null, null, null, null);
                        } else if (object.get("code").toString().equals("401")) {
                            warningToast = Toast.makeText(OperatingBuyActivity.this, "", Toast.LENGTH_SHORT);
                            warningToast.setText(object.get("msg").toString());
                            warningToast.setGravity(Gravity.BOTTOM, 0, 200);
                            warningToast.setDuration(Toast.LENGTH_LONG);
                            warningToast.show();
                            intent.setClass(OperatingBuyActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.backward_right_in, R.anim.backward_left_out);
                            finish();
                        } else {
                            warningToast = Toast.makeText(OperatingBuyActivity.this, "", Toast.LENGTH_SHORT);
                            warningToast.setText(object.get("msg").toString());
                            warningToast.setGravity(Gravity.CENTER, 0, 200);
                            warningToast.setDuration(Toast.LENGTH_SHORT);
                            warningToast.show();
                        }
                    } catch (Exception exception) {
                        Log.e(logTag, "****************运营中心_加入购物车 数据格式或程序出错了 error = " + exception);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "****************运营中心_加入购物车 请求api失败 error = " + error);
            }
        }) {
            //携带数据到服务器
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> mData = new HashMap<>();
                mData.put("user_id", userId);
                mData.put("login_token", loginToken);
                mData.put("type", "1");
                mData.put("goods_nums", goods_nums);
                mData.put("goods_id", goods_id);
                return mData;
            }

            //添加cookie到请求头中
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // 携带cookie
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = sharedPreferences.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }
        };
        requestQueue.add(currentRequest);//网络请求添加至请求队列
    }

    /**
     * 购物车商品数量加减
     *
     * @param cart_id        购物车ID
     * @param type           数量调整方式
     * @param position       位置索引
     * @param machineText    机具数量文本
     * @param downMoneyText  订金金额文本
     * @param remainingMoney 剩余金额文本
     * @param usableMoney    可用金额文本
     */
    private void editCartNum(String cart_id, String type, int position, TextView machineText, TextView downMoneyText, TextView remainingMoney, TextView usableMoney) {
        warningToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        String requestUrl = PaymentApplication.baseUrl + "editNum.action";//接口网址
        int requestMethod = Request.Method.POST;//请求方式
        currentRequest = new StringRequest(requestMethod, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "****************运营中心_购物车数量加减 请求数据返回数据 response = null");
                } else {
                    try {
                        JSONObject object = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if (object.get("code").toString().equals("200")) {
                            // The reload with code 101 and the dialog's views runs through
                            // requestSummation and redraws the dialog; the success toast shows
                            // while that request is pending.
                            requestCartList(101, machineText, downMoneyText, remainingMoney, usableMoney);
                            warningToast.setText(object.get("msg").toString());
                            warningToast.setGravity(Gravity.CENTER, 0, 200);
                            warningToast.setDuration(Toast.LENGTH_LONG);
                            warningToast.show();
                        } else if (object.get("code").toString().equals("401")) {
                            warningToast.setText(object.get("msg").toString());
                            warningToast.setGravity(Gravity.BOTTOM, 0, 200);
                            warningToast.setDuration(Toast.LENGTH_LONG);
                            warningToast.show();
                            intent.setClass(OperatingBuyActivity.this, LoginActivity.class);
                            startActivity(intent);
                            // This 401 branch opens the login screen without the transition
                            // animation the other methods set.
                            finish();
                        } else {
                            warningToast.setText(object.get("msg").toString());
                            warningToast.setGravity(Gravity.BOTTOM, 0, 200);
                            warningToast.setDuration(Toast.LENGTH_SHORT);
                            warningToast.show();
                        }
                    } catch (Exception exception) {
                        Log.e(logTag, "****************运营中心_购物车数量加减 数据格式或程序出错了 error = " + exception);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "****************运营中心_购物车数量加减 请求api失败 error = " + error);
            }
        }) {
            //携带数据到服务器
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> mData = new HashMap<>();
                mData.put("cart_id", cart_id);
                mData.put("type", type);
                // is_run is fixed at "1" for every quantity change.
                mData.put("is_run", "1");
                return mData;
            }

            //添加cookie到请求头中
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // 携带cookie
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = sharedPreferences.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }
        };
        requestQueue.add(currentRequest);//网络请求添加至请求队列
    }

    /**
     * 清空购物车
     *
     * @param carIdString 购物车ID字符串(逗号分隔)
     */
    private void deleteCart(String carIdString) {
        warningToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        String requestUrl = PaymentApplication.baseUrl + "delshopping.action";//接口网址
        int requestMethod = Request.Method.POST;//请求方式
        currentRequest = new StringRequest(requestMethod, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "****************运营中心_清空购物车 请求数据返回数据 response = null");
                } else {
                    try {
                        JSONObject object = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if (object.get("code").toString().equals("200")) {
                            warningToast.setText(object.get("msg").toString());
                            warningToast.setGravity(Gravity.CENTER, 0, 200);
                            warningToast.setDuration(Toast.LENGTH_LONG);
                            warningToast.show();
                            // The cart is reloaded with code 1 and the dialog closed, so the
                            // emptied list is redrawn the next time the dialog opens.
                            requestCartList(1, null, null, null, null);
                            bottomDialog.dismiss();
                        } else if (object.get("code").toString().equals("401")) {
                            warningToast.setText(object.get("msg").toString());
                            warningToast.setGravity(Gravity.BOTTOM, 0, 200);
                            warningToast.setDuration(Toast.LENGTH_LONG);
                            warningToast.show();
                            intent.setClass(OperatingBuyActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.backward_right_in, R.anim.backward_left_out);
                            finish();
                        } else {
                            warningToast.setText(object.get("msg").toString());
                            warningToast.setGravity(Gravity.BOTTOM, 0, 200);
                            warningToast.setDuration(Toast.LENGTH_SHORT);
                            warningToast.show();
                        }
                    } catch (Exception exception) {
                        Log.e(logTag, "****************运营中心_清空购物车 数据格式或程序出错了 error = " + exception);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "****************运营中心_清空购物车 请求api失败 error = " + error);
            }
        }) {
            //携带数据到服务器
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> mData = new HashMap<>();
                // The comma-joined ids from the dialog are sent under "data", the same key
                // requestSummation uses.
                mData.put("data", carIdString);
                return mData;
            }

            //添加cookie到请求头中
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // 携带cookie
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = sharedPreferences.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }
        };
        requestQueue.add(currentRequest);//网络请求添加至请求队列
    }

    /**
     * 请求扶持金数据
     */
    private void requestFundInfo() {
        warningToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        String requestUrl = PaymentApplication.baseUrl + "fuChiJin.action";//接口网址
        int requestMethod = Request.Method.POST;//请求方式
        currentRequest = new StringRequest(requestMethod, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "****************扶持金信息 请求数据返回数据 response = null");
                } else {
                    try {
                        JSONObject object = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if (object.get("code").toString().equals("200")) {
                            // data is re-parsed through its string form so each money field can be
                            // read by name.
                            JSONObject data = JSON.parseObject(object.get("data") + "");
                            // Each value is parsed as it is assigned; if used_money arrives as
                            // "null", A already holds the new total while B and C keep their old
                            // values and the catch logs the failure.
                            A = new BigDecimal("" + data.get("total_money"));
                            B = new BigDecimal("" + data.get("used_money"));
                            C = new BigDecimal("" + data.get("usable_money"));
                        } else if (object.get("code").toString().equals("401")) {
                            warningToast.setText(object.get("msg").toString());
                            warningToast.setGravity(Gravity.BOTTOM, 0, 200);
                            warningToast.setDuration(Toast.LENGTH_LONG);
                            warningToast.show();
                            intent.setClass(OperatingBuyActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.backward_right_in, R.anim.backward_left_out);
                            finish();
                        } else {
                            warningToast.setText(object.get("msg").toString());
                            warningToast.setGravity(Gravity.BOTTOM, 0, 200);
                            warningToast.setDuration(Toast.LENGTH_SHORT);
                            warningToast.show();
                        }
                    } catch (Exception exception) {
                        // The exception itself is not logged here, only a fixed message.
                        Log.e(logTag, "扶持金信息 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "扶持金信息 请求api失败");
            }
        }) {
            //携带数据到服务器
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> mData = new HashMap<>();
                // Only the user id and login token are sent; the fund figures are not tied to any
                // cart ids.
                mData.put("user_id", userId);
                mData.put("login_token", loginToken);
                return mData;
            }

            //添加cookie到请求头中
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // 携带cookie
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = sharedPreferences.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }
        };
        requestQueue.add(currentRequest);//网络请求添加至请求队列
    }

}
