/*
 * Runs a task-reward lottery screen: it loads the user's task progress from the server, turns
 * completed but unclaimed tasks into a draw count, and lets the user spin a prize grid. The
 * intent's type chooses between the novice-task view and the agent-referral view, and rewardType
 * then tells the server which task a draw belongs to. A draw is a chain of Volley POSTs: prize
 * list, then lottery outcome, then submission of the result, with drawState and the grid animation
 * tracking each step. drawCount is never counted down locally; after a successful submit the
 * progress is fetched again and the count is rebuilt from the server. A failed step in the draw
 * chain calls resetDraw to stop the grid and re-enable the button.
 */
package com.lorvador.payment.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.LuckyRewardGridView;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import app.log.debug.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Most fields are view references bound once in initView. The mutable draw state is drawState,
 * drawCount, rewardType, rewardList, winningIndex and prize, which are read and written by click
 * handlers, Volley callbacks and posted runnables.
 */
public class LuckyTaskActivity extends AppCompatActivity {
    /** 上次点击抽奖按钮的时间 */
    private long lastClickTime;
    /**
     * Static, so it is shared by every instance of this screen. It delays the grid reset, the
     * result submission and the prize-list request.
     */
    private static Handler handler = new Handler();
    /** 奖品列表 */
    private JSONArray rewardList;
    /** 色子停留的点 */
    private int winningIndex = -1;
    private ImageView backgroundImage;
    /** 抽奖按钮 */
    private ImageView drawButton;
    /** 抽奖Grid */
    private LuckyRewardGridView rewardGrid;
    /** 新手任务 */
    private ConstraintLayout noviceTaskLayout;
    /** 新手任务2 */
    private ConstraintLayout agentTaskLayout;
    /** 代理任务 */
    private ConstraintLayout rewardTaskLayout;
    /** 任务类型 */
    private String type = "";
    /**
     * Read from the lorvador.User preferences in initView, and empty if none is stored. It is sent
     * as user_id in the progress and lottery requests.
     */
    private String userId = "";
    private ImageButton backButton;
    /** 标题文字 */
    private TextView titleView;
    /** ===== 新手任务 ===== */
    private TextView realNameText;
    private TextView buyText;
    private TextView activeText;
    private TextView totalText;
    private ImageView realNameIcon;
    private ImageView buyIcon;
    private ImageView activeIcon;
    private ImageView totalIcon;
    private ImageView task1Badge;
    private ImageView task2Badge;
    /**
     * Draws available for the current rewardType. It is zero until parseProgress sets it, and it
     * is reset to zero before each progress request, so a tap while that request is pending shows
     * the "抽奖次数不足" toast.
     */
    private int drawCount = 0;
    /**
     * "1" and "2" mean the two novice tasks and "3" means the agent task. It is sent as type in
     * the lottery and submit calls and as task_id in the prize-list call. It starts at "-1", and
     * in novice mode it keeps its last value when parseProgress finds no task to draw for.
     */
    private String rewardType = "-1";
    /**
     * Self reference so the anonymous listeners can pass this activity as a Context.
     */
    private LuckyTaskActivity activity;
    /** ===== 代理任务 ===== */
    private TextView agentText;
    private TextView agentCountText;
    /**
     * Shared Volley queue from the application; every request built here is added to it.
     */
    private RequestQueue requestQueue;
    /**
     * Latest reward dialog. Both of its buttons dismiss whatever dialog this field holds at the
     * moment they are tapped.
     */
    private Dialog dialog;
    /**
     * Holds only the most recently built request; each request method overwrites it.
     */
    private StringRequest request;
    /** 抽奖状态 */
    private int drawState = 0;//0未开始  1抽奖中
    /**
     * Footer image, switched between the novice and agent artwork in initView.
     */
    private ImageView bottomIcon;
    /** 抽奖接口返回的值，提交抽奖结果时使用 */
    private String prize = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_task);
        activity = this;
        // Must follow setContentView, because initView looks up views in the inflated layout.
        initView();
    }

    private void initView() {
        // "1" selects novice mode and any other value selects agent mode. The same string is sent
        // as type in the progress request.
        type = getIntent().getStringExtra("type");
        SharedPreferences user = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = user.getString("user_id", "");
        String loginToken = user.getString("login_token", "");
        // Makes the status bar translucent with dark icons so the header image shows beneath it.
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        titleView = findViewById(R.id.textView25);
        ConstraintLayout rootLayout = findViewById(R.id.rootLayout);
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backgroundImage = findViewById(R.id.backgroundImage);
        /** 抽奖Grid */
        rewardGrid = findViewById(R.id.lotteryGridView);
        /** 抽奖按钮 */
        drawButton = findViewById(R.id.drawButton);
        /** ===== 新手任务 ===== */
        /** 任务1完成标记 */
        task1Badge = findViewById(R.id.imageView32);
        /** 任务1 -- 实名认证 */
        realNameIcon = findViewById(R.id.imageView33);
        /** 任务1 -- 购买一台终端 */
        buyIcon = findViewById(R.id.imageView34);
        /** 任务1 -- 实名认证 */
        realNameText = findViewById(R.id.textView21);
        /**  任务1 -- 购买一台终端 */
        buyText = findViewById(R.id.textView22);
        /** 新手任务布局 */
        noviceTaskLayout = findViewById(R.id.constraintLayout3);
        /** 任务2完成标记 */
        task2Badge = findViewById(R.id.imageView35);
        /** 任务2 -- 激活一台机具 */
        activeIcon = findViewById(R.id.imageView36);
        /** 任务2 -- 交易满一万元 */
        totalIcon = findViewById(R.id.imageView37);
        /** 任务2 -- 激活一台机具 */
        activeText = findViewById(R.id.textView29);
        /** 任务2 -- 交易满一万元 */
        totalText = findViewById(R.id.textView30);

        /** 新手任务2布局 */
        agentTaskLayout = findViewById(R.id.constraintLayout4);
        /** 任务3完成标记 */
        ImageView task3Badge = findViewById(R.id.imageView38);
        /** ===== 代理任务 ===== */
        /** 推荐有效代理商 */
        agentText = findViewById(R.id.textView20);
        agentCountText = findViewById(R.id.textView31);
        /** 代理任务布局 */
        rewardTaskLayout = findViewById(R.id.constraintLayout5);
        bottomIcon = findViewById(R.id.imageView29);
        // The draw takes two taps. The first tap (drawState 0) starts spinning the grid and swaps
        // in the stop image. The second tap (drawState 1) disables the button and, one second
        // later, starts the server chain (prize list, lottery, submit) that decides where the grid
        // stops.
        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap within 3000 ms of the last recorded one only shows a toast. For example, a
                // stop tap 2500 ms after the start tap is rejected, so a spin lasts at least three
                // seconds.
                if (System.currentTimeMillis() - lastClickTime < 3000) {
                    PaymentApplication.showToast(activity, "不要重复点击");
                    return;
                }
                // drawCount comes from the last progress response; zero means no completed,
                // unclaimed task.
                if (drawCount>0){
                    if (drawState==0){
                        //开始抽奖
                        drawState=1;
                        drawButton.setImageResource(R.drawable.lotterry_end_btn);
                        // Avoids restarting a grid that is still animating. lastClickTime is set
                        // only when a spin really starts.
                        if (!rewardGrid.isGameRunning()){
                            lastClickTime = System.currentTimeMillis();
                            rewardGrid.startGame();
                        }
                    }else {
                        //结束抽奖
                        drawButton.setEnabled(false);
                        // The timestamp is refreshed here too, so a tap during the request chain
                        // is debounced. The button also stays disabled until resetDraw or a
                        // successful submit enables it again.
                        lastClickTime = System.currentTimeMillis();
                        refreshTaskListDelayed();
                    }
                }else{
                    PaymentApplication.showToast(activity, "抽奖次数不足");
                }
            }
        });
        // Novice mode shows both novice-task panels and hides the agent panel; agent mode does the
        // opposite. Each mode uses its own header and footer artwork.
        if (type.equals("1")) {
            titleView.setText("");
            backgroundImage.setImageResource(R.drawable.novice_task_header);
            bottomIcon.setImageResource(R.drawable.novice_task_footer);
            noviceTaskLayout.setVisibility(View.VISIBLE);
            agentTaskLayout.setVisibility(View.VISIBLE);
            rewardTaskLayout.setVisibility(View.GONE);
        } else {
            titleView.setText("");
            backgroundImage.setImageResource(R.drawable.agent_task_header);
            bottomIcon.setImageResource(R.drawable.agent_task_footer);
            noviceTaskLayout.setVisibility(View.GONE);
            agentTaskLayout.setVisibility(View.GONE);
            rewardTaskLayout.setVisibility(View.VISIBLE);
        }
        //奖品列表
        rewardList = new JSONArray();
        //请求进度
        requestNoviceProgress();
    }

    /**
     * 请求进度
     */
    private void requestNoviceProgress() {
        // Cleared before the call, so an empty, failed or non-200 response leaves no draws
        // available.
        drawCount = 0;
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "noviceTaskProgress.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body is only logged, and drawCount stays zero.
                        if (response.equals("")) {
                            DebugLog.log("");
                        } else {
                            parseProgress(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        PaymentApplication.getInstance().handleRequestError(activity, error);
                        DebugLog.log("");
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() {
                // Read each time the request is sent, so the session cookie stored most recently
                // is used. An empty value is sent when none is stored.
                SharedPreferences cookie = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String session = cookie.getString("my_Cookie", "");
                Map<String, String> map = new HashMap<>();
                map.put("Cookie", session);
                return map;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("user_id", userId);
                map.put("type", type);
                return map;
            }
        };//StringRequest
        // 5000 ms timeout with zero retries, so a slow server produces one failure instead of a
        // second POST.
        request.setRetryPolicy(new DefaultRetryPolicy(
                5000, 0, 1.0f
        ));
        requestQueue.add(request);
    }

    /**
     * 提交抽奖结果
     */
    private void submitLotteryEnd() {
        // Reports the finished draw, sending the prize value from the lottery response and the
        // current rewardType. It is called only from the animation-end runnable in requestLottery.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "submitLottoEnd.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("")) {
                            DebugLog.log("");
                            resetDraw();
                        } else {
                            JSONObject jsonObject = JSON.parseObject(response);
                            // "" + value turns a missing code into "null", which fails the
                            // contains check below. A numeric 200 becomes "200" and passes.
                            String code = "" + jsonObject.get("code");
                            String msg = "" + jsonObject.get("msg");
                            if (code.contains("200")) {
                                drawState=0;
                                drawButton.setImageResource(R.drawable.lotterry_start_btn);
                                drawButton.setEnabled(true);
                                // Success fetches progress again, and that rebuilds drawCount and
                                // rewardType from the server's view of claimed rewards.
                                requestNoviceProgress();
                            } else {
                                DebugLog.log("" + msg);
                                PaymentApplication.showToast(activity, "");
                                resetDraw();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        resetDraw();
                        PaymentApplication.getInstance().handleRequestError(activity, error);
                        DebugLog.log("");
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() {
                SharedPreferences cookie = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String session = cookie.getString("my_Cookie", "");
                Map<String, String> map = new HashMap<>();
                map.put("Cookie", session);
                return map;
            }

            // Sends prize, taken from the lottery response, together with rewardType.
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("", prize);
                map.put("type", rewardType);
                return map;
            }
        };//StringRequest
        // Same policy as the progress request: 5000 ms timeout and no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(
                5000, 0, 1.0f
        ));
        requestQueue.add(request);
    }

    /**
     * 请求抽奖
     */
    private void requestLottery() {
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "winningReward.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("")) {
                            DebugLog.log("");
                            resetDraw();
                        } else {
                            JSONObject jsonObject = JSON.parseObject(response);
                            String code = "" + jsonObject.get("code");
                            String msg = "" + jsonObject.get("msg");
                            if (code.contains("200")) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                // The server names the prize by its content text. That text is
                                // matched against reward_conent in rewardList to find the grid
                                // cell.
                                String regional = "" + object.get("reward");
                                prize = "" + object.get("");//用于抽完奖后提交结果
                                winningIndex = -1;
                                // The loop has no break, so with duplicate contents the last match
                                // wins. For contents [A, B, A] and reward A, winningIndex is 2;
                                // with no match it stays -1.
                                for (int i = 0; i < rewardList.size(); i++) {
                                    String conent = "" + rewardList.getJSONObject(i).get("reward_conent");
                                    if (regional.equals(conent)){
                                        winningIndex=i;
                                    }
                                }
                                // Tells the spinning grid which cell to stop on.
                                rewardGrid.tryToStop(winningIndex);
                                if (winningIndex < 0) {
                                    resetDraw(); // no prize to stop on: the grid stops at once and draws again
                                }
                                // The listener is replaced on each draw. When the stop animation
                                // ends, it redraws the grid after 500 ms, and at 1500 ms it
                                // submits the result and shows the prize dialog.
                                rewardGrid.setGameListener(new LuckyRewardGridView.LuckyRewardAnimationListener() {

                                    @Override
                                    public void onAnimationEnd() {
                                        /** 重新设置Grid数据 */
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Rebinds the grid to the current rewardList,
                                                // resetting its cells after the animation.
                                                rewardGrid.setData(activity, rewardList);
                                            }
                                        }, 500);
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Reads the prize text at winningIndex.
                                                // submitLotteryEnd is queued before the dialog
                                                // opens, and its success handler re-enables the
                                                // button while the dialog is still shown.
                                                String conent = "" + rewardList.getJSONObject(winningIndex).get("reward_conent");
                                                submitLotteryEnd();
                                                showRewardDialog("", "恭喜您！抽中" + conent + "");
                                            }
                                        }, 1500);
                                    }
                                });
                            } else {
                                DebugLog.log("" + msg);
                                PaymentApplication.showToast(activity, "");
                                resetDraw();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        resetDraw();
                        PaymentApplication.getInstance().handleRequestError(activity, error);
                        DebugLog.log("");
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() {
                SharedPreferences cookie = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String session = cookie.getString("my_Cookie", "");
                Map<String, String> map = new HashMap<>();
                map.put("Cookie", session);
                return map;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("user_id", userId);
                map.put("type", rewardType);
                return map;
            }
        };//StringRequest
        // No setRetryPolicy on this request, so Volley's default policy applies.
        requestQueue.add(request);
    }


    /**
     * 请求奖品列表
     */
    private void requestTaskList() {
        // Loads the prizes for task_id = rewardType and then starts requestLottery. The lottery is
        // requested only once the list is known, so the returned prize can be mapped to a cell.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "taskRewardList.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("")) {
                            DebugLog.log("");
                            resetDraw();
                        } else {
                            JSONObject jsonObject = JSON.parseObject(response);
                            String code = "" + jsonObject.get("code");
                            String msg = "" + jsonObject.get("msg");
                            if (code.contains("200")) {
                                JSONArray array = jsonObject.getJSONArray("data");
                                // Cleared and refilled rather than reassigned, so the same
                                // JSONArray object passed to setData stays current.
                                rewardList.clear();
                                rewardList.addAll(array);
                                //请求抽奖
                                requestLottery();

                            } else {
                                DebugLog.log("" + msg);
                                PaymentApplication.showToast(activity, "");
                                resetDraw();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        resetDraw();
                        PaymentApplication.getInstance().handleRequestError(activity, error);
                        DebugLog.log("");
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() {
                SharedPreferences cookie = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String session = cookie.getString("my_Cookie", "");
                Map<String, String> map = new HashMap<>();
                map.put("Cookie", session);
                return map;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("task_id", rewardType);
                return map;
            }
        };//StringRequest
        requestQueue.add(request);
    }

    /**
     * 抽奖未完成（请求失败）：停下九宫格，恢复抽奖按钮
     */
    private void resetDraw() {
        // Stops the grid with no target cell, returns drawState to 0 and restores the start
        // button. Every empty, non-200 and error response in the prize-list, lottery and submit
        // requests ends here.
        rewardGrid.tryToStop(-1);
        drawState = 0;
        drawButton.setImageResource(R.drawable.lotterry_start_btn);
        drawButton.setEnabled(true);
    }

    /**
     * 延迟一秒后请求奖品列表
     */
    private void refreshTaskListDelayed() {
        // Waits one second after the stop tap before loading prizes. If the screen is finishing by
        // then, no request is sent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                requestTaskList();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rewardGrid != null) {
            // Stops any running grid animation, with no target cell, when the screen is destroyed.
            rewardGrid.tryToStop(-1);
        }
    }

    /**
     * 返回奖励的弹窗
     * @param title
     * @param content
     */
    private void showRewardDialog(String title, String content) {
        // Builds a dialog from dialog_message that the back key cannot cancel; both of its buttons
        // only dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_message, null);
        TextView textView = view.findViewById(R.id.textView15);

        TextView messageView = view.findViewById(R.id.textView14);
        TextView continueButton = view.findViewById(R.id.textView16);
        TextView returnButton = view.findViewById(R.id.textView17);
        textView.setText("" + title);
        messageView.setText("" + content);
        continueButton.setText("");
        returnButton.setText("");
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        // setContentView is called after show(), once the dialog has installed its own content, so
        // the inflated layout replaces that content.
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 解析进度
     *
     * @param response
     */
    private void parseProgress(String response) {
        // In novice mode data is one object that covers both tasks; in agent mode data is an array
        // with one entry per task.
        JSONObject jsonObject = JSON.parseObject(response);
        String code = "" + jsonObject.get("code");
        String msg = "" + jsonObject.get("msg");
        if (type.equals("1")) {
            if (code.contains("200")) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                /** 判定1 是否实名 */
                String is_real = "" + dataObject.get("is_real");
                /** 判定2 是否买到终端 */
                String is_buy = "" + dataObject.get("is_buy");
                /** 判定3 任务是否通过 1任务通过 0没通过 */
                String task_one_status = "" + dataObject.get("task_one_status");
                /** 判定4 领了奖信号 0没领  1已领-->本项就已完成 */
                String one_reward_status = "" + dataObject.get("one_reward_status");
                // contains("1") treats "1" as done. "0", or a missing field (read as "null"),
                // shows the not-done icon.
                if (is_real.contains("1")) {
                    realNameIcon.setImageResource(R.drawable.task_yes);
                } else {
                    realNameIcon.setImageResource(R.drawable.task_no);
                }
                realNameText.setText("完成实名认证");

                if (is_buy.contains("1")) {
                    buyIcon.setImageResource(R.drawable.task_yes);
                } else {
                    buyIcon.setImageResource(R.drawable.task_no);
                }
                buyText.setText("订购一台终端");
                // The badge appears only when the task passed and its reward was claimed. A task
                // that passed but is unclaimed grants one draw instead, below.
                if (task_one_status.equals("1") && one_reward_status.equals("1")) {
                    //显示标记
                    task1Badge.setImageResource(R.drawable.novice_task_status_done);
                }
                if (task_one_status.equals("1") && one_reward_status.equals("0")) {
                    //抽奖1
                    drawCount = 1;
                    rewardType = "1";
                }
                String is_active = "" + dataObject.get("is_active");
                String is_total = "" + dataObject.get("is_total");
                String task_two_status = "" + dataObject.get("task_two_status");
                String two_reward_status = "" + dataObject.get("two_reward_status");
                if (is_active.contains("1")) {
                    activeIcon.setImageResource(R.drawable.task_yes);
                } else {
                    activeIcon.setImageResource(R.drawable.task_no);
                }
                activeText.setText("激活一台机具");

                if (is_total.contains("1")) {
                    totalIcon.setImageResource(R.drawable.task_yes);
                } else {
                    totalIcon.setImageResource(R.drawable.task_no);
                }
                totalText.setText("交易满一万元");
                if (task_two_status.equals("1") && two_reward_status.equals("1")) {
                    //显示标记
                    task2Badge.setImageResource(R.drawable.novice_task_status_done);
                }
                if (task_two_status.equals("1") && two_reward_status.equals("0")) {
                    // Task one's draw takes priority, so the method returns early here. All
                    // task-two views are already updated by this point, so only rewardType "2" is
                    // skipped.
                    if (drawCount>0){
                        return;
                    }
                    //抽奖2
                    drawCount = 1;
                    rewardType = "2";
                }
            }
        } else {
            if (code.contains("200")) {
                JSONArray dataArray = jsonObject.getJSONArray("data");
                int reward = 0;//奖励次数
                // Each entry adds a draw only when its task passed and its reward is unclaimed.
                // For example, entries (task 1, reward 0), (task 1, reward 1) and (task 0, reward
                // 0) give reward = 1.
                for (int i = 0; i < dataArray.size(); i++) {
                    JSONObject contentObject = dataArray.getJSONObject(i);
                    /** 判定1 是否领取了奖励 */
                    String reward_status = "" + contentObject.get("reward_status");
                    /** 判定2 任务是否通过 */
                    String task_status = "" + contentObject.get("task_status");
                    if (reward_status.contains("1") || !task_status.contains("1")) {
                        // agentText ends up showing user_count from the last entry that cannot be
                        // drawn, so it is left unchanged when every entry can be drawn.
                        String user_count = "" + contentObject.get("user_count");
                        agentText.setText("推荐有效代理商  "+user_count+"/3");
                        //不可抽奖
                    }else{
                        reward++;
                    }
                }
                //抽奖3
                agentCountText.setText(""+reward);
                // Agent mode can grant several draws at once, and all of them use rewardType "3".
                drawCount = reward;
                rewardType = "3";
            }
        }
    }
}
