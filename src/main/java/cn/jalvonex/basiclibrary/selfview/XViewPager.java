/*
 * A ViewPager whose swiping can be switched off with setSlideable. When it is off, both touch
 * handling and interception return false, so the pager neither pages nor takes touches from its
 * children.
 */
package cn.jalvonex.basiclibrary.selfview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.jalvonex.basiclibrary.helper.Logdog;

/**
 * XViewPager
 * 是否允许滑动
 */
public class XViewPager extends ViewPager {

    private boolean isSlideable = true;

    public XViewPager(Context context) {
        super(context);
    }

    public XViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public XViewPager setSlideable(boolean slideable) {
        isSlideable = slideable;
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false when sliding is off leaves the touch unconsumed, so the pager never
        // scrolls.
        return isSlideable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Exceptions thrown by the superclass's intercept handling are logged and swallowed, and
        // the event is then not intercepted.
        try {
            return isSlideable && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Logdog.e("onInterceptTouchEvent", e);
        } catch (ArrayIndexOutOfBoundsException e) {
            Logdog.e("onInterceptTouchEvent", e);
        }
        return false;
    }
}
