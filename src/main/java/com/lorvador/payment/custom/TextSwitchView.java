/*
 * Rotates notice texts inside a TextSwitcher: setResources stores a JSON array and shows its first
 * entry, setTextStillTime starts a Timer whose task sends message 1 to the view's Handler, and the
 * Handler advances the index and shows that entry's notice_content with the slide animations set
 * in init. Clicking a shown line opens NotificationListActivity through the static context stored
 * by setResources, so setResources must run before any click. stopTimer cancels the timer and
 * drops queued messages.
 */
package com.lorvador.payment.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;
import com.lorvador.payment.activity.NotificationListActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 文本轮播显示
 */
public class TextSwitchView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private Context context;
    /**
     * Static, so all instances share the last context passed to setResources; the click handler
     * casts it to Activity.
     */
    public static Context cxt;
    // 初始下标
    private int index = -1;
    private Timer timer;
    // 显示文本
    private JSONArray txtArray = new JSONArray();

    @SuppressWarnings("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                TextSwitchView.this.index = next();
                updateText();
            }
            super.handleMessage(msg);
        }
    };

    public TextSwitchView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TextSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        if (timer == null) {
            timer = new Timer();
        }
        this.setFactory(this);
        this.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_top));
        this.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom));
    }

    private int next() {
        int result;
        result = index + 1;
        // Wraps to the start: with three entries index 2 gives 0, an empty array gives 0, and the
        // initial -1 gives 0.
        return (result > txtArray.size() - 1) ? (txtArray.size() == 0 ? 0 : result % txtArray.size()) : result;
    }

    private void updateText() {
        if (txtArray.size() > 0) {
            // Each entry is reparsed as a JSON object; a missing notice_content shows the text
            // "null".
            JSONObject obj = JSON.parseObject(txtArray.get(index) + "");
            this.setText(obj.get("notice_content") + "");
        }
    }

    @Override
    public View makeView() {
        TextView t = new TextView(context);
        // 此处可自定义字体颜色大小等
        t.setTextColor(getResources().getColor(R.color.black_text));
        t.setTextSize(13);
        t.setSingleLine(true);
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(cxt, NotificationListActivity.class);
                intent.putExtra("type", "0");
                intent.putExtra("name", "官方消息");
                cxt.startActivity(intent);
                ((Activity) cxt).overridePendingTransition(R.anim.in_bottom, R.anim.in_bottom_out);
            }
        });
        return t;
    }

    // 设置显示数据内容
    public void setResources(JSONArray textArray, Context context) {
        this.txtArray = textArray;
        cxt = context;
        index = next();
        updateText();
    }

    // 设置停留时间
    public void setTextStillTime(long time) {
        if (timer == null) {
            timer = new Timer();
        }
        // First tick after 1 ms, then every time ms; each call adds another task to the same
        // timer.
        timer.scheduleAtFixedRate(new MyTask(), 1, time);
    }

    public void stopTimer() {
        timer.cancel();
        mHandler.removeCallbacksAndMessages(null);
        // A cancelled Timer cannot schedule again, so it is dropped and setTextStillTime creates a
        // new one.
        timer = null;
    }

    private class MyTask extends TimerTask {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(1);
        }
    }

}
