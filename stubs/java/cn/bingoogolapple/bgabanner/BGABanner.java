// Stand-in for BGABanner: cn.bingoogolapple.bgabanner.BGABanner (a ViewPager with one ImageView per model,
// filled through the Adapter; a tap on a page goes to the Delegate; no autoplay, no indicator)
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends FrameLayout {
	private final ViewPager mViewPager;
	private final List<Object> mModels = new ArrayList<>();
	private Adapter mAdapter;
	private Delegate mDelegate;

	public interface Adapter {
		void fillBannerItem(BGABanner banner, View itemView, Object model, int position);
	}

	public interface Delegate {
		void onBannerItemClick(BGABanner banner, View itemView, Object model, int position);
	}

	public BGABanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		mViewPager.setId(View.generateViewId());
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
	}

	public void setDelegate(Delegate delegate) {
		mDelegate = delegate;
	}

	/**
	 * The tips list is ignored in this stub, unlike BGABanner, which shows the tip for the current
	 * page in its caption area.
	 */
	public void setData(List<?> models, List<String> tips) {
		mModels.clear();
		mModels.addAll(models);
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mModels.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				final ImageView item = new ImageView(getContext());
				item.setScaleType(ImageView.ScaleType.CENTER_CROP);
				item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mDelegate != null) mDelegate.onBannerItemClick(BGABanner.this, item, mModels.get(position), position);
					}
				});
				container.addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				if (mAdapter != null) mAdapter.fillBannerItem(BGABanner.this, item, mModels.get(position), position);
				return item;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
