/*
 * Cycles the open share dialog to its next poster by advancing the fragment's shareImageIndex and
 * loading that URL with Glide. Past the last image the index wraps to 0. With three images, a tap
 * at index 2 makes it 3, so it resets to 0.
 */
package com.lorvador.payment.fragment;

import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;

/**
 * 分享图片切换点击事件
 */
class ShareImageClickListener implements View.OnClickListener {

    /**
     * These fields are package-visible because the two load targets read them to store the bitmap
     * and update the view.
     */
    final ShareFragment shareFragment;
    final JSONArray shareImages;
    final ImageView shareImageView;

    ShareImageClickListener(ShareFragment shareFragment, JSONArray shareImages, ImageView shareImageView) {
        this.shareFragment = shareFragment;
        this.shareImages = shareImages;
        this.shareImageView = shareImageView;
    }

    @Override
    public void onClick(View view) {
        // The index is advanced before the bounds check, so it only returns to 0 on the tap after
        // the last image.
        shareFragment.shareImageIndex += 1;
        if (shareFragment.shareImageIndex < shareImages.size()) {
            Glide.with(shareFragment.getActivity())
                    .load("" + shareImages.get(shareFragment.shareImageIndex))
                    .into(new ShareImageLoadTarget(this));
        } else {
            // 超出末尾时回到第一张
            shareFragment.shareImageIndex = 0;
            Glide.with(shareFragment.getActivity())
                    .load("" + shareImages.get(shareFragment.shareImageIndex))
                    .into(new ShareImageResetTarget(this));
        }
    }
}
