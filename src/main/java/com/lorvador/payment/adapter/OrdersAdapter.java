/*
 * Binds order rows from a JSON array: order code, a status icon, the paid amount, a selection
 * checkbox and a nested list of the order's goods shown through GoodsAdapter8. Selection lives in
 * the OrderListFragment passed in: rows read its editMode and selectedIds on bind, and row taps in
 * edit mode add or remove order ids there. Taps on the goods area open OrderDetailsActivity for
 * that order. An Alipay flow is also kept here: RunnableAliPay sends orderInfo to PayTask.payV2
 * and posts the result map to handler. On status "9000" handler opens OrdersCompletionActivity and
 * finishes the host Activity; otherwise it shows a dialog.
 */
package com.lorvador.payment.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.activity.OrderDetailsActivity;
import com.lorvador.payment.activity.OrdersActivity;
import com.lorvador.payment.activity.OrdersCompletionActivity;
import com.lorvador.payment.custom.AuthResult;
import com.lorvador.payment.custom.PayResult;
import com.lorvador.payment.fragment.OrderListFragment;

import java.util.Map;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.OrderViewHolder> {
    private static String TAG = "OrdersAdapter";
    private Context context;
    private View rootView;
    /**
     * Replaced on every bind; each row's goods list gets its own manager, and this field only
     * points at the latest one.
     */
    private LinearLayoutManager goodsLayoutManager;

    private Intent intent;
    /**
     * One instance is reused for every message shown from the handler.
     */
    private Toast toast;

    private JSONArray orders;      // 订单列表
    /**
     * Overwritten by each bind and by row and goods taps, so it holds whichever order was touched
     * last, not a fixed row.
     */
    private JSONObject currentOrder;        // 当前订单
    /**
     * Read by handler after a successful payment, so it must hold the paid order's code before the
     * pay flow starts; goods taps set it.
     */
    private String currentOrderCode;
    /**
     * A fresh array is made per bind and handed to that row's GoodsAdapter8; the field keeps only
     * the latest.
     */
    private JSONArray goodsList;            // 订单商品列表
    /**
     * Shared with the fragment: its editMode and selectedIds are read here on bind, and
     * selectedIds is changed on row taps.
     */
    private OrderListFragment selection;        // 编辑模式

    /**
     * Passed unchanged to payV2 as the order string.
     */
    private String orderInfo;       // 支付宝接口

    public OrdersAdapter(Context context, JSONArray orders, OrderListFragment selection) {
        this.context = context;
        this.orders = orders;       // 订单列表

        this.selection = selection;         // 编辑模式

        // Reads user values from the "lorvador.User" preferences; the locals are not stored,
        // so only the lookups happen.
        SharedPreferences preferences = context.getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        String userId = preferences.getString("user_id", "");
        String loginToken = preferences.getString("login_token", "");
        String payPwd = preferences.getString("pay_pwd", "");

        intent = new Intent();
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);

        PaymentApplication.getInstance().getRequestQueue();
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.recyclerview_orders, parent, false);
        return new OrderViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final OrderViewHolder holder, final int position) {
        // 订单
        currentOrder = JSON.parseObject(orders.get(position).toString());

        // 订单号与订单状态图标
        holder.orderCodeText.setText("订单号:" + currentOrder.get("order_code"));
        // Only 0, 1, 3, 4 and 5 set an icon; any other value, including 2 or a missing status,
        // sets none.
        String status = "" + currentOrder.get("status");
        switch (status) {
            case "0":
                holder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.already_invalid));       // 待支付
                break;
            case "1":
                holder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.wait_payment));       // 已支付
                break;
            case "3":
                holder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.wait_delivery));       // 已发货
                break;
            case "4":
                holder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.already_shipped));       // 已收货
                break;
            case "5":
                holder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.already_finish));       // 已关闭
                break;
        }

        // 支付金额
        holder.paymentText.setText("\u00a5 " + currentOrder.get("payment"));

        // Every row's checkbox follows whether its id is in selectedIds on each bind, so a single
        // manual check or uncheck survives a rebind.
        if (selection.selectedIds.contains(currentOrder.getInteger("order_id"))) {     // 全选
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }


        // editMode is only read here, so switching it shows on rows after they are bound again.
        if (selection.editMode) {     // 编辑模式
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // 设置监听器
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            // 点击事件
            @Override
            public void onClick(View v) {
                // Re-read so currentOrder refers to this row rather than the last one bound.
                currentOrder = JSON.parseObject(orders.get(position).toString());
                if (selection.editMode) {     // 编辑模式
                    // The checkbox state picks the action and is flipped here too, so one tap
                    // keeps the box and selectedIds in step.
                    if (holder.checkBox.isChecked()) {
                        // 取消勾选 再移除
                        holder.checkBox.setChecked(false);
                        // An Integer argument calls remove(Object), so if selectedIds is a List
                        // this removes by value, not by index.
                        selection.selectedIds.remove(currentOrder.getInteger("order_id"));      // 删除
                    } else {
                        // 先勾选 再加入
                        holder.checkBox.setChecked(true);
                        selection.selectedIds.add(currentOrder.getInteger("order_id"));     // 加入
                    }
                }

            }
        });

        holder.goodsRecyclerView.setOnClickListener(new View.OnClickListener() {
            // 点击事件
            @Override
            public void onClick(View v) {
                // This local hides the currentOrder field, so a goods-area tap updates
                // currentOrderCode but leaves the shared currentOrder as it was.
                JSONObject currentOrder = JSON.parseObject(orders.get(position).toString());
                currentOrderCode = "" + currentOrder.get("order_code");

                // The shared intent gets order_code and type again on every tap, replacing earlier
                // values.
                intent.setClass(context, OrderDetailsActivity.class);
                intent.putExtra("order_code", currentOrderCode);        // 订单编号
                intent.putExtra("type", "check");       // 查看
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        // Vertical scrolling is turned off so the nested goods list does not scroll by itself and
        // drags go to the outer list.
        goodsLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        holder.goodsRecyclerView.setLayoutManager(goodsLayoutManager);      // 设置layoutManager
        goodsList = new JSONArray();        // 订单商品信息
        // Each bind builds a new GoodsAdapter8 for this row's goods.
        GoodsAdapter8 goodsAdapter8 = new GoodsAdapter8(context, goodsList);       // 适配器
        holder.goodsRecyclerView.setAdapter(goodsAdapter8);     // 适配器
        // A tap on any goods item opens the whole order's details, whatever goodsPosition is.
        goodsAdapter8.setOnItemClickListener(new GoodsAdapter8.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int goodsPosition) {
                // Unlike the goods-area handler, this writes the shared currentOrder field.
                currentOrder = JSON.parseObject(orders.get(position).toString());
                currentOrderCode = "" + currentOrder.get("order_code");

                intent.setClass(context, OrderDetailsActivity.class);
                intent.putExtra("order_code", currentOrderCode);        // 订单编号
                intent.putExtra("type", "check");       // 查看
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        // currentOrder still holds this row here, since the handlers above only run later on taps;
        // the array is new, so clear finds nothing before the goodslist copy.
        goodsList.clear();
        goodsList.addAll(currentOrder.getJSONArray("goodslist"));
        goodsAdapter8.notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // Equals orders.size(); orders must not be null.
        return orders.size() > 0 ? orders.size() : 0;
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        private TextView orderCodeText;
        private TextView paymentText;
        private RecyclerView goodsRecyclerView;
        private LinearLayout containerLayout;
        private CheckBox checkBox;
        private ImageView statusIcon;
        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);

            // 绑定控件
            orderCodeText = itemView.findViewById(R.id.orderCode);
            TextView orderTimeText = itemView.findViewById(R.id.orderTime);
            paymentText = itemView.findViewById(R.id.payment);
            goodsRecyclerView = itemView.findViewById(R.id.goodsRecyclerView);
            Button deleteButton = itemView.findViewById(R.id.deleteButton);
            Button payButton = itemView.findViewById(R.id.payButton);
            containerLayout = itemView.findViewById(R.id.container);
            checkBox = itemView.findViewById(R.id.checkbox);
            statusIcon = itemView.findViewById(R.id.statusIcon);
        }
    }

    /**
     * The no-argument Handler uses the Looper of the thread that creates the adapter, and
     * RunnableAliPay's results arrive there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj carries the Map returned by payV2.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    // 同步返回需要验证的信息
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        toast.setText("支付成功");
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();

                        // 跳转
                        intent.setClass(context, OrdersCompletionActivity.class);
                        // Sends the shared currentOrderCode to the completion screen; the host
                        // Activity is then finished, so going back does not return to this list.
                        intent.putExtra("order_code", currentOrderCode);        // 订单编号
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        ((Activity) context).finish();

                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        Log.e(TAG, "************支付失败 " + "payResult = " + " " + payResult);

                        // Any status other than "9000" ends here and shows a modal dialog rather
                        // than a toast.
                        showMessage(context, "支付失败");

                    }
                    break;
                }
                // msg.obj carries the Map for an authorization result, read by AuthResult.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Log.e(TAG, "************授权成功 " + "authResult = " + " " + authResult);

                        showMessage(context, "授权成功");

                    } else {
                        // 其他状态值则为授权失败
                        Log.e(TAG, "************授权失败 " + "authResult = " + " " + authResult);

                        showMessage(context, "授权失败");

                    }
                    break;
                }
            }
        }

    };

    /**
     * what codes that tell handler whether msg.obj holds a pay result or an auth result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * payV2 returns only when the payment ends, and the result map is then passed to handler as
     * SDK_PAY_FLAG; the PayTask is built on OrdersActivity.instance, which must be set when this
     * runs.
     */
    private Runnable RunnableAliPay = new Runnable() {
        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(OrdersActivity.instance);

            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(orderInfo, true);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    };

    /**
     * A null onDismiss is allowed; the OK button has no listener of its own, so tapping it just
     * dismisses the dialog.
     */
    private static void showDialog(Context ctx,
                                   String message,
                                   DialogInterface.OnDismissListener onDismiss) {
        new AlertDialog.Builder(ctx)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .setOnDismissListener(onDismiss)
                .show();
    }

    /**
     * Shows the message in a dialog with only an OK button and no dismiss callback.
     */
    private static void showMessage(Context ctx, String message) {
        showDialog(ctx, message, null);
    }

}
