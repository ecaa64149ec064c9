// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout, which no registry serves.
// Written from the app's callers: a small pull-to-refresh / pull-up-to-load container.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * Holds one content view (the child declared in the layout). Pulling down while the content is
 * at its top, and releasing past the header height, starts a refresh; pulling up while the
 * content is at its end starts a load-more (only when load-more is enabled and a load-more
 * listener is set). While a refresh or load-more runs, the content stays shifted and a spinner
 * shows in the gap until finishRefresh / finishLoadmore.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private static final float DRAG_RATE = 0.5f;
    private static final int SETTLE_MILLIS = 250;

    private final ProgressBar header;
    private final ProgressBar footer;
    private final int indicatorHeight;
    private final int touchSlop;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = false;
    private OnRefreshListener refreshListener;
    private OnRefreshLoadmoreListener loadmoreListener;

    private int state = STATE_NONE;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indicatorHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = newIndicator(context, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        footer = newIndicator(context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private ProgressBar newIndicator(Context context, int gravity) {
        ProgressBar bar = new ProgressBar(context);
        int size = indicatorHeight * 2 / 3;
        LayoutParams lp = new LayoutParams(size, size, gravity);
        lp.topMargin = lp.bottomMargin = (indicatorHeight - size) / 2;
        bar.setVisibility(View.GONE);
        addView(bar, lp);
        return bar;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Sets the listener for both refresh and load-more. */
    public void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        refreshListener = listener;
        loadmoreListener = listener;
    }

    /** Starts a refresh after a short delay, as if the user had pulled down. */
    public boolean autoRefresh() {
        return autoRefresh(400);
    }

    /**
     * Starts a refresh after delayed milliseconds (always from the message queue, never inside
     * this call). Returns false, doing nothing, when refresh is disabled or a refresh or
     * load-more is already running.
     */
    public boolean autoRefresh(int delayed) {
        if (!enableRefresh || state != STATE_NONE) {
            return false;
        }
        Runnable start = new Runnable() {
            @Override
            public void run() {
                if (state == STATE_NONE) {
                    startRefresh();
                }
            }
        };
        postDelayed(start, Math.max(0, delayed));
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_REFRESHING) {
                    state = STATE_NONE;
                    header.setVisibility(View.GONE);
                    settle(0);
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_LOADING) {
                    state = STATE_NONE;
                    footer.setVisibility(View.GONE);
                    settle(0);
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    private void startRefresh() {
        state = STATE_REFRESHING;
        header.setVisibility(View.VISIBLE);
        settle(indicatorHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        state = STATE_LOADING;
        footer.setVisibility(View.VISIBLE);
        settle(-indicatorHeight);
        loadmoreListener.onLoadmore(this);
    }

    /** The first child that is not one of the two spinners, or null. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    private void settle(float translation) {
        View content = content();
        if (content != null) {
            content.animate().translationY(translation).setDuration(SETTLE_MILLIS).start();
        }
    }

    private boolean canPullDown(View content) {
        return enableRefresh && !content.canScrollVertically(-1);
    }

    private boolean canPullUp(View content) {
        return enableLoadmore && loadmoreListener != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || state != STATE_NONE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && canPullDown(content)) || (dy < -touchSlop && canPullUp(content))) {
                    dragging = true;
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || state != STATE_NONE) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float offset = (ev.getY() - downY) * DRAG_RATE;
                if (offset > 0 && !canPullDown(content) || offset < 0 && !canPullUp(content)) {
                    offset = 0;
                }
                content.setTranslationY(offset);
                header.setVisibility(offset > 0 ? View.VISIBLE : View.GONE);
                footer.setVisibility(offset < 0 ? View.VISIBLE : View.GONE);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                float offset = content.getTranslationY();
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= indicatorHeight) {
                    startRefresh();
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset <= -indicatorHeight) {
                    startLoadmore();
                } else {
                    header.setVisibility(View.GONE);
                    footer.setVisibility(View.GONE);
                    settle(0);
                }
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }
}
