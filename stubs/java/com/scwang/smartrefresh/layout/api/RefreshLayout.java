// Stand-in for SmartRefreshLayout 1.x: com.scwang.smartrefresh.layout.api.RefreshLayout
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
	RefreshLayout setEnableRefresh(boolean enabled);
	RefreshLayout setEnableLoadMore(boolean enabled);
	RefreshLayout setEnableOverScrollBounce(boolean enabled);
	RefreshLayout setHeaderMaxDragRate(float rate);
	RefreshLayout setRefreshHeader(RefreshHeader header);
	RefreshLayout setRefreshFooter(RefreshFooter footer);
	RefreshLayout setOnRefreshListener(OnRefreshListener listener);
	RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);
	boolean autoRefresh();
	RefreshLayout finishRefresh();
	RefreshLayout finishRefresh(boolean success);
	RefreshLayout finishRefresh(int delayed);
	RefreshLayout finishLoadMore(boolean success);
	RefreshLayout finishLoadMore(int delayed);
}
