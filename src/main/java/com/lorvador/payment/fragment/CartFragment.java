/*
 * Shows the cart list and drives checkout or deletion. onCreateView binds views into static fields
 * shared with CartAdapter2, resets edit mode and the rows, and draws an empty list. onResume reads
 * the stored user id and token and, when both are present, loads the cart through postCart.
 * postCart handles both listing and deleting: null data means a list request whose reply replaces
 * cartModel's rows, while non-null data deletes those cart ids and then reloads.
 */
package com.lorvador.payment.fragment;

import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.activity.FirmOrderActivity;
import com.lorvador.payment.adapter.CartAdapter2;
import com.lorvador.payment.model.CartModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 申领清单 (cart tab): the goods added to the cart. The adapter reads and writes the statics
 * below: the rows (cartModel), the total and the deposit button. In edit mode the button deletes
 * the ticked rows; otherwise it takes them to the order confirmation.
 */
public class CartFragment extends Fragment implements View.OnClickListener {
    /**
     * Static so CartAdapter2 works on the same rows; it outlives any one fragment view.
     */
    public static CartModel cartModel = new CartModel();
    /**
     * Read outside this class as well; reset to false on every onCreateView, so a new view starts
     * in normal mode.
     */
    public static boolean editMode = false;
    public static TextView totalPriceText;
    /**
     * Sent as the "price" extra at checkout; this class only reads it and never writes it.
     */
    public static String price = "0";
    /**
     * Rebound on every onCreateView so the static always points at the current view's button.
     */
    public static TextView payDepositButton;
    public static CheckBox selectAllCheckBox;

    private String TAG = "CartFragment";
    private View rootView;
    private RequestQueue requestQueue;
    private String userId, loginToken;

