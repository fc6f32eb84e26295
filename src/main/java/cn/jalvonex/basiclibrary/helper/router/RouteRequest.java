/*
 * Builds an Intent through chained calls and launches it. go first checks the context, then asks
 * Call.front whether to proceed. If it does, it registers itself in Router under its uri and
 * starts the activity, for a result when the context is an Activity, then calls after. Any
 * exception on that path goes to Call.fail.
 */
package cn.jalvonex.basiclibrary.helper.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.jalvonex.basiclibrary.helper.Logdog;

/**
 * <p>
 * Route request
 * </p>
 *
 */
public class RouteRequest implements IRouteRequest {

    /**
     * Only mirrors the last non-empty value given to action(), and is read only by the log in
     * go(); the Intent carries no action until action() is called.
     */
    private String action = Intent.ACTION_VIEW;

    /**
     * Holds the last value passed to addFlags, for the log in go(). The Intent ORs in each call,
     * so addFlags(A) then addFlags(B) leaves A|B on the Intent but B here. The initial value is
     * never added to the Intent.
     */
    private int flags = Intent.FLAG_ACTIVITY_NEW_TASK;

    private int requestCode;

    private boolean isForResult = false;

    /**
     * Used as the Router key and passed to every Call hook; it can be null if no uri was set.
     */
    private Uri routeUri;

    private Context context;

    private ResultCall resultCall;

    private UriCreator uriCreator;

    private UriParameter argumentCreator;

    private Intent routeIntent;//Uri目标指定的Activity组件对应的意图对象

    public RouteRequest(Context context) {
        this.context = context;
        routeIntent = new Intent();
    }

    public Context getContext() {
        return context;
    }

    public String getAction() {
        return routeIntent.getAction();
    }

    public int getFlags() {
        return routeIntent.getFlags();
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean isForResult() {
        return isForResult;
    }

    public ResultCall getResultCall() {
        return resultCall;
    }

    public Uri getRouteUri() {
        return routeIntent.getData();
    }

    public Intent getRouteIntent() {
        return routeIntent;
    }

    /**
     * 设置路由地址的Action(动作)
     *
     * @param action
     * @return
     */
    @Override
    public RouteRequest action(String action) {
        // An empty or null action is ignored and the previous one is kept.
        if (!TextUtils.isEmpty(action)) {
            this.action = action;
            routeIntent.setAction(this.action);
        }
        return this;
    }

    /**
     * 设置路由的标记
     *
     * @param flags
     * @return
     */
    @Override
    public RouteRequest addFlags(int flags) {
        this.flags = flags;
        routeIntent.addFlags(this.flags);
        return this;
    }

    /**
     * 设置目标Uri地址
     *
     * @param routerUrl
     * @return
     */
    @Override
    public RouteRequest url(String routerUrl) {
        // An empty or null string is ignored and the earlier uri stays on the Intent.
        if (!TextUtils.isEmpty(routerUrl)) {
            routeUri = Uri.parse(routerUrl);
            routeIntent.setData(routeUri);
        }
        return this;
    }

    /**
     * 设置目标Uri地址
     *
     * @param routerUri
     * @return
     */
    @Override
    public RouteRequest uri(Uri routerUri) {
        if (routerUri != null) {
            routeUri = routerUri;
            routeIntent.setData(routeUri);
        }
        return this;
    }

    /**
     * 设置目标Intent
     *
     * @param routeIntent
     * @return
     */
    @Override
    public RouteRequest intent(Intent routeIntent) {
        // Swaps the whole Intent, so any action, flags, data or extras already put on the previous
        // Intent are dropped; call this before url, param or addFlags. routeUri becomes the new
        // Intent's data, which may be null.
        if (routeIntent != null) {
            this.routeIntent = routeIntent;
            this.routeUri = this.routeIntent.getData();
        }
        return this;
    }

    /**
     * 创建目标Uri
     *
     * @param scheme
     * @return
     */
    @Override
    public UriCreator createUri(String scheme) {
        // Each call makes a fresh UriCreator; the request's uri changes only when that creator's
        // build() runs.
        uriCreator = new UriCreator(this, scheme);
        return uriCreator;
    }

    /**
     * 创建目标Uri表单
     *
     * @return
     */
    @Override
    public UriParameter param() {
        // Each call makes a fresh UriParameter that writes straight onto whichever Intent the
        // request holds at the time of each put.
        argumentCreator = new UriParameter(this);
        return argumentCreator;
    }

    /**
     * @param requestCode
     * @return
     */
    @Override
    public RouteRequest requestCode(int requestCode) {
        return requestCode(requestCode, null);
    }

    /**
     * @param requestCode
     * @return
     */
    @Override
    public RouteRequest requestCode(int requestCode, ResultCall call) {
        // Once set, isForResult stays true; only go() clears it, for a non-Activity context.
        this.isForResult = true;
        this.requestCode = requestCode;
        this.resultCall = call;
        return this;
    }

    /**
     * 请求跳转
     */
    @Override
    public void go() {
        go(null);
    }

    /**
     * 请求跳转
     *
     * @param call
     */
    @Override
    public void go(final Call call) {

        Logdog.e("go", "action: " + action,
                "addFlags: " + flags,
                "routeUri: " + routeUri);

        // A null context is reported through fail (when a Call is given) and nothing is launched
        // or registered.
        if (context == null) {
            if (call != null)
                call.fail(this.context, this.routeUri,new Exception("Context not null!"));
            return;
        }

        if (routeIntent == null) {
            if (call != null)
                call.fail(this.context, this.routeUri,new Exception("routeIntent not null!"));
            return;
        }

        boolean isOK = false;

        try {

            if (call != null)
                isOK = call.front(this.context, this.routeUri);

            if (!isOK) {
                // Registration happens before the start, so the target can look up this request
                // through Router by its uri. A null routeUri is skipped by addRequest, and the
                // entry stays even if the start below throws.
                Router.addRequest(routeUri, this);

                if (isForResult) {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) this.context;
                        activity.startActivityForResult(routeIntent, requestCode);
                    } else {
                        // Only an Activity can start for a result, so the request falls back to a
                        // plain start and clears the flag; Router.getResultCall then returns null
                        // for this uri.
                        isForResult = false;
                        context.startActivity(routeIntent);
                    }
                } else {
                    context.startActivity(routeIntent);
                }

                if (call != null)
                    call.after(this.context, this.routeUri);
            }
        } catch (Exception e) {
            if (call != null) {
                call.fail(this.context, this.routeUri, e);
            }
        }

    }

}
