/*
 * Lists the orders of one status tab and deletes the selected ones. newInstance stores the status
 * type in the arguments. onCreateView reads it, wires the adapter over the orders JSONArray and
 * loads the list. The adapter is given this fragment, whose public editMode, allChecked and
 * selectedIds hold the selection that toggleEditMode, the select-all box and showOrders keep in
 * step. deleteOrders sends the selected ids and, on success, removes those rows locally instead of
 * reloading.
 */
package com.lorvador.payment.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.OrdersAdapter;
import com.lorvador.payment.custom.ConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One tab of the orders screen (order status type). Edit mode shows a check box per order; the
 * ticked orders are deleted together. allSelected is raised by the order details screen after a
 * cancel or delete, so the tab reloads when it shows again. The orders of the tab's status (type 0 =
 * all) come from orderList.action.
 */
public class OrderListFragment extends Fragment implements View.OnClickListener {
    /**
     * Shared by every tab instance; this class only reads it.
     */
    public static boolean allSelected = false;

    /**
     * Instance state, so it outlives the view; onCreateView applies it to editLayout again.
     */
    public boolean editMode = false;
    public boolean allChecked = false;
    /**
     * Ids of the ticked orders; cleared whenever edit mode toggles or the list is redrawn.
     */
    public List<Integer> selectedIds = new ArrayList<>();

    private String TAG = "OrderListFragment";
    private int type;
    private View rootView;
    /**
     * The same array object is handed to the adapter, so it is cleared and refilled in place and
     * never replaced.
     */
    private JSONArray orders = new JSONArray();
    private OrdersAdapter adapter;

    private TextView emptyText;
    private RecyclerView recyclerView;
    private LinearLayout editLayout;
    private CheckBox selectAllCheckBox;
    private Button deleteButton;

    /**
     * Putting the type in the arguments bundle lets it survive when the system recreates the
     * fragment.
     */
    public static Fragment newInstance(int type) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public void toggleEditMode() {
        editMode = !editMode;
        allChecked = false;
        selectedIds.clear();
        // editLayout is null until onCreateView runs, so toggling before the view exists only
        // changes the flags, which onCreateView then applies.
        if (editLayout != null) {
            editLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
            selectAllCheckBox.setChecked(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to type 0 when no arguments were set.
        type = getArguments() != null ? getArguments().getInt("type") : 0;
        rootView = inflater.inflate(R.layout.fragment_orders, container, false);
        emptyText = rootView.findViewById(R.id.orders_empty);
        recyclerView = rootView.findViewById(R.id.orders_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new OrdersAdapter(getActivity(), orders, this);
        recyclerView.setAdapter(adapter);
        editLayout = rootView.findViewById(R.id.orders_edit_layout);
        editLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        selectAllCheckBox = rootView.findViewById(R.id.orders_select_all);
        selectAllCheckBox.setOnClickListener(this);
        deleteButton = rootView.findViewById(R.id.orders_delete);
        deleteButton.setOnClickListener(this);
        // Loads each time the view is created, apart from the reload in onResume.
        loadOrders();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (allSelected) { // every tab reloads, so the flag stays up for the tabs that show later
            loadOrders();
        }
    }

    private void showOrders() {
        // Clearing the selection on every redraw keeps selectedIds from naming orders that are no
        // longer shown.
        selectedIds.clear();
        allChecked = false;
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(orders.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orders_select_all:
                // The box's state becomes allChecked: ticking collects every order_id in the list,
                // and unticking leaves the selection empty.
                allChecked = selectAllCheckBox.isChecked();
                selectedIds.clear();
                if (allChecked) {
                    for (int i = 0; i < orders.size(); i++) {
                        selectedIds.add(orders.getJSONObject(i).getInteger("order_id"));
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.orders_delete:
                if (selectedIds.isEmpty()) {
                    PaymentApplication.showToast(getActivity(), "请选择订单");
                } else {
                    deleteOrders();
                }
                break;
        }
    }

    // 加载该状态的订单
    private void loadOrders() {
        // Credentials are read again on each load, with "" when absent.
        SharedPreferences sp = getActivity().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        final String userId = sp.getString("user_id", "");
        final String loginToken = sp.getString("login_token", "");
        StringRequest request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "orderList.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseJSON = JSON.parseObject(ConvertUtil.quoteNulls(response));
                    // Appending "" makes a numeric or string code compare as text.
                    String code = responseJSON.get("code") + "";
                    if (code.equals("200")) {
                        orders.clear();
                        // Refills the array the adapter holds; showOrders then notifies the
                        // adapter and updates the empty view.
                        orders.addAll(responseJSON.getJSONArray("data"));
                        showOrders();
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
                SharedPreferences cookies = getActivity().getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", cookies.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("type", type + "");
                params.put("page", "1");
                // Page 1 with a 99999-row limit fetches the whole tab in one call.
                params.put("rows", "99999");
                return params;
            }
        };
        PaymentApplication.getInstance().getRequestQueue().add(request);
    }

    // 删除选中的订单
    private void deleteOrders() {
        // Joins the selected ids with commas, e.g. [12, 15] gives "12,15".
        final StringBuilder ids = new StringBuilder();
        for (Integer id : selectedIds) {
            if (ids.length() > 0) ids.append(",");
            ids.append(id);
        }
        SharedPreferences sp = getActivity().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        final String userId = sp.getString("user_id", "");
        final String loginToken = sp.getString("login_token", "");
        StringRequest request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "delOrder.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseJSON = JSON.parseObject(ConvertUtil.quoteNulls(response));
                    String code = responseJSON.get("code") + "";
                    // The server's msg is shown for every reply code, including success.
                    PaymentApplication.showToast(getActivity(), "" + responseJSON.get("msg"));
                    if (code.equals("200")) {
                        // Walks backwards so removing index i does not shift rows still to be
                        // checked, matching against the selection as it is when the reply arrives.
                        for (int i = orders.size() - 1; i >= 0; i--) {
                            if (selectedIds.contains(orders.getJSONObject(i).getInteger("order_id"))) {
                                orders.remove(i);
                            }
                        }
                        // Unticks select-all; showOrders then clears selectedIds and refreshes the
                        // list.
                        selectAllCheckBox.setChecked(false);
                        showOrders();
                    } else if (code.equals("401")) {
                        // On 401 the toast above is followed by the login screen; other failure
                        // codes only show the toast.
                        PaymentApplication.goToLogin(getActivity());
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
                SharedPreferences cookies = getActivity().getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", cookies.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Deletion sends the joined ids together with the user's credentials.
                params.put("data", ids.toString());
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                return params;
            }
        };
        PaymentApplication.getInstance().getRequestQueue().add(request);
    }
}
