/*
 * Plays the face check's short sound resources on a MediaPlayer and keeps track of when the
 * current sound should end. playResource loads and starts a raw resource at once on the calling
 * thread, while playDelayed posts a task to a dedicated handler thread, delayed by what remains of
 * the previous sound. Both methods record playBeginTime and playTime, from which getRemainPlayTime
 * computes that remaining wait. Muting stops current playback, and while muted both play methods
 * return 0 and play nothing.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.security.biometrics.R;

import java.util.ArrayList;

import verify.log.VerifyLog;

/**
 * 声音播放器
 */
public class SoundPlayer implements SoundEffectPlayer {

    public static final String TAG = "MediaService";
    /**
     * Descriptor of the loaded raw resource; closed before the next load in playResource or by
     * SoundCompletionListener when playback ends.
     */
    public AssetFileDescriptor soundFd;
    public int currentResId;
    public Context context;
    public MediaPlayer mediaPlayer;
    public boolean muted = false;
    public ArrayList<Integer> resIds = new ArrayList<Integer>();
    public Handler handler;
    public HandlerThread playerThread;
    /**
     * Wall-clock start in milliseconds, possibly in the future for a delayed sound; with playTime
     * it gives the expected end time.
     */
    public long playBeginTime;
    public int playTime;

    public SoundPlayer(final Context context) {
        this.context = context;
        // 声音播放线程
        playerThread = new HandlerThread("face-sound-play-thread");
        playerThread.start();
        handler = new Handler(playerThread.getLooper());
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public int playDelayed(final int resId) {
        if (muted) {
            return 0;
        }

        final long delayTime = getRemainPlayTime();
        VerifyLog.debug(TAG, "play ... delayTime=" + delayTime);

        // Timing is recorded when the sound is queued, with the begin time placed after the pending
        // delay, so back-to-back calls chain their delays.
        playBeginTime = System.currentTimeMillis() + delayTime;
        // The media is not loaded yet, so the length comes from the fixed table in getDuration.
        playTime = getDuration(resId);

        if (delayTime > 0) {
            handler.postDelayed(new DelayedPlayTask(this, resId), delayTime);
        } else {
            handler.post(new ImmediatePlayTask(this, resId));
        }

        // Example: with nothing pending, a blink prompt queued at t=1000 sets begin 1000 and
        // length 1400; a pitch-up prompt at t=1500 gets remain 1400+1000-1500=900, is posted 900
        // ms later and returns 1620+900=2520.
        return (int) (playTime + delayTime);
    }

    @Override
    public int playResource(final int resid, final PlayCallback callback) {
        VerifyLog.debug(TAG, "play ... resid=" + resid);

        try {
            if (muted) {
                VerifyLog.debug(TAG, "play isMuted");
                if (callback != null) {
                    callback.onPlayFinished();
                }
                return 0;
            }

            // The table value is set first, so it is what gets returned if no player can be
            // created or loading fails.
            playTime = getDuration(resid);
            currentResId = resid;
            // From API 19 the old player is released and a fresh one created for this resource;
            // MediaPlayer.create returns null on failure, in which case only the estimate is
            // returned.
            if (Build.VERSION.SDK_INT >= 19) {
                destroy();
                mediaPlayer = MediaPlayer.create(context, currentResId);
            }

            if (null == mediaPlayer) {
                return playTime;
            }

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }

            // reset brings the player back to the idle state, which setDataSource requires.
            mediaPlayer.reset();

            try {
                if (this.soundFd != null) {
                    this.soundFd.close();
                }

                this.soundFd = context.getResources().openRawResourceFd(resid);
                mediaPlayer.setDataSource(this.soundFd.getFileDescriptor(),
                        this.soundFd.getStartOffset(), this.soundFd.getLength());
                mediaPlayer.setOnCompletionListener(new SoundCompletionListener(this));
                mediaPlayer.prepare();
                mediaPlayer.start();
                playBeginTime = System.currentTimeMillis();
                // Once prepared, the real media duration replaces the table estimate.
                playTime = mediaPlayer.getDuration();
                VerifyLog.info(TAG, "play ... media time t:" + playTime);
            } catch (Throwable e) {
                ErrorReporter.getInstance().reportException(e);
                VerifyLog.logError(TAG, "play ... failed to play " + e.toString());
            }
        } catch (Throwable e) {
            ErrorReporter.getInstance().reportException(e);
            VerifyLog.logError(TAG, "play... failed to play:resid=" + resid);
            return 0;
        }
        return playTime;
    }

    public SoundPlayer setHandler(final Handler handler) {
        this.handler = handler;
        return this;
    }

    @Override
    public void setMuted(final boolean mute) {
        this.muted = mute;
        if (mute) {
            stop();
        }
    }

    @Override
    public boolean isMuted() {
        return this.muted;
    }

    /**
     * 根据资源返回固定的媒体播放时间
     */
    public int getDuration(final int resId) {
        // Fixed lengths in milliseconds; any other resource counts as 200.
        if (resId == R.raw.face_pitch_up) {
            return 1620;
        } else if (resId == R.raw.face_open_mouth) {
            return 1350;
        } else if (resId == R.raw.face_yaw_left_right) {
            return 1600;
        } else if (resId == R.raw.face_blink) {
            return 1400;
        } else if (resId == R.raw.face_ding) {
            return 200;
        }
        return 200;
    }

    @Override
    public long getRemainPlayTime() {
        final long delta = playTime + playBeginTime - System.currentTimeMillis();
        long remain = delta + 0;
        // Negative remainders (sound already over) and ones above 3000 ms are clamped to 0, so a
        // queued sound never waits more than 3 seconds.
        if (remain < 0 || remain > 3000) {
            remain = 0;
        }
        VerifyLog.debug(TAG, "getRemainPlayTime ... remainTime=" + remain + ",playtime=" + playTime
                + ",playBeginTime=" + playBeginTime);
        return remain;
    }

    @Override
    public void destroy() {
        if (mediaPlayer != null) {
            try {
                // The completion listener is removed before release, and the field is nulled so
                // isPlaying, stop and playResource see that no player exists.
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Throwable e) {
                ErrorReporter.getInstance().reportException(e);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void stop() {
        try {
            if (isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.stop();
            }
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
        } catch (Throwable e) {
            ErrorReporter.getInstance().reportException(e);
        }
    }

}
