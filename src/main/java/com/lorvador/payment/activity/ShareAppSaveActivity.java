package com.lorvador.payment.activity;

import android.Manifest;
import androidx.appcompat.app.AppCompatActivity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.ImageConverterUtil;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.List;

/**
 * 分享APP: shows the share poster from extra img_url and saves it to the gallery.
 */
public class ShareAppSaveActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageButton backButton;
    private ImageView posterImage;
    private Button saveButton;

    /**
     * 申请存储权限后保存海报
     */
    private void savePoster() {
        PermissionX.init(this).permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new RequestCallback() {
            @Override
            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                if (allGranted) {
                    Bitmap bitmap = ImageConverterUtil.createBitmapFromView(posterImage);
                    ImageConverterUtil.bitmapToFile(ShareAppSaveActivity.this, bitmap, System.currentTimeMillis() + "");
                } else {
                    PaymentApplication.showToast(ShareAppSaveActivity.this, "保存图片需要开启存储权限");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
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
        Glide.with(this).load(getIntent().getStringExtra("img_url")).into(posterImage);
        saveButton = findViewById(R.id.share_app_save);
        saveButton.setOnClickListener(this);
    }
}
