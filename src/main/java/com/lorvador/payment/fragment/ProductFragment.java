/*
 * Shows the goods of one product in a RecyclerView with pull-to-refresh, and lets the user share a
 * link to that product through the WeChat SDK. A refresh calls loadProducts, a Volley POST keyed
 * by product_id. Its handler refills productData and toggles an empty-state image when the list is
 * empty or the call fails. The first load comes from autoRefresh in onStart or setUserVisibleHint,
 * only once refreshLayout exists and while the list is empty. Two static modes choose a list or a
 * two-column grid: gridMode when the view is built and savedGridMode on every resume.
 */
package com.lorvador.payment.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.lorvador.payment.adapter.GoodsAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.activity.GoodsDetailsActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.log.debug.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class ProductFragment extends Fragment {
    private Context context;
    private ImageView emptyView;
    private View rootView;
    public RecyclerView recyclerView;
    /**
     * Static and shared by all instances; read only in onViewCreated.
     */
    public static int gridMode = 1; //1标识 列表模式 0标识双列模式
    /**
     * Also static; onResume applies it after onViewCreated has applied gridMode, so this value
     * decides the layout the user sees.
     */
    public static int savedGridMode = 1; //1标识 列表模式 0标识双列模式
    private JSONArray productData;
    public GoodsAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private RequestQueue requestQueue;
    private StringRequest productRequest;
    private Toast toast;
    private int page = 1;
    private boolean refreshing = false;
    private ImageView shareButton;
    private IWXAPI wxApi;
    private boolean userVisible = false;
    /**
     * Read in onCreate from the "lorvador.User" preferences; it forms the start of the share link.
     */
    private String userPhone = "";
    private String productId = "";
    private String productName = "";

    //这是这个Fragment的工厂方法，你也可以直接在Fragment中采用传统的方式写这个工厂方法
    public static Fragment newInstance(String productId,String productName) {
        //构造Fragment对象
        Fragment fragment = new ProductFragment();
        //将商品种类 传入Fragment的arguments属性之中
        Bundle args = new Bundle();
        // Both values go into the arguments, and onCreate reads them back with empty strings as
        // defaults.
        args.putString("product_id", productId);
        args.putString("product_name", productName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends one POST for the current product; the callbacks end the refresh animation and set the
     * empty image.
     */
    private void loadProducts() {
        productRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "productTypeContent.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body ends the refresh as failed and leaves the list and the empty image
                // unchanged.
                if (response.equals("")) {
                    refreshLayout.finishRefresh(false);
                    DebugLog.log("");
                } else {
                    refreshLayout.finishRefresh(true);
                    try {
                        JSONObject root = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if (root.get("code").toString().equals("200")) {
                            // Hidden first and shown again below if no items result, for example a
                            // "200" reply with an empty data array and no earlier items.
                            emptyView.setVisibility(View.INVISIBLE);
                            // With refreshing false, as onRefresh sets it, the old items are
                            // dropped and page returns to 1, so each refresh replaces the list.
                            if (!refreshing) {
                                productData.clear();
                                page = 1;
                            }
                            refreshing = false;
                            JSONArray currentTimeDatas = root.getJSONArray("data");
                            if (currentTimeDatas.size() == 0 && page > 1) {
                                page--;
                                return;
                            }
                            productData.addAll(currentTimeDatas);
                            if (productData.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // A non-"200" code shows the empty image even if items from an earlier
                            // load are still listed, and shows the server's msg in a toast.
                            emptyView.setVisibility(View.VISIBLE);

                            toast.setText(root.get("msg").toString());
                            //设置Toast显示位置
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            //设置Toast显示时长
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        // Parse failures and missing code, msg or data fields show the empty image
                        // and are logged.
                        emptyView.setVisibility(View.VISIBLE);
                        DebugLog.log("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley error ends the refresh as failed and shows the empty image.
                refreshLayout.finishRefresh(false);
                emptyView.setVisibility(View.VISIBLE);
                DebugLog.log(error.getMessage() + "");
            }
        }) {
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Uses the context field set in onViewCreated; sends the saved cookie, or an empty
                // header if none is stored.
                SharedPreferences getCookies = context.getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = getCookies.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Only the product id is sent, with no page parameter.
                params.put("product_id", productId + "");
                return params;
            }
        };
        requestQueue.add(productRequest);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //从当前的Fragment的参数列表中取出Activity发送的数据
        if (getArguments() != null) {
            productId = getArguments().getString("product_id", "");
            productName = getArguments().getString("product_name", "");

        }
        // Read here so it is ready before the share button is tapped; it is empty if not stored.
        userPhone = getActivity().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE).getString("user_phone", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        //动态加载布局文件作为这个Fragment的UI
        if (rootView == null) {
            // Inflated once and reused if the view is recreated.
            rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onViewCreated, so adapter and recyclerView are set; each resume installs a
        // new layout manager and notifies the adapter to rebind with the chosen view type.
        if (savedGridMode == 0) {
            adapter.setViewType(0);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else {
            adapter.setViewType(1);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check covers a call before onViewCreated; a list that already has items is not
        // reloaded.
        if (userVisible && refreshLayout != null) {
            if (productData.size() > 0) {
                return;
            }
            refreshLayout.autoRefresh();
        }
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        emptyView = view.findViewById(R.id.empty);
        recyclerView = view.findViewById(R.id.rv_recyclerview);
        // A new array each time the view is built; the adapter, the click listener and the share
        // button all read this same instance.
        productData = new JSONArray();
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemViewCacheSize(600);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);

        adapter = new GoodsAdapter(getActivity(), productData, "");
        recyclerView.setAdapter(adapter);

        //设置item的点击事件
        adapter.setOnGoodsClickListener(new GoodsAdapter.OnGoodsClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes productData, so it must match the adapter order; because of the
                // appended "", a missing goods_id or goods_desc is passed as the text "null".
                JSONObject clickedGoods = productData.getJSONObject(position);
                Intent intent = new Intent();
                //启动下一个Activity
                intent.setClass(getActivity(), GoodsDetailsActivity.class);
                //传递参数给下一个Activity
                intent.putExtra("goods_id", clickedGoods.get("goods_id") + "");
                intent.putExtra("now_type", "");
                intent.putExtra("product_name", productName + "");
                intent.putExtra("goods_desc", clickedGoods.get("goods_desc") + "");
                startActivity(intent);
            }
        });

        //加载之前确定的列表，还是双列模式
        if (gridMode == 0) {
            adapter.setViewType(0);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        } else {
            adapter.setViewType(1);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }

        //然后就是下拉刷新等功能
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh);
        refreshLayout.setEnableRefresh(true);
        // Load-more is turned off, so only pull-to-refresh calls loadProducts.
        refreshLayout.setEnableLoadMore(false);
        com.scwang.smartrefresh.layout.header.ClassicsHeader header = new com.scwang.smartrefresh.layout.header.ClassicsHeader(getActivity());
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);

        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                // Resets the paging state before loading so that the handler replaces the list.
                page = 1;
                refreshing = false;
                loadProducts();
            }
        });

        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        shareButton = (ImageView) view.findViewById(R.id.bt_share);
        // Draws the share button above its siblings in the same parent.
        shareButton.bringToFront();
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The description comes from the first item's goods_desc, or is empty when nothing
                // has loaded yet.
                String productIntroduce = productData.size() > 0 ? productData.getJSONObject(0).get("goods_desc") + "" : "";
                // The link is userPhone followed by the product id; for example, productId "42"
                // gives a link ending in "&product_id=42".
                String wxShareURL = userPhone + "&product_id=" + productId;
                shareToWeChat(wxShareURL, productName, productIntroduce);
            }
        });
    }

    /**
     * Builds a webpage message with a thumbnail and sends it to a chat; the IWXAPI instance is
     * created on the first share and reused after that.
     */
    private void shareToWeChat(String webpageUrl, String title, String description) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getActivity(), "", true);//注册appid
        }
        // Registration is repeated on every share, not only when the instance is created.
        wxApi.registerApp("");

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webpageUrl;
        //分享出去的内容
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        // Appending "" turns a null title or description into the text "null" instead of passing
        // null.
        mediaMessage.title = title + "";
        mediaMessage.description = description + "";

        //分享出去图片的缩略图
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        // The app logo is decoded again on each share and set as the thumbnail.
        mediaMessage.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id of this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = mediaMessage;
        // WXSceneSession sends the message to a single chat conversation.
        req.scene = SendMessageToWX.Req.WXSceneSession;//微信会话
        wxApi.sendReq(req);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May run before the view exists; while refreshLayout is null nothing loads, and onStart
        // loads later if the page is still visible.
        if (isVisibleToUser) {
            userVisible = true;
            if (refreshLayout != null) {
                if (productData.size() > 0) {
                    return;
                }
                refreshLayout.autoRefresh();
            }
        } else {
            userVisible = false;
        }
    }

}
