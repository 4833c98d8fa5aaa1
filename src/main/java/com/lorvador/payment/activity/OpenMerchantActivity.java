/*
 * Lists registration guides fifteen at a time in a RecyclerView with pull-to-refresh and
 * load-more. Item taps open another screen, a browser or a WeChat mini program. Both gestures call
 * loadGuideList, which posts pageIndex. pageIndex and loadingMore are set before the request and
 * read again in its callbacks, which either replace dataList on refresh or append to it on
 * load-more, rolling pageIndex back when a load-more yields nothing usable. dataList is the same
 * list the adapter shows, and tap handlers read items from it by adapter position.
 */
package com.lorvador.payment.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.MerchantAdapter;
import com.lorvador.payment.model.OpenMerchantModel;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import app.log.debug.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenMerchantActivity extends AppCompatActivity {

    private OpenMerchantActivity activityContext; //Class Context
    private RequestQueue requestQueue; //RequestQueue
    private StringRequest guideRequest; //Request of Guide List
    private ConstraintLayout headerLayout; //Header
    private ImageButton backButton; //Back Button
    private Intent intent; //Intent
    private Bundle bundle; //Bundle
    /**
     * Page to request next; it starts at 1, is reset to 1 by refresh and is raised by load-more.
     */
    private int pageIndex = 1; //Page Index
    /**
     * True while a load-more is in flight; the reply uses it to decide whether to append or
     * replace and whether to roll pageIndex back.
     */
    private boolean loadingMore = false; //Is Loading More
    private RecyclerView recyclerView; //RecyclerView
    private SmartRefreshLayout refreshLayout; //Refresh Control
    /**
     * Shared with MerchantAdapter, which displays it directly; loadGuideList clears it and appends
     * to it.
     */
    private List<OpenMerchantModel.Data> dataList; //Data List
    private MerchantAdapter adapter; //Adapter
    /**
     * Assigned only by registerWeChatApp on a mini-program tap; null until then.
     */
    private IWXAPI wxApi; //WeChat

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_merchant); //Content View
        activityContext = this; //Initialize Context
        //Status Bar Setup
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        //Get User Token
        SharedPreferences preferences = OpenMerchantActivity.this.getSharedPreferences("lorvador.User", MODE_PRIVATE);
        String userId = preferences.getString("user_id", "");
        String loginToken = preferences.getString("login_token", "");

        //Initialize View
        initView();
        // initView must run first so that refreshLayout exists and its listener sends the first
        // loadGuideList request.
        refreshLayout.autoRefresh(); //Refresh Load Data

    }

    //Initialize View
    private void initView() {
        //Intent
        intent = new Intent();
        //RequestQueue
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        //Header
        headerLayout = (ConstraintLayout) findViewById(R.id.cl_header);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        headerLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight((Context) this),0,0);
        //Back Button Click
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv_tab);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_refresh);
        dataList = new ArrayList<>();
        // The adapter keeps dataList itself, so later changes to the list need
        // notifyDataSetChanged to appear.
        adapter = new MerchantAdapter(activityContext, dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableRefresh(true); //Enable Refresh
        refreshLayout.setEnableLoadMore(true); //Enable Load More
        refreshLayout.setRefreshHeader(new com.scwang.smartrefresh.layout.header.ClassicsHeader(activityContext).setEnableLastTime(true)); //Set Refresh Header
        refreshLayout.setRefreshFooter(new com.scwang.smartrefresh.layout.footer.ClassicsFooter(activityContext).setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale)); //Set Refresh Footer
        // Turns off the elastic bounce when the list is pulled past its ends.
        refreshLayout.setEnableOverScrollBounce(false);
        //Refresh Listener
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh restarts at page 1, and clearing loadingMore makes the success path
                // replace the list instead of appending to it.
                pageIndex = 1;
                loadingMore = false;
                loadGuideList(); //Refresh Request Data
            }
        });
        //Load More Listener
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the request is queued. Example: with pages 1 and 2
                // loaded this asks for page 3, and a failure rolls it back to 2.
                pageIndex = pageIndex +1;
                loadingMore = true;
                loadGuideList(); //Load More Request Data
            }
        });

        //Listener
        adapter.setAppRegisterListener(new MerchantAdapter.OnAppRegisterClickListener() {
            @Override
            public void onClick4(int i) {
                //Final Data JSON String
                String dataFinalJSON = new Gson().toJson(dataList.get(i).getGuide_content())+"";
                String processTitle = dataList.get(i).getSon_name()+"";

                bundle = new Bundle();
                bundle.putString("",processTitle);
                bundle.putString("dataJSONO",dataFinalJSON);
                intent = new Intent(activityContext, OpenProcessActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        adapter.setMiniProgramListener(new MerchantAdapter.OnMiniProgramClickListener() {
            @Override
            public void onClick2(int i) {
                // Appending "" turns a null type into "null", which matches no case below and ends
                // in the default toast.
                String type = dataList.get(i).getType()+""; //Type
                String typeContent = dataList.get(i).getType_content()+""; //Type Content String

                // Only the strings "0", "1" and "2" map to codes; anything else keeps -1.
                int typeCode = -1; //Type Code Number
                switch (type) {
                    case "0":
                        typeCode = 0;
                        break;
                    case "1":
                        typeCode = 1;
                        break;
                    case "2":
                        typeCode = 2;
                        break;
                }
                switch (typeCode) {
                    case 0: //Web URL
                        PaymentApplication.showToast(activityContext,"");
                        // Opens typeContent as a URI with ACTION_VIEW, so the system picks the app
                        // that handles it.
                        Intent web = new Intent(Intent.ACTION_VIEW);
                        web.setData(Uri.parse(typeContent));
                        startActivity(web);
                        break;
                    case 1: //WeChat Mini Program
                        PaymentApplication.showToast(activityContext,"\u524d\u5f80\u5fae\u4fe1\u5c0f\u7a0b\u5e8f\u6ce8\u518c");
                        // Registration has to come before sendReq because wxApi is assigned only
                        // there.
                        registerWeChatApp(); //Register WeChat APP
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = typeContent; //填小程序原始id
                        // Asks for the released build of the mini program.
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                        wxApi.sendReq(req);
                        break;
                    case 2: //Jump to Type
                        bundle = new Bundle();
                        // Passes getSon_id as text to OpenTypeActivity.
                        bundle.putString("",""+dataList.get(i).getSon_id());
                        intent = new Intent(activityContext, OpenTypeActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    default:
                        PaymentApplication.showToast(activityContext, "\u6682\u4e0d\u652f\u6301, \u7b49\u5f85\u540e\u7eed\u66f4\u65b0");
                        break;
                }
            }
        });
    }

    //Request Guide List
    private void loadGuideList() {
        //New Request Method
        guideRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "productRegisterGuideList.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        refreshLayout.finishRefresh(true); //Stop Refresh
                        // Both spinners are stopped because either gesture may have sent this
                        // request.
                        refreshLayout.finishLoadMore(true); //Stop Load More
                        if (response.isEmpty()) { //No Data Return
                            DebugLog.log("");
                            // An empty body on load-more undoes the page increment, so the next
                            // attempt asks for the same page again.
                            if (loadingMore) { pageIndex -= 1; loadingMore = false; }
                            return;
                        }

                        //Parse JSON Data to OpenMerchantModel
                        OpenMerchantModel merchantData = new Gson().fromJson(response, OpenMerchantModel.class);
                        String resultCode = merchantData.getCode()+""; //Get Response Code
                        String resultMessage = merchantData.getMsg()+""; //Get Response Message

                        //Normal Return Logic
                        if (resultCode.contains("200")) {
                            //Refresh Loading Logic
                            if (!loadingMore) {
                                // A refresh reply replaces the whole list, so older pages are
                                // dropped before the new items are added.
                                dataList.clear();
                                adapter.notifyDataSetChanged();
                                pageIndex = 1;
                            }
                            // Cleared on success so that the next reply is not treated as a
                            // load-more.
                            loadingMore = false;

                            //Set Data List and Data Adapter
                            dataList.addAll(merchantData.getData());
                            // An empty page triggers no notify; on a refresh the clear above has
                            // already notified the adapter.
                            if (merchantData.getData().size() > 0) adapter.notifyDataSetChanged();

                        //Other Exception Data Logic
                        } else {
                            DebugLog.log("" + resultMessage);
                            PaymentApplication.showToast(activityContext, resultMessage);
                            // A non-200 reply on load-more also rolls the page back.
                            if (loadingMore) { pageIndex -= 1; loadingMore = false; }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        refreshLayout.finishRefresh(false); //Stop Refresh
                        refreshLayout.finishLoadMore(false); //Stop Load More
                        // A network or server error rolls the page back in the same way before
                        // showing the message.
                        if (loadingMore) { pageIndex -= 1; loadingMore = false; }
                        DebugLog.log("" + error.getMessage()); //Print Error Message in Debug
                        PaymentApplication.showToast(activityContext, error.getMessage());
                    }
                }
        )  {
            //Get Header Parameters
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headerParams = new HashMap<>();
                // Adds the cookie stored under lorvador.cookies, or an empty Cookie value if none
                // was saved.
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = sp.getString("my_Cookie", "");
                headerParams.put("Cookie", cookie);
                return headerParams;
            }

            //Get POST Request Parameters
            @Override
            protected Map<String,String> getParams() {
                HashMap<String,String> PostParams = new HashMap<String,String>();
                // Read when Volley builds the body, so it uses pageIndex as it stands at send
                // time; rows fixes the page size at 15.
                PostParams.put("page",""+pageIndex);
                PostParams.put("rows","15");
                return PostParams;
            }
        };
        // Queued on the request queue shared through PaymentApplication.
        requestQueue.add(guideRequest); //Submit Request
    }

    //Register WeChat App
    private void registerWeChatApp() {
        // Builds a new WeChat API instance on each call and registers the app with it.
        wxApi = WXAPIFactory.createWXAPI(activityContext, "");
        wxApi.registerApp(""); //AppID
        // A receiver for the ACTION_REFRESH_WXAPP broadcast registers the app again whenever
        // WeChat sends it.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                wxApi.registerApp("");//AppID
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }
}
