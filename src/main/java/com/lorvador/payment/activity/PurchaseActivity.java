/*
 * Shows a list of goods beside the user's server-side shopping cart. The user can add goods, step
 * quantities up or down, or remove items, either from the goods list or from a bottom-sheet cart
 * dialog, and then open the order screen. Every server call is a Volley POST built the same way: a
 * Cookie header read from shared preferences, form parameters, and a JSON reply whose code is
 * checked for 200, then 401 (toast and go to login), and otherwise a log and toast. A refresh
 * loads the balance and the goods list; a successful goods load chains into loadCartList, which
 * marks goods already in the cart and then chains into loadSummary for the server total. Quantity
 * handlers change goodsList and cartList locally before sending the matching edit or delete
 * request, and initView must run before onStart because onStart's auto-refresh uses the views,
 * lists and queue it sets up.
 */
package com.lorvador.payment.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.PurchaseCartAdapter;
import com.lorvador.payment.adapter.PurchaseGoodsAdapter;
import com.lorvador.payment.custom.MyBottomDialog;
import com.lorvador.payment.model.PurchaseCart;
import com.lorvador.payment.model.PurchaseGoods;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.log.debug.util.DebugLog;

/**
 * Holds the two shared lists, both adapters and the running money values; all network callbacks
 * run on the queue's delivery thread and write straight into these fields and views.
 */
public class PurchaseActivity extends AppCompatActivity {

    /**
     * Same object as this, kept so anonymous listeners and callbacks can pass the activity as a
     * Context where this would mean the listener itself.
     */
    private PurchaseActivity activity;
    /**
     * Volley queue from the application object, assigned in initView; every request method adds
     * its request here, so no request method may run before initView.
     */
    private RequestQueue requestQueue;
    /**
     * Each request method stores the request it builds here just before queuing it, so the field
     * refers to the most recently built request.
     */
    private StringRequest lastRequest;
    private ImageButton backButton;
    private RecyclerView goodsRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView totalPriceText;
    private TextView submitText;
    private ImageButton cartButton;

    /**
     * Backing list of goodsAdapter, cleared and refilled in place by loadGoodsList; for each
     * entry, cart_id -1 with purchase_num 0 means the goods is not in the cart, otherwise both
     * mirror the matching cart entry.
     */
    private List<PurchaseGoods.Data> goodsList;
    /**
     * Backing list of cartAdapter, refilled in place by loadCartList and edited by the plus and
     * minus handlers; its size decides whether the cart dialog and the order screen may be opened.
     */
    private List<PurchaseCart.Data> cartList;
    private PurchaseGoodsAdapter goodsAdapter;
    private PurchaseCartAdapter cartAdapter;
    /**
     * The three balance figures are filled only by a successful loadBalance reply; of them, only
     * usableMoney is shown, in the cart dialog's balance line.
     */
    private BigDecimal totalMoney = new BigDecimal("0.00");
    private BigDecimal usedMoney = new BigDecimal("0.00");
    private BigDecimal usableMoney = new BigDecimal("0.00");
    /**
     * Sum of price times quantity over cartList, recomputed locally after each quantity change and
     * then overwritten by the server's sumMoney whenever loadSummary succeeds; shown in
     * totalPriceText.
     */
    private BigDecimal cartTotal = new BigDecimal("0");
    /**
     * Raw text of the last non-empty cart list reply, stored before parsing.
     */
    private String responseBody;
    // 购物车对话框
    private MyBottomDialog cartDialog;
    // 刷新控件
    private SmartRefreshLayout dialogRefreshLayout;

    // user
    private String userId = "";
    /**
     * These and userId are read from the lorvador.User preferences in initView; user_id and
     * login_token go with the cart, add and balance requests, oper_id with the goods request, and
     * a missing key leaves an empty string that is sent as is.
     */
    private String loginToken = "";
    private String operId = "";

