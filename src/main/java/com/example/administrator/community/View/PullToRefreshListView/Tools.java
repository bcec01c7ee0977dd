/*
 * Applies loading labels to a pull-to-refresh list or scroll view. Each method first sets a shared
 * set of pull, release and refreshing texts on both ends, then a second set that overwrites some
 * of them. The two methods differ only in the final start labels: init leaves the start layout
 * with refresh wording, while inits gives it load wording like the end layout.
 */
package com.example.administrator.community.View.PullToRefreshListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class Tools {
	public void init(PullToRefreshListView pullToRefresh) {
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示

		// These proxies reach the same end and start layouts as the ones above, so their texts
		// replace the earlier ones. The end layout switches to load wording and the start layout's
		// refreshing text changes, while its pull and release texts are set to the same values
		// again.
		pullToRefresh.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		pullToRefresh.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载...");
		pullToRefresh.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		pullToRefresh.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		pullToRefresh.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新...");
		pullToRefresh.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
	}

	// PullToRefreshScrollView

	public void inits(PullToRefreshScrollView pullToRefresh) {
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示

		// Same overwrite as in init, except that the start layout also gets load wording for all
		// three states.
		pullToRefresh.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		pullToRefresh.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载...");
		pullToRefresh.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		pullToRefresh.getLoadingLayoutProxy(true, false).setPullLabel("下拉加载...");
		pullToRefresh.getLoadingLayoutProxy(true, false).setReleaseLabel("放开加载...");
		pullToRefresh.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
	}
}
