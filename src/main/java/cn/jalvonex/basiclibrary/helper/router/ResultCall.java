package cn.jalvonex.basiclibrary.helper.router;

import android.content.Intent;

/**
 * <p>
 * route setResult callback
 * </p>
 *
 */
public interface ResultCall {

    /**
     * Invoked through Router.setResult for the request registered under the given Uri.
     */
    void result(int requestCode, Intent data);
}
