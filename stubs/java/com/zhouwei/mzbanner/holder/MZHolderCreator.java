// Stand-in for MZBannerView: com.zhouwei.mzbanner.holder.MZHolderCreator
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {
	VH createViewHolder();
}
