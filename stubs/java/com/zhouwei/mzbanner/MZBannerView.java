// Stand-in for MZBannerView: com.zhouwei.mzbanner.MZBannerView (a ViewPager of pages, each made and filled
// by a holder from the creator)
package com.zhouwei.mzbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.List;

public class MZBannerView<T> extends FrameLayout {
	private final ViewPager mViewPager;

	public MZBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		mViewPager.setId(View.generateViewId());
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	public void setPages(final List<T> datas, final MZHolderCreator creator) {
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// One page per item and no looping here; MZBannerView by default multiplies this
				// count so paging wraps around.
				return datas.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			@SuppressWarnings("unchecked")
			public Object instantiateItem(ViewGroup container, int position) {
				MZViewHolder<T> holder = creator.createViewHolder();
				View page = holder.createView(container.getContext());
				holder.onBind(container.getContext(), position, datas.get(position));
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