    private TextView editText, emptyText;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cart, container, false);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        editText = rootView.findViewById(R.id.cart_edit);
        editText.setOnClickListener(this);
        emptyText = rootView.findViewById(R.id.cart_empty);
        recyclerView = rootView.findViewById(R.id.cart_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        totalPriceText = rootView.findViewById(R.id.cart_total_price);
        payDepositButton = rootView.findViewById(R.id.cart_pay_deposit);
        payDepositButton.setOnClickListener(this);
        selectAllCheckBox = rootView.findViewById(R.id.cart_select_all);
        selectAllCheckBox.setOnClickListener(this);

        editMode = false;
        // Clears the rows before the first load, so a new view does not show rows kept from an
        // earlier one.
        cartModel.setData(new ArrayList<CartModel.Data>());
        // Must come after every view above is bound, because showCart touches emptyText,
        // selectAllCheckBox and the static totals.
        showCart();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Credentials are read again on each resume, so a login made elsewhere is picked up; a
        // missing value defaults to "" and skips the load.
        SharedPreferences sp = getActivity().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = sp.getString("user_id", "");
        loginToken = sp.getString("login_token", "");
        if (!userId.isEmpty() && !loginToken.isEmpty()) {
            loadCart();
        }
    }

    private void showCart() {
        // Builds a new adapter over the current row list on every call instead of notifying the
        // old one.
        recyclerView.setAdapter(new CartAdapter2(getActivity(), cartModel.getData()));
        emptyText.setVisibility(cartModel.getData().size() == 0 ? View.VISIBLE : View.GONE);
        // Select-all is cleared on every redraw, even when every row is still ticked.
        selectAllCheckBox.setChecked(false);
        CartAdapter2.refreshTotals();
    }

    // 选中的行
    private ArrayList<CartModel.Data> checkedItems() {
        ArrayList<CartModel.Data> checked = new ArrayList<>();
        for (CartModel.Data item : cartModel.getData()) {
            if (item.isChecked()) checked.add(item);
        }
        return checked;
    }

    /**
     * goodsIds true joins goods ids and false joins cart ids, with commas between them, e.g. cart
     * ids 3 and 7 give "3,7"; an empty list gives "".
     */
    private String joinIds(ArrayList<CartModel.Data> items, boolean goodsIds) {
        StringBuilder ids = new StringBuilder();
        for (CartModel.Data item : items) {
            if (ids.length() > 0) ids.append(",");
            ids.append(goodsIds ? item.getGoods_id() : item.getCart_id());
        }
        return ids.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart_edit:
                // Toggling redraws the list with a new adapter; the button label shows "删除" in
                // edit mode and returns to a zero count otherwise.
                editMode = !editMode;
                editText.setText(editMode ? "完成" : "编辑");
                payDepositButton.setText(editMode ? "删除" : "缴押( 0 )");
                showCart();
                break;
            case R.id.cart_select_all:
                for (CartModel.Data item : cartModel.getData()) {
                    // Copies the box's new state to every row before the redraw.
                    item.setChecked(selectAllCheckBox.isChecked());
                }
                // The adapter is notified first so the row boxes redraw, then the totals are
                // worked out again.
                recyclerView.getAdapter().notifyDataSetChanged();
                CartAdapter2.refreshTotals();
                break;
            case R.id.cart_pay_deposit:
                ArrayList<CartModel.Data> checked = checkedItems();
                if (checked.size() == 0) {
                    PaymentApplication.showToast(getActivity(), "请选择商品");
                } else if (editMode) {
                    // Deletion sends cart ids; when it succeeds, postCart fetches the list again.
                    postCart("delshopping.action", joinIds(checked, false));
                } else {
                    Intent intent = new Intent(getActivity(), FirmOrderActivity.class);
                    intent.putExtra("cart_id", joinIds(checked, false));
                    // The ticked rows are serialised with fastjson for the order screen, together
                    // with their cart ids, goods ids and the current price text.
                    intent.putExtra("list_data", JSON.toJSONString(checked));
                    intent.putExtra("price", price);
                    intent.putExtra("goodsId", joinIds(checked, true));
                    startActivity(intent);
                }
                break;
        }
    }

    // 申领清单 (data 为空) 或删除 (data = cart_id 列表)
    private void loadCart() {
        postCart("shoppingList.action", null);
    }

    /**
     * Both request kinds share one reply handler. A code of 200 either rebuilds the list or
     * reloads it. A code of 401 shows msg and opens the login screen. Any other code shows msg. A
     * parse error or network failure is only logged.
     */
    private void postCart(final String action, final String data) {
        StringRequest request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + action, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseJSON = JSON.parseObject(response);
                    // Appending "" turns the code into text, so a numeric 200 and the string "200"
                    // match alike; a missing code becomes "null".
                    String code = responseJSON.get("code") + "";
                    if (code.equals("200")) {
                        if (data == null) {
                            CartModel model = new Gson().fromJson(response, CartModel.class);
                            // A null data array becomes an empty list, so showCart can read its
                            // size.
                            cartModel.setData(model.getData() == null ? new ArrayList<CartModel.Data>() : model.getData());
                            showCart();
                        } else {
                            // After a delete succeeds, the whole list is fetched again instead of
                            // removing rows locally.
                            loadCart();
                        }
                    } else if (code.equals("401")) {
                        PaymentApplication.showToast(getActivity(), "" + responseJSON.get("msg"));
                        PaymentApplication.goToLogin(getActivity());
                    } else {
                        PaymentApplication.showToast(getActivity(), "" + responseJSON.get("msg"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "数据格式或程序出错了 " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // The Cookie header comes from the "lorvador.cookies" preferences, or is empty
                // when none is stored.
                SharedPreferences cookies = getActivity().getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", cookies.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                if (data == null) {
                    params.put("user_id", userId);
                    params.put("login_token", loginToken);
                    // Page 1 with a 99999-row limit asks for the whole cart in one request.
                    params.put("page", "1");
                    params.put("rows", "99999");
                } else {
                    // A delete request carries only the comma-joined cart ids.
                    params.put("data", data);
                }
                return params;
            }
        };
        requestQueue.add(request);
    }
}
