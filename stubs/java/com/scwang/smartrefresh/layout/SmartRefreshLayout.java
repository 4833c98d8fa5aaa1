// Stand-in for SmartRefreshLayout 1.x: com.scwang.smartrefresh.layout.SmartRefreshLayout
// (holds its content view; a pull down at the top refreshes, a pull up at the bottom loads more)
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Shows the header or footer only by making the view visible or gone, and snaps the content back
 * on release, where the library animates the spinner and keeps the content offset while it
 * refreshes; the over-scroll bounce setting is stored but never used.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
	private boolean mEnableRefresh = true, mEnableLoadMore = true, mEnableOverScrollBounce = true;
	private boolean mRefreshing, mLoading;
	private float mHeaderMaxDragRate = 2.5f, mDownY;
	private final int mTouchSlop, mSpinnerHeight;
	private View mContent;
	private RefreshHeader mHeader;
	private RefreshFooter mFooter;
	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;

	public SmartRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mSpinnerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) mContent = getChildAt(0);
	}

	@Override
	public RefreshLayout setEnableRefresh(boolean enabled) { mEnableRefresh = enabled; return this; }

	@Override
	public RefreshLayout setEnableLoadMore(boolean enabled) { mEnableLoadMore = enabled; return this; }

	@Override
	public RefreshLayout setEnableOverScrollBounce(boolean enabled) { mEnableOverScrollBounce = enabled; return this; }

	@Override
	public RefreshLayout setHeaderMaxDragRate(float rate) { mHeaderMaxDragRate = rate; return this; }

	@Override
	public RefreshLayout setOnRefreshListener(OnRefreshListener listener) { mRefreshListener = listener; return this; }

	@Override
	public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) { mLoadMoreListener = listener; return this; }

	@Override
	public RefreshLayout setRefreshHeader(RefreshHeader header) {
		if (mHeader != null) removeView(mHeader.getView());
		mHeader = header;
		addSpinner(header.getView(), Gravity.TOP);
		return this;
	}

	@Override
	public RefreshLayout setRefreshFooter(RefreshFooter footer) {
		if (mFooter != null) removeView(mFooter.getView());
		mFooter = footer;
		addSpinner(footer.getView(), Gravity.BOTTOM);
		return this;
	}

	private void addSpinner(View view, int gravity) {
		if (mContent == null && getChildCount() > 0) mContent = getChildAt(0);
		view.setVisibility(GONE);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, mSpinnerHeight, gravity));
	}

	@Override
	public boolean autoRefresh() {
		if (!mEnableRefresh || mRefreshing || mLoading) return false;
		mRefreshing = true;
		// The library animates the header down before refreshing; here the refresh just starts on
		// the next frame.
		post(new Runnable() {
			@Override
			public void run() {
				if (mRefreshing) startRefresh();
			}
		});
		return true;
	}

	private void startRefresh() {
		mRefreshing = true;
		if (mHeader != null) mHeader.getView().setVisibility(VISIBLE);
		if (mRefreshListener != null) mRefreshListener.onRefresh(this);
	}

	private void startLoadMore() {
		mLoading = true;
		if (mFooter != null) mFooter.getView().setVisibility(VISIBLE);
		if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
	}

	@Override
	public RefreshLayout finishRefresh() { return finishRefresh(true); }

	@Override
	public RefreshLayout finishRefresh(boolean success) {
		mRefreshing = false;
		if (mHeader != null) {
			mHeader.getView().setVisibility(GONE);
			mHeader.onFinish(success);
		}
		return this;
	}

	@Override
	public RefreshLayout finishRefresh(int delayed) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				finishRefresh(true);
			}
		}, delayed);
		return this;
	}

	@Override
	public RefreshLayout finishLoadMore(boolean success) {
		mLoading = false;
		if (mFooter != null) {
			mFooter.getView().setVisibility(GONE);
			mFooter.onFinish(success);
		}
		return this;
	}

	@Override
	public RefreshLayout finishLoadMore(int delayed) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				finishLoadMore(true);
			}
		}, delayed);
		return this;
	}

	// How far the content may follow the finger: down only to refresh, up only to load more.
	private float drag(float dy) {
		if (mContent == null || mRefreshing || mLoading) return 0;
		// Drag is capped at the rate times a fixed 60 dp, not the header's own height.
		float max = mHeaderMaxDragRate * mSpinnerHeight;
		if (dy > 0 && mEnableRefresh && !mContent.canScrollVertically(-1)) return Math.min(dy, max);
		if (dy < 0 && mEnableLoadMore && !mContent.canScrollVertically(1)) return Math.max(dy, -max);
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) mDownY = ev.getY();
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(drag(ev.getY() - mDownY)) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = drag(ev.getY() - mDownY);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (mContent != null) mContent.setTranslationY(dy);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mContent != null) mContent.setTranslationY(0);
				if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
					if (dy >= mSpinnerHeight) startRefresh();
					else if (dy <= -mSpinnerHeight) startLoadMore();
				}
				return true;
		}
		return super.onTouchEvent(ev);
	}
}
