/*
 * Plays the video whose path or URL arrives in the "video_url" extra, full screen with a standard
 * media controller. Playback is set up and started in onStart and stopped in onStop, so each
 * return to the foreground reloads the video and plays it from the start.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lorvador.payment.R;

/**
 * @类名 PlayVideoActivity
 * @包名 com.lorvador.payment.activity
 * @类功能说明 播放视频
 */
public class PlayVideoActivity extends Activity {

    private ImageButton backButton;
    private VideoView videoView;    // 视频视图
    private MediaController mediaController;    // 视频的播放控制器

    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);   // 设置全屏

        // A missing extra leaves this null, and it is passed to setVideoPath unchanged.
        videoUrl = getIntent().getStringExtra("video_url");
        initViews();
    }

    // 初始化 各个控件
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.btn_finish);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overridePendingTransition(R.anim.btn_left, R.anim.btn_right);
                finish();
            }
        });
        videoView = (VideoView) findViewById(R.id.vv_video);
        // Created once here and attached to the view on every onStart.
        mediaController = new MediaController(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        {
            // 设置 视频的控制栏
            videoView.setMediaController(mediaController);
            // 设置视频流
            videoView.setVideoPath(videoUrl);
            // 设置 播放控制器 绑定视频view
            mediaController.setMediaPlayer(videoView);
            videoView.requestFocus();
            // 开始播放
            videoView.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 停止视频播放
        if (null != videoView) {
            // stopPlayback releases the player, which is why onStart sets the path again instead
            // of resuming.
            videoView.stopPlayback();
        }
    }
}
