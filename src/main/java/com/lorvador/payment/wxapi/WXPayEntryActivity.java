/*
 * Receives WeChat payment results. The IWXAPI created in onCreate dispatches the intent to onResp,
 * which relies on the static orderCode set before payment. On ERR_OK it shows a success toast and
 * opens OrdersCompletionActivity; any other code shows a cancel toast and opens
 * OrderDetailsActivity with type "buy". Both paths finish this activity, and for the fixed code
 * 扶持金还款 they close it without opening another screen.
 */
package com.lorvador.payment.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.lorvador.payment.R;
import com.lorvador.payment.activity.OrderDetailsActivity;
import com.lorvador.payment.activity.OrdersCompletionActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    private Toast toast;
    /**
     * The caller must set this static before payment starts; if it is null, onResp returns
     * without handling the result.
     */
    public static String orderCode;
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_pay_entry);
        toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        // Unlike WXEntryActivity, this uses the two-argument createWXAPI with a literal app id
        // rather than PaymentApplication.wechatId.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The code is logged before the orderCode check, so it appears even when the result is
        // then ignored.
        Log.e("微信支付返回值", "****************** 支付返回, errCode = " + resp.errCode);
        // 判断传过来的参数
        if (orderCode == null || orderCode.isEmpty()) {
            return;
        }
        // Only ERR_OK counts as paid; failures, timeouts and cancellations all take the else
        // branch with the same cancel message.
        if(resp.errCode == BaseResp.ErrCode.ERR_OK){
            toast.setText("支付成功");
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 50);
            toast.show();
            // For this fixed value no next activity is started; the toast shows and the activity
            // closes.
            if (orderCode.equals("扶持金还款")) {
                overridePendingTransition(R.anim.activity_shut_down, R.anim.activity_put_away);
                finish();
                return;
            }
            Intent intent = new Intent();
            intent.setClass(this, OrdersCompletionActivity.class);
            // The code is passed under "order_code"; orderCode itself is never cleared here, so it
            // stays set for later responses.
            intent.putExtra("order_code", orderCode);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_shut_down, R.anim.activity_put_away);
            finish();
        } else {
            toast.setText("取消支付!!");
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 50);
            toast.show();
            if (orderCode.equals("扶持金还款")) {
                overridePendingTransition(R.anim.activity_shut_down, R.anim.activity_put_away);
                finish();
                return;
            }
            Intent intent = new Intent();
            intent.setClass(this, OrderDetailsActivity.class);
            intent.putExtra("order_code", orderCode);
            // Besides the order code, the details screen receives a "type" extra of "buy".
            intent.putExtra("type", "buy");
            startActivity(intent);
            overridePendingTransition(R.anim.activity_shut_down, R.anim.activity_put_away);
            finish();
        }
    }
}
