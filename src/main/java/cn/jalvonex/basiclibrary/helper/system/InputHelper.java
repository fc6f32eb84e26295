/*
 * Hides or shows the soft keyboard for an Activity through InputMethodManager; each call stands
 * alone, and any failure is logged rather than thrown.
 */
package cn.jalvonex.basiclibrary.helper.system;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.jalvonex.basiclibrary.helper.Logdog;


public class InputHelper {
    /**
     * 主动隐藏输入法
     */
    public static void hideInputPanel(Activity activity) {
        if (activity != null) {
            try {
                // peekDecorView gives null before the window's content is set, and in that case
                // nothing is hidden.
                View viewDecor = activity.getWindow().peekDecorView();
                if (viewDecor != null && viewDecor.getWindowToken() != null) {
                    InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Flag 0 puts no condition on hiding, so the keyboard goes away however it was
                    // shown.
                    manager.hideSoftInputFromWindow(viewDecor.getWindowToken(), 0);
                }
            } catch (Exception e) {
                Logdog.e("hideInputPanel", e);
            }
        }
    }

    /**
     * 主动收起输入法
     */
    public static void closeInputPanel(Activity activity) {
        // Needs a focused view, whose window token is used; with no focused view nothing happens.
        if (activity != null && activity.getCurrentFocus() != null) {
            try {
                InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
                manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                Logdog.e("closeInputPanel", e);
            }
        }
    }

    /**
     * 主动弹出输入法
     */
    public static void openInputPanel(Activity activity) {
        try {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Shows the panel for the focused view; a panel already shown stays open.
            manager.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            Logdog.e("openInputPanel", e);
        }
    }
}
