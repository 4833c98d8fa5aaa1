/*
 * Draws a circular wheel of eight equal sectors in alternating colours, centred in the view, with
 * bitmap i placed at the middle of sector i. The view does not rotate itself; refreshImage
 * replaces the images and triggers a redraw.
 */
package com.lorvador.payment.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽奖转盘：八个扇区，第 i 个奖品图片画在第 i 个扇区（第 0 个在正上方，顺时针），由外部动画转动。
 */
public class LuckyTurntableView extends View {
    private static final int SECTORS = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private List<Bitmap> images = new ArrayList<>();

    public LuckyTurntableView(Context context) {
        super(context);
    }

    public LuckyTurntableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshImage(List<Bitmap> bitmaps) {
        // Copies the list so later changes by the caller do not affect drawing; null clears all
        // images, and only the first eight are drawn.
        images = bitmaps == null ? new ArrayList<Bitmap>() : new ArrayList<>(bitmaps);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The wheel's diameter is the shorter side of the view; nothing is drawn until layout
        // gives the view a size.
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / SECTORS;
        // sweep is 45°, so sector 0 spans -112.5° to -67.5° around the top, and each following
        // sector moves 45° clockwise, because canvas angles grow clockwise from the positive x
        // axis.
        for (int i = 0; i < SECTORS; i++) {
            // 扇区中心角：-90 为正上方
            float start = -90 - sweep / 2 + i * sweep;
            paint.setColor(i % 2 == 0 ? Color.parseColor("#FFF4D6") : Color.parseColor("#FFE08A"));
            canvas.drawArc(oval, start, sweep, true, paint);
            // A missing or null image leaves its sector empty.
            if (i < images.size() && images.get(i) != null) {
                Bitmap bitmap = images.get(i);
                double angle = Math.toRadians(start + sweep / 2);
                // The image centre sits at 60% of the radius along the sector's middle angle and
                // is drawn as a square with side radius/3. With radius 300, it is 180 px from the
                // centre and 100 px wide.
                float distance = radius * 0.6f;
                float half = radius / 6f;
                float x = cx + (float) (distance * Math.cos(angle));
                float y = cy + (float) (distance * Math.sin(angle));
                canvas.drawBitmap(bitmap, null, new RectF(x - half, y - half, x + half, y + half), null);
            }
        }
    }
}
