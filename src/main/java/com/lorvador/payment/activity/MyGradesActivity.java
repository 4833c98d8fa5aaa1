/*
 * Shows a single server-supplied image scaled to fill the screen width, plus buttons that open
 * protocol, equipment application and business development screens. On every start it posts type
 * "1" and the stored user id to getIncomeStatement.action. A code-200 reply's data field is
 * treated as the image address and handed to Glide. Glide's listener reports a failure with a
 * toast and closes the screen, while a custom target sizes the image view from the drawable's
 * intrinsic size and screenWidth, which initView measures once. All navigation goes through one
 * shared Intent field.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.ConvertUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;

/**
 * 我的等级
 * （168会员等级说明）
 */
public class MyGradesActivity extends Activity implements View.OnClickListener {
    /**
     * Log tag used by the request callbacks.
     */
    private String tag = "MyGradesActivity";

    private ImageView incomeImage; //收益图片
    private ImageButton backButton; //返回按钮
    private ImageButton protocolButton; //协议按钮
    private ImageButton protocolButton3; //协议按钮
    private ImageButton protocolButton4; //协议按钮
    private ImageButton machineryButton; //机具申请
    private ImageButton businessButton; //商务拓展

    private Intent intent;
    /**
     * One Toast is made up front and reused, so the failure message updates the same instance
     * through setText.
     */
    private Toast toast;
    private StringRequest stringRequest;
    private RequestQueue requestQueue;

    private String userId;
    /**
     * Screen width in pixels, read once in initView; the image target uses it to scale each loaded
     * picture.
     */
    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_grades);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen starts, so the image is fetched again after returning from any
        // screen opened here.
        loadIncomeStatement();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        intent = new Intent();
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        SharedPreferences sharedPreferences = this.getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");
        sharedPreferences.getString("login_token", "");

        backButton = findViewById(R.id.profit_description_back_button);
        backButton.setOnClickListener(this);

        incomeImage = findViewById(R.id.profit_description_image_view);

        protocolButton = findViewById(R.id.profit_description_account_button);
        protocolButton.setOnClickListener(this);

        protocolButton3 = findViewById(R.id.profit_description_protocol_button3);
        protocolButton3.setOnClickListener(this);

        protocolButton4 = findViewById(R.id.profit_description_protocol_button4);
        protocolButton4.setOnClickListener(this);

        machineryButton = findViewById(R.id.profit_description_machinery_button);
        machineryButton.setOnClickListener(this);

        businessButton = findViewById(R.id.profit_description_business_button);
        businessButton.setOnClickListener(this);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Width in physical pixels for the current display configuration.
        screenWidth = displayMetrics.widthPixels;
    }

    /**
     * 获取168盟友等级说明
     */
    private void loadIncomeStatement() {
        stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getIncomeStatement.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(tag, "");
                } else {
                    try {
                        //防止因null导致程序异常
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        // toString on a missing code throws, which lands in the catch block. Only
                        // code 200 loads the image; any other code leaves the view unchanged.
                        String code = jsonObject.get("code").toString();
                        if (code.equals("200")) {
                            // The whole data value is used as the address passed to Glide; a
                            // missing value becomes the text "null".
                            String image = "" + jsonObject.get("data");

                            // DiskCacheStrategy.ALL keeps both the downloaded data and the
                            // transformed result on disk, so later visits can skip the download.
                            RequestOptions requestOptions = new RequestOptions()
                                    .centerCrop()
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.gp_cy_home_artisan_placeholder);
                            RequestBuilder requestBuilder = Glide.with(MyGradesActivity.this)
                                    .load(image)
                                    .apply(requestOptions);
                            requestBuilder.listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource,
                                                 Object model,
                                                 Target<Drawable> target,
                                                 DataSource dataSource,
                                                 boolean isFirstResource) {
                                    // Returning false lets Glide still deliver the drawable to the
                                    // target below, which does the sizing.
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // On failure the shared toast is shown near the bottom and the
                                    // screen closes. Returning false leaves Glide free to also run
                                    // the target's own failure handling.
                                    toast.setText("");
                                    toast.setGravity(Gravity.BOTTOM, 0, 200); //在底部显示
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                    finish();
                                    return false;
                                }
                            });
                            // A SimpleTarget is used instead of into(incomeImage), so the code
                            // sees the drawable's real size before setting the view's dimensions.
                            requestBuilder.into(new SimpleTarget<Drawable>() { //加载图片
                                @Override
                                public void onResourceReady(Drawable resource,
                                                            Transition<? super Drawable> transition) {
                                    int width = resource.getIntrinsicWidth();
                                    int height = resource.getIntrinsicHeight();
                                    // Keeps the aspect ratio with the width equal to the screen
                                    // width. For a 750×1334 image on a 1080-pixel screen,
                                    // widthRatio is 750/1080 ≈ 0.694, and oHeight is 1334/0.694 ≈
                                    // 1920 after truncation to int.
                                    float widthRatio = (float) (width * 1.0 / (screenWidth * 1.0));
                                    int oHeight = (int) (height * 1.0 / widthRatio);
                                    // The view's existing layout params object is changed in place
                                    // rather than replaced.
                                    ViewGroup.LayoutParams params = incomeImage.getLayoutParams();
                                    params.width = screenWidth;
                                    params.height = oHeight;
                                    incomeImage.setImageDrawable(resource);
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.e(tag, "****************获取168盟友等级说明 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "" + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<String, String>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String Cookies = sharedPreferences.getString("my_Cookie", "");
                map.put("Cookie", Cookies);
                return map;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // type "1" is fixed for this screen; together with user_id it is form-encoded as
                // the POST body.
                params.put("type", "1");
                params.put("user_id", userId);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profit_description_back_button:
                // Back uses the same zoom/push-left transition pair as the protocol buttons.
                overridePendingTransition(R.anim.zoom_enter, R.anim.push_left_out);
                finish();
                break;
            case R.id.profit_description_account_button:
                // The shared Intent is retargeted on each tap. The "type" extra is sent as a
                // string ("101", "3" or "4"), and the next protocol tap overwrites it.
                intent.setClass(this, RegisterProtocolActivity.class);
                intent.putExtra("type", "101");
                startActivity(intent);
                overridePendingTransition(R.anim.zoom_enter, R.anim.push_left_out);
                break;
            case R.id.profit_description_protocol_button3:
                intent.setClass(this, RegisterProtocolActivity.class);
                intent.putExtra("type", "3");
                startActivity(intent);
                overridePendingTransition(R.anim.zoom_enter, R.anim.push_left_out);
                break;
            case R.id.profit_description_protocol_button4:
                intent.setClass(this, RegisterProtocolActivity.class);
                intent.putExtra("type", "4");
                startActivity(intent);
                overridePendingTransition(R.anim.zoom_enter, R.anim.push_left_out);
                break;
            case R.id.profit_description_machinery_button:
                intent.setClass(this, MachineryApplyActivity.class);
                Bundle bundle = new Bundle();
                // Sent as the text "-1", not as a number.
                bundle.putString("product_id", "-1");          //添加参数
                intent.putExtras(bundle);          //添加参数
                startActivity(intent);
                break;
            case R.id.profit_description_business_button:
                intent.setClass(this, BusinessDevelopmentActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
