/*
 * Builds an authorization certificate image and lets the user save it. onCreate sets up the screen
 * with initView and then calls fetchAuthorization, which posts the user id and login token along
 * with the stored cookie. On code 200 the returned data's code, user_name and create_time go to
 * drawCertificate. That method draws them with a seal onto a background drawable, shows the result
 * in the ImageView and keeps it in certificateBitmap. The save button asks for storage permissions
 * through PermissionX and writes certificateBitmap to a file; until a certificate has been drawn,
 * it shows a toast instead. A 401 response sends the user to LoginActivity.
 */
package com.lorvador.payment.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import com.lorvador.payment.custom.ImageConverterUtil;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.log.debug.util.DebugLog;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

public class FacilitatorAccreditActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate before initView, and used as the context inside the save button's
     * permission callback.
     */
    private FacilitatorAccreditActivity activity;

    private String userId;
    private String loginToken;

    private Toast toast;
    private Intent loginIntent;

    //网络请求队列
    private RequestQueue requestQueue;
    private StringRequest stringRequest;

    //返回上一页按钮
    private ImageButton backButton;
    //图片ImageView控件
    private ImageView imageView;
    /**
     * Stays null until drawCertificate finishes, and the save handler checks it before writing.
     */
    private Bitmap certificateBitmap = null;

    private void fetchAuthorization(){
        //使用POST方式请求授权信息
        stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl+"getAuthorization.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is only logged, so no certificate is drawn and nothing can be
                // saved.
                if (response.equals("")) {
                    DebugLog.log("");
                }else {
                    try {
                        String jsonStr = ConvertUtil.quoteNulls(response);
                        JSONObject resultJson = JSON.parseObject(jsonStr);
                        if (resultJson.get("code").toString().equals("200")) {
                            // The data field is parsed again from its string form. Because each
                            // value is joined with an empty string, a missing field becomes the
                            // text "null" rather than throwing.
                            JSONObject dataJson = JSON.parseObject(resultJson.get("data")+"");
                            String code = dataJson.get("code")+"";
                            String name = dataJson.get("user_name")+"";
                            String createTime = dataJson.get("create_time")+"";

                            drawCertificate(code, name, createTime);
                        }else if (resultJson.get("code").toString().equals("401")) {
                            toast.setText(resultJson.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM,0,200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            loginIntent.setClass(FacilitatorAccreditActivity.this, LoginActivity.class);
                            FacilitatorAccreditActivity.this.startActivity(loginIntent);
                            FacilitatorAccreditActivity.this.overridePendingTransition(R.anim.right_to_left,R.anim.left_to_right);
                            FacilitatorAccreditActivity.this.finish();
                        } else {
                            toast.setText(resultJson.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM,0,200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        // Parse failures land here, including a response with no code. They are
                        // logged and leave certificateBitmap unset.
                        DebugLog.log("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, so the image view stays empty.
                DebugLog.log(error.getMessage() + "");
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("user_id",userId);
                paramsMap.put("login_token",loginToken);
                return paramsMap;
            }
            //使用添加cookie方式保持登录状态
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> header = new HashMap<>();
                SharedPreferences cookiePreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String myCookie = cookiePreferences.getString("my_Cookie", "");
                header.put("Cookie", myCookie);
                return header;
            }
        };
        //提交异步请求队列
        requestQueue.add(stringRequest);
    }

    /**
     * Draws the text and the seal onto a transparent layer the same size as the background, then
     * combines the background and that layer into a third bitmap. All positions are given in dp
     * and converted with PaymentApplication.dpToPx.
     */
    private void drawCertificate(String code, String name, String time){
        Bitmap backgroundBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.certificate);
        int bitmapWidth = backgroundBitmap.getWidth();
        int bitmapHeight = backgroundBitmap.getHeight();

        //创建一个空白画布，用于绘制前景文字
        Bitmap blankBitmap = Bitmap.createBitmap(bitmapWidth,bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blankBitmap);
        // Turns on anti-aliasing and kerning so the large bold text renders smoothly.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint.setColor(getResources().getColor(R.color.red));
        //设置字体，Typeface.BOLD为加粗
        paint.setTypeface(Typeface.create("", Typeface.BOLD));
        //设置字体大小
        paint.setTextSize(PaymentApplication.dpToPx(FacilitatorAccreditActivity.this,45));
        //设置字体阴影
        paint.setShadowLayer(3f,0f,0f,getResources().getColor(R.color.white));

        //绘制编号
        canvas.drawText(code, PaymentApplication.dpToPx(FacilitatorAccreditActivity.this,830), PaymentApplication.dpToPx(FacilitatorAccreditActivity.this,376), paint);
        //绘制时间
        canvas.drawText(time, PaymentApplication.dpToPx(FacilitatorAccreditActivity.this,595), PaymentApplication.dpToPx(FacilitatorAccreditActivity.this,1751), paint);
        //绘制授权方姓名
        float xLocation = 700f;
        // The name's length picks where it starts. A name of four or more characters begins at x
        // 400 dp, with a second copy at 700 dp. A name of three or fewer, such as two characters,
        // begins at 510 dp, with the second copy at 775 dp.
        if(name.length() > 3){
            canvas.drawText(name, PaymentApplication.dpToPx(FacilitatorAccreditActivity.this,400), PaymentApplication.dpToPx(FacilitatorAccreditActivity.this,543), paint);
        }else {
            canvas.drawText(name, PaymentApplication.dpToPx(FacilitatorAccreditActivity.this,510), PaymentApplication.dpToPx(FacilitatorAccreditActivity.this,543), paint);
            xLocation = 775f;
        }
        // Draws the name a second time, 137 dp lower than the first, using the x position chosen
        // above.
        canvas.drawText(name, PaymentApplication.dpToPx(FacilitatorAccreditActivity.this,xLocation), PaymentApplication.dpToPx(FacilitatorAccreditActivity.this,680), paint);
        //绘制公章
        Bitmap sealBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.seal);
        // The seal is drawn at (500, 1420) dp with no Paint, so it is drawn as-is.
        canvas.drawBitmap(sealBitmap, PaymentApplication.dpToPx(FacilitatorAccreditActivity.this,500), PaymentApplication.dpToPx(FacilitatorAccreditActivity.this,1420), null);
        canvas.save();
        canvas.restore();

        //创建一张新的bitmap对象，将背景和文字两张图片绘制到一张图片中
        Bitmap newBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(newBitmap);
        // 先绘制背景页
        newCanvas.drawBitmap(backgroundBitmap, 0, 0, null);
        //在背景图之上绘制文字
        newCanvas.drawBitmap(blankBitmap, 0, 0, null);
        newCanvas.save();
        newCanvas.restore();

        //保存生成的授权书至成员变量，用于保存图片
        certificateBitmap = newBitmap;
        //在ImageView控件中显示生成的授权书图片
        imageView.setImageBitmap(newBitmap);
    }

    /**
     * Loads the credentials, sets up the shared toast, intent and request queue, and wires the
     * back and save buttons. It needs setContentView to have run, and activity to be set for the
     * save callback.
     */
    private void initView(){
        SharedPreferences shopPreferences = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = shopPreferences.getString("user_id","");
        loginToken = shopPreferences.getString("login_token","");

        shopPreferences.getString("merchant_status","");

        loginIntent = new Intent();
        toast = Toast.makeText(this,"",Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = (ImageButton)findViewById(R.id.nav_return_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FacilitatorAccreditActivity.this.overridePendingTransition(R.anim.right_to_left,R.anim.left_to_right);
                FacilitatorAccreditActivity.this.finish();
            }
        });

        imageView = (ImageView)findViewById(R.id.image_view);

        // saveButton is a field declared further down in the class, which Java allows.
        saveButton = (TextView)findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for read and write storage permissions together. The file is written only
                // when every permission is granted; otherwise a toast is shown.
                PermissionX.init(activity)
                        .permissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                if (!allGranted) {
                                    PaymentApplication.showToast(activity,"");
                                } else {
                                    if (certificateBitmap != null) {
                                        // The file name is the current time in milliseconds, so
                                        // saves made in different milliseconds never overwrite
                                        // each other.
                                        String fileName = System.currentTimeMillis() + "";
                                        ImageConverterUtil.bitmapToFile(activity, certificateBitmap, fileName + "");
                                    } else {
                                        PaymentApplication.showToast(activity,"");
                                    }
                                }
                            }
                        });
            }
        });
    }

    //保存按钮
    private TextView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facilitator_accredit);

        QMUIStatusBarHelper.translucent(FacilitatorAccreditActivity.this);
        QMUIStatusBarHelper.setStatusBarLightMode(FacilitatorAccreditActivity.this);

        // activity has to be set before initView, because the save button callback uses it. The
        // authorization request starts only after the views exist, since its response draws into
        // imageView.
        activity = this;
        initView();

        //向服务端请求生成授权书必须的信息
        fetchAuthorization();
    }
}
