/*
 * Glide target used when moving to a later poster. It stores the loaded bitmap in the fragment's
 * shared field, which the share handlers read, and shows it in the dialog image.
 */
package com.lorvador.payment.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class ShareImageLoadTarget extends SimpleTarget<Drawable> {
    private final ShareImageClickListener shareImageClickListener;

    ShareImageLoadTarget(ShareImageClickListener shareImageClickListener) {
        this.shareImageClickListener = shareImageClickListener;
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        // Casts to BitmapDrawable, so only bitmap-backed results fit this step.
        shareImageClickListener.shareFragment.shareBitmap = ((BitmapDrawable) resource).getBitmap();
        shareImageClickListener.shareImageView.setImageBitmap(shareImageClickListener.shareFragment.shareBitmap);
    }
}
