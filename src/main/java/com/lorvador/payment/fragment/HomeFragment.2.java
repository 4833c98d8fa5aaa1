package com.lorvador.payment.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.FunctionAdapter2;
import com.lorvador.payment.adapter.ProductBannerAdapter;
import com.lorvador.payment.activity.CertificationActivity;
import com.lorvador.payment.custom.MyBottomDialog;
import com.lorvador.payment.custom.TextSwitchView;
import com.lorvador.payment.model.HomeBannerModel;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import common.util.log.debug.DebugLog;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Home page: loads banners, the function list, product types and schedules, and builds the
// share and certification dialogs.
public class HomeFragment extends Fragment implements View.OnClickListener {

    private Gson gson;

    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private BGABanner banner;
    private RequestQueue requestQueue;
    private StringRequest request;
    private TextSwitchView noticeSwitch;

    private String userId = "", loginToken = "", idCard = "",
            scheduleJson = "", fiveLevelJson = "";

    private Dialog dialog;
    private IWXAPI wxApi;
    private HomeBannerModel bannerModel;

    private JSONArray bannerData;
    private List<String> bannerImages;

    private JSONArray agentList;
    private FunctionAdapter2 agentAdapter;

    private JSONArray productData;
    private ProductBannerAdapter productAdapter;

    private String agentLevel = "";

