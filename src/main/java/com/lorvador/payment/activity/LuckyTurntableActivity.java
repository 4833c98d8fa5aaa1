/*
 * Runs a prize wheel screen. On creation it fetches the reward list for task 1 from the server and
 * loads each reward's image into a bitmap list that lines up with the reward array by index. Taps
 * on the start button move through two phases, tracked by the `spinning` flag: the first tap plays
 * a reset animation, and the next tap spins the wheel to `prizeIndex` after a delay. When the spin
 * ends, the wheel stops, shows the reward text and restarts the idle pulse of the button and
 * background frame. That pulse runs from `onStart` until `onDestroy`.
 */
package com.lorvador.payment.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.LuckyTurntableView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import app.log.debug.util.DebugLog;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LuckyTurntableActivity extends AppCompatActivity {

    /**
     * Holds this activity, set in `onCreate`, so anonymous listeners can pass it as a Context
     * where `this` would mean the listener.
     */
    private LuckyTurntableActivity activity;

    private RequestQueue requestQueue;
    private StringRequest rewardRequest;
    /**
     * Lines up with `rewards` by index. Each slot stays null until Glide delivers that reward's
     * image, so the wheel may be handed null entries.
     */
    private List<Bitmap> rewardBitmaps;
    private com.lorvador.payment.custom.LuckyTurntableView turntableView;

    private ImageButton closeButton;
    private ImageView topImage;
    private ImageView backgroundFrame;
    private ImageView startButton;
    private AnimatorSet pulseAnimator;
    private Animation rotateAnimation;
    private Animation resetAnimation;

    /**
     * Checked only before a new round starts: at 0 or below, a tap shows a toast instead of
     * spinning.
     */
    private int chances = 1;
    /**
     * Set true by `resetAnimations` and false when the prize rotation ends. It decides whether a
     * tap starts a round or finishes it.
     */
    private boolean spinning = false;
    /**
     * Index into `rewards` where the wheel lands. Nothing in this class reassigns it, so it stays
     * at 0.
     */
    private int prizeIndex = 0;
    private JSONArray rewards;

    /**
     * Starts a round. It stops the button pulse, marks the wheel as spinning and replays the reset
     * animation from its start on the wheel view. It also cancels any rotation from an earlier
     * prize.
     */
    private void resetAnimations() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        spinning = true;
        // `reset()` rewinds the loaded animation so `startAnimation` plays it again from the
        // beginning instead of treating it as finished.
        resetAnimation.reset();
        turntableView.startAnimation(resetAnimation);
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }


    /**
     * Cancels any running pulse set first, so only one infinite scale animator ever drives the
     * start button.
     */
    private void startPulseAnimation() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        pulseAnimator = new AnimatorSet();
        // Scales 1 to 1.1 and back within each cycle. The duration set on the set below applies to
        // both children, so one pulse takes 1500 ms and repeats forever.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(startButton, "scaleX", 1f, 1.1f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(startButton, "scaleY", 1f, 1.1f, 1f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setDuration(1500);
        pulseAnimator.play(scaleX).with(scaleY);
        pulseAnimator.start();
        // The frame view's background must be an `AnimationDrawable`, or this cast throws.
        AnimationDrawable frameDrawable = (AnimationDrawable) backgroundFrame.getBackground();
        frameDrawable.start();
    }

    /**
     * Maps the prize index to a turn over eight 45 degree slots. Index 7 maps to slot 0, and every
     * other index to index + 1. For example, index 2 gives slot 3, so 360 - 3*45 = 225 degrees.
     * Index 7 gives a full 360 degree turn.
     */
    private void spinToPrize(final int index) {
        int i = index == 7 ? 0 : (index + 1);
        rotateAnimation = new RotateAnimation(0, 360 - i * 45,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(3000);
        rotateAnimation.setRepeatCount(0);
        // Fill-after keeps the wheel at its final angle once the 3 second decelerating turn ends,
        // instead of snapping back to 0.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new DecelerateInterpolator());
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Ending the spin clears the flag, so the next tap starts a fresh round through
                // `resetAnimations`.
                spinning = false;
                JSONObject object = rewards.getJSONObject(index);
                DebugLog.log(object + "");
                PaymentApplication.showToast(activity, object.get("reward_conent") + "");
                startPulseAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        turntableView.startAnimation(rotateAnimation);
        // The reset animation is cancelled once the prize rotation has taken over the view.
        resetAnimation.cancel();
    }

    /**
     * Posts the task id to the reward list endpoint, with the saved cookie as a header. On success
     * it swaps in the returned array and starts one image load per reward.
     */
    private void loadTaskRewards(final int taskId) {
        rewardRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "taskRewardList.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DebugLog.log(response + "");
                if (response.equals("")) {
                    DebugLog.error("");
                } else {
                    JSONObject object = JSON.parseObject(response);
                    String code = object.get("code") + "";
                    String msg = object.get("msg") + "";
                    // Uses `contains`, so any code string that includes 200 counts as success.
                    if (code.contains("200")) {
                        JSONArray array = object.getJSONArray("data");
                        rewards.clear();
                        rewards.addAll(array);
                        for (int i = 0; i < rewards.size(); i++) {
                            final int index = i;
                            // A null placeholder is added before the asynchronous load. That way
                            // `set(index, ...)` has a slot to fill, whatever order the images
                            // finish in.
                            rewardBitmaps.add(null);
                            JSONObject object1 = rewards.getJSONObject(i);
                            String reward_image = object1.get("img") + "";
                            RequestManager glideRequest = Glide.with(activity);
                            glideRequest.load(reward_image).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    Drawable drawable = resource;
                                    // The loaded drawable must be a `BitmapDrawable` for this
                                    // cast. It is then scaled to 100x100 before being stored at
                                    // its reward's index.
                                    BitmapDrawable bd = (BitmapDrawable) drawable;
                                    Bitmap bitmap = Bitmap.createScaledBitmap(bd.getBitmap(), 100, 100, true);
                                    rewardBitmaps.set(index, bitmap);
                                }
                            });
                        }
                    } else {
                        DebugLog.error(msg + "");
                        PaymentApplication.showToast(activity, "");
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                PaymentApplication.getInstance().handleRequestError(activity, volleyError);
                DebugLog.error("");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", preferences.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();
                map.put("task_id", taskId + "");
                return map;
            }
        };
        requestQueue.add(rewardRequest);
    }

    /**
     * Binds views and the shared request queue. It creates the empty reward containers and then
     * requests the rewards, whose response handler fills those containers.
     */
    private void initView() {
        QMUIStatusBarHelper.translucent(LuckyTurntableActivity.this);
        QMUIStatusBarHelper.setStatusBarDarkMode(LuckyTurntableActivity.this);
        SharedPreferences pref = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        String userID = pref.getString("user_id", "");
        String loginToken = pref.getString("login_token", "");
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        TextView pageTitle = (TextView) findViewById(R.id.page_title);
        ConstraintLayout toolbar = (ConstraintLayout) findViewById(R.id.toolbar);
        closeButton = (ImageButton) findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageView helpButton = (ImageView) findViewById(R.id.help_button);
        TextView chanceNumber = (TextView) findViewById(R.id.goods_numberTv);
        topImage = (ImageView) findViewById(R.id.top_image);
        // Brings the top image, and below it the start button, to the front of their parent's
        // drawing order, so they draw above the wheel.
        topImage.bringToFront();
        backgroundFrame = (ImageView) findViewById(R.id.frame_background);
        startButton = (ImageView) findViewById(R.id.startButton);
        startButton.bringToFront();
        turntableView = (com.lorvador.payment.custom.LuckyTurntableView) findViewById(R.id.turntableView);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap hands the wheel the current bitmaps, so images that arrived since the
                // last tap appear.
                turntableView.refreshImage(rewardBitmaps);
                if (spinning && prizeIndex < rewards.size()) { // the wheel stops only on a prize that has come
                    // Waits 1500 ms on this thread's looper before turning to the prize, so the
                    // reset animation plays first. The index bound means no spin happens until the
                    // reward list holds that index.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            spinToPrize(prizeIndex);
                        }
                    }, 1500L);
                } else {
                    if (chances > 0) {
                        resetAnimations();
                    } else {
                        PaymentApplication.showToast(activity, "\u60a8\u8fd8\u672a\u5f97\u5230\u62bd\u5956\u673a\u4f1a");
                    }

                }
            }
        });
        resetAnimation = AnimationUtils.loadAnimation(LuckyTurntableActivity.this, R.anim.turntable_reset);
        resetAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Created here rather than at declaration. Both lists must exist before `loadTaskRewards`
        // runs, because its response handler fills them.
        rewards = new JSONArray();
        rewardBitmaps = new ArrayList<>();
        loadTaskRewards(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_turntable);
        activity = this;
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks skip cleanup when views were never bound.
        if (backgroundFrame != null && startButton != null) {
            pulseAnimator.cancel();
            AnimationDrawable frameDrawable = (AnimationDrawable) backgroundFrame.getBackground();
            frameDrawable.stop();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the pulse each time the screen becomes visible. `onCreate` has bound the views
        // by then, so the check passes.
        if (backgroundFrame != null && startButton != null) {
            startPulseAnimation();
        }
    }
}
