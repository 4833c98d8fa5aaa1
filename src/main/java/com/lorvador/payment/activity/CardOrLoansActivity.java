/*
 * Shows a credit-card or loan screen with a title, one entry button, an image banner and a
 * three-column grid of items from the server, all chosen by the "type" extra. onCreate stores the
 * type and builds the views once. onStart runs each time the screen becomes visible: it sets the
 * title and which entry button shows, then posts the type to queryCardOrLoanList.action. The
 * response refills dataArray, the same JSONArray instance FunctionAdapter holds, so the grid
 * updates without a new adapter. One Intent field is reused by every click handler.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.bingoogolapple.bgabanner.BGABanner;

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
import com.lorvador.payment.adapter.FunctionAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.custom.FilletTransformation;
import com.lorvador.payment.model.CLBannerModel;
import com.google.gson.Gson;

import com.bumptech.glide.request.RequestOptions;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.Glide;

public class CardOrLoansActivity extends Activity {
    /**
     * Shared by all click handlers; each sets its target class and extras before startActivity,
     * and extras put by an earlier click stay on it for later clicks.
     */
    private Intent intent;
    private BGABanner banner;
    private TextView titleView,cardEntry,loanEntry;
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private RequestQueue requestQueue;
    private CLBannerModel bannerModel;
    private StringRequest request;
    private FilletTransformation filletTransformation;
    /**
     * Joining this adds the activity's default toString, so log lines from different instances can
     * be told apart.
     */
    private String logTag = this+" Log 输出";
    /**
     * Value of the "type" extra: "0" selects the credit-card title and entry, and any other value
     * the loan ones. It is also sent to the server and given to the adapter.
     */
    private String type;
    /**
     * One Toast reused for every server message, so a new message replaces the text of the earlier
     * one instead of stacking.
     */
    private Toast toast;
    /**
     * Refilled in place by loadCardOrLoanList while the adapter keeps this reference, so it must
     * not be reassigned after initViews.
     */
    private JSONArray dataArray;
    private ImageButton backButton;
    private FunctionAdapter adapter;