    /**
     * 窗口显示购物车详情
     */
    private void showCartDialog() {
        // A new view and dialog are built on every opening, so all dialog listeners below are
        // attached again to the one shared cartAdapter each time.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_cart, null);
        cartDialog = new MyBottomDialog(this, 0, 0, view, R.style.animation);
        TextView cartCountText = view.findViewById(R.id.cartCountText);
        TextView deleteText = view.findViewById(R.id.deleteText);
        RecyclerView cartRecyclerView = view.findViewById(R.id.recyclerView);
        dialogRefreshLayout = view.findViewById(R.id.dialogRefreshLayout);
        TextView dialogTotalPriceText = view.findViewById(R.id.totalPriceText);
        TextView dialogSubmitText = view.findViewById(R.id.submitText);
        TextView downPaymentText = view.findViewById(R.id.downPaymentText);
        TextView payableText = view.findViewById(R.id.payableText);
        TextView balanceText = view.findViewById(R.id.balanceText);

        // count is total units, requestCount sums down payment times quantity for items whose
        // stage is above zero, cartTotal sums price times quantity; e.g. A at 10.00 x2 with stage
        // 0 and B at 50.00 x1 with stage 3 and down payment 15.00 give count 3, total 70.00, down
        // payment 15.00 and payable 55.00.
        int count = 0;
        BigDecimal requestCount = new BigDecimal("0");
        cartTotal = new BigDecimal("0.00");

        for (int i = 0; i < cartList.size(); i++) {
            count += cartList.get(i).getGoods_nums();
            BigDecimal goodsPrice = cartList.get(i).getGoods_price();
            // The int quantity is turned into a BigDecimal through its text form so the
            // multiplication stays exact in decimal.
            BigDecimal goodsNums = new BigDecimal("" + cartList.get(i).getGoods_nums());
            BigDecimal addPrice = goodsPrice.multiply(goodsNums);
            cartTotal = cartTotal.add(addPrice);
            if (cartList.get(i).getStage() > 0) {
                requestCount = requestCount.add(cartList.get(i).getDown_payment().multiply(goodsNums));
            }
        }
        cartCountText.setText("" + count + "");
        downPaymentText.setText("" + requestCount);
        // Payable is the full cart total minus the summed down payments, so with no staged items
        // it equals the total.
        payableText.setText("" + cartTotal.subtract(requestCount));
        // usableMoney holds whatever the last completed loadBalance reply stored; this text is set
        // here and again only when a quantity changes in the dialog.
        balanceText.setText("" + usableMoney);
        dialogTotalPriceText.setText("" + cartTotal);

        // 设置列表的高度是300dp
        if (cartList.size() > 3) {
            // The cast relies on the RecyclerView's parent in dialog_cart being a
            // SmartRefreshLayout, whose LayoutParams type is what getLayoutParams returns.
            SmartRefreshLayout.LayoutParams layoutParams = (SmartRefreshLayout.LayoutParams) cartRecyclerView.getLayoutParams();
            layoutParams.height = PaymentApplication.dpToPx(this, 300.0F);
            cartRecyclerView.setLayoutParams(layoutParams);
        }

        // 清空购物车
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins every cart id with commas, e.g. ids 5, 8 and 9 give "5,8,9"; an empty cart
                // gives an empty string.
                String cartIds = "";
                for (int i = 0; i < cartList.size(); i++) {
                    if (cartIds.isEmpty()) {
                        cartIds = "" + cartList.get(i).getCart_id();
                    } else {
                        cartIds = cartIds + "," + cartList.get(i).getCart_id();
                    }
                }
                // Code 0 is the only value for which deleteCart's success branch reloads the
                // goods, closes the dialog and asks for a new total.
                deleteCart(cartIds, 0, 0);
            }
        });

        // 去结算
        dialogSubmitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the emptiness check, so it closes whether or not
                // the order screen opens.
                cartDialog.dismiss();
                if (cartList.size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(activity, PurchaseOrderActivity.class);
                    startActivity(intent);
                } else {
                    PaymentApplication.showToastAt(activity, "购物车还是空的", Gravity.CENTER, 0, 200, 0);
                }
            }
        });

        // The adapter outlives the dialog; notifying it here makes the rows match cartList as it
        // stands at this opening.
        cartRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        cartRecyclerView.setAdapter(cartAdapter);
        cartAdapter.notifyDataSetChanged();

        // 购物车内增加数量
        cartAdapter.setOnCartDetailClickListener(new PurchaseCartAdapter.OnCartDetailClickListener() {
            @Override
            public void onCartDetailClick(int position) {
                // Plus button in a cart row; the id is kept as text so it can be compared with the
                // text form of each goods row's cart id.
                String new_cart_id = cartList.get(position).getCart_id() + "";

                // The quantity steps by the item's add_num, e.g. goods_nums 4 with add_num 2
                // becomes 6.
                int new_goods_nums = cartList.get(position).getGoods_nums() + cartList.get(position).getAdd_num();
                cartList.get(position).setGoods_nums(new_goods_nums);
                cartAdapter.notifyItemChanged(position);

                // Copies the new quantity onto every goods row with the same cart id, so the goods
                // list and the cart show the same number.
                for (int i = 0; i < goodsList.size(); i++) {
                    String new_id = goodsList.get(i).getCart_id() + "";
                    if (new_cart_id.equals(new_id)) {
                        goodsList.get(i).setPurchase_num(new_goods_nums);
                        goodsAdapter.notifyItemChanged(i);
                    }
                }

                // Repeats the totals from the dialog's opening over the changed list, and the main
                // bar's total is updated too, ahead of the server's answer.
                BigDecimal downPayMoney = new BigDecimal("0");
                cartTotal = new BigDecimal("0.00");
                int count = 0;
                for (int i = 0; i < cartList.size(); i++) {
                    count += cartList.get(i).getGoods_nums();
                    BigDecimal goodsPrice = cartList.get(i).getGoods_price();
                    BigDecimal goodsNums = new BigDecimal("" + cartList.get(i).getGoods_nums());
                    BigDecimal addPrice = goodsPrice.multiply(goodsNums);
                    cartTotal = cartTotal.add(addPrice);
                    if (cartList.get(i).getStage() > 0) {
                        downPayMoney = downPayMoney.add(cartList.get(i).getDown_payment().multiply(goodsNums));
                    }
                }
                cartCountText.setText("" + count + "");
                downPaymentText.setText("" + downPayMoney);
                payableText.setText("" + cartTotal.subtract(downPayMoney));
                balanceText.setText("" + usableMoney);
                dialogTotalPriceText.setText("" + cartTotal);

                totalPriceText.setText("" + cartTotal);

                // Type "1" asks the server to raise the quantity and "0" to lower it; editCartNum
                // does nothing on success, so the local value already shown stays.
                editCartNum("" + new_cart_id, "1");
            }
        });
        // 购物车内减少数量
        cartAdapter.setOnCartCountClickListener(new PurchaseCartAdapter.OnCartCountClickListener() {
            @Override
            public void onCartCountClick(int position) {
                // Minus button in a cart row; when the quantity equals qmm the item is removed
                // instead of lowered, e.g. qmm 2 with goods_nums 2 removes it, while goods_nums 6
                // with add_num 2 becomes 4.
                int goods_nums = cartList.get(position).getGoods_nums();
                int cart_id = cartList.get(position).getCart_id();
                int qmm = cartList.get(position).getQmm();
                if (goods_nums == qmm) {
                    // Removing from cartList first keeps the item out of the totals computed
                    // below.
                    cartList.remove(position);
                    cartAdapter.notifyDataSetChanged();

                    for (int i = 0; i < goodsList.size(); i++) {
                        if (cart_id == goodsList.get(i).getCart_id()) {
                            // The matching goods row is reset to the not-in-cart marks, cart_id -1
                            // and purchase_num 0, so its next plus press goes through addCart.
                            goodsList.get(i).setCart_id(-1);
                            goodsList.get(i).setPurchase_num(0);
                            goodsAdapter.notifyItemChanged(i);
                        }
                    }
                    // Any code other than 0 makes deleteCart's success branch do nothing further,
                    // because both lists were already updated here.
                    deleteCart(cart_id + "", 2, position);
                } else {
                    int new_goods_nums = cartList.get(position).getGoods_nums() - cartList.get(position).getAdd_num();
                    cartList.get(position).setGoods_nums(new_goods_nums);
                    cartAdapter.notifyItemChanged(position);

                    for (int i = 0; i < goodsList.size(); i++) {
                        if (cart_id == goodsList.get(i).getCart_id()) {
                            goodsList.get(i).setPurchase_num(new_goods_nums);
                            goodsAdapter.notifyItemChanged(i);
                        }
                    }
                    editCartNum(cart_id + "", "0");
                }

                // Runs after either branch; when the last item was removed the loop adds nothing
                // and every figure shows zero.
                BigDecimal downPayMoney = new BigDecimal("0.00");
                cartTotal = new BigDecimal("0.00");
                int count = 0;
                for (int i = 0; i < cartList.size(); i++) {
                    count += cartList.get(i).getGoods_nums();
                    BigDecimal goodsPrice = cartList.get(i).getGoods_price();
                    BigDecimal goodsNums = new BigDecimal("" + cartList.get(i).getGoods_nums());
                    BigDecimal addPrice = goodsPrice.multiply(goodsNums);
                    cartTotal = cartTotal.add(addPrice);
                    if (cartList.get(i).getStage() > 0) {
                        downPayMoney = downPayMoney.add(cartList.get(i).getDown_payment().multiply(goodsNums));
                    }
                }
                cartCountText.setText("" + count + "");
                downPaymentText.setText("" + downPayMoney);
                payableText.setText("" + cartTotal.subtract(downPayMoney));
                balanceText.setText("" + usableMoney);
                dialogTotalPriceText.setText("" + cartTotal);

                totalPriceText.setText("" + cartTotal);
            }
        });
        // 商品详情点击
        cartAdapter.setOnCartGoodsClickListener(new PurchaseCartAdapter.OnCartGoodsClickListener() {
            @Override
            public void onCartGoodsClick(int position) {
                // Opens the goods detail screen with this item's goods id; the other extras are
                // passed as empty strings.
                int goods_id = cartList.get(position).getGoods_id();
                Intent intent = new Intent();
                intent.setClass(activity, GoodsDetailsActivity.class);
                intent.putExtra("goods_id", "" + goods_id);
                intent.putExtra("now_type", "");
                intent.putExtra("product_name", "");
                intent.putExtra("goods_desc", "");
                startActivity(intent);
            }
        });

        // 刷新控件设置
        dialogRefreshLayout.setEnableRefresh(true);
        // Load-more stays off because the cart request asks only for the first page.
        dialogRefreshLayout.setEnableLoadMore(false);
        com.scwang.smartrefresh.layout.header.ClassicsHeader refreshHeader = new com.scwang.smartrefresh.layout.header.ClassicsHeader(activity);
        refreshHeader.setEnableLastTime(true);
        dialogRefreshLayout.setRefreshHeader(refreshHeader);
        // 刷新
        dialogRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Code 1 makes loadCartList also notify cartAdapter so the dialog rows redraw;
                // that method's callbacks finish this refresh.
                loadCartList(1);
            }
        });


        //显示菜单
        cartDialog.setCancelable(true);
        // The dialog can be closed by back or outside touch, and the cart stays as edited because
        // each change was already sent.
        cartDialog.show();
    }

    /**
     * 获取购物车商品金额总和
     */
    private void loadSummary(String data) {
        // Sends the comma-joined cart ids as "data"; on success the server's sumMoney replaces the
        // locally computed cartTotal and is shown in the bottom bar.
        lastRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "summation.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty reply is only logged; the shown total keeps its previous value.
                        if (response.equals("")) {
                            DebugLog.log("");
                        } else {
                            com.alibaba.fastjson.JSONObject json = JSON.parseObject(response);
                            String newCode = "" + json.get("code");
                            String newMsg = "" + json.get("msg");
                            // The code is turned into text and tested with contains, the same
                            // check every request in this class uses.
                            if (newCode.contains("200")) {
                                com.alibaba.fastjson.JSONObject newData = json.getJSONObject("data");
                                cartTotal = new BigDecimal("" + newData.get("sumMoney"));
                                totalPriceText.setText("" + cartTotal);
                            } else if (newCode.contains("401")) {
                                // A 401 reply shows the server message and then sends the user to
                                // the login screen.
                                PaymentApplication.showToast(activity, "" + newMsg);
                                PaymentApplication.goToLogin(activity);
                            } else {
                                DebugLog.log("" + newMsg);
                                PaymentApplication.showToast(activity, newMsg);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.log("" + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The Cookie header is read from the lorvador.cookies preferences each time Volley
                // asks for headers; a missing entry sends an empty Cookie value.
                Map<String, String> headers = new HashMap<>();
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = preferences.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as form fields in the POST body.
                Map<String, String> params = new HashMap<>();
                params.put("data", data);
                return params;
            }
        };
        requestQueue.add(lastRequest);
    }

    /**
     * 删除购物车
     */
    private void deleteCart(String data, int code, int position) {
        // Deletes the comma-joined cart ids in data; code selects the follow-up, and only code 0
        // (clearing from the dialog) reloads anything, while position is passed through unchanged.
        lastRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "delshopping.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("")) {
                            DebugLog.log("");
                        } else {
                            com.alibaba.fastjson.JSONObject json = JSON.parseObject(response);
                            String newCode = "" + json.get("code");
                            String newMsg = "" + json.get("msg");
                            if (newCode.contains("200")) {
                                if (code == 0) {
                                    // Reloading the goods resets every row's cart marks and chains
                                    // into loadCartList and loadSummary, so the screen ends up
                                    // matching the server.
                                    loadGoodsList();

                                    // Closes the dialog that was open when the whole cart was
                                    // cleared.
                                    cartDialog.dismiss();
                                    // 获取金额总和
                                    String cartIds = "";
                                    for (int i = 0; i < cartList.size(); i++) {
                                        if (cartIds.isEmpty()) {
                                            cartIds = "" + cartList.get(i).getCart_id();
                                        } else {
                                            cartIds = cartIds + "," + cartList.get(i).getCart_id();
                                        }
                                    }
                                    // Requests a new total for the ids that cartList holds when
                                    // this reply is handled.
                                    loadSummary(cartIds);
                                }
                            } else if (newCode.contains("401")) {
                                PaymentApplication.showToast(activity, "" + newMsg);
                                PaymentApplication.goToLogin(activity);
                            } else {
                                DebugLog.log("" + newMsg);
                                PaymentApplication.showToast(activity, newMsg);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.log("" + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Same cookie header as the other requests.
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = preferences.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("data", data);
                return params;
            }
        };
        requestQueue.add(lastRequest);
    }

    /**
     * 增加购物车
     */
    private void addCart(String goods_id, String goods_nums) {
        // Adds a goods item with the given starting quantity, which the goods list handler takes
        // from qmm; on success the cart is reloaded so the new row and its cart id reach both
        // lists.
        lastRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "addshopping.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("")) {
                            DebugLog.log("");
                        } else {
                            com.alibaba.fastjson.JSONObject json = JSON.parseObject(response);
                            String newCode = "" + json.get("code");
                            String newMsg = "" + json.get("msg");
                            if (newCode.contains("200")) {
                                // Code 0 reloads the cart without notifying cartAdapter, which
                                // matches this being called from the goods list rather than the
                                // dialog.
                                loadCartList(0);
                            } else if (newCode.contains("401")) {
                                PaymentApplication.showToast(activity, "" + newMsg);
                                PaymentApplication.goToLogin(activity);
                            } else {
                                DebugLog.log("" + newMsg);
                                PaymentApplication.showToast(activity, newMsg);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.log("" + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Same cookie header as the other requests.
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = preferences.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // User id and login token are sent as form fields as well as the cookie header.
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("goods_id", goods_id);
                params.put("goods_nums", goods_nums);
                params.put("type", "1");
                return params;
            }
        };
        requestQueue.add(lastRequest);
    }

    /**
     * 获取商品列表
     */
    private void loadGoodsList() {
        // Fetches the goods for the current oper_id in a single first page and parses the reply
        // with Gson into PurchaseGoods.
        lastRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "machineOrderList.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The pull-to-refresh spinner is finished as soon as any reply arrives,
                        // before parsing, so it also stops for empty replies and error codes.
                        refreshLayout.finishRefresh(true);

                        if (response.equals("")) {
                            DebugLog.log("");
                        } else {
                            Gson gson = new Gson();
                            PurchaseGoods purchaseGoods = gson.fromJson(response, PurchaseGoods.class);
                            String newCode = "" + purchaseGoods.getCode();
                            String newMsg = "" + purchaseGoods.getMsg();
                            if (newCode.contains("200")) {
                                goodsList.clear();
                                goodsList.addAll(purchaseGoods.getData());
                                // Every row is first reset to not-in-cart so that goods no longer
                                // in the server cart lose their old marks; loadCartList then marks
                                // the ones still there.
                                for (int i = 0; i < goodsList.size(); i++) {
                                    goodsList.get(i).setPurchase_num(0);
                                    goodsList.get(i).setCart_id(-1);
                                }
                                goodsAdapter.notifyDataSetChanged();
                                // The cart load has to follow the goods load, because it marks
                                // goods rows by index and needs goodsList already filled.
                                loadCartList(0);
                            } else if (newCode.contains("401")) {
                                PaymentApplication.showToast(activity, "" + newMsg);
                                PaymentApplication.goToLogin(activity);
                            } else {
                                DebugLog.log("" + newMsg);
                                PaymentApplication.showToast(activity, newMsg);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request finishes the refresh with false.
                refreshLayout.finishRefresh(false);
                DebugLog.log("" + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = preferences.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Asks for the first page only, with oper_id selecting the goods shown.
                params.put("page", "1");
                params.put("rows", "999999");
                params.put("oper_id", operId);
                return params;
            }
        };
        requestQueue.add(lastRequest);
    }

    /**
     * 获取购物车列表
     */
    private void loadCartList(int code) {
        // code 1 comes from the dialog's refresh and also redraws cartAdapter; code 0 comes from
        // the goods load and from addCart.
        lastRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "shoppingList.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // dialogRefreshLayout stays null until the cart dialog is first opened,
                        // hence the check in both callbacks.
                        if (dialogRefreshLayout != null) {
                            dialogRefreshLayout.finishRefresh(true);
                        }

                        if (response.equals("")) {
                            DebugLog.log("");
                        } else {
                            responseBody = response;
                            Gson gson = new Gson();
                            PurchaseCart purchaseCart = gson.fromJson(response, PurchaseCart.class);
                            String newCode = "" + purchaseCart.getCode();
                            String newMsg = "" + purchaseCart.getMsg();
                            if (newCode.contains("200")) {
                                // The list is refilled in place because cartAdapter holds this
                                // same instance.
                                cartList.clear();
                                cartList.addAll(purchaseCart.getData());
                                for (int i = 0; i < cartList.size(); i++) {
                                    int goods_id = cartList.get(i).getGoods_id();
                                    int goods_nums = cartList.get(i).getGoods_nums();
                                    int cart_id = cartList.get(i).getCart_id();
                                    // Matches by goods id and copies quantity and cart id onto the
                                    // goods row, e.g. a cart entry for goods 12 with quantity 3
                                    // and cart id 40 makes goods row 12 show 3 and carry cart id
                                    // 40.
                                    for (int j = 0; j < goodsList.size(); j++) {
                                        if (goods_id == goodsList.get(j).getGoods_id()) {
                                            goodsList.get(j).setPurchase_num(goods_nums);
                                            goodsList.get(j).setCart_id(cart_id);
                                            goodsAdapter.notifyItemChanged(j);
                                        }
                                    }
                                }
                                if (code == 1) {
                                    cartAdapter.notifyDataSetChanged();
                                }
                                // 获取金额总和
                                String cartIds = "";
                                for (int i = 0; i < cartList.size(); i++) {
                                    if (cartIds.isEmpty()) {
                                        cartIds = "" + cartList.get(i).getCart_id();
                                    } else {
                                        cartIds = cartIds + "," + cartList.get(i).getCart_id();
                                    }
                                }
                                // A new total is requested for the freshly loaded cart, even when
                                // the cart is empty and the id string is empty.
                                loadSummary(cartIds);
                            } else if (newCode.contains("401")) {
                                PaymentApplication.showToast(activity, "" + newMsg);
                                PaymentApplication.goToLogin(activity);
                            } else {
                                DebugLog.log("" + newMsg);
                                PaymentApplication.showToast(activity, newMsg);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialogRefreshLayout != null) {
                    dialogRefreshLayout.finishRefresh(false);
                }
                DebugLog.log("" + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Same cookie header as the other requests.
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = preferences.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Cart rows are requested for this user with type "1" in a single first page.
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("type", "1");
                params.put("page", "1");
                params.put("rows", "99999");
                return params;
            }
        };
        requestQueue.add(lastRequest);
    }

    /**
     * 修改购物车商品数量
     */
    private void editCartNum(String cart_id, String type) {
        // Asks the server to step one cart row's quantity, with type "1" from the plus handlers
        // and "0" from the minus handlers; the quantity already changed by the caller is left as
        // it is in every branch.
        lastRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "editNum.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("")) {
                            DebugLog.log("");
                        } else {
                            com.alibaba.fastjson.JSONObject json = JSON.parseObject(response);
                            String newCode = "" + json.get("code");
                            String newMsg = "" + json.get("msg");
                            // Success needs no follow-up because the caller has already updated
                            // both lists and the totals.
                            if (newCode.contains("200")) {

                            } else if (newCode.contains("401")) {
                                PaymentApplication.showToast(activity, "" + newMsg);
                                PaymentApplication.goToLogin(activity);
                            } else {
                                DebugLog.log("" + newMsg);
                                PaymentApplication.showToast(activity, newMsg);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.log("" + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Same cookie header as the other requests.
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = preferences.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Only the cart id, the direction and is_run are sent; the server applies its own
                // step rather than receiving a new quantity.
                params.put("cart_id", cart_id);
                params.put("type", type);
                params.put("is_run", "1");
                return params;
            }
        };
        requestQueue.add(lastRequest);
    }

    /**
     * 余额
     */
    private void loadBalance() {
        // Reads the user's balance; a successful reply stores total, used and usable money without
        // updating any view itself.
        lastRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("")) {
                            DebugLog.log("");
                        } else {
                            com.alibaba.fastjson.JSONObject json = JSON.parseObject(response);
                            String newCode = "" + json.get("code");
                            String newMsg = "" + json.get("msg");
                            if (newCode.contains("200")) {
                                com.alibaba.fastjson.JSONObject newData = json.getJSONObject("data");
                                // Each amount is turned into text and then into a BigDecimal.
                                totalMoney = new BigDecimal("" + newData.get("total_money"));
                                usedMoney = new BigDecimal("" + newData.get("used_money"));
                                usableMoney = new BigDecimal("" + newData.get("usable_money"));
                            } else if (newCode.contains("401")) {
                                PaymentApplication.showToast(activity, "" + newMsg);
                                PaymentApplication.goToLogin(activity);
                            } else {
                                DebugLog.log("" + newMsg);
                                PaymentApplication.showToast(activity, newMsg);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.log("" + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Same cookie header as the other requests.
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = preferences.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                return params;
            }
        };
        requestQueue.add(lastRequest);
    }

    /**
     * 页面初始化
     */
    private void initView() {
        // 获取Share中的数据
        SharedPreferences preferences = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        // A missing preference leaves an empty string, which is sent as is in the requests.
        userId = preferences.getString("user_id", "");
        loginToken = preferences.getString("login_token", "");
        operId = preferences.getString("oper_id", "");
        // 状态栏设置
        QMUIStatusBarHelper.translucent(activity);
        QMUIStatusBarHelper.setStatusBarLightMode(activity);
        // 获取请求队列
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        backButton = findViewById(R.id.backButton);
        ConstraintLayout pageHeader = findViewById(R.id.pageHeader);
        goodsRecyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        totalPriceText = findViewById(R.id.totalPriceText);
        submitText = findViewById(R.id.submitText);
        ConstraintLayout bottomLayout = findViewById(R.id.bottomLayout);
        cartButton = findViewById(R.id.cartButton);

        // 返回按钮被点击
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to the previous one.
                finish();
            }
        });

        // 购物车按钮
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty cart only a toast is shown and no dialog is built.
                if (cartList.size() == 0) {
                    PaymentApplication.showToast(activity, "购物车还是空的");
                } else {
                    // 获取余额
                    loadBalance();

                    // loadBalance runs asynchronously, so the dialog opens at once with the
                    // usableMoney value already held.
                    showCartDialog();
                }
            }
        });

        // 提交清单
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order screen opens only when the local cart has items, and no data is passed
                // in the intent.
                if (cartList.size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(activity, PurchaseOrderActivity.class);
                    startActivity(intent);
                } else {
                    PaymentApplication.showToastAt(activity, "购物车还是空的", Gravity.CENTER, 0, 200, 0);
                }
            }
        });

        // 列表
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 刷新控件
        refreshLayout.setEnableRefresh(true);
        // Load-more stays off because the goods request asks for a single page.
        refreshLayout.setEnableLoadMore(false);
        com.scwang.smartrefresh.layout.header.ClassicsHeader refreshHeader = new com.scwang.smartrefresh.layout.header.ClassicsHeader(activity);
        refreshHeader.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(refreshHeader);
        // A refresh reloads the balance and the goods, and the goods reply then chains the cart
        // and the total; onStart triggers this same listener through autoRefresh.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadBalance();

                loadGoodsList();
            }
        });

        // 数据容器
        cartList = new ArrayList<>();
        // Both adapters get the same list instances that the callbacks clear and refill, so the
        // lists must never be reassigned after this point.
        cartAdapter = new PurchaseCartAdapter(activity, cartList);
        goodsList = new ArrayList<>();
        goodsAdapter = new PurchaseGoodsAdapter(activity, goodsList);
        goodsRecyclerView.setAdapter(goodsAdapter);

        // 查看详情
        goodsAdapter.setOnGoodsClickListener(new PurchaseGoodsAdapter.OnGoodsClickListener() {
            @Override
            public void onGoodsClick(int position) {
                // Opens the goods detail screen with this row's goods id; the other extras are
                // passed as empty strings.
                String goods_id = "" + goodsList.get(position).getGoods_id();
                Intent intent = new Intent();
                intent.setClass(activity, GoodsDetailsActivity.class);
                intent.putExtra("goods_id", goods_id);
                intent.putExtra("now_type", "");
                intent.putExtra("product_name", "");
                intent.putExtra("goods_desc", "");
                startActivity(intent);
            }
        });
        // 加购物车
        goodsAdapter.setOnDetailClickListener(new PurchaseGoodsAdapter.OnDetailClickListener() {
            @Override
            public void onDetailClick(int position) {
                // Plus button on a goods row; a row not yet in the cart (quantity 0 or cart id -1)
                // is added with qmm as its starting quantity, otherwise it steps by add_num, e.g.
                // 3 with add_num 1 becomes 4.
                int purchase_num = goodsList.get(position).getPurchase_num();
                int cart_id = goodsList.get(position).getCart_id();
                String goods_id = "" + goodsList.get(position).getGoods_id();
                String qmm = "" + goodsList.get(position).getQmm();
                if (purchase_num == 0 || cart_id == -1) {
                    addCart(goods_id, qmm);
                } else {
                    int new_goods_nums = goodsList.get(position).getPurchase_num() + goodsList.get(position).getAdd_num();
                    goodsList.get(position).setPurchase_num(new_goods_nums);
                    goodsAdapter.notifyItemChanged(position);

                    // Copies the new quantity to the cart entry with the same cart id so the
                    // dialog's list stays in step.
                    for (int i = 0; i < cartList.size(); i++) {
                        if (cart_id == cartList.get(i).getCart_id()) {
                            cartList.get(i).setGoods_nums(new_goods_nums);
                            cartAdapter.notifyItemChanged(i);
                        }
                    }

                    // Only the price total is recomputed here, because the down payment figures
                    // are shown only inside the dialog.
                    cartTotal = new BigDecimal("0.00");
                    for (int i = 0; i < cartList.size(); i++) {
                        BigDecimal goodsPrice = cartList.get(i).getGoods_price();
                        BigDecimal goodsNums = new BigDecimal("" + cartList.get(i).getGoods_nums());
                        BigDecimal addPrice = goodsPrice.multiply(goodsNums);
                        cartTotal = cartTotal.add(addPrice);
                    }
                    totalPriceText.setText("" + cartTotal);

                    // Sends the increase for the existing cart row; new rows go through addCart
                    // instead.
                    editCartNum("" + cart_id, "1");
                }

            }
        });
        // 减购物车
        goodsAdapter.setOnCountClickListener(new PurchaseGoodsAdapter.OnCountClickListener() {
            @Override
            public void onCountClick(int position) {
                // Minus button on a goods row; when the quantity equals qmm the row leaves the
                // cart, otherwise it is lowered by add_num, e.g. 5 with add_num 1 becomes 4.
                int purchase_num = goodsList.get(position).getPurchase_num();
                int cart_id = goodsList.get(position).getCart_id();
                int qmm = goodsList.get(position).getQmm();
                if (purchase_num == qmm) {
                    goodsList.get(position).setCart_id(-1);
                    goodsList.get(position).setPurchase_num(0);
                    goodsAdapter.notifyItemChanged(position);

                    // Finds the cart entry by cart id and removes it from cartList before the
                    // delete is sent.
                    for (int i = 0; i < cartList.size(); i++) {
                        if (cart_id == cartList.get(i).getCart_id()) {
                            cartList.remove(i);
                            cartAdapter.notifyDataSetChanged();
                        }
                    }
                    // Code 1 means deleteCart does nothing further on success, because both lists
                    // were updated here.
                    deleteCart("" + cart_id, 1, position);
                } else {
                    int new_goods_nums = goodsList.get(position).getPurchase_num() - goodsList.get(position).getAdd_num();
                    goodsList.get(position).setPurchase_num(new_goods_nums);
                    goodsAdapter.notifyItemChanged(position);

                    for (int i = 0; i < cartList.size(); i++) {
                        if (cart_id == cartList.get(i).getCart_id()) {
                            cartList.get(i).setGoods_nums(new_goods_nums);
                            cartAdapter.notifyItemChanged(i);
                        }
                    }

                    // Type "0" asks the server to lower the row's quantity.
                    editCartNum("" + cart_id, "0");
                }

                // Runs after either branch, so the bar shows the new sum, or 0.00 once the cart is
                // empty.
                cartTotal = new BigDecimal("0.00");
                for (int i = 0; i < cartList.size(); i++) {
                    BigDecimal goodsPrice = cartList.get(i).getGoods_price();
                    BigDecimal goodsNums = new BigDecimal("" + cartList.get(i).getGoods_nums());
                    BigDecimal addPrice = goodsPrice.multiply(goodsNums);
                    cartTotal = cartTotal.add(addPrice);
                }
                totalPriceText.setText("" + cartTotal);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, which looks up its views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        activity = PurchaseActivity.this;

        // 初始化页面数据
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, including on return from the order or
        // detail screens, so the goods, cart, total and balance are all reloaded then.
        refreshLayout.autoRefresh();
    }
}
