/*
 * Shows rewards in a three-column grid and runs a highlight that moves one cell every 100 ms on
 * the main thread. The highlight keeps moving until tryToStop is called. tryToStop sets a
 * countdown of one full round plus the distance to the target. When the countdown reaches 0, the
 * highlight lands on the target and the listener is called. Shared state is current, stopIndex,
 * stepsLeft and gameRunning, which are read by the step runnable, and current is also read by the
 * adapter to dim the other cells.
 */
package com.lorvador.payment.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

/**
 * 九宫格抽奖：每格显示一个奖品（img、reward_conent），startGame 后高亮依次轮转，
 * tryToStop(index) 后再转一圈停在该格并回调 onAnimationEnd；index 小于 0 时立即停止、不回调。
 */
public class LuckyRewardGridView extends GridView {
    /**
     * Delay in milliseconds between two highlight moves.
     */
    private static final long STEP_DELAY = 100;

    /**
     * Main-looper handler, so steps and adapter refreshes run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each element is an object whose img and reward_conent fields the adapter displays.
     */
    private JSONArray rewards = new JSONArray();
    private Activity activity;
    private LuckyRewardAnimationListener gameListener;
    private boolean gameRunning = false;
    private int current = -1;       // 当前高亮的格子
    private int stopIndex = -1;     // 要停下的格子
    private int stepsLeft = -1;     // 停下前还要走的步数，-1 表示还没要求停下

    public interface LuckyRewardAnimationListener {
        void onAnimationEnd();
    }

    public LuckyRewardGridView(Context context) {
        super(context);
        init();
    }

    public LuckyRewardGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Three columns, so nine rewards form a 3×3 grid; the highlight moves in adapter position
        // order, row by row.
        setNumColumns(3);
        setAdapter(adapter);
    }

    /**
     * Resets the highlight to -1, which draws every cell at full opacity; it does not stop a game
     * that is already running.
     */
    public void setData(Activity activity, JSONArray rewards) {
        this.activity = activity;
        this.rewards = rewards;
        current = -1;
        adapter.notifyDataSetChanged();
    }

    public void setGameListener(LuckyRewardAnimationListener listener) {
        this.gameListener = listener;
    }

    public boolean isGameRunning() {
        return gameRunning;
    }

    /**
     * A call while a game is running is ignored, so only one chain of stepRunnable is posted at a
     * time.
     */
    public void startGame() {
        if (gameRunning) {
            return;
        }
        gameRunning = true;
        // Clears any countdown left from an earlier stop, so the new game spins until tryToStop is
        // called.
        stepsLeft = -1;
        handler.postDelayed(stepRunnable, STEP_DELAY);
    }

    public void tryToStop(int index) {
        // A negative index cancels the pending step and ends the game without calling
        // onAnimationEnd; the highlight stays where it was.
        if (index < 0) {
            handler.removeCallbacks(stepRunnable);
            gameRunning = false;
            return;
        }
        // A stop request after the game has ended is ignored.
        if (!gameRunning) {
            return;
        }
        stopIndex = index;
        // Example with 8 cells, current 6 and index 2: (2-6)%8 is -4, adding 8 and taking %8 gives
        // 4, so stepsLeft is 8 + 4 = 12. Twelve moves bring current from 6 to 18%8 = 2. The double
        // modulo keeps the offset within 0..count-1 even when index is below current.
        int count = rewards.size();
        // 再转一圈后停在目标格
        stepsLeft = count == 0 ? 0 : count + ((index - current) % count + count) % count;
    }

    /**
     * Each run either ends the game or moves the highlight one cell and schedules itself again
     * after STEP_DELAY.
     */
    private final Runnable stepRunnable = new Runnable() {
        @Override
        public void run() {
            int count = rewards.size();
            // The game ends when the countdown reaches 0, or when a stop was requested but the
            // grid is empty.
            if (stepsLeft == 0 || (stepsLeft > 0 && count == 0)) {
                gameRunning = false;
                if (count > 0) {
                    // Sets the final cell from stopIndex modulo count, which also handles an index
                    // past the last cell.
                    current = stopIndex % count;
                    adapter.notifyDataSetChanged();
                }
                if (gameListener != null) {
                    gameListener.onAnimationEnd();
                }
                return;
            }
            // With no rewards the highlight does not move, but the runnable keeps rescheduling
            // until a stop arrives.
            if (count > 0) {
                current = (current + 1) % count;
                adapter.notifyDataSetChanged();
            }
            // Decrements only while counting down; -1 means spin until tryToStop is called.
            if (stepsLeft > 0) {
                stepsLeft--;
            }
            handler.postDelayed(this, STEP_DELAY);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending step so nothing updates a detached view; onAnimationEnd is not
        // called.
        super.onDetachedFromWindow();
        handler.removeCallbacks(stepRunnable);
        gameRunning = false;
    }

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return rewards.size();
        }

        @Override
        public Object getItem(int position) {
            return rewards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell. New cells are built with the image as child 0 and the text
            // as child 1, and the lookups below depend on that order.
            LinearLayout cell = (LinearLayout) convertView;
            if (cell == null) {
                Context context = parent.getContext();
                cell = new LinearLayout(context);
                cell.setOrientation(LinearLayout.VERTICAL);
                cell.setGravity(Gravity.CENTER);
                // Padding of 8 dp and an image size of 48 dp are converted to pixels with the
                // display density; at density 2.0 the image is 96 px.
                int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
                cell.setPadding(padding, padding, padding, padding);
                ImageView image = new ImageView(context);
                int size = (int) (48 * context.getResources().getDisplayMetrics().density);
                cell.addView(image, new LinearLayout.LayoutParams(size, size));
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                cell.addView(text);
            }
            JSONObject reward = rewards.getJSONObject(position);
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView text = (TextView) cell.getChildAt(1);
            // Concatenating with "" turns a missing field into the text "null".
            text.setText(reward.get("reward_conent") + "");
            // Glide refuses to load into a destroyed activity, so loading is skipped once the
            // activity is finishing or destroyed; with no activity set, images are not loaded.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                Glide.with(activity).load(reward.get("img") + "").into(image);
            }
            // 高亮当前格子，其余半透明
            cell.setAlpha(position == current || current < 0 ? 1f : 0.5f);
            return cell;
        }
    };
}
