/*
 * Shows an account cancellation screen with a back button and a customer service link. Tapping the
 * link opens a WeChat customer service chat through the WeChat OpenSDK when the installed WeChat
 * supports it. Otherwise it shows a toast saying the version is not supported. onCreate stores the
 * activity reference before initView binds the views and listeners.
 */
package com.lorvador.payment.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class CancelAccountActivity extends AppCompatActivity{
    /**
     * Set in onCreate and used as the context for the SDK and the toast.
     */
    private CancelAccountActivity activity;

    private ImageButton backButton;
    private TextView customerServiceText;

    //调起微信客服的方法
    private void openCustomerService() {
        // Creates the SDK handle on each tap, and then checks which API level the installed WeChat
        // reports.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");

        int WXVersion = api.getWXAppSupportAPI();

        // Only versions at or above this value get the customer service request; lower ones get
        // the toast instead.
        if (WXVersion >= 671090490) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            //这里第一个参数corpID表示就是企业信息里面的id ，第二个参数url对应管理工具内客服的kfid
            req.corpId = "YOUR_CORP_ID";
            req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
            api.sendReq(req);
        } else {
            //微信版本过低，不支持微信客服
            PaymentApplication.showToast(activity, "您当前微信版本不支持");
        }

    }

    private void initView(){
        //沉浸式状态栏
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        QMUIStatusBarHelper.translucent(this);
        //找到资源id
        backButton = findViewById(R.id.back_icon_button);
        ConstraintLayout layout = (ConstraintLayout)findViewById(R.id.activity_cancel_account);
        customerServiceText = findViewById(R.id.customer_service_text);

        //点击监听器
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });

        customerServiceText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                openCustomerService();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account);
        // Assigned before initView, so the field is already set by the time a click can call
        // openCustomerService.
        activity = this;
        initView();
    }
}
