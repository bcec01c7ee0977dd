/*
 * A pull-to-refresh list that sets pull, release and refreshing labels on both its start and end
 * loading layouts when built. It adapts the CCListViewProxy interface by mapping integer mode
 * codes onto the library's Mode values and forwarding refresh completion.
 */
package com.example.administrator.community.View.PullToRefreshListView;

import android.content.Context;
import android.util.AttributeSet;

import com.creacc.box.ui.listview.CCListViewProxy;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class CCListView extends PullToRefreshListView implements CCListViewProxy {

	public CCListView(Context context) {
		super(context);
		initializeLoadingStyle();
	}
	
	public CCListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeLoadingStyle();
	}

	public CCListView(Context context, Mode mode) {
		super(context, mode);
		initializeLoadingStyle();
	}
	
	public CCListView(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, animStyle);
		initializeLoadingStyle();
	}
	
	/**
	 * Every constructor calls this after the superclass has built its loading layouts; the first
	 * proxy covers only the start layout, the second only the end layout.
	 */
	private void initializeLoadingStyle(){
		ILoadingLayout startLabels = getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示
		ILoadingLayout endLabels = getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
	}

	@Override
	public void setMode(int mode) {
		// Codes -1, 0, 1 and 2 map to DISABLED, BOTH, start-only and end-only; any other code
		// leaves the current mode unchanged.
		switch (mode) {
		case -1:
			setMode(Mode.DISABLED);
			break;
		case 0:
			setMode(Mode.BOTH);
			break;
		case 1:
			setMode(Mode.PULL_FROM_START);
			break;
		case 2:
			setMode(Mode.PULL_FROM_END);
			break;
		}
	}

	@Override
	public void completeRefresh() {
		super.onRefreshComplete();
	}
	
}
