package com.lorvador.payment.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.lorvador.payment.activity.ActivitiesAreaActivity;
import com.lorvador.payment.activity.BusinessDevelopmentActivity;
import com.lorvador.payment.activity.CardOrLoansActivity;
import com.lorvador.payment.activity.DividendActivity;
import com.lorvador.payment.activity.MachineryApplyActivity;
import com.lorvador.payment.activity.MaterialsMallActivity;
import com.lorvador.payment.activity.OpenMerchantActivity;
import com.lorvador.payment.activity.OperatingCenterActivity;
import com.lorvador.payment.activity.RecruitPictureActivity;
import com.lorvador.payment.activity.RegisterProcessActivity;
import com.lorvador.payment.activity.UsingHelpActivity;
import com.lorvador.payment.activity.WebpageActivity;
import com.lorvador.payment.activity.WiFiMainActivity;
import com.lorvador.payment.custom.TextSwitchView;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import ext.logging.core.util.DebugLog;
import ext.permission.core.PermissionRequest;
import ext.permission.core.callback.RequestCallback;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Home page fragment: menu items, public notices, user profile and customer service chat.
public class HomeFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private String userId = "", loginToken = "", agentLevel = "", idCard = "", createTime = "", avatarUrl = "";
    private Intent intent;
    private ConstraintLayout emptyLayout;
    private BGABanner banner;
    private ImageView imageView;
    private JSONArray noticeList, agentList;//公告列表,代理商功能列表
    private TextSwitchView noticeSwitch;
    private RequestQueue requestQueue;
    private StringRequest request;

    //代理商功能列表点击
    private void openMenuItem(int positions) {
        if (userId.isEmpty() || loginToken.isEmpty()) {
            PaymentApplication.showToast(getActivity(), "");
            PaymentApplication.goLogin(getActivity());
            return;
        }
        JSONObject data = agentList.getJSONObject(positions);
        final String itemId = "" + data.get("");
        final Bundle bundle = new Bundle();
        intent = new Intent();
        switch (itemId) {
            case "1":
                bundle.putString("product_id", "-1");
                if (agentLevel.equals("") || agentLevel.equals("0")) {
                    if (idCard.equals("1")) {
                        intent.setClass(getActivity(), MachineryApplyActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        String ms = "";
                        String msContent = "";
                        showCertificationDialog(ms, msContent);
                    }
                    return;
                } else {
                    intent.setClass(getActivity(), MachineryApplyActivity.class);
                    intent.putExtras(bundle);
                }
                break;
            case "2"://材料商城
                intent.setClass(getActivity(), MaterialsMallActivity.class);
                break;
            case "3"://新用户帮助
                intent.setClass(getActivity(), UsingHelpActivity.class);
                break;
            case "4"://注册流程
                intent.setClass(getActivity(), RegisterProcessActivity.class);
                break;
            case "5"://业务拓展
                intent.setClass(getActivity(), BusinessDevelopmentActivity.class);
                break;
            case "6":
                return;
            case "7"://活动专区
            case "10":
                intent.setClass(getActivity(), ActivitiesAreaActivity.class);
                break;
            case "8"://银行卡/信用卡办理
                intent.setClass(getActivity(), CardOrLoansActivity.class);
                intent.putExtra("type", "1");
                break;
            case "9"://开通商户
                intent.setClass(getActivity(), OpenMerchantActivity.class);
                break;
            case "11"://公排分红
                intent.setClass(getActivity(), DividendActivity.class);
                intent.putExtra("dividendType", 1);
                break;
            case "12"://招聘海报
                if (avatarUrl.equals("0")) //0招聘海报 其他运营推广
                    intent.setClass(getActivity(), RecruitPictureActivity.class);
                else intent.setClass(getActivity(), OperatingCenterActivity.class);
                break;
            case "13"://WiFi合伙人
                intent = new Intent();
                intent.setClass(getActivity(), WiFiMainActivity.class);
                break;
            case "14"://需要存储权限
                PermissionRequest.with(getActivity())
                        .permissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                if (!allGranted) {
                                    PaymentApplication.showToast(getActivity(), "请开启存储权限");
                                } else {
                                    requestUnionHi();
                                }
                            }
                        });
                return;
            default:
                final String url = "" + data.get("");
                if (!url.equals("")) {
                    intent.setClass(getActivity(), WebpageActivity.class);
                    intent.putExtra("data_url", url);
                } else {
                    PaymentApplication.showToast(getActivity(), "该功能暂未开放");
                    return;
                }
                break;
        }
        startActivity(intent);
    }

    //显示公告列表
    private void loadPublicNotices() {
        request = new StringRequest(Request.Method.GET, PaymentApplication.BASE_URL + "getPublicNoticeList.action", new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String msg = "";
                        if (response.equals(""))
                            msg = "";
                        else {
                            try {
                                JSONObject jsonObject = JSON.parseObject(response);
                                final String code = "" + jsonObject.get("code");
                                final String msg_server = "" + jsonObject.get("msg");
                                if (code.contains("200")) {
                                    final String base_data = "" + jsonObject.get("data");//返回的Json数据
                                    if (base_data == null) return;
                                    if (base_data.isEmpty() || base_data.equals("null")) return;
                                    JSONArray data = JSON.parseArray(base_data);
                                    noticeList.clear();
                                    noticeList.addAll(data);
                                    //公告数据填充
                                    noticeSwitch.setResources(noticeList, getActivity());
                                    return;
                                } else {
                                    DebugLog.print("" + msg_server);
                                    return;
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        DebugLog.print("" + msg);
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        PaymentApplication.getInstance().handleVolleyError(getActivity(), error);
                        DebugLog.print("");
                    }
                }
        );
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0F));
        requestQueue.add(request);
    }

    //显示用户信息
    private void loadUserInfo() {
        SharedPreferences sp = getActivity().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = sp.getString("user_id", "");
        loginToken = sp.getString("login_token", "");
        request = new StringRequest(Request.Method.POST, PaymentApplication.BASE_URL + "userinfo.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                String msg = "";
                if (data.equals(""))
                    msg = "";
                else {
                    try {
                        JSONObject jsonObject = JSON.parseObject(data);
                        final String code = "" + jsonObject.get("code");
                        final String msg_server = "" + jsonObject.get("msg");
                        if (code.contains("200")) {
                            JSONObject base_data = jsonObject.getJSONObject("data");//返回的Json数据
                            SharedPreferences.Editor edit = getActivity().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE).edit();
                            edit.putString("bank_card", "" + base_data.get("bank_card"));
                            edit.putString("", "" + base_data.get(""));
                            edit.putString("referrer_phone", "" + base_data.get("referrer_phone"));
                            edit.putString("user_name", "" + base_data.get("user_name"));
                            edit.putString("bank_name", "" + base_data.get("bank_name"));
                            edit.putString("referrer_name", "" + base_data.get("referrer_name"));
                            edit.putString("user_phone", "" + base_data.get("user_phone"));
                            edit.putString("user_grade", "" + base_data.get("user_level"));
                            edit.putString("user_img", "" + base_data.get("user_img"));//头像
                            edit.putString("real_status", "" + base_data.get("real_status"));
                            edit.putString("create_time", "" + base_data.get("create_time"));
                            edit.putString("facilitator", "" + base_data.get("facilitator"));
                            edit.putString("company_name", "" + base_data.get("company_name"));
                            edit.putString("corporate_account", "" + base_data.get("corporate_account"));
                            edit.putString("bank_address", "" + base_data.get("bank_address"));
                            edit.putString("oper_id", "" + base_data.get("oper_id"));//招聘海报 运营推广
                            edit.putString("is_status", "" + base_data.get("is_status"));
                            edit.putString("is_spec_user", "" + base_data.get("is_spec_user"));
                            edit.putString("fh_level", "" + base_data.get("fh_level"));
                            edit.putString("yy_level", "" + base_data.get("yy_level"));
                            edit.commit();
                            avatarUrl = "" + base_data.get("oper_id");
                            if (base_data.getInteger("real_status") == 0) {
                                banner.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                            } else {
                                banner.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                            createTime = "" + base_data.get("create_time");
                            return;
                        } else if (code.contains("401")) {
                            PaymentApplication.showToast(getActivity(), "" + msg_server);
                            PaymentApplication.goLogin(getActivity());
                            return;
                        } else {
                            DebugLog.print("" + msg_server);
                            return;
                        }
                    } catch (Exception ignored) {
                    }
                }
                DebugLog.print("" + msg);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PaymentApplication.showToast(getActivity(), "");
                PaymentApplication.getInstance().handleVolleyError(getActivity(), error);
                DebugLog.print("" + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                SharedPreferences sp = getActivity().getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String my_Cookie = sp.getString("my_Cookie", "");
                headers.put("Cookie", my_Cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                //此处添加参数
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0F));
        requestQueue.add(request);
    }

    //打开微信客服
    private void openCustomerService() {
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "");
        if (api.getWXAppSupportAPI() >= 671090490) {//判断是否支持微信开放的客服api
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            //企业id
            req.corpId = "";
            req.url = "";// 客服URL
            api.sendReq(req);
        } else {
            PaymentApplication.showToast(getActivity(), "您当前微信版本不支持");
        }
    }

}
