/*
 * Serves as a menu page where each of five tappable layouts opens another WiFi screen and the back
 * button closes this one. onClick dispatches on view id and builds a fresh Intent, and for four of
 * the targets also a Bundle with that screen's starting values. This page is not finished, so Back
 * from any target returns here. The link search gets empty dates and the "0"/"5" type pair, the
 * same defaults WiFiLinkSearch falls back to, and the earnings search gets empty dates with type
 * "0".
 */
package com.lorvador.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvador.payment.R;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * WiFi的主页面活动
 *
 */
public class WiFiMainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Used as the Context for the Intents built in onClick.
     */
    private WiFiMainActivity activity;        //当前Activity实例
    private Intent intent;                    //页面之间跳转桥梁
    /**
     * Reassigned per tap; each Bundle is attached only to the Intent built in the same branch.
     */
    private Bundle bundle;                    //创建Bundle用于传递数据

    //页面上被点击事件控件
    private ImageButton backButton;            //后退按钮
    private ConstraintLayout directLayout;        //直接布局
    private ConstraintLayout indirectLayout;    //间接布局
    private ConstraintLayout allLayout;            //全部布局
    private ConstraintLayout earningsLayout;    //收益布局
    private ConstraintLayout explainLayout;        //说明布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wi_fi_main);    //加载布局文件

        activity = this;
        initView();
    }

    /**
     * 【 功能描述 】：加载页面布局文件
     */
    private void initView() {
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        intent = new Intent();
        backButton = (ImageButton) findViewById(R.id.image_button_head_back_to_home_page);

        ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.constraint_layout_logo);
        ConstraintLayout layout1 = (ConstraintLayout) findViewById(R.id.constraint_layout_head_text);

        final TextView title = (TextView) findViewById(R.id.text_view_title);

        directLayout = (ConstraintLayout) findViewById(R.id.constraint_layout_direct);
        indirectLayout = (ConstraintLayout) findViewById(R.id.constraint_layout_indirect);
        allLayout = (ConstraintLayout) findViewById(R.id.constraint_layout_all);
        earningsLayout = (ConstraintLayout) findViewById(R.id.constraint_layout_earnings);
        explainLayout = (ConstraintLayout) findViewById(R.id.constraint_layout_explain);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //当布局被点击时将布局传入点击时间执行方法中
        directLayout.setOnClickListener(this);
        indirectLayout.setOnClickListener(this);
        allLayout.setOnClickListener(this);
        earningsLayout.setOnClickListener(this);
        explainLayout.setOnClickListener(this);
    }

    /**
     * 【 功能描述 】：页面内控件的点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.constraint_layout_direct: {                    //当直接布局被点击
                intent = new Intent();                                //产生Intent对象
                intent.setClass(activity, WiFiActivity.class);
                bundle = new Bundle();                                //产生Bundle对象
                // The direct and indirect entries both open WiFiActivity and differ only in
                // wifi_type, "1" or "2".
                bundle.putString("wifi_type", "1");
                intent.putExtras(bundle);                            //将内有参数的Bundle打包带Intent中

                startActivity(intent);
                break;
            }
            case R.id.constraint_layout_indirect: {                    //当间接布局被点击
                intent = new Intent();                                //产生Intent对象
                intent.setClass(activity, WiFiActivity.class);
                bundle = new Bundle();                                //产生Bundle对象
                bundle.putString("wifi_type", "2");
                intent.putExtras(bundle);                            //将内有参数的Bundle打包带Intent中
                startActivity(intent);
                break;
            }
            case R.id.constraint_layout_all: {                        //当全部布局被点击
                intent = new Intent();                                //产生Intent对象
                intent.setClass(activity, WiFiLinkSearch.class);
                bundle = new Bundle();                                //产生Bundle对象

                //向体内存入所需参数的数据
                bundle.putString("start_date", "");                //开始日期
                bundle.putString("end_date", "");                //结束日期
                bundle.putString("wifiTypeA", "0");                //WiFi归属类型
                bundle.putString("wifiTypeB", "5");                //与归属类型对应的类型值
                intent.putExtras(bundle);                        //将内有参数的Bundle打包带Intent中
                startActivity(intent);
                break;
            }
            case R.id.constraint_layout_earnings: {                    //当收益布局被点击
                intent = new Intent();                                //产生Intent对象
                intent.setClass(activity, WiFiEarningsSearch.class);
                bundle = new Bundle();                                //产生Bundle对象

                //向体内存入所需参数的数据
                bundle.putString("start_date", "");
                bundle.putString("end_date", "");
                // The earnings search takes a single wifiType key rather than the A/B pair used by
                // the link search.
                bundle.putString("wifiType", "0");
                intent.putExtras(bundle);                            //将内有参数的Bundle打包带Intent中
                startActivity(intent);
                break;
            }
            case R.id.constraint_layout_explain: {                    //当说明布局被点击
                intent = new Intent();                                //产生Intent对象
                // The explain page takes no parameters, so no Bundle is attached.
                intent.setClass(this, WiFiExplainActivity.class);
                startActivity(intent);
                break;
            }
        }
    }


}
