// Stand-in for TwinklingRefreshLayout (can't be had): a FrameLayout whose pull-down/startRefresh() calls onRefresh and pull-up/reaching the bottom/startLoadMore() calls onLoadMore; written from the app's calls.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private RefreshListenerAdapter listener;
    private View header;
    private float headerHeight = 60f;
    private boolean enableRefresh = true, enableLoadmore = true, autoLoadMore, loadingMore;
    private float downY;

    private final ViewTreeObserver.OnScrollChangedListener bottomWatcher = () -> {
        View content = getChildAt(0);
        if (autoLoadMore && enableLoadmore && !loadingMore && content != null && content != header
                && content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
            startLoadMore();
        }
    };

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void startRefresh() {
        handler.post(() -> {
            if (header != null) header.setVisibility(VISIBLE);
            if (listener != null) listener.onRefresh(this);
        });
    }

    /**
     * Unlike the library, which shows a bottom loading view until finishLoadmore, this stub shows
     * nothing while loading more.
     */
    public void startLoadMore() {
        loadingMore = true;
        handler.post(() -> {
            if (listener != null) listener.onLoadMore(this);
        });
    }

    public void finishRefreshing() {
        if (header != null) header.setVisibility(GONE);
    }

    public void finishLoadmore() {
        loadingMore = false;
    }

    public void setHeaderView(IHeaderView headerView) {
        if (header != null) removeView(header);
        header = headerView.getView();
        header.setVisibility(GONE);
        int height = (int) (headerHeight * getResources().getDisplayMetrics().density);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.TOP));
    }

    public void setHeaderHeight(float dp) {
        headerHeight = dp;
        if (header != null) header.getLayoutParams().height = (int) (dp * getResources().getDisplayMetrics().density);
    }

    // Accepted: this stand-in has no floating or over-scroll animation.
    public void setFloatRefresh(boolean floatRefresh) {
    }

    public void setOverScrollRefreshShow(boolean show) {
    }

    public void setMaxHeadHeight(float dp) {
    }

    public void setOverScrollHeight(float dp) {
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(bottomWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(bottomWatcher);
        super.onDetachedFromWindow();
    }

    private boolean pulled(float dy) {
        View content = getChildAt(0);
        boolean canUp = content != null && content != header && content.canScrollVertically(-1);
        boolean canDown = content != null && content != header && content.canScrollVertically(1);
        return (dy > touchSlop && enableRefresh && !canUp) || (dy < -touchSlop && enableLoadmore && !canDown);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulled(ev.getY() - downY);
    }

    /**
     * Unlike the library, neither the header nor the content follows the finger during a drag in
     * this stub; only the distance at release decides between refresh and load more.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled(dy)) {
            if (dy > 0) startRefresh(); else if (!loadingMore) startLoadMore();
        }
        return true;
    }
}
