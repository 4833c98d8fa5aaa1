/*
 * Glide target used after wrapping back to the first poster. It stores the bitmap in the
 * fragment's shared field, so a share sends the image being shown.
 */
package com.lorvador.payment.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class ShareImageResetTarget extends SimpleTarget<Drawable> {
    private final ShareImageClickListener shareImageClickListener;

    ShareImageResetTarget(ShareImageClickListener shareImageClickListener) {
        this.shareImageClickListener = shareImageClickListener;
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        // Does the same as the forward target; the two differ only in which branch of the click
        // listener uses them.
        shareImageClickListener.shareFragment.shareBitmap = ((BitmapDrawable) resource).getBitmap();
        shareImageClickListener.shareImageView.setImageBitmap(shareImageClickListener.shareFragment.shareBitmap);
    }
}
