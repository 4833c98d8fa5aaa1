/*
 * Shows cart items in a RecyclerView, each with image, name, price, quantity and a check box, and
 * keeps a running total of the checked items. The adapter and CartFragment share state through
 * statics. Rows are bound from the constructor list, but taps write to CartFragment.cartModel's
 * data at the same index. refreshTotals reads that model and writes to the fragment's static
 * views. The minus and plus buttons post a quantity change and adjust the model only after the
 * server answers with code 200. The model must be loaded and the fragment's views created before
 * any row is tapped.
 */
package com.lorvador.payment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.activity.GoodsDetailsActivity;
import com.lorvador.payment.fragment.CartFragment;
import com.lorvador.payment.model.CartModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.itheima.roundedimageview.RoundedImageView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartAdapter2 extends RecyclerView.Adapter<CartAdapter2.CartViewHolder> {

    private Context context;

    /**
     * Last sum computed by refreshTotals, rebuilt from zero on every call and left at zero in edit
     * mode.
     */
    static BigDecimal totalPrice;

    /**
     * Static, so each constructor call replaces the list seen by every instance.
     */
    private static List<CartModel.Data> cartItems;

    private static String TAG = "CartAdapter";

    /**
     * One Intent reused for every image tap; each tap overwrites the class and all four extras
     * before starting the activity.
     */
    private Intent intent;

    private StringRequest request;

    private RequestQueue requestQueue;

    /**
     * Most recently constructed adapter; the quantity callback redraws through it rather than
     * through the adapter that sent the request.
     */
    private static CartAdapter2 instance;

    // 短提示
    private Toast toast;

    private View inflatedView;

    public CartAdapter2(Context c, List<CartModel.Data> items) {
        context = c;
        cartItems = items;
        instance = this;
        intent = new Intent();

        // One Toast built up front and reused; text, gravity and duration are reset before each
        // show, so a new message replaces the one on screen instead of queueing another.
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);

        // Requests go on the queue held by the application singleton, not on one owned by this
        // adapter.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflatedView = LayoutInflater.from(context).inflate(R.layout.fragment_cart2_item, parent, false);
        return new CartViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(@NonNull CartViewHolder holder, int position) {

        // Any exception while binding image or text is logged, and the row keeps whatever its
        // recycled views last showed; the click listeners below are still attached.
        try {

            String min_img = cartItems.get(position).getMin_img();
            RequestOptions options = new RequestOptions();
            // Center crop, no fade-in, disk caching of both source and resized images, and a
            // placeholder while loading.
            options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.loading_s);
            Glide.with(context).load(min_img).apply(options).into(holder.image);


            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // goods_id is sent as a string by appending "", with a fixed now_type and
                    // empty name and description.
                    intent.setClass(context, GoodsDetailsActivity.class);
                    intent.putExtra("goods_id", cartItems.get(position).getGoods_id()+"");
                    intent.putExtra("now_type", "礼包");
                    intent.putExtra("product_name", "");
                    intent.putExtra("goods_desc","");
                    context.startActivity(intent);

                    // 设置 切换动画
                    ((Activity)context).overridePendingTransition(R.anim.right_in, R.anim.right_out);
                }
            });

            // 插入换行符
            String name = cartItems.get(position).getGoods_name().replace("(", "\n(");

            // Every "(" starts a new line, so a name like "A(B)" shows as "A" over "(B)".
            holder.nameText.setText(name);

            holder.priceText.setText("¥ " + cartItems.get(position).getGoods_price());
            holder.numText.setText(cartItems.get(position).getGoods_nums()+"");

            // Set from the model on every bind because a recycled holder still carries the
            // previous row's check state.
            if(cartItems.get(position).isChecked()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

        } catch(Exception e) {
            Log.e(TAG, "解析失败 " + e.getMessage());
        }

        // 点击 整格 做 复选
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the box first, then copies its new state into the model, so view and model
                // agree after the tap.
                if(holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                    Log.v(TAG, "******************申领清单 取选商品");
                } else {
                    holder.checkBox.setChecked(true);
                    Log.v(TAG, "******************申领清单 选中商品");
                }
                // Writes to CartFragment's model, which is what refreshTotals sums, not to
                // cartItems.
                CartFragment.cartModel.getData().get(position).setChecked(holder.checkBox.isChecked());

                // static 变量
                refreshTotals();
            }
        });


        // 减号
        holder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At a count of 1 only a toast is shown and no request is sent, so this button
                // never takes the count below 1.
                if(cartItems.get(position).getGoods_nums() > 1) {
                    // 字符数 提交 数据 0 减，1 加
                    changeGoodsNum(CartFragment.cartModel.getData().get(position).getCart_id()+"", "0", position);
                } else {
                    toast.setText("该商品不能再减少");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        // 加号
        holder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper limit is checked here; whether the count may grow is left to the
                // server's reply.
                changeGoodsNum(CartFragment.cartModel.getData().get(position).getCart_id()+"", "1", position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0 rows.
        return cartItems.size() > 0? cartItems.size() : 0;
    }

    /**
     * Caches the views of one fragment_cart2_item row so binding does not search the layout again.
     */
    public class CartViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container; // 容器
        private CheckBox checkBox;

        private RoundedImageView image;
        private TextView nameText;
        private TextView priceText;

        private TextView numText;
        private ImageButton minusButton;
        private ImageButton plusButton;

        public CartViewHolder(View v) {
            super(v);

            container = v.findViewById(R.id.relativeLayout_container); // 容器
            checkBox = v.findViewById(R.id.checkbox_select);

            image = v.findViewById(R.id.imageView_cake_image);
            nameText = v.findViewById(R.id.textView_cake_name);
            priceText = v.findViewById(R.id.textView_cake_price);

            numText = v.findViewById(R.id.textView_cake_num);
            minusButton = v.findViewById(R.id.imageButton_cake_minus);
            plusButton = v.findViewById(R.id.imageButton_cake_plus);
        }
    }

    // 提交商品数量增减，type 0 减，1 加
    private void changeGoodsNum(String cart_id, String type, final int position) {

        // POSTs the form to baseUrl + "editNum.action"; the local count changes only in the
        // success branch below, so the screen follows the server.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "editNum.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String obj) {

                        // An empty body is logged and the count stays as it was.
                        if(obj.equals("")) {
                            Log.e(TAG, "****************申领清单 数量增减 null ");
                        } else {

                            try {

                                // 将 null 先格式化掉
                                obj = ConvertUtil.quoteNulls(obj);
                                // Parsed with fastjson; if "code" is missing, get returns null and
                                // toString throws, which lands in the catch below.
                                JSONObject object = JSON.parseObject(obj);

                                // Compared as text, so a numeric 200 and the string "200" both
                                // count as success.
                                if(object.get("code").toString().equals("200")) {

                                    // "0" decrements the model count and any other type increments
                                    // it; for example 3 becomes 2 for "0" and 4 for "1". A full
                                    // redraw follows in both cases.
                                    if(type.equals("0")) {
                                        CartFragment.cartModel.getData().get(position).setGoods_nums(CartFragment.cartModel.getData().get(position).getGoods_nums()-1);
                                        instance.notifyDataSetChanged();
                                    } else {
                                        CartFragment.cartModel.getData().get(position).setGoods_nums(CartFragment.cartModel.getData().get(position).getGoods_nums()+1);
                                        instance.notifyDataSetChanged();
                                    }

                                // 重新统计
                                refreshTotals();
                                } else {
                                    // Any other code shows the server's msg in the shared toast
                                    // and leaves the count as it was.
                                    Log.e(TAG, "用户资料 msg = " + object.get("msg"));
                                    toast.setText(object.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                }

                            } catch(Exception e) {
                                // Parse or access errors are only logged; the model is not
                                // touched.
                                Log.e(TAG, "****************申领清单 数量增减 数据格式或程序出错了");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures are only logged; no count changes and nothing is shown
                        // to the user.
                        Log.e(TAG, "****************申领清单 数量增减 请求 api 失败 error = " + error.getMessage());
                    }
                }) {

            // Sends the cookie stored under "my_Cookie" in the "lorvador.cookies" preferences, or
            // an empty Cookie header if none is stored.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences cookieSP = context.getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);

                headers.put("Cookie", cookieSP.getString("my_Cookie", ""));

                return headers;
            }

            // Form body carries cart_id and type ("0" or "1"), both as strings.
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();

                params.put("cart_id", cart_id);

                params.put("type", type);

                return params;
            }
        };

        // 添加 request 请求队列
        requestQueue.add(request);

    }

    /* 计价 加 */
    public static void refreshTotals() {

        // Sums price × quantity over checked rows only; for example checked rows at 12.50 × 2 and
        // 3.00 × 1 give 28.00 with selected = 2.
        totalPrice = new BigDecimal("0");
        int selected = 0;

        for(int i=0; i<CartFragment.cartModel.getData().size(); i++) {
            // 如果选中 才能计价
            if(CartFragment.cartModel.getData().get(i).isChecked()) {
                selected++;

                // 将 nums 转包装 精度
                BigDecimal nums = new BigDecimal(CartFragment.cartModel.getData().get(i).getGoods_nums());

                // BigDecimal multiply and add keep exact decimal cents, avoiding the rounding of
                // double arithmetic.
                totalPrice = totalPrice.add(CartFragment.cartModel.getData().get(i).getGoods_price().multiply(nums));
            }
        }

        // Outside edit mode the total, the price string and the selected count go to the
        // fragment's static views. In edit mode nothing is shown and totalPrice is reset to zero.
        if(!CartFragment.editMode) {
            CartFragment.totalPriceText.setText("¥ " + totalPrice);
            CartFragment.price = totalPrice + "";

            CartFragment.payDepositButton.setText("缴押( " + selected + " )");

            // Only clears select-all when nothing is checked; it never sets it, even when every
            // row is checked.
            if(selected == 0) {

                CartFragment.selectAllCheckBox.setChecked(false);

            }

        } else {
            // 编辑模式下总价归零
            totalPrice = new BigDecimal("0");
        }
    }

}
