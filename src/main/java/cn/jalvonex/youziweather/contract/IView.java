/*
 * Shared result codes for views: OK is 1 and FAIL is -1.
 */
package cn.jalvonex.youziweather.contract;

public interface IView {
    int OK = 1;
    int FAIL = -1;
}
