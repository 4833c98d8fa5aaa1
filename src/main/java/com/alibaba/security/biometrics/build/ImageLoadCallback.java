/*
 * Once an image download finishes, decodes the local file and passes the bitmap and target view to
 * ThemeManager.setBitmapOn; a failed download leaves the view untouched.
 */
package com.alibaba.security.biometrics.build;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

/**
 * 图片资源下载监听器
 */
public class ImageLoadCallback implements Downloader.DownloadListener {

    public final ThemeManager owner;
    public final View imageView;

    public ImageLoadCallback(final ThemeManager owner, final View imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public void onError(final int error, final String url, final String localPath,
                        final int expectSize) {
    }

    @Override
    public void onFinish(final String url, final String localPath, final int expectSize) {
        // decodeFile yields null when the file cannot be decoded, and that null is passed on as
        // is.
        final Bitmap bitmap = BitmapFactory.decodeFile(localPath);
        ThemeManager.setBitmapOn(owner, imageView, bitmap);
    }
}
