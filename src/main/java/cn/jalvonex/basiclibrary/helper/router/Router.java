/*
 * Acts as the entry point for building routes and as a static registry from a Uri to the
 * RouteRequest last launched with it. with() only creates a request; RouteRequest.go adds it here.
 * Lookups return fallback values when nothing is registered, and setResult forwards to a request's
 * ResultCall only when that request was launched for a result. Entries stay until removeRequest or
 * removeAll.
 */
package cn.jalvonex.basiclibrary.helper.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

/**
 * <p>
 * <p>
 * App Router
 * </p>
 * 作用：密封和控制App路由请求,解决跨模块的组件间的通信
 */
public class Router {

    private static Router instance;

    /**
     * Keyed by Uri equality, so a second request launched with an equal uri replaces the first.
     */
    private final HashMap<Uri, RouteRequest> requests;

    private Router() {
        requests = new HashMap<>();
    }

    /**
     * Lazily creates the single instance behind all the static methods.
     */
    private static Router get() {
        if (instance == null) {
            synchronized (Router.class) {
                if (instance == null) {
                    instance = new Router();
                }
            }
        }
        return instance;
    }

    /**
     * @param context 跳转目标的上下文
     * @return 路由请求对象
     */
    public static RouteRequest with(Context context) {
        // The new request is not registered; that happens only when its go() actually launches.
        return new RouteRequest(context);
    }

    public static void addRequest(Uri uri, RouteRequest request) {
        // A null uri or null request is ignored.
        if (uri == null || request == null) return;

        get().requests.put(uri, request);
    }

    public static RouteRequest removeRequest(Uri uri) {
        if (uri == null) return null;
        // Returns the removed request, or null when the uri is null or absent.
        return get().requests.containsKey(uri) ? get().requests.remove(uri) : null;
    }

    public static void removeAll() {
        get().requests.clear();
    }

    //================Uri查找与属性值获取=====================
    public static RouteRequest getRequest(Uri uri) {
        if (uri == null) return null;
        return get().requests.containsKey(uri) ? get().requests.get(uri) : null;
    }

    public static Context getContext(Uri uri) {
        final RouteRequest request = getRequest(uri);
        return request != null ? request.getContext() : null;
    }

    public static String getAction(Uri uri) {
        final RouteRequest request = getRequest(uri);
        // Returns an empty string when no request is registered, and otherwise the Intent's
        // action, which may be null if action() was never called.
        return request != null ? request.getAction() : "";
    }

    public static int getFlags(Uri uri) {
        final RouteRequest request = getRequest(uri);
        // -1 marks a missing request, which tells it apart from a registered Intent with no flags
        // (0).
        return request != null ? request.getFlags() : -1;
    }

    public static int getRequestCode(Uri uri) {
        final RouteRequest request = getRequest(uri);
        return request != null ? request.getRequestCode() : -1;
    }

    public static Intent getIntent(Uri uri) {
        final RouteRequest request = getRequest(uri);
        return request != null ? request.getRouteIntent() : null;
    }

    public static ResultCall getResultCall(Uri uri) {
        final RouteRequest request = getRequest(uri);
        // Null when the request was not launched for a result, including a request downgraded
        // because its context was not an Activity.
        return request != null && request.isForResult() ? request.getResultCall() : null;
    }

    /**
     * For example, setResult(uri, 5, data) after go() on requestCode(5, call) from an Activity
     * runs call.result(5, data); for an unknown uri it does nothing.
     */
    public static void setResult(Uri uri, int requestCode, Intent intent) {
        final ResultCall call = getResultCall(uri);
        if (call != null) {
            call.result(requestCode, intent);
        }
    }

}
