// Stand-in for MPAndroidChart: com.github.mikephil.charting.charts.BarChart. Draws the bars of its data over
// y grid lines, with the x labels below, the left axis labels and the legend; no animation, no touch.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Lays out and paints the whole chart in onDraw from the current data and axis fields; unlike
 * MPAndroidChart, nothing is animated, touch and highlighting do nothing, and the description is
 * never drawn.
 */
public class BarChart extends View {
	private static final int Y_LABELS = 6;
	private final XAxis mXAxis = new XAxis();
	private final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();
	private final Legend mLegend = new Legend();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;
	private Description mDescription = new Description();
	private boolean mDrawGridBackground = true, mDrawBarShadow, mHighlightFullBar, mDrawBorders;
	private BarData mData;

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	public void setDescription(Description description) { mDescription = description; }

	public void setDrawGridBackground(boolean draw) { mDrawGridBackground = draw; invalidate(); }

	public void setDrawBarShadow(boolean draw) { mDrawBarShadow = draw; invalidate(); }

	public void setHighlightFullBarEnabled(boolean enabled) { mHighlightFullBar = enabled; }

	public void setDrawBorders(boolean draw) { mDrawBorders = draw; invalidate(); }

	/**
	 * Only redraws; the library animates the bars over the given duration with the easing.
	 */
	public void animateX(int durationMillis, Easing.EasingFunction easing) { invalidate(); }

	public void animateY(int durationMillis, Easing.EasingFunction easing) { invalidate(); }

	public XAxis getXAxis() { return mXAxis; }

	public YAxis getAxisLeft() { return mAxisLeft; }

	public YAxis getAxisRight() { return mAxisRight; }

	public Legend getLegend() { return mLegend; }

	public void setData(BarData data) {
		mData = data;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without data nothing is painted, where the library shows its no-data text.
		if (mData == null) return;
		float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0, maxY = 0;
		for (BarDataSet set : mData.mDataSets) {
			for (BarEntry e : set.mEntries) {
				minX = Math.min(minX, e.getX());
				maxX = Math.max(maxX, e.getX());
				minY = Math.min(minY, e.getY());
				maxY = Math.max(maxY, e.getY());
			}
		}
		if (minX > maxX) return;
		float half = mData.mBarWidth / 2;
		float x0 = mXAxis.mCustomMinimum ? mXAxis.mAxisMinimum : minX - half, x1 = Math.max(maxX + half, x0 + 1);
		float y0 = mAxisLeft.mCustomMinimum ? mAxisLeft.mAxisMinimum : minY;
		float y1 = maxY > y0 ? maxY + (maxY - y0) * 0.1f : y0 + 1;

		float pad = 8 * mDensity, text = mXAxis.mTextSize * mDensity;
		mPaint.setTextSize(text);
		float legendHeight = mLegend.mEnabled ? mLegend.mTextSize * mDensity + pad : 0;
		float left = pad + (mAxisLeft.mEnabled ? mPaint.measureText(mAxisLeft.label(y1)) + pad : 0);
		float right = getWidth() - pad, top = pad, bottom = getHeight() - pad - legendHeight - text - pad;
		if (right <= left || bottom <= top) return;
		float sx = (right - left) / (x1 - x0), sy = (bottom - top) / (y1 - y0);

		mPaint.setStyle(Paint.Style.FILL);
		if (mDrawGridBackground) {
			mPaint.setColor(0xFFF0F0F0);
			canvas.drawRect(left, top, right, bottom, mPaint);
		}
		mPaint.setStrokeWidth(mDensity);
		for (int i = 0; i < Y_LABELS; i++) {
			float value = y0 + (y1 - y0) * i / (Y_LABELS - 1), y = bottom - (value - y0) * sy;
			mPaint.setColor(0xFFDDDDDD);
			// The right axis only decides dashing and its own axis line here; it never gets
			// labels, which the library draws for an enabled right axis.
			if (mAxisRight.mEnabled && mAxisRight.mGridDashed) {
				mPaint.setPathEffect(new DashPathEffect(new float[]{10 * mDensity, 10 * mDensity}, 0));
				canvas.drawLine(left, y, right, y, mPaint);
				mPaint.setPathEffect(null);
			} else if (mAxisLeft.mDrawGridLines) {
				canvas.drawLine(left, y, right, y, mPaint);
			}
			if (mAxisLeft.mEnabled) {
				mPaint.setColor(0xFF666666);
				mPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(mAxisLeft.label(value), left - pad / 2, y + text / 3, mPaint);
			}
		}
		mPaint.setColor(0xFF666666);
		mPaint.setTextAlign(Paint.Align.CENTER);
		float step = Math.max(mXAxis.mGranularity, 1e-3f);
		// Labels step by exactly the granularity, where the library picks its own label count and
		// treats granularity only as a minimum interval.
		for (float x = (float) Math.ceil(x0 / step) * step; x <= x1 && mXAxis.mEnabled; x += step) {
			canvas.drawText(mXAxis.label(x), left + (x - x0) * sx, bottom + pad + text, mPaint);
		}
		if (mXAxis.mDrawAxisLine) canvas.drawLine(left, bottom, right, bottom, mPaint);
		if (mAxisLeft.mDrawAxisLine) canvas.drawLine(left, top, left, bottom, mPaint);
		if (mAxisRight.mDrawAxisLine) canvas.drawLine(right, top, right, bottom, mPaint);

		float base = bottom - (Math.max(y0, 0) - y0) * sy;
		for (BarDataSet set : mData.mDataSets) {
			for (BarEntry e : set.mEntries) {
				float cx = left + (e.getX() - x0) * sx, w = half * sx, y = bottom - (e.getY() - y0) * sy;
				if (mDrawBarShadow) {
					mPaint.setColor(0xFFD7D7D7);
					canvas.drawRect(cx - w, top, cx + w, bottom, mPaint);
				}
				mPaint.setColor(set.mColor);
				canvas.drawRect(cx - w, Math.min(y, base), cx + w, Math.max(y, base), mPaint);
				if (set.mDrawValues) {
					mPaint.setColor(0xFF333333);
					canvas.drawText(String.valueOf(e.getY()), cx, Math.min(y, base) - pad / 2, mPaint);
				}
			}
		}
		if (mDrawBorders) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(0xFF000000);
			canvas.drawRect(left, top, right, bottom, mPaint);
			mPaint.setStyle(Paint.Style.FILL);
		}

		if (!mLegend.mEnabled) return;
		float legendText = mLegend.mTextSize * mDensity, x = pad, y = getHeight() - pad;
		mPaint.setTextSize(legendText);
		mPaint.setTextAlign(Paint.Align.LEFT);
		for (BarDataSet set : mData.mDataSets) {
			float form = set.mFormSize * mDensity;
			mPaint.setColor(set.mColor);
			mPaint.setStrokeWidth(set.mFormLineWidth * mDensity);
			canvas.drawLine(x, y - legendText / 3, x + form, y - legendText / 3, mPaint);
			x += form + pad / 2;
			mPaint.setColor(0xFF333333);
			String label = set.mLabel == null ? "" : set.mLabel;
			canvas.drawText(label, x, y, mPaint);
			x += mPaint.measureText(label) + pad;
		}
	}
}
