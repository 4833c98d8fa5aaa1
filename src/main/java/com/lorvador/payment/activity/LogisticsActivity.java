/*
 * Shows the shipment tracking screen for an order. initView reads the carrier name, tracking
 * number and goods JSON from the launching intent. It sums the item quantities, loads the first
 * item's image, wires the back button and sets up a non-scrolling list backed by the shared mData
 * array. onCreate then calls getLogistics, which POSTs the tracking number with the stored cookie.
 * On a success code it refills mData with the tracking entries and refreshes the list. initView
 * must run first, because the response callbacks use mQueue, mData, mRecordAdapter and
 * logistics_txt, which it creates.
 */
package com.lorvador.payment.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.lorvador.payment.adapter.CallRecordAdapter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.itheima.roundedimageview.RoundedImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import app.log.debug.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class LogisticsActivity extends Activity {
    /**
     * Set to this in onCreate and used as the context for toasts inside the network callbacks,
     * where the bare keyword would mean the listener.
     */
    private LogisticsActivity activity;
    /**
     * The request queue shared through the application object rather than created per screen.
     */
    private RequestQueue mQueue;
    private ImageButton goback_btn; //返回按钮
    private RoundedImageView order_img; //订单图片
    private TextView orderNums_txt; //订单数量
    private TextView logistics_txt; //物流信息
    private TextView logisticsName_txt; //物流公司
    private TextView logisticsCode_txt; //物流单号
    private RecyclerView logistics_rlv; //物流流程
    private StringRequest getLogisticsInfo;//获取物流消息请求
    /**
     * The same array instance is handed to the adapter, so the response handler clears and refills
     * it in place; assigning a new array here would leave the adapter showing the old one.
     */
    private JSONArray mData;
    private CallRecordAdapter mRecordAdapter; //适配器
    /**
     * Raw JSON array text from the intent, parsed once in initView.
     */
    private String goodsData = "";//物流订单
    /**
     * Taken from the first goods entry only; it stays empty if the array has no elements.
     */
    private String img_url = ""; //图片地址
    /**
     * Running total of every entry's nums field, filled in initView.
     */
    private int nums_total = 0; //数量
    private String logistics_name = "";//物流公司名称
    private String logistics_code="";//物流公司单号

    private void initView(){
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // getExtras() returns null when the activity is started without extras, so callers must
        // always pass a bundle or these lines throw.
        logistics_name=""+getIntent().getExtras().getString("wl_name","");
        logistics_code=""+getIntent().getExtras().getString("wl_code","");
        String order_code = ""+getIntent().getExtras().getString("order_code","");
        String pay_time = ""+getIntent().getExtras().getString("payment_time","");
        goodsData = ""+getIntent().getExtras().getString("goods_data","");
        // 创建但不显示
        Toast.makeText(this,"",Toast.LENGTH_SHORT);
        PaymentApplication application = PaymentApplication.getInstance();
        mQueue = application.getRequestQueue();
        goback_btn = (ImageButton)findViewById(R.id.logis_back_ib);
        // Plays the slide-out animation and closes the screen, returning to whatever started it.
        goback_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogisticsActivity.this.overridePendingTransition(R.anim.lp_push_left_in, R.anim.lp_push_right_out);
                finish();
            }
        });
        order_img=(RoundedImageView)findViewById(R.id.logis_orderImg);
        orderNums_txt=(TextView)findViewById(R.id.logis_orderNums_txt);
        logistics_txt=(TextView)findViewById(R.id.logis_logisti_txt);
        logisticsName_txt=(TextView)findViewById(R.id.logis_logiName_txt);
        logisticsCode_txt=(TextView)findViewById(R.id.logis_logiCode_txt);
        TextView view = (TextView)findViewById(R.id.txt_arrival_time);
        logistics_rlv=(RecyclerView)findViewById(R.id.logisti_rlv);
        // Vertical manager with vertical scrolling turned off, so the list never scrolls on its
        // own and does not take vertical drag gestures.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        logistics_rlv.setLayoutManager(layoutManager);
        mData = new JSONArray();
        mRecordAdapter = new CallRecordAdapter(this, mData);
        logistics_rlv.setAdapter(mRecordAdapter);
        // goodsData must be JSON array text whose elements each carry a numeric nums; for
        // [{"nums":2,"min_img":"a"},{"nums":3}] the loop sets img_url to "a" and nums_total to 5.
        JSONArray goods_data = JSON.parseArray(goodsData);
        for (int j = 0; j < goods_data.size(); j++) {
            JSONObject order_good = JSON.parseObject(goods_data.get(j).toString());
            if ( j == 0 ) {
                img_url=order_good.getString("min_img");
            }
            //计算数量
            nums_total+=order_good.getInteger("nums");
        }
        //默认图地址
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        // Crops to fill the view, skips the fade, caches both the source and the resized image,
        // and shows the placeholder drawable until the image arrives.
        options.centerCrop().dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_placeholder);
        Glide.with(this)
                .load(img_url)
                .apply(options)
                .into(order_img);
            orderNums_txt.setText(""+nums_total+"");
        logisticsName_txt.setText(""+logistics_name);
        logisticsCode_txt.setText(""+logistics_code);
    }

    private void getLogistics(){
        // Volley delivers both listeners on the main thread, which is why the handlers below can
        // update views directly.
        getLogisticsInfo = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl+"logisticsInfo.action", new Response.Listener<String>() {
            @SuppressLint("NewApi")
            @Override
            public void onResponse(String response) {
                // An empty body is only logged and leaves the screen unchanged.
                if(!response.equals("")){
                    try {
                        JSONObject jsonObject = JSON.parseObject(response);
                        // Concatenation turns a missing field into the text "null", and the
                        // contains test accepts both a numeric 200 and the string "200".
                        String code = jsonObject.get("code")+"";
                        String msg= jsonObject.get("msg")+"";
                        if(code.contains("200")){
                            JSONObject data = jsonObject.getJSONObject("data");
                            // The lastResult object supplies both the state used by the switch and
                            // the data array of tracking entries.
                            JSONObject logisti = data.getJSONObject("lastResult");
                            String logisti_state = logisti.get("state")+"";
                            // Switches on the state as text; each listed state and the default
                            // write the summary line, so an unlisted state still sets it.
                            switch (logisti_state){
                                case "0":
                                    logistics_txt.setText("");
                                    break;
                                case "1":
                                    logistics_txt.setText("");
                                    break;
                                case "2":
                                    logistics_txt.setText("");
                                    break;
                                case "3":
                                    logistics_txt.setText("");
                                    break;
                                case "4":
                                    logistics_txt.setText("");
                                    break;
                                case "5":
                                    logistics_txt.setText("");
                                    break;
                                case "6":
                                    logistics_txt.setText("");
                                    break;
                                case "7":
                                    logistics_txt.setText("");
                                    break;
                                case "10":
                                    logistics_txt.setText("");
                                    break;
                                case "11":
                                    logistics_txt.setText("");
                                    break;
                                case "12":
                                    logistics_txt.setText("");
                                    break;
                                case "13":
                                    logistics_txt.setText("");
                                    break;
                                case "14":
                                    logistics_txt.setText("");
                                    break;
                                default:
                                    logistics_txt.setText("");
                                    break;
                            }
                            // Clear and addAll keep the adapter's array reference, and
                            // notifyDataSetChanged makes the list redraw with the new entries.
                            mData.clear();
                            mData.addAll(logisti.getJSONArray("data"));
                            mRecordAdapter.notifyDataSetChanged();
                        }else if (code.contains("401")){
                            // A 401 only shows the server message; nothing is logged and the list
                            // is left as it was.
                            PaymentApplication.showToast(activity, "" + msg);

                        }else {
                            PaymentApplication.showToast(activity,""+msg);
                            DebugLog.log(msg+"");
                        }
                    }
                    catch (Exception e){
                        DebugLog.log("");
                    }
                }else {
                    DebugLog.log("");
                }
            }
        }, new Response.ErrorListener() {
            //异常事件
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged, and the screen keeps its initial
                // content.
                DebugLog.log(error.getMessage()+"");
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // POST 请求参数
                Map<String, String> map = new HashMap<>();
                // The tracking number read from the intent is the only form field sent.
                map.put("",logistics_code);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() {
                // 首部
                Map<String, String> map = new HashMap<String, String>();
                // Reads the session cookie from private preferences, sending an empty Cookie
                // header when nothing has been stored under my_Cookie.
                SharedPreferences cookie_data = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                map.put("Cookie", cookie_data.getString("my_Cookie",""));
                return map;
            }
        };
        // Queuing returns at once; the response arrives later through the listeners above.
        mQueue.add(getLogisticsInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);

        // Assigned before initView and getLogistics so the callbacks never see it as null.
        activity=this;
        // Must come before getLogistics, since the request callbacks depend on the views and the
        // adapter it creates.
        initView();
        //获取物流信息
        getLogistics();
    }
}
