/*
 * Shows a full-screen, swipeable guide of three images with a row of dot indicators, then records
 * that the guide was seen and opens MainPageActivity. initViews builds one ImageView page per
 * entry in guideImageIds and one indicator per page, then hands the pages to the pager adapter.
 * onPageSelected keeps the indicators in step with the pager, and tapping an indicator moves the
 * pager to its page. startButton and enterLayout run the same exit code: each stores isFirst as
 * "no" plus the current version code, then finishes this activity.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuidanceActivity extends Activity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;

    private ImagePagerAdapter pagerAdapter;

    /**
     * Sets the page count: one page and one indicator are built for each id, in this order.
     */
    private int[] guideImageIds = new int[]{R.drawable.bg_guidance1, R.drawable.bg_guidance2, R.drawable.bg_guidance3};

    private List<ImageView> pages;

    private Button startButton;
    private LinearLayout enterLayout;

    private LinearLayout indicatorLayout;
    private ImageView[] indicators;

    /**
     * Created once in initViews and reused by both exit handlers, each of which sets
     * MainPageActivity as its target.
     */
    private Intent intent;

    private void initViews() {

        intent =  new Intent();

        viewPager = (ViewPager) findViewById(R.id.view_pager_guidance);

        indicatorLayout = (LinearLayout) findViewById(R.id.layout_indicator);

        startButton = (Button) findViewById(R.id.btn_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记录用户第一次使用，需要添加相应的flag标志位
                SharedPreferences sp = getSharedPreferences("lorvador.isFirst",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("isFirst", "no");
                // getVersionCode returns text that is parsed to an int here; a non-numeric value
                // would throw before the flag could be saved.
                editor.putInt("versionCode", Integer.parseInt(PaymentApplication.getVersionCode(GuidanceActivity.this)));
                // commit writes synchronously, so the flag is already stored when the next
                // activity starts.
                editor.commit();

                intent.setClass(GuidanceActivity.this, MainPageActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                // Finishing removes the guide from the back stack, so Back from the main page does
                // not return here.
                GuidanceActivity.this.finish();
            }
        });

        enterLayout = (LinearLayout) findViewById(R.id.layout_enter);
        // Made visible in code and given the same exit behaviour as the start button: save the
        // flag, open the main page and finish.
        enterLayout.setVisibility(View.VISIBLE);
        enterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记录用户第一次使用，需要添加相应的flag标志位
                SharedPreferences sp = getSharedPreferences("lorvador.isFirst",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("isFirst", "no");
                editor.putInt("versionCode", Integer.parseInt(PaymentApplication.getVersionCode(GuidanceActivity.this)));
                editor.commit();

                intent.setClass(GuidanceActivity.this, MainPageActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                GuidanceActivity.this.finish();
            }
        });


        //获取ViewPager所需参数
        ViewPager.LayoutParams pageParams = new ViewPager.LayoutParams();

        pages = new ArrayList<>();

        for (int i = 0; i < guideImageIds.length; i++) {
            ImageView imageView = new ImageView(this);

            imageView.setLayoutParams(pageParams);
            // 这里应该向Image里面填图片
            imageView.setImageResource(guideImageIds[i]);
            // 显示方式：填充
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);


            pages.add(imageView);
        }

        indicatorLayout = (LinearLayout) findViewById(R.id.layout_indicator);
        // The indicator size and margins are raw pixels, not dp: each dot is 20 by 20 with 10
        // pixels on each side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
        params.setMargins(10, 0, 10, 0);
        indicators = new ImageView[guideImageIds.length];


        for (int i = 0; i < pages.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.indicator_guidance);

            // Page 0 is shown first, so its indicator starts selected and the rest start
            // unselected.
            if (i == 0) {
                //默认选中第一个
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }

            indicators[i] = imageView;

            // Copied into a final local so each listener captures its own page; for example, the
            // third dot moves the pager to index 2.
            final int index = i;
            indicators[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });


            indicatorLayout.addView(imageView);
        }

        pagerAdapter = new ImagePagerAdapter(pages);

        viewPager.setAdapter(pagerAdapter);
        // Registers this activity so onPageSelected updates the dots after every swipe or
        // indicator tap.
        viewPager.addOnPageChangeListener(this);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The full-screen flag is added before the layout is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guidance);

        initViews();
    }

    /**
     * Required by the page-change listener interface; scrolling progress needs no handling here.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Scroll state changes are likewise ignored; only the final selection matters.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageSelected(int arg0) {

        // Walks every indicator so exactly one stays selected; for example, selecting page 1 turns
        // on indicators[1] and turns off indicators 0 and 2.
        for (int i = 0; i < indicators.length; i++) {
            if (arg0 == i) {
                indicators[i].setSelected(true);
            } else {
                indicators[i].setSelected(false);
            }
        }
    }

}
