/*
 * Shows a share poster loaded from the img_url extra, puts the user's invitation code from
 * getInvitationCode.action into the text view, and on save asks for storage permission and writes
 * the poster area as an image file. The code request runs once from onCreate, using user_id and
 * login_token from the lorvador.User preferences and the stored session cookie. A 401 reply shows
 * the server message and opens login. Saving draws posterLayout as it looks at the moment of the
 * tap, so the code appears in the saved picture only after the reply has arrived.
 */
package com.lorvador.payment.activity;

import android.Manifest;
import androidx.appcompat.app.AppCompatActivity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.custom.ImageConverterUtil;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享APP: shows the share poster from extra img_url with the user's invitation code (getInvitationCode) under it,
 * and saves both to the gallery.
 */
public class ShareAppSaveActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageButton backButton;
    private ImageView posterImage;
    /**
     * View that savePoster draws into a bitmap; whatever it shows at tap time is what gets saved.
     */
    private LinearLayout posterLayout;
    private TextView codeText;
    private Button saveButton;

    //邀请码
    private void loadInvitationCode() {
        // Captured by getParams below, which reads user_id and login_token only when Volley builds
        // the request body; missing keys are sent as empty strings.
        final SharedPreferences sp = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        StringRequest request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getInvitationCode.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // quoteNulls is applied before parsing. The code is turned into text with + ""
                    // so a numeric 200 and a string "200" compare alike, and a missing code
                    // becomes "null" and takes the last branch.
                    JSONObject responseJSON = JSON.parseObject(ConvertUtil.quoteNulls(response));
                    String code = responseJSON.get("code") + "";
                    if (code.equals("200")) {
                        // Only the text changes on success; a missing data object throws, the
                        // exception is caught below, and the text stays as it was.
                        codeText.setText("邀请码：" + responseJSON.getJSONObject("data").get("code"));
                    } else if (code.equals("401")) {
                        PaymentApplication.showToast(ShareAppSaveActivity.this, "" + responseJSON.get("msg"));
                        // The message is shown before goToLogin is called, so the toast carries
                        // the server's reason while login opens.
                        PaymentApplication.goToLogin(ShareAppSaveActivity.this);
                    } else {
                        PaymentApplication.showToast(ShareAppSaveActivity.this, "" + responseJSON.get("msg"));
                    }
                } catch (Exception e) {
                    // Any parse or field error is only logged, and the screen keeps its previous
                    // text.
                    Log.e("ShareAppSaveActivity", "数据格式或程序出错了 " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged; the user sees no toast.
                Log.e("ShareAppSaveActivity", "请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // Session cookie stored under my_Cookie in lorvador.cookies, or an empty header
                // value if none is stored.
                headers.put("Cookie", getSharedPreferences("lorvador.cookies", MODE_PRIVATE).getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", sp.getString("user_id", ""));
                params.put("login_token", sp.getString("login_token", ""));
                return params;
            }
        };
        // Volley delivers the reply on the main thread, so the listener can set codeText directly.
        PaymentApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 申请存储权限后保存海报
     */
    private void savePoster() {
        // Both storage permissions are requested together, and the callback runs once the user has
        // answered.
        PermissionX.init(this).permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new RequestCallback() {
            @Override
            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                if (allGranted) {
                    // The file name is the current time in milliseconds, so each save creates a
                    // new file rather than overwriting an earlier one.
                    Bitmap bitmap = ImageConverterUtil.createBitmapFromView(posterLayout);
                    ImageConverterUtil.bitmapToFile(ShareAppSaveActivity.this, bitmap, System.currentTimeMillis() + "");
                } else {
                    // Any denied permission, even one of the two, means nothing is saved.
                    PaymentApplication.showToast(ShareAppSaveActivity.this, "保存图片需要开启存储权限");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back and save buttons are registered to this listener, so other ids fall
        // through with no action.
        switch (v.getId()) {
            case R.id.share_app_back:
                finish();
                break;
            case R.id.share_app_save:
                savePoster();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_shareapp);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        backButton = findViewById(R.id.share_app_back);
        backButton.setOnClickListener(this);
        posterImage = findViewById(R.id.share_app_image);
        // Glide loads asynchronously, so the image may appear after the screen is shown.
        Glide.with(this).load(getIntent().getStringExtra("img_url")).into(posterImage);
        posterLayout = findViewById(R.id.share_app_poster);
        codeText = findViewById(R.id.share_app_code);
        // codeText is assigned on the line above, and the reply handler writes to it.
        loadInvitationCode();
        saveButton = findViewById(R.id.share_app_save);
        saveButton.setOnClickListener(this);
    }
}
