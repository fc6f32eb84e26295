/*
 * Fluent route contract: most setters return the RouteRequest for chaining, createUri and param
 * open sub-builders whose build returns to it, and go launches the request, optionally reporting
 * to a Call.
 */
package cn.jalvonex.basiclibrary.helper.router;

import android.content.Intent;
import android.net.Uri;

public interface IRouteRequest {

    RouteRequest action(String action);

    RouteRequest addFlags(int flags);

    RouteRequest url(String routerUrl);

    RouteRequest uri(Uri routerUri);

    RouteRequest intent(Intent routeIntent);

    UriCreator createUri(String scheme);

    UriParameter param();

    RouteRequest requestCode(int requestCode);

    RouteRequest requestCode(int requestCode, ResultCall resultCall);

    void go();

    void go(Call call);
}