    private void showShareDialog(String title,String targetUrl, String title1) {

        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share_layout, null);
        final MyBottomDialog bottomDialog = new MyBottomDialog(getActivity(),
                0, 0, view1, R.style.DialogTheme);
        bottomDialog.setCancelable(false);
        LinearLayout wechatLayout = view1.findViewById(R.id.wechat_share);
        LinearLayout qqLayout = view1.findViewById(R.id.qq_share);
        LinearLayout momentsLayout = view1.findViewById(R.id.friends_share);
        Button cancelBtn = view1.findViewById(R.id.cancel_button);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                bottomDialog.dismiss();
            }
        });

        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (wxApi == null) {
                    wxApi = WXAPIFactory.createWXAPI(getActivity(), "", true);
                }
                wxApi.registerApp("");
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = targetUrl;
                WXMediaMessage message = new WXMediaMessage(webpageObject);
                message.title = title;
                message.description = title1 + "";
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_about_us);
                message.setThumbImage(thumb);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = message;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                wxApi.sendReq(req);
                bottomDialog.dismiss();
            }
        });

        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_about_us);//本地的图片变成bitmap
                String mImgPath = saveBitmapToFile(mBitmap);
                if (mImgPath.equals("")) {

                    DebugLog.log("");
                    return;
                }
                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("appName", "");
                params.putString("title", title);
                params.putString("summary", title1+"");
                params.putString("targetUrl", targetUrl);

                params.putString("imageUrl", mImgPath);
                PaymentApplication.getInstance();
                Tencent mTencent = Tencent
                        .createInstance("" + PaymentApplication.placeholderText, getActivity());
                mTencent.shareToQQ(getActivity(), params, new ShareCallback());
                bottomDialog.dismiss();
            }
        });

        momentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (wxApi == null) {
                    wxApi = WXAPIFactory.createWXAPI(getActivity(), PaymentApplication.placeholderUrl, true);
                }
                wxApi.registerApp(PaymentApplication.placeholderUrl);
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = targetUrl;
                WXMediaMessage msg = new WXMediaMessage(webpageObject);
                msg.title = title;
                msg.description = title1 + "";
                Bitmap thumb = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_about_us);
                msg.setThumbImage(thumb);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                wxApi.sendReq(req);
                bottomDialog.dismiss();
            }
        });
        bottomDialog.show();
    }
    private class ShareCallback implements IUiListener {
        @Override
        public void onCancel() {

            PaymentApplication.showToast(getActivity(), "");
        }

        @Override
        public void onComplete(Object o) {

            PaymentApplication.showToast(getActivity(), "");
        }

        @Override
        public void onError(UiError uiError) {

        }
    }

    private void loadBanners() {

        request = new StringRequest(Request.Method.GET,
                PaymentApplication.baseUrl + "HomeRotaryMap.action", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                String txt = "";
                if (!response.equals("")) {

                    try {

                        JSONObject object = JSON.parseObject(response);
                        String status = object.get("code") + "";
                        String msg = object.get("msg") + "";
                        if (status.contains("200")) {

                            JSONArray jsonArray = object.getJSONArray("data");
                            bannerData.clear();
                            bannerData.addAll(jsonArray);
                            bannerModel = gson.fromJson(response, HomeBannerModel.class);
                            for (int index = 0; index < bannerModel.getData().size(); index++) {

                                String banner = bannerModel.getData().get(index).getImg_url();
                                bannerImages.add(banner);
                            }

                            banner.setData(bannerImages, null);
                        } else {
                            DebugLog.log(txt + msg);
                        }

                        return;
                    } catch (Exception ignored) {
                    }
                }

                DebugLog.log(txt);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                PaymentApplication.getInstance().handleRequestError(getActivity(), volleyError);

                DebugLog.log(""+volleyError);
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
        requestQueue.add(request);
    }

    private void showCertificationDialog(String title, String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_common_layout, null);
        TextView titleText = view.findViewById(R.id.title_text);
        TextView msgText = view.findViewById(R.id.msg_text);
        TextView cancelBtn = view.findViewById(R.id.cancel_text);
        TextView sureBtn = view.findViewById(R.id.sure_button);
        titleText.setText(title + "");
        msgText.setText(msg + "");
        cancelBtn.setText("");
        sureBtn.setText("");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                Intent intent = new Intent(getActivity(), CertificationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("isUpdated", "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    private void loadFunctionList() {

        request = new StringRequest(Request.Method.GET, PaymentApplication.baseUrl + "getFunctionList.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                String txt = "";
                if (!response.equals("")) {

                    try {

                        JSONObject object = JSON.parseObject(response);
                        String status = object.get("code") + "";
                        String msg = object.get("msg") + "";
                        if (status.contains("200")) {

                            JSONArray jsonArray = object.getJSONArray("data");
                            agentList.clear();
                            agentList.addAll(jsonArray);
                            agentAdapter.notifyDataSetChanged();
                        } else {

                            DebugLog.log(txt + msg);
                        }

                        return;
                    } catch (Exception ignored) {
                    }
                }
                DebugLog.log(txt);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                PaymentApplication.getInstance().handleRequestError(getActivity(), volleyError);
                DebugLog.log("");
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
        requestQueue.add(request);
    }

    private void refreshData() {

        loadBanners();
        loadPublicNotices();
        loadFunctionList();
        loadProductTypes();
        if (!userId.isEmpty() && !loginToken.isEmpty()) {

            loadSchedule(0);
            loadNoviceTaskProgress(1);
        }
        refreshLayout.c();
    }

    private void loadSchedule(int type) {

        request = new StringRequest(Request.Method.POST,
                PaymentApplication.baseUrl + "fourSchedule.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                switch (type) {

                    case 0:
                        scheduleJson = response;
                        loadSchedule(2);
                        break;
                    case 2:
                        fiveLevelJson = response;
                        requestUserLevel();
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                DebugLog.log("");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences preferences = getActivity()
                        .getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", preferences.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("type", type + "");
                return params;
            }
        };
        requestQueue.add(request);
    }

    private void loadProductTypes() {

        request = new StringRequest(Request.Method.POST,
                PaymentApplication.baseUrl + "productType.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                String txt = "";
                if (!response.equals("")) {

                    try {

                        JSONObject object = JSON.parseObject(response);
                        String status = object.get("code") + "";
                        String msg = object.get("msg") + "";
                        if (status.contains("200")) {

                            JSONArray data = object.getJSONArray("data");
                            productData.clear();
                            productData.addAll(data);
                            productAdapter.notifyDataSetChanged();
                        } else {

                            DebugLog.log(txt + msg);
                        }

                        return;
                    } catch (Exception ignored) {
                    }
                }
                DebugLog.log(txt);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                PaymentApplication.getInstance().handleRequestError(getActivity(), volleyError);
                DebugLog.log("" + volleyError.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences preferences = getActivity()
                        .getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", preferences.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<>();
                map.put("type", "2");
                return map;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
        requestQueue.add(request);
    }

    private void loadNoviceTaskProgress(int type) {

        request = new StringRequest(Request.Method.POST,
                PaymentApplication.baseUrl + "noviceTaskProgress.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response.equals("")) {

                    DebugLog.log("");
                    return;
                }

                handleTaskStatus(response, type);
                if (type == 1) {

                    loadNoviceTaskProgress(2);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                PaymentApplication.getInstance().handleRequestError(getActivity(), volleyError);
                DebugLog.log("");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences preferences = getActivity()
                        .getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", preferences.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("type", type + "");
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
        requestQueue.add(request);
    }

}
