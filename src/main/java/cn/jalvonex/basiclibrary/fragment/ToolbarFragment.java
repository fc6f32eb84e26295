/*
 * Base fragment that builds its view as a coordinator layout with an app bar. It inflates an
 * optional toolbar into the app bar and the subclass's content layout into the coordinator layout,
 * then hands over to afterInflateView. Subclasses supply bindLayoutId and afterInflateView, and
 * may swap or drop the toolbar through bindToolbarLayoutId or hasToolbar. They get immersion bar
 * setup through the inherited resume logic.
 */
package cn.jalvonex.basiclibrary.fragment;

import android.os.Bundle;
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

import com.gyf.barlibrary.ImmersionBar;

public abstract class ToolbarFragment extends SuperFragment implements IBindToolbar {
    protected boolean mIsPrepare;
    protected boolean mIsVisible;

    protected View rootView;

    protected AppBarLayout appbarLayout;
    protected Toolbar toolbar;
    protected ImageView backgroundView;
    protected CoordinatorLayout coordinatorLayout;

    private boolean hasToolbar = true;

    @Override
    public int bindToolbarLayoutId() {
        return R.layout.bind_toolbar_default;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the host activity's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化rootView
        rootView = inflater.inflate(R.layout.basic_coordinator_appbar_layout, container, false);

        //渲染控件
        appbarLayout = findView(rootView, R.id.appbarLayout);
        backgroundView = findView(rootView, R.id.backgroundView);
        coordinatorLayout = findView(rootView, R.id.coordinatorLayout);

        //渲染toolbar
        int toolbarLayoutId = bindToolbarLayoutId();
        // The toolbar is skipped if bindToolbarLayoutId returns 0, or if hasToolbar(false) was
        // called before the view is created.
        if (hasToolbar && toolbarLayoutId != 0) {
            try {
                LayoutInflater.from(context).inflate(toolbarLayoutId, appbarLayout, true);
                toolbar = findView(appbarLayout, R.id.toolbar);
                //处理toolbar_back事件 点击默认finish activity
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNavigationClick();
                    }
                });
            } catch (Exception e) {
                // Any failure here marks the fragment as having no toolbar instead of failing the
                // view, including a toolbar layout without an R.id.toolbar view.
                Logdog.e("setContentView-ToolbarLayout", e);
                hasToolbar = false;
            }
        }

        //渲染内容
        try {
            int layoutId = bindLayoutId();
            // Content goes into the coordinator layout; an inflate failure is logged and thrown on.
            LayoutInflater.from(context).inflate(layoutId, coordinatorLayout, true);
        } catch (Exception e) {
            Logdog.e("setContentView-content-layout", e);
            throw e;
        }

        // Runs only after both the toolbar and the content are in place, so subclasses can look up
        // views from either.
        afterInflateView();

        return rootView;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //记录fragment是否可见
        mIsVisible = getUserVisibleHint();

    }


    @Override
    protected void immersionInit() {
        // Applies the immersion bar to this fragment; SuperFragment calls it from onResume while
        // the fragment is visible.
        ImmersionBar.with(this).init();
    }

    /**
     * 内容布局id
     */
    public abstract int bindLayoutId();

    /**
     * 渲染完contentView和toolbar之后执行
     * 用于处理findViewById等
     */
    public abstract void afterInflateView();

    public void onNavigationClick() {
        // Default back action for the toolbar's navigation icon; override to change it.
        getActivity().finish();
    }

    public void hasToolbar(boolean hasToolbar) {
        this.hasToolbar = hasToolbar;
    }
}
