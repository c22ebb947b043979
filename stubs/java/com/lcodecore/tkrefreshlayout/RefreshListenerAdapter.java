// Stand-in for TwinklingRefreshLayout (can't be had): the refresh/load-more callbacks, concrete so callers can call super; written from the app's calls.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
