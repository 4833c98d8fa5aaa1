/*
 * Shows a single facilitator description image whose URL arrives in the "desc_img" extra. onCreate
 * stores the URL before calling initViews, because initViews starts the Glide load with it.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lorvador.payment.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * @describe 显示服务商的介绍图片
 */
public class FacilitatorBannerActivity extends Activity {
    private ImageButton backButton;
    private ImageView bannerImage;
    private String imageUrl = "";

    private void initViews() {
        backButton = findViewById(R.id.top_back_image);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                finish();
            }
        });
        bannerImage = findViewById(R.id.fb_banner_img);
        //设置图片的缓存策略
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        // Skipping the memory cache means each opening loads the image instead of reusing a copy
        // held in memory. The same drawable serves as the placeholder while loading and as the
        // image shown on failure.
        options.skipMemoryCache(true)//跳过内存缓存
                .placeholder(R.drawable.loadings)//设置预加载的图标
                .error(R.drawable.loadings);//设置加载出错的时候显示的图标
        // Glide ties the load to this activity, so the load stops when the activity is destroyed.
        Glide.with(FacilitatorBannerActivity.this)
                .load(imageUrl)
                .apply(options)
                .into(bannerImage);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facilitator_banner);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        imageUrl = getIntent().getStringExtra("desc_img");
        initViews();
    }
}
