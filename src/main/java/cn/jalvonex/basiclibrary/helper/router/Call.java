/*
 * Route hooks: RouteRequest.go starts nothing when front returns true, and otherwise calls after
 * on success or fail on error.
 */
package cn.jalvonex.basiclibrary.helper.router;

import android.content.Context;
import android.net.Uri;

/**
 * <p>
 * route callback
 * </p>
 */

public interface Call {

    boolean front(Context context, Uri uri);

    void after(Context context, Uri uri);
    
    void fail(Context context, Uri uri, Throwable e);

}