@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardorloans);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // Read before initViews because the grid adapter, onStart and the banner click all use it.
        type = getIntent().getStringExtra("type");

    initViews();
}

    private void initViews(){
intent = new Intent();
    new Gson();
    toast = Toast.makeText(CardOrLoansActivity.this, "", Toast.LENGTH_SHORT);
    requestQueue = PaymentApplication.getInstance().getRequestQueue();
    bannerModel = new CLBannerModel();
    backButton = findViewById(R.id.SettingBackButton);
    backButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        // The transition is set just before finish so closing uses the slide-from-bottom animation
        // pair.
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        finish();
    }
});
    titleView = findViewById(R.id.cardorloanTitle);
    loanEntry = findViewById(R.id.loadEntry);
    loanEntry.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        intent.setClass(CardOrLoansActivity.this, RegisterProtocolActivity.class);
        // The loan entry opens RegisterProtocolActivity with type "4"; the card entry below opens
        // it with "3".
        intent.putExtra("type","4");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
    }
});
    cardEntry = findViewById(R.id.cardEntry);
    cardEntry.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        intent.setClass(CardOrLoansActivity.this, RegisterProtocolActivity.class);
        intent.putExtra("type","3");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
    }
});
    banner = findViewById(R.id.cardorloans_banner);
    // Corner radius is 5 dp converted to pixels for this screen's density.
    filletTransformation = new FilletTransformation(CardOrLoansActivity.this, PaymentApplication.dpToPx(this, 5.0F));
    filletTransformation.setExceptCorner(false, false, false, false);
    banner.setAdapter(new BGABanner.Adapter() {
    @Override
    public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
        // Banner models are path strings with backslashes turned into forward slashes, so a model
        // img\a.png is loaded as img/a.png.
        String url = model.toString().replace("\\", "/");
        // image options: rounded corners plus placeholder and error image
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        // Memory cache is skipped, so each bind loads the image again; the stub drawable shows
        // while loading and on failure.
        options.skipMemoryCache(true).transform(filletTransformation).error(R.mipmap.drawable_stub).placeholder(R.mipmap.drawable_stub);
        Glide.with(CardOrLoansActivity.this).load((Object) url).apply(options).into((ImageView) itemView);
    }
});
    banner.setDelegate(new BGABanner.Delegate() {
    @Override
    public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
        // The clicked item's click_url picks the target: an empty value opens
        // ActivitiesDetailsActivity with its details, and any other value opens the URL in
        // AgentWebActivity.
        String clickUrl = bannerModel.getData().get(position).getClick_url();
        if(clickUrl.equals("")){
            JSONArray jsonArray = new JSONArray();
            // Details are copied into a fastjson array so they can travel as one JSON string
            // extra.
            for (int i=0;i<bannerModel.getData().get(position).getDetails().size();i++){
                jsonArray.add(bannerModel.getData().get(position).getDetails().get(i));
            }
            intent.setClass(CardOrLoansActivity.this, ActivitiesDetailsActivity.class);
            intent.putExtra("details", jsonArray.toJSONString());
            intent.putExtra("activity_id", "");
        }
        else{
            intent.setClass(CardOrLoansActivity.this, AgentWebActivity.class);
            intent.putExtra("data_url", bannerModel.getData().get(position).getClick_url());
            intent.putExtra("url_type", type);
            // The first details element, turned into a string, is passed as the page title.
            intent.putExtra("url_title", bannerModel.getData().get(position).getDetails().get(0)+"");
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
    }
});
    recyclerView = findViewById(R.id.settingRecyclerView);
    // Three columns laid out vertically, with vertical scrolling turned off in the layout manager.
    layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL) {
    /**
     * 禁止滑动
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
};
    recyclerView.setLayoutManager(layoutManager);
    dataArray = new JSONArray();
    // The adapter gets the same array instance that loadCardOrLoanList refills, plus the type.
    adapter = new FunctionAdapter(this,dataArray,type);
    recyclerView.setAdapter(adapter);
}

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back from a child screen redraws the header and fetches
        // the list again.
        if (type.equals("0")){
            titleView.setText("信用卡专区");
            cardEntry.setVisibility(View.VISIBLE);
            loanEntry.setVisibility(View.GONE);
        }else {
            titleView.setText("贷款专区");
            cardEntry.setVisibility(View.GONE);
            loanEntry.setVisibility(View.VISIBLE);
        }
        loadCardOrLoanList(type);
    }
    private void loadCardOrLoanList(final String type) {
    // POST to the list endpoint, with the type as the only form parameter.
    this.request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "queryCardOrLoanList.action", new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // An empty body is only logged, and the grid keeps its earlier rows.
            if (response.equals("")) {
                Log.e(logTag,"****************办卡贷款列表 请求数据返回数据 null ");
            } else {
                try{
                // Every bare null value is wrapped in quotes before parsing. JSON
                // nulls therefore arrive as the string "null", and the toString calls below get a
                // value instead of null.
                JSONObject page = JSON.parseObject(ConvertUtil.quoteNulls(response));
                // Code is compared as text, so 200 sent as a number or as a string both count as
                // success.
                if (page.get("code").toString().equals("200")) {
                    // Clear and then addAll keeps the adapter's reference, so the rows shown are
                    // exactly the server's data array.
                    dataArray.clear();
                    dataArray.addAll(page.getJSONArray("data"));
                    adapter.notifyDataSetChanged();
                }else {
                    Log.e(logTag,"****************办卡贷款列表  msg = "+page.get("msg"));
                    // Any other code shows the server's msg as a toast placed 200 px above the
                    // bottom.
                    toast.setText(page.get("msg").toString());
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }
            }catch(Exception e){}
            }
        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(logTag, "**************** 办卡贷款列表 请求api失败 error = " + error.getMessage());
        }
    }) {
        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> headers = new HashMap<>();
            SharedPreferences preferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
            // Cookie saved under my_Cookie; when none is stored, an empty Cookie header is still
            // sent.
            String cookie = preferences.getString("my_Cookie","");
            headers.put("Cookie", cookie);
            return headers;
        }

        @Override
        protected Map<String, String> getParams() {
            HashMap<String, String> map = new HashMap<>();
            // type here is the method parameter, which onStart fills from the field.
            map.put("type", type);
            return map;
        }
    };
    requestQueue.add(request);
}
}
