package com.lorvador.payment.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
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
import com.lorvador.payment.activity.ActivitiesAreaActivity;
import com.lorvador.payment.activity.KingShowActivity;
import com.lorvador.payment.activity.MachineryApplyActivity;
import com.lorvador.payment.activity.RecruitPictureActivity;
import com.lorvador.payment.adapter.FunctionAdapter2;
import com.lorvador.payment.adapter.ProductBannerAdapter;
import com.lorvador.payment.custom.TextSwitchView;
import com.lorvador.payment.model.HomeBannerModel;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private Gson gson;
    private IWXAPI wxApi;
    private Dialog dialog;
    private Intent intent;
    private RequestQueue requestQueue;
    private StringRequest request;

    private String userId = "";
    private String loginToken = "";
    private String agentLevel = "";
    private String idCard = "";
    private boolean hasTaskData = false;
    private String teamName = "";
    private String fiveLevelJson = "";
    private String levelInfo = "";
    private String activityJson = "";
    private String teamListJson = "";
    private String createTime = "";
    private String avatarUrl = "";

    private SmartRefreshLayout refreshLayout;

    private BGABanner banner;
    private HomeBannerModel bannerModel;
    private JSONArray bannerData;
    private List<String> bannerImages;

    private TextSwitchView noticeSwitch;
    private JSONArray noticeList;

    private RecyclerView agentRecycler;
    private FunctionAdapter2 agentAdapter;
    private JSONArray agentList;

    private ConstraintLayout activeLayout, inviteLayout;
    private TextView activeText, inviteText;
    private ImageView practiceIcon;

    private RecyclerView productList;
    private ProductBannerAdapter productAdapter;
    private JSONArray productData;

    private ConstraintLayout agentEntry;
    private ConstraintLayout agentPanel, luckyTaskOneLayout;
    private ImageView leftIcon, rightIcon, imageView;
    private TextView leftLabel, rightLabel;
    private TextView agentCountText;

    private ConstraintLayout emptyLayout;
    private TextView balanceText, incomeText, deadlineText, balanceText2;
    private ProgressBar loadingBar;

    private JSONArray teamList;

    private String saveBitmapToFile(Bitmap bitmap) {
        String fileName = "shareApp" + System.currentTimeMillis() + ".jpg";
        File file = new File(getActivity().getExternalFilesDir("img"), fileName);

        if (file.exists()) file.delete();

        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
            outputStream.flush();
            outputStream.close();
            return file.getPath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void initView() {
        // 初始化进度条背景
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(5);
        background.setColor(Color.parseColor(""));

        // 初始化进度条进度
        GradientDrawable progress = new GradientDrawable();
        progress.setCornerRadius(5);
        progress.setColor(Color.parseColor(""));

        // 组合进度条样式
        ClipDrawable clipProgress = new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, clipProgress});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);

        loadingBar.setProgressDrawable(layerDrawable);

        // 初始化团队列表
        teamList = new JSONArray();

        imageView.setOnClickListener(this);
        agentEntry.setOnClickListener(this);

        // 下拉刷新头布局
        refreshLayout.g(true);
        refreshLayout.e(false);
        com.scwang.smartrefresh.layout.h.b refreshHeader = new com.scwang.smartrefresh.layout.h.b(getActivity());
        refreshHeader.b(true);
        refreshLayout.a(refreshHeader);

        refreshLayout.a(new com.scwang.smartrefresh.layout.k.d_2() {
            @Override
            public void a(com.scwang.smartrefresh.layout.e.i_2 refreshLayout) {
                refreshData();
            }
        });

        // 轮播图
        bannerModel = new HomeBannerModel();
        bannerData = new JSONArray();
        bannerImages = new ArrayList<String>();
        banner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                String imageUrl = model + "";
                // 判断图片地址中是否有反斜杠
                if (imageUrl.contains("\\")) {
                    imageUrl = imageUrl.replace("\\", "/");
                }

                f.e.a.c.a(getActivity()).a(imageUrl).a(
                        new f.e.a.q.h_2()
                                .a(com.bumptech.glide.load.n.j_2.b)
                ).a(new f.e.a.q.l.c<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, f.e.a.q.m.b<? super Drawable> transition) {
                        itemView.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
            }
        });

        banner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                String type = bannerData.getJSONObject(position).get("click_url") + "";

                intent = new Intent();
                if (type.equals("2")) {
                    intent.setClass(getActivity(), RecruitPictureActivity.class);
                } else if (type.equals("3")) {
                    intent.setClass(getActivity(), KingShowActivity.class);
                } else {
                    intent.setClass(getActivity(), ActivitiesAreaActivity.class);
                }

                startActivity(intent);
            }
        });

        // 滚动公告
        noticeList = new JSONArray();


        noticeSwitch.setTextStillTime(3500);

        // 图标列表
        StaggeredGridLayoutManager agentLayoutManager = new StaggeredGridLayoutManager(5
                , StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        agentRecycler.setLayoutManager(agentLayoutManager);

        agentList = new JSONArray();
        agentAdapter = new FunctionAdapter2(getActivity(), agentList);
        agentRecycler.setAdapter(agentAdapter);
        agentAdapter.setOnItemClickListener(new FunctionAdapter2.FunctionItemClickListener() {
            @Override
            public void onItemClick(int index) {
                openMenuItem(index);
            }
        });

        // 活动列表
        activeLayout.setOnClickListener(this);
        practiceIcon.setOnClickListener(this);
        luckyTaskOneLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);

        // 商品列表
        StaggeredGridLayoutManager productLayoutManager = new StaggeredGridLayoutManager(3
                , StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        productList.setLayoutManager(productLayoutManager);

        productData = new JSONArray();
        productAdapter = new ProductBannerAdapter(getActivity(), productData);
        productList.setAdapter(productAdapter);
        productAdapter.setOnItemClickListener(new ProductBannerAdapter.ProductClickListener() {
            @Override
            public void onItemClick(int index) {
                if(userId.isEmpty()||loginToken.isEmpty()){
                    PaymentApplication.showToast(getActivity(),"");
                    PaymentApplication.startLogin(getActivity());
                    return;
                }
                JSONObject product = JSON.parseObject("" + productData.get(index));
                String productId = product.get("product_id") + "";

                Bundle bundle = new Bundle();
                bundle.putString("product_id",productId);

                if(agentLevel.equals("")||agentLevel.equals("0")){
                    if(idCard.equals("1")){
                        intent.setClass(getActivity(),MachineryApplyActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else {
                        showCertificationDialog("", "");
                        return;
                    }
                }else{
                    intent.setClass(getActivity(),MachineryApplyActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        if (userId.isEmpty() || loginToken.isEmpty()) {
            banner.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }

        refreshData();
    }

    /**
     * 获取各等级代理/活跃代理数量
     */
    private void requestAgentNums(final int type, final int where, String date) {
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "pickUpAgentOrActiveNums.action"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                switch (type) {
                    case 6:
                        activityJson = response;

                        String newDate = f.m.a.a.e_2.a("yyyy-MM") + "";

                        requestAgentNums(7, 1, newDate);
                        break;
                    case 7:
                        teamListJson = response;

                        refreshLevelInfo();
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PaymentApplication.getInstance().handleRequestError(getActivity(), error);

                f.m.a.a.c.b("");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();

                SharedPreferences preferences = getActivity().getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = preferences.getString("my_Cookie", "");

                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("type", where + "");
                map.put("date", date);

                return map;
            }
        };

        requestQueue.add(request);
    }

    /**
     * 处理任务状态数据，type 为 1 时处理任务一，否则处理推荐代理任务
     */
    private void handleTaskStatus(String json, int type) {
        JSONObject jsonObject = JSONObject.parseObject(json);

        String code = jsonObject.get("code") + "";
        String msg = jsonObject.get("msg") + "";

        if (type == 1) {
            if (code.contains("200")) {
                JSONObject object = jsonObject.getJSONObject("data");
                if (!object.isEmpty()) {
                    hasTaskData = true;
                    luckyTaskOneLayout.setVisibility(View.VISIBLE);

                    String taskStatus = object.get("task_one_status") + "";

                    if(taskStatus.contains("1")){
                        String actionStatus = object.get("is_active") + "";
                        String paymentStatus = object.get("is_total") + "";

                        if (actionStatus.contains("1")) {
                            leftIcon.setImageResource(R.mipmap.icon_agent_active);
                            leftLabel.setText("激活一台机具");
                            leftLabel.setTextColor(getActivity().getResources().getColor(com.just.agentweb.R.color.white));
                        } else {
                            leftIcon.setImageResource(R.mipmap.icon_agent_unactive);
                            leftLabel.setText("激活一台机具");
                            leftLabel.setTextColor(getActivity().getResources().getColor(R.color.colorText));
                        }


                        if (paymentStatus.contains("1")) {
                            rightIcon.setImageResource(R.mipmap.icon_agent_active);
                            rightLabel.setText("交易满一万元");
                            rightLabel.setTextColor(getActivity().getResources().getColor(com.just.agentweb.R.color.white));
                        } else {
                            rightIcon.setImageResource(R.mipmap.icon_agent_unactive);
                            rightLabel.setText("交易满一万元");
                            rightLabel.setTextColor(getActivity().getResources().getColor(R.color.colorText));
                        }
                    }else {
                        String realNameStatus = object.get("is_real") + "";
                        String machinStatus = object.get("is_buy") + "";

                        // 实名认证
                        if (realNameStatus.contains("1")) {
                            leftIcon.setImageResource(R.mipmap.icon_agent_active);
                            leftLabel.setText("完成实名认证");
                            leftLabel.setTextColor(getActivity().getResources().getColor(com.just.agentweb.R.color.white));
                        } else {
                            leftIcon.setImageResource(R.mipmap.icon_agent_unactive);
                            leftLabel.setText("完成实名认证");
                            leftLabel.setTextColor(getActivity().getResources().getColor(R.color.colorText));
                        }


                        if (machinStatus.contains("1")) {
                            rightIcon.setImageResource(R.mipmap.icon_agent_active);
                            rightLabel.setText("订购一台终端");
                            rightLabel.setTextColor(getActivity().getResources().getColor(com.just.agentweb.R.color.white));
                        } else {
                            rightIcon.setImageResource(R.mipmap.icon_agent_unactive);
                            rightLabel.setText("订购一台终端");
                            rightLabel.setTextColor(getActivity().getResources().getColor(R.color.colorText));
                        }

                    }
                    return;
                }
            }
            hasTaskData = false;

            luckyTaskOneLayout.setVisibility(View.GONE);
        } else {
            if (code.contains("200")) {
                JSONArray array = jsonObject.getJSONArray("data");
                if (array.size() > 0) {
                    hasTaskData = true;
                    inviteLayout.setVisibility(View.VISIBLE);
                    agentPanel.setVisibility(View.VISIBLE);

                    int count = 0;
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object = array.getJSONObject(i);

                        String rewardStatus = object.get("reward_status") + "";
                        String taskStatus = object.get("task_status") + "";

                        if (!rewardStatus.contains("1") && taskStatus.contains("1")) {
                            count++;
                        } else {
                            String inviteCount = object.get("user_count") + "";

                            inviteText.setText("推荐有效代理商  " + inviteCount + "/3");
                        }
                    }

                    agentCountText.setText(count + "");
                    return;
                } else {
                    if (!hasTaskData) {
                        agentPanel.setVisibility(View.GONE);
                    } else {
                        agentPanel.setVisibility(View.VISIBLE);

                        inviteLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                if (!hasTaskData) {
                    agentPanel.setVisibility(View.GONE);
                } else {
                    agentPanel.setVisibility(View.VISIBLE);

                    inviteLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 引导弹窗
     */
    private void showGuideDialog(final String id, String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_guide_view, null);

        TextView title = view.findViewById(R.id.notice_title);
        ConstraintLayout layout = view.findViewById(R.id.notice_layout);
        TextView subtitle = view.findViewById(R.id.notice_subtitle);
        TextView noticeDialogDesc = view.findViewById(R.id.notice_desc);
        TextView pass = view.findViewById(R.id.pass_btn);
        TextView cancel = view.findViewById(R.id.cancel_btn);
        ImageView imageView = view.findViewById(R.id.notice_img);

        title.setText("");
        subtitle.setText("");
        noticeDialogDesc.setText("");

        f.e.a.q.a<f.e.a.q.h_2> options = new f.e.a.q.h_2();
        options.d()
                .c()
                .a(com.bumptech.glide.load.n.j_2.a_4)
                .a(R.mipmap.load_default);
        f.e.a.c.a(getActivity()).a(url).a(options).a(imageView);

        pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                String shareUrl = "https://guide.example/html/index.html?id=" + id;
                showShareDialog("", shareUrl, "银联官方认证·方便快捷");
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

}
