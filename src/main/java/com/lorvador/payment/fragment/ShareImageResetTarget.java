package com.lorvador.payment.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Glide target used after wrapping to the first poster. Its body matches ShareImageLoadTarget.
 */
class ShareImageResetTarget extends f.e.a.q.l.g_2<Drawable> {
    private final ShareImageClickListener shareImageClickListener;

    ShareImageResetTarget(ShareImageClickListener shareImageClickListener) {
        this.shareImageClickListener = shareImageClickListener;
    }

    @Override
    public void onResourceReady(Drawable resource, f.e.a.q.m.b<? super Drawable> transition) {
        // The cast requires a BitmapDrawable, as in the other load targets.
        shareImageClickListener.shareFragment.shareBitmap = ((BitmapDrawable) resource).getBitmap();
        shareImageClickListener.shareImageView.setImageBitmap(shareImageClickListener.shareFragment.shareBitmap);
    }
}
