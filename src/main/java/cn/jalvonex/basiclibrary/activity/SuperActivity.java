/*
 * Base activity that records each instance in ActivityHistory from onCreate until onDestroy and
 * carries a chosen theme id across recreation. setNewTheme stores the id and calls recreate,
 * onSaveInstanceState writes it under "NewTheme", and the new instance's onCreate reads it back
 * and applies it with setTheme. Subclasses also get a few helpers: short toasts and snackbars that
 * skip empty text, typed view lookup, a full-screen flag, courier registration keyed by runtime
 * class, cached screen metrics, and a check for an on-screen navigation bar.
 */
package cn.jalvonex.basiclibrary.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jalvonex.basiclibrary.app.ActivityHistory;
import cn.jalvonex.basiclibrary.helper.Logdog;
import cn.jalvonex.basiclibrary.helper.courier.EasyCourier;
import cn.jalvonex.basiclibrary.helper.courier.ICourier;

import com.gyf.barlibrary.ImmersionBar;

/**
 * ***********************************************************
 * 基类 SuperActivity
 * <p>
 * SuperActivity 是所有 Activity 的基类。
 * <p>
 * 1.做了简单的 Toast 和 SnackBar 提示代码的封装，通过toast(xx) 和 snack(view,xx)方法调用，
 * 省去了每次写这种重复性的语句。
 * 2.实现了页面之间的传值接收，主要是继承了 ICourier 接口，通过 EasyCourier 执行消息通信。
 * 3.页面的数量控制，主要是在 onCreate 和 onDestroy 里面加入 ActivityHistory 的代码实现
 * 页面加入和关闭。
 * 4.View 加载的简化，提供了两个 FindView 的方法。
 * 5.控制是否全屏模式的方法。
 * ***********************************************************
 */
public class SuperActivity
        extends AppCompatActivity
        implements ICourier {

    /**
     * Set to this in onCreate, so it is null before that call.
     */
    protected Context context;// 当前页面上下文
    /**
     * The metrics fields stay null or zero until getDisplayParameter is called.
     */
    protected DisplayMetrics metrics;
    protected float density;
    protected int width;
    protected int height;

    /**
     * -1 means no theme was chosen. It is saved on every state save but applied only when it is
     * not -1.
     */
    private int themeId = -1;

    /*
     * 通过 ICourier 接收其他页面传递过来的参数
     */
    @Override
    public void handleCourier(Bundle bundle) {
        // The default only logs the bundle. Subclasses override this to read the values sent to
        // them.
        Logdog.i("ICourier-handleCourier", bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logdog.i("SuperActivity-onCreate");
        context = this;
        // Paired with removeActivity in onDestroy, so the history holds only activities that have
        // not been destroyed.
        ActivityHistory.addActivity(this);

        // Example: setNewTheme(T) sets themeId to T and recreates. The saved bundle then holds
        // NewTheme = T, and the new instance applies T. On a first launch the bundle is null and
        // the manifest theme stays.
        if (savedInstanceState != null
                && savedInstanceState.getInt("NewTheme", -1) != -1) {
            themeId = savedInstanceState.getInt("NewTheme");
            setTheme(themeId);
        }
    }

    /**
     * recreate destroys and rebuilds this activity. The id reaches the new instance only through
     * onSaveInstanceState.
     */
    public void setNewTheme(int newTheme) {
        themeId = newTheme;
        recreate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("NewTheme", themeId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logdog.i("SuperActivity-onDestroy");
        ImmersionBar.with(this).destroy();
        ActivityHistory.removeActivity(this);
    }

    /**
     * The cast to V is unchecked, so asking for the wrong view type fails with a
     * ClassCastException at the caller's assignment, not here.
     */
    public <V extends View> V findView(@IdRes int id) {
        View view = super.findViewById(id);
        return (V) view;
    }

    public <V extends View> V findView(View view, @IdRes int id) {
        // A null parent gives null instead of throwing.
        return null != view ? (V) view.findViewById(id) : null;
    }

    protected void fullScreen() { // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The key is the runtime class, so a subclass registers under its own class. unregisterCourier
     * must be called from the same class to remove it.
     */
    protected void registerCourier() { // 注册消息通道,可以不用重载，也可直接重写 ICourier 重点是getClass()以及当前页面init的时候调用 registerCourier
        EasyCourier.get().registerCourier(this.getClass(), this);
    }

    protected void unregisterCourier() { // 注销消息通道
        EasyCourier.get().unregisterCourier(this.getClass());
    }

    protected void getDisplayParameter() { // 获取当前屏幕参数
        // widthPixels and heightPixels are in pixels. density is the factor from dp to pixels.
        metrics = this.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        density = metrics.density;
    }

    /**
     * 弹出Toast
     * 原理：
     * 简单封装一下，主要是可以少写一点代码，免得每次都去 Toast.makeText(xxxx).show()
     * 封装后也许要考虑是不是线程安全
     *
     * @param content Toast的内容
     */
    protected void toast(String content) { // Toast
        // Null or empty text shows nothing. The resource-id overload below has no such check.
        if (!TextUtils.isEmpty(content))
            Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    protected void toast(int id) { // Toast
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }

    public void snack(View view, String message) { // 弹出Snackbar
        if (!TextUtils.isEmpty(message))
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public void snack(View view, int resId) { // 弹出Snackbar
        Snackbar.make(view, resId, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * 判断是否有底部导航栏
     *
     * @return 是否有底部导航栏
     */
    public boolean hasBottomNavigationBar() {
        // This is a heuristic: it reports a bottom bar only when the device has neither a
        // permanent menu key nor a hardware back key.
        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !(hasMenuKey || hasBackKey);
    }
}
