package com.lorvador.payment.fragment;

import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;

/**
 * 分享图片切换点击事件
 */
class ShareImageClickListener implements View.OnClickListener {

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
        // Moves to the next index before bounds-checking. With 3 images the index goes 1, 2, then
        // wraps to 0.
        shareFragment.shareImageIndex += 1;
        if (shareFragment.shareImageIndex < shareImages.size()) {
            f.e.a.c.a(shareFragment.getActivity())
                    .a("" + shareImages.get(shareFragment.shareImageIndex))
                    .a(new ShareImageLoadTarget(this));
        } else {
            // 超出末尾时回到第一张
            shareFragment.shareImageIndex = 0;
            f.e.a.c.a(shareFragment.getActivity())
                    .a("" + shareImages.get(shareFragment.shareImageIndex))
                    .a(new ShareImageResetTarget(this));
        }
    }
}
