/*
 * Callback told whether an advert load succeeded; YJBasicAdvertView.publishLoadAdvertEvent invokes
 * it.
 */
package cn.jalvonex.yunjusdk;

public interface OnLoadAdvertListener {
    void onLoadAdvert(boolean success);
}
