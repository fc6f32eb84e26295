/*
 * Abstract activity that wraps each layout passed to setContentView(int) in a shared coordinator
 * and app bar frame. The frame is inflated first. Next, the layout from bindToolbarLayoutId is put
 * into the app bar and installed as the support action bar. Last, the page layout is inflated into
 * the coordinator. hasToolbar(false) must come before setContentView to hide the app bar. Title
 * setters do nothing while there is no toolbar, and navigation clicks go to onNavigationClick,
 * which finishes the activity by default.
 */
package cn.jalvonex.basiclibrary.activity;

import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jalvonex.basiclibrary.R;
import cn.jalvonex.basiclibrary.core.IBindToolbar;
import cn.jalvonex.basiclibrary.helper.Logdog;
import cn.jalvonex.basiclibrary.helper.text.TEXT;

/**
 * **********************************************************
 * 基类 ToolbarActivity
 * <p>
 * ToolbarActivity 继承 SuperActivity,重载 setContentView方法呈现 Toolbar 设计的UI；
 * onNavigationClick 方法可以处理 Toolbar 左侧按钮点击事件(默认关闭当前Activity).
 * ***********************************************************
 */
public abstract class ToolbarActivity
        extends SuperActivity
        implements IBindToolbar {
    /**
     * These four views are taken from the frame inside setContentView(int) and stay null before
     * it.
     */
    protected ImageView backgroundView;
    protected Toolbar toolbar;
    protected AppBarLayout appbarLayout;
    protected CoordinatorLayout coordinatorLayout;

    /**
     * Cleared by hasToolbar(false), or when inflating the toolbar layout throws.
     */
    private boolean hasToolbar = true;// 默认有Toolbar

    @Override
    public int bindToolbarLayoutId() { // 定义了默认 Toolbar 布局代码
        // Returning 0 hides the app bar and leaves the page without a toolbar.
        return R.layout.bind_toolbar_default;
    }

    @Override
    public void setTitle(int resId) {
        // Resolves the string, then goes through the CharSequence overload with its toolbar check.
        setTitle(getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Before setContentView the toolbar is null, so a title set here is dropped without error.
        if (hasToolbar && null != toolbar) {
            super.setTitle(title);
            toolbar.setTitle(title);
        }
    }

    public void setSubTitle(@StringRes int resId) {
        setSubTitle(getString(resId));
    }

    public void setSubTitle(final CharSequence title) {
        if (hasToolbar && null != toolbar)
            toolbar.setSubtitle(TEXT.string(title));
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // With a null parent the attach flag is ignored, and the inflated frame itself is
        // returned.
        View rootView = LayoutInflater.from(context).inflate(R.layout.basic_coordinator_appbar_layout, null, true);

        appbarLayout = findView(rootView, R.id.appbarLayout);
        backgroundView = findView(rootView, R.id.backgroundView);
        coordinatorLayout = findView(rootView, R.id.coordinatorLayout);

        // ToolbarLayout
        int toolbarLayoutId = bindToolbarLayoutId();

        // Either a disabled toolbar or a layout id of 0 collapses the app bar with GONE.
        if (!hasToolbar || toolbarLayoutId == 0) {
            appbarLayout.setVisibility(View.GONE);
        } else {
            try {
                LayoutInflater.from(context).inflate(toolbarLayoutId, appbarLayout, true);// 将toolbar xml布局塞入appbarLayout
                // The toolbar layout must contain a view with id toolbar. If it does not, the
                // listener call below throws, and the catch turns the toolbar off.
                toolbar = findView(appbarLayout, R.id.toolbar);
                // Starts the toolbar with an empty title. Pages set their own title afterwards.
                setTitle("");
                setSupportActionBar(toolbar);
                // navigationClick
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNavigationClick();
                    }
                });
            } catch (Exception e) { // ToolbarLayout 配置有问题
                Logdog.e("setContentView-ToolbarLayout", e);
                // From here on, the title and subtitle setters do nothing.
                this.hasToolbar = false;
            }
        }

        try {
            // A failed content inflate is logged and thrown on, so the page fails at its cause.
            LayoutInflater.from(context).inflate(layoutResID, coordinatorLayout, true);
        } catch (Exception e) {
            Logdog.e("setContentView-content-layout", e);
            throw e;
        } // 正常情况下不会走

        // Hands the whole frame to the View overload, which sizes it to fill the window.
        setContentView(rootView);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    public void onNavigationClick() { //Toolbar 左侧 home 按钮被点击默认行为
        // Override this to change what the left navigation button does.
        finish();
    }

    public void hasToolbar(final boolean hasToolbar) {
        // setContentView(int) reads the flag only once, so call this before it.
        this.hasToolbar = hasToolbar;
    }

}
