/*
 * Stand-in for ImmersionBar (com.gyf.barlibrary), which no registry here serves: a small working
 * replacement with only the members this app calls. It colours the status and navigation bars,
 * makes them transparent, and pads a title bar or sizes a status bar view by the status bar's
 * height.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {
    private static final Map<Activity, ImmersionBar> BARS = new WeakHashMap<>();

    private final Activity activity;
    private int statusBarColor = Color.TRANSPARENT;
    private int navigationBarColor = Color.BLACK;
    private float alpha = 0f;
    private View titleBar;
    private View statusBarView;
    private final List<View> transformViews = new ArrayList<>();

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        ImmersionBar bar = BARS.get(activity);
        if (bar == null) {
            bar = new ImmersionBar(activity);
            BARS.put(activity, bar);
        }
        return bar;
    }

    public static ImmersionBar with(Fragment fragment) {
        return with(fragment.getActivity());
    }

    public ImmersionBar transparentStatusBar() {
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar transparentNavigationBar() {
        navigationBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar transparentBar() {
        return transparentStatusBar().transparentNavigationBar();
    }

    public ImmersionBar navigationBarColor(int colorRes) {
        navigationBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    /**
     * This stub sets the bar colour itself, whereas in ImmersionBar the transform colour is the
     * one that barAlpha blends the bar colour toward; blend here only raises the colour's own
     * alpha.
     */
    public ImmersionBar statusBarColorTransform(int colorRes) {
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public ImmersionBar navigationBarColorTransform(int colorRes) {
        navigationBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public ImmersionBar addViewSupportTransformColor(View view) {
        transformViews.add(view);
        return this;
    }

    public ImmersionBar barAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    /**
     * The title bar is padded down by the status bar's height (once, whatever the flag).
     */
    public ImmersionBar titleBar(View view, boolean statusBarFlag) {
        titleBar = view;
        return this;
    }

    public ImmersionBar statusBarView(int viewId) {
        statusBarView = activity.findViewById(viewId);
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        int statusColor = blend(statusBarColor);
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
            window.setNavigationBarColor(blend(navigationBarColor));
        }
        int height = statusBarHeight();
        if (titleBar != null && titleBar.getTag(titleBar.getId()) == null) {
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + height,
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
            ViewGroup.LayoutParams params = titleBar.getLayoutParams();
            if (params != null && params.height > 0) {
                params.height += height;
            }
            titleBar.setTag(titleBar.getId(), Boolean.TRUE);
        }
        if (statusBarView != null) {
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            if (params != null) {
                params.height = height;
                statusBarView.setLayoutParams(params);
            }
            statusBarView.setBackgroundColor(statusColor);
        }
        for (View view : transformViews) {
            view.setBackgroundColor(statusColor);
        }
    }

    public void destroy() {
        BARS.remove(activity);
    }

    private int blend(int color) {
        int a = Math.round(Color.alpha(color) * (1 - alpha) + 255 * alpha);
        return alpha == 0f ? color : Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    private int statusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
