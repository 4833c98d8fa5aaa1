/*
 * Lists every goods item of every product type as one text row and opens ShareBuyDetail for the
 * tapped row. Loading happens in two levels: one productType.action call with type 1 returns the
 * products, then one productTypeContent.action call per product returns that product's goods. Each
 * goods reply appends to goodsArray and goodsNames in step, so a row's list position is also its
 * index in goodsArray, which the click handler depends on. The shared post helper adds the stored
 * cookie, sends the caller's params, and passes only the data array of a code-200 reply to the
 * listener.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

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
import com.lorvador.payment.custom.ConvertUtil;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享购机: the goods of every product, one row each; a tap opens the share-to-buy page of that
 * goods.
 */
public class ShareBuyActivity extends Activity {
    private String TAG = "ShareBuyActivity";
    private RequestQueue requestQueue;

    private ImageButton backButton;
    private ListView goodsList;
    /**
     * Parallel to goodsNames: entry i holds the JSON for list row i, including product_id and
     * product_name copied from its product.
     */
    private JSONArray goodsArray = new JSONArray();
    /**
     * Backing list of the ArrayAdapter; it is changed in place and the adapter is then told to
     * refresh.
     */
    private List<String> goodsNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    private void initViews() {
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        backButton = findViewById(R.id.share_buy_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        goodsList = findViewById(R.id.share_buy_list);
        // The adapter reads goodsNames directly, so later additions appear once
        // notifyDataSetChanged is called.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, goodsNames);
        goodsList.setAdapter(adapter);
        goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes goodsArray directly, which is valid because rows and array
                // entries are always added together.
                JSONObject goods = goodsArray.getJSONObject(position);
                Intent intent = new Intent(ShareBuyActivity.this, ShareBuyDetail.class);
                // Each value is turned into a string with "" +, so a missing field reaches the
                // detail screen as the text "null".
                intent.putExtra("goods_id", "" + goods.get("goods_id"));
                intent.putExtra("product_id", "" + goods.get("product_id"));
                intent.putExtra("goods_desc", "" + goods.get("goods_desc"));
                intent.putExtra("product_name", "" + goods.get("product_name"));
                startActivity(intent);
            }
        });
    }

    // POST with the given params; the reply's data array goes to the listener
    private void post(String action, final Map<String, String> params, final Response.Listener<JSONArray> listener) {
        StringRequest request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + action, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseJSON = JSON.parseObject(ConvertUtil.quoteNulls(response));
                    // Any code other than 200, including 401, only shows msg, and the listener is
                    // not called.
                    if ((responseJSON.get("code") + "").equals("200")) {
                        // getJSONArray returns null when data is absent. The listener's size()
                        // call then throws inside this try, and the error is logged.
                        listener.onResponse(responseJSON.getJSONArray("data"));
                    } else {
                        PaymentApplication.showToast(ShareBuyActivity.this, "" + responseJSON.get("msg"));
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
                SharedPreferences cookies = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                headers.put("Cookie", cookies.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Sends the exact map passed in; loadGoods builds a fresh map for each call.
                return params;
            }
        };
        requestQueue.add(request);
    }

    // 产品分类, 然后每个产品的商品
    private void loadGoods() {
        Map<String, String> params = new HashMap<String, String>();
        // The product list is requested with type set to 1.
        params.put("type", "1");
        post("productType.action", params, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray products) {
                for (int i = 0; i < products.size(); i++) {
                    // Declared final so the nested listener can copy this product's id and name
                    // onto each of its goods.
                    final JSONObject product = products.getJSONObject(i);
                    Map<String, String> goodsParams = new HashMap<String, String>();
                    goodsParams.put("product_id", "" + product.get("product_id"));
                    // One request goes out per product. Replies can arrive in any order, so rows
                    // are grouped by reply arrival rather than by product order.
                    post("productTypeContent.action", goodsParams, new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray goods) {
                            for (int j = 0; j < goods.size(); j++) {
                                JSONObject item = goods.getJSONObject(j);
                                // Product fields are copied onto the goods item because the click
                                // handler reads product_id and product_name from goodsArray alone.
                                item.put("product_id", product.get("product_id"));
                                item.put("product_name", product.get("product_name"));
                                goodsArray.add(item);
                                // A row reads as product name, two spaces, goods name, two spaces,
                                // then ¥ and the price, for example "POS  A1  ¥99".
                                goodsNames.add(product.get("product_name") + "  " + item.get("goods_name") + "  ¥" + item.get("goods_price"));
                            }
                            // The list refreshes once per product reply, after all of that
                            // product's goods have been added.
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_buy);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        initViews();
        // initViews has to run first, because post uses requestQueue at once and the replies use
        // adapter.
        loadGoods();
    }
}
