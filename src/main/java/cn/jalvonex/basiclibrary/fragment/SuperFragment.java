/*
 * Base fragment that keeps the host activity as its context and reruns resume-time immersion setup
 * when the fragment becomes visible to the user. It also offers view lookup, courier registration,
 * display metrics and toast or snackbar shortcuts. Subclasses turn immersion off by overriding
 * immersionEnabled and supply the actual setup in immersionInit.
 */
package cn.jalvonex.basiclibrary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import cn.jalvonex.basiclibrary.helper.Logdog;
import cn.jalvonex.basiclibrary.helper.courier.EasyCourier;
import cn.jalvonex.basiclibrary.helper.courier.ICourier;

public abstract class SuperFragment extends Fragment implements ICourier {
    protected Context context;
    protected View rootView;

    protected int width, height;
    protected DisplayMetrics metrics;
    protected float density;

    /**
     * 处理来自外界的信息
     */
    @Override
    public void handleCourier(Bundle args) {
        Logdog.i("ICourier-handleCourier");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A fragment that becomes visible while already resumed gets no new onResume from the
        // framework, so one is called here; onResume then runs immersion only while the hint is
        // true.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            if (immersionEnabled()) {
                immersionInit();
            }
        }
    }

    protected boolean immersionEnabled() {
        return true;
    }

    protected void immersionInit() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // context is null until onCreate runs, and both toast helpers rely on it.
        context = getActivity();
    }


    public <V extends View> V findView(@IdRes int viewId) {
        return findView(rootView, viewId);
    }

    public <V extends View> V findView(View parent, @IdRes int viewId) {
        return parent != null ? (V) parent.findViewById(viewId) : null;
    }

    protected void registerCourier() {
        // Keyed by the runtime class, so unregisterCourier with that same class is needed to drop
        // it.
        EasyCourier.get().registerCourier(this.getClass(), this);
    }

    protected void unregisterCourier() {
        EasyCourier.get().unregisterCourier(this.getClass());
    }

    /**
     * 获取显示指标参数
     */
    protected void getDisplayParameter() {
        // width, height, metrics and density keep their default values until this is called.
        metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        density = metrics.density;
    }

    public void toast(int msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    protected void toast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void snack(View view, String msg) {
        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
    }

    public void snack(View view, int msg) {
        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
    }
}
