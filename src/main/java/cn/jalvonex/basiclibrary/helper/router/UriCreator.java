/*
 * Builds a route Uri for the RouteRequest that created it, starting from a Uri.Builder that
 * already has the scheme. The setters return this for chaining, and build() sets the finished Uri
 * as the request's Intent data and returns the request.
 */
package cn.jalvonex.basiclibrary.helper.router;

import android.net.Uri;

public class UriCreator {

    private RouteRequest request;
    private Uri.Builder uriBuilder;

    public UriCreator(RouteRequest request, String scheme) {
        this.request = request;
        this.uriBuilder = new Uri.Builder();
        uriBuilder.scheme(scheme);
    }

    /**
     * 设置主机地址
     *
     * @param authority
     * @return
     */
    public UriCreator authority(String authority) {
        uriBuilder.authority(authority);
        return this;
    }

    /**
     * 设置路径表单
     *
     * @param path
     * @return
     */
    public UriCreator path(String path) {
        // Replaces any earlier path, including segments added with appendPath; appendPath adds one
        // more segment to the current path.
        uriBuilder.path(path);
        return this;
    }

    /**
     * append路径表单
     *
     * @param newSegment
     * @return
     */
    public UriCreator appendPath(String newSegment) {
        uriBuilder.appendPath(newSegment);
        return this;
    }

    /**
     * 设置查询参数
     *
     * @param query
     * @return
     */
    public UriCreator query(String query) {
        uriBuilder.query(query);
        return this;
    }

    /**
     * 添加查询参数
     *
     * @param name
     * @param value
     * @return
     */
    public UriCreator appendQuery(String name, String value) {
        uriBuilder.appendQueryParameter(name, value);
        return this;
    }

    /**
     * 设置段落请求
     *
     * @param fragment
     * @return
     */
    public UriCreator fragment(String fragment) {
        uriBuilder.fragment(fragment);
        return this;
    }

    /**
     * 构建路由地址 并返回原始的RouteRequest
     *
     * @return
     */
    public RouteRequest build() {
        this.request.uri(uriBuilder.build());
        return this.request;
    }

}
