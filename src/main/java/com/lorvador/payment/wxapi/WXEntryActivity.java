/*
 * Handles WeChat SDK callbacks for login authorization and sharing. onCreate and onNewIntent pass
 * the launching intent to the IWXAPI, which calls back onReq or onResp. Login responses are only
 * logged by error code and leave the activity open. Share responses set the text of one reused
 * Toast, show it near the bottom, and close the activity with a custom animation; share codes not
 * listed return early without a toast and without finishing.
 */
package com.lorvador.payment.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录与分享的回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private Toast toast;
    /**
     * Built from this.toString() when the instance is constructed, so the tag includes the
     * instance's default identity string.
     */
    private String logTag = this + " Log 输出";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wx_entry);
        // One Toast is created with empty text and reused; onResp only changes its text, gravity
        // and duration before showing it.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // The SDK must be created before handleIntent; the app id comes from
        // PaymentApplication.wechatId.
        api = WXAPIFactory.createWXAPI(this, PaymentApplication.wechatId, false);
        api.handleIntent(getIntent(), this); // 接收请求与返回结果
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent, because a reused
        // instance does not run onCreate again.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * 接收微信的请求
     */
    @Override
    public void onReq(BaseReq req) {
        Log.i(logTag + ", onReq", "********** onReq =" +  req.toString());
    }

    /**
     * 接收微信的回调
     */
    @Override
    public void onResp(BaseResp resp) {
        // 登录授权的回调
        if (resp instanceof SendAuth.Resp) {
            // Login results are recognized by the SendAuth.Resp type; every code here, including
            // ERR_OK and codes not listed, only logs, and the method returns without finishing the
            // activity.
            Log.i("登录的回调", "************************* 登录的回调 ???");
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    Log.i("微信登录时回调 当前版本暂不支持", "**************************************  当前版本暂不支持");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Log.i("用户取消登录", "**************************************  用户取消登录");
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    Log.i("微信授权失败", "**************************************  微信授权失败");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Log.i("用户取消登录", "**************************************  用户取消登录");
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    Log.i("微信登录时回调 登录超时", "**************************************  登录超时");
                    break;
                case 404:
                    Log.i("返回值有问题", "*********************** 没有接收到数据");
                    break;
            }
            return;
        }
        // Any response that is not a SendAuth.Resp is treated as a share result.
        Log.i("微信分享时回调", "************************* 微信分享时回调");
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Log.i("微信分享时回调 分享成功", "**************************************  分享成功");
                toast.setText("分享成功");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.i("微信分享时回调 取消分享", "**************************************  取消分享");
                toast.setText("取消分享");
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                Log.i("微信分享时回调 分享失败", "**************************************  分享失败");
                toast.setText("分享失败");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Authorization denial shows the same cancel text as a user cancel.
                Log.i("微信分享时回调 取消分享", "**************************************  取消分享");
                toast.setText("取消分享");
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                Log.i("微信分享时回调 当前版本暂不支持", "**************************************  当前版本暂不支持");
                toast.setText("当前版本暂不支持");
                break;
            case BaseResp.ErrCode.ERR_COMM:
                Log.i("微信分享时回调 分享超时", "**************************************  分享超时");
                toast.setText("分享超时");
                break;
            case 404:
                Log.i("微信分享时回调", "*********************** 没有接收到数据");
                toast.setText("分享失败");
                break;
            default:
                // An unlisted code skips the toast and finish, so this activity stays on screen.
                return;
        }
        // With BOTTOM gravity, the y offset of 200 pixels lifts the toast above the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        // activity_shut_down is passed as the enter animation and activity_put_away as the exit
        // animation for the close that finish() starts.
        overridePendingTransition(R.anim.activity_shut_down, R.anim.activity_put_away);
        finish();
    }
}
