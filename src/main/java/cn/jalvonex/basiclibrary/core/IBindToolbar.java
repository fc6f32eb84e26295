/*
 * Lets a screen supply the layout resource inflated as its toolbar.
 */
package cn.jalvonex.basiclibrary.core;

import android.support.annotation.LayoutRes;

public interface IBindToolbar {
    @LayoutRes
    int bindToolbarLayoutId();
}
