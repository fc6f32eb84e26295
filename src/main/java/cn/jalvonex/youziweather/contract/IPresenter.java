/*
 * Presenter interface with one method, release(), which takes no arguments and returns nothing.
 */
package cn.jalvonex.youziweather.contract;

public interface IPresenter {

    void release();

}
