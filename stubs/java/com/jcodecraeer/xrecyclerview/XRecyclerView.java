/*
 * Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview), which no registry here serves: a
 * small working replacement with only the members that this app calls. It is a RecyclerView whose
 * pull-down at the top, past a threshold, shows the arrow and calls LoadingListener.onRefresh;
 * refreshComplete() ends the refresh. Loading more is not offered.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean refreshing;
    private Drawable arrow;
    private float downY = -1;
    private float pulled;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
    }

    /**
     * This stub draws the image over the list's foreground, whereas XRecyclerView shows it in a
     * refresh header row above the items.
     */
    public void setArrowImageView(int resId) {
        arrow = ContextCompat.getDrawable(getContext(), resId);
    }

    public void refreshComplete() {
        refreshing = false;
        pulled = 0;
        invalidate();
    }

    private int threshold() {
        return (int) (64 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0) {
                    downY = event.getY();
                }
                if (pullRefreshEnabled && !refreshing && !canScrollVertically(-1)) {
                    pulled = Math.max(0, event.getY() - downY);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean refresh = pullRefreshEnabled && !refreshing && pulled >= threshold()
                        && event.getAction() == MotionEvent.ACTION_UP;
                downY = -1;
                pulled = 0;
                if (refresh) {
                    refreshing = true;
                    invalidate();
                    if (loadingListener != null) {
                        loadingListener.onRefresh();
                    }
                }
                invalidate();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        if (arrow != null && (refreshing || pulled > 0)) {
            int size = threshold() / 2;
            int left = (getWidth() - size) / 2;
            int top = (int) Math.min(pulled, threshold()) / 4 + size / 4;
            arrow.setBounds(left, top, left + size, top + size);
            arrow.draw(canvas);
        }
    }
}
