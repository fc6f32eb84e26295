/*
 * Listener that Publisher calls with an option string and a data value.
 */
package cn.jalvonex.youziweather.contract.model;

public interface Monitor<T> {
    void monitor(String option, T t);
}
