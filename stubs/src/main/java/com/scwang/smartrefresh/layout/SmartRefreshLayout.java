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
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.x (not served): a layout around its content. Pulling the
 * content down at its top, or autoRefresh(), starts a refresh; pulling it up at its end, or
 * autoLoadmore(), starts a load-more (unless load-more is off or finished). The header or footer
 * shows until finishRefresh or finishLoadmore.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private View header;
    private View footer;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableLoadmore = true;
    private boolean loadmoreFinished;
    private boolean disableContentWhenRefresh;
    private boolean refreshing;
    private boolean loading;
    private float headerHeight = 60;
    private float downY;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshHeader(RefreshHeader refreshHeader) {
        header = refreshHeader.getView();
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setRefreshFooter(RefreshFooter refreshFooter) {
        footer = refreshFooter.getView();
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setHeaderHeight(float heightDp) {
        headerHeight = heightDp;
    }

    public void setDisableContentWhenRefresh(boolean disable) {
        disableContentWhenRefresh = disable;
    }

    /**
     * Here this only blocks further load-more, while the library's footer also switches to a
     * no-more-data text.
     */
    public void setLoadmoreFinished(boolean finished) {
        loadmoreFinished = finished;
    }

    public boolean autoRefresh() {
        if (refreshing || loading) {
            return false;
        }
        refreshing = true;
        show(header, true);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return true;
    }

    public boolean autoLoadmore() {
        if (refreshing || loading || !enableLoadmore || loadmoreFinished) {
            return false;
        }
        loading = true;
        show(footer, true);
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        }
        return true;
    }

    public void finishRefresh() {
        finishRefresh(true);
    }

    /**
     * This stub ignores success, while the library's header shows whether the refresh succeeded or
     * failed.
     */
    public void finishRefresh(boolean success) {
        refreshing = false;
        show(header, false);
    }

    public void finishLoadmore() {
        finishLoadmore(true);
    }

    /**
     * success is ignored here as well, unlike the library's footer.
     */
    public void finishLoadmore(boolean success) {
        loading = false;
        show(footer, false);
    }

    private void show(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? VISIBLE : GONE);
            view.setMinimumHeight(shown ? (int) (headerHeight * getResources().getDisplayMetrics().density) : 0);
            view.bringToFront();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing && disableContentWhenRefresh) {
            return true;
        }
        return pulled(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        pulled(ev);
        return true;
    }

    /** Starts a refresh or load-more once the content is pulled past the touch slop at its edge. */
    private boolean pulled(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            View content = getChildAt(0);
            if (dy > slop && (content == null || !content.canScrollVertically(-1))) {
                downY = ev.getY();
                return autoRefresh();
            }
            if (dy < -slop && (content == null || !content.canScrollVertically(1))) {
                downY = ev.getY();
                return autoLoadmore();
            }
        }
        return false;
    }
}
