/*
 * Adds extras to the Intent of the RouteRequest it was created for. Each put calls
 * getRouteIntent() at call time, so it writes to whatever Intent the request holds at that moment:
 * if intent() swaps the Intent later, earlier puts are left behind on the old one. A put under a
 * name already used replaces the earlier value, whatever its type. Every method returns this for
 * chaining, and build() only hands back the request.
 */
package cn.jalvonex.basiclibrary.helper.router;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class UriParameter {
    private RouteRequest request;

    public UriParameter(RouteRequest request) {
        this.request = request;
    }

    /**
     * 设置Intent意图类型
     *
     * @param type
     * @return
     */
    public UriParameter setType(String type) {
        // Intent.setType also clears any data Uri already on the Intent, so calling it after url()
        // or createUri().build() leaves the Intent without data while routeUri keeps the old
        // value. Likewise, a later setData from url() clears this type.
        this.request.getRouteIntent().setType(type);
        return this;
    }

    public UriParameter putBoolean(String name, boolean value) {
        this.request.getRouteIntent().putExtra(name, value);
        return this;
    }

    /**
     * The array overloads store the array under the name, as a single extra distinct from the
     * scalar form.
     */
    public UriParameter putBoolean(String name, boolean value[]) {
        this.request.getRouteIntent().putExtra(name, value);
        return this;
    }

    public UriParameter putByte(String name, byte value) {
        this.request.getRouteIntent().putExtra(name, value);
        return this;
    }

    public UriParameter putByte(String name, byte[] value) {
        this.request.getRouteIntent().putExtra(name, value);
        return this;
    }

    public UriParameter putChar(String name, char value) {
        this.request.getRouteIntent().putExtra(name, value);
        return this;
    }

    public UriParameter putChar(String name, char[] value) {
        this.request.getRouteIntent().putExtra(name, value);
        return this;
    }

    public UriParameter putShort(String name, short value) {
        this.request.getRouteIntent().putExtra(name, value);
        return this;
    }

    public UriParameter putShort(String name, short[] value) {
        this.request.getRouteIntent().putExtra(name, value);
        return this;
    }

    public UriParameter putInt(String name, int value) {
        this.request.getRouteIntent().putExtra(name, value);
        return this;
    }

    public UriParameter putInt(String name, int[] value) {
        this.request.getRouteIntent().putExtra(name, value);
        return this;
    }

    public UriParameter putLong(String name, long value) {
        this.request.getRouteIntent().putExtra(name, value);
        return this;
    }

    public UriParameter putLong(String name, long[] value) {
        this.request.getRouteIntent().putExtra(name, value);
        return this;
    }

    public UriParameter putFloat(String name, float value) {
        this.request.getRouteIntent().putExtra(name, value);
        return this;
    }

    public UriParameter putFloat(String name, float value[]) {
        this.request.getRouteIntent().putExtra(name, value);
        return this;
    }

    public UriParameter putDouble(String name, double value) {
        this.request.getRouteIntent().putExtra(name, value);
        return this;
    }

    public UriParameter putDouble(String name, double[] value) {
        this.request.getRouteIntent().putExtra(name, value);
        return this;
    }

    public UriParameter putString(String name, String value) {
        this.request.getRouteIntent().putExtra(name, value);
        return this;
    }

    public UriParameter putString(String name, String[] value) {
        this.request.getRouteIntent().putExtra(name, value);
        return this;
    }

    public UriParameter putCharSequence(String name, CharSequence value) {
        this.request.getRouteIntent().putExtra(name, value);
        return this;
    }

    public UriParameter putCharSequence(String name, CharSequence[] value) {
        this.request.getRouteIntent().putExtra(name, value);
        return this;
    }

    public UriParameter putParcelable(String name, Parcelable value) {
        this.request.getRouteIntent().putExtra(name, value);
        return this;
    }

    public UriParameter putParcelable(String name, Parcelable[] value) {
        this.request.getRouteIntent().putExtra(name, value);
        return this;
    }

    /**
     * The list variants store ArrayList extras, which the receiver reads back with the matching
     * getXxxArrayListExtra call.
     */
    public UriParameter putParcelableList(String name, ArrayList<? extends Parcelable> value) {
        this.request.getRouteIntent().putParcelableArrayListExtra(name, value);
        return this;
    }

    public UriParameter putInteger(String name, ArrayList<Integer> value) {
        this.request.getRouteIntent().putIntegerArrayListExtra(name, value);
        return this;
    }

    public UriParameter putStringList(String name, ArrayList<String> value) {
        this.request.getRouteIntent().putStringArrayListExtra(name, value);
        return this;
    }

    public UriParameter putCharSequenceList(String name, ArrayList<CharSequence> value) {
        this.request.getRouteIntent().putCharSequenceArrayListExtra(name, value);
        return this;
    }

    public UriParameter putSerializable(String name, Serializable value) {
        this.request.getRouteIntent().putExtra(name, value);
        return this;
    }

    /**
     * Copies every entry of the Bundle into the extras at top level, so an entry with the same
     * name replaces an existing extra.
     */
    public UriParameter putBundle(Bundle value) {
        this.request.getRouteIntent().putExtras(value);
        return this;
    }

    /**
     * Stores the whole Bundle as one nested extra under the name, unlike the single-argument
     * overload.
     */
    public UriParameter putBundle(String name, Bundle value) {
        this.request.getRouteIntent().putExtra(name, value);
        return this;
    }

    /**
     * 表单构建器 并返回原始的RouteRequest
     *
     * @return
     */
    public RouteRequest build() {
        // All puts have already been applied to the Intent, so this only returns the request for
        // further chaining.
        return this.request;
    }

}
