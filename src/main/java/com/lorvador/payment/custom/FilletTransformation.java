/*
 * Glide bitmap transformation that center-crops to the target size and redraws the image through a
 * bitmap shader as a rounded rectangle. It then paints square patches over the corners flagged in
 * setExceptCorner. equals, hashCode and updateDiskCacheKey all combine the radius with the four
 * flags. As a result, Glide treats instances with different settings as different transformations
 * and caches their output separately.
 */
package com.lorvador.payment.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆角变换：居中裁剪后把四角画成圆角，setExceptCorner 指定的角保持直角。
 */
public class FilletTransformation extends BitmapTransformation {
    /**
     * Prefix of the string used for hashCode and the disk cache key.
     */
    private static final String ID = "com.lorvador.payment.custom.FilletTransformation";
    private float radius;
    private boolean exceptLeftTop, exceptRightTop, exceptLeftBottom, exceptRightBottom;

    /**
     * context is not used; the int radius is stored as a float in canvas pixels.
     */
    public FilletTransformation(Context context, int radius) {
        this.radius = radius;
    }

    // 为 true 的角不做圆角
    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.exceptLeftTop = leftTop;
        this.exceptRightTop = rightTop;
        this.exceptLeftBottom = leftBottom;
        this.exceptRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // centerCrop scales and crops to outWidth × outHeight, so width and height below equal the
        // requested output size.
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        // An ARGB_8888 bitmap from the pool has an alpha channel, so the rounded-off corners can
        // stay transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The shader paints source pixels at the same coordinates, so any shape drawn with this
        // paint copies that region of the image.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // 把不需要圆角的角补成直角
        if (exceptLeftTop) canvas.drawRect(0, 0, radius, radius, paint);
        // Each patch is a radius × radius square at its corner, drawn with the same shader, so it
        // restores the pixels that rounding cut off. With radius 20 on a 200×100 image, the
        // top-right square spans x 180–200 and y 0–20.
        if (exceptRightTop) canvas.drawRect(width - radius, 0, width, radius, paint);
        if (exceptLeftBottom) canvas.drawRect(0, height - radius, radius, height, paint);
        if (exceptRightBottom) canvas.drawRect(width - radius, height - radius, width, height, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FilletTransformation)) {
            return false;
        }
        FilletTransformation other = (FilletTransformation) o;
        return radius == other.radius && exceptLeftTop == other.exceptLeftTop && exceptRightTop == other.exceptRightTop
                && exceptLeftBottom == other.exceptLeftBottom && exceptRightBottom == other.exceptRightBottom;
    }

    @Override
    public int hashCode() {
        // Builds the same string as the cache key; radius 20 with no exceptions gives ID +
        // "20.0falsefalsefalsefalse".
        return (ID + radius + exceptLeftTop + exceptRightTop + exceptLeftBottom + exceptRightBottom).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Any change of setting changes these bytes, so transformed images cached under one
        // setting are not reused for another.
        messageDigest.update((ID + radius + exceptLeftTop + exceptRightTop + exceptLeftBottom + exceptRightBottom)
                .getBytes(Charset.forName("UTF-8")));
    }
}
