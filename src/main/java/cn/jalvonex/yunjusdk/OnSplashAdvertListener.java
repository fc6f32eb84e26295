package cn.jalvonex.yunjusdk;

/**
 * 开屏广告事件监听
 */

public interface OnSplashAdvertListener {

    /**
     * 点击开屏广告“跳过”<br/>
     * 如果没有点击按钮“跳过”，广告正常浏览后结束显示，则不会触发此方法
     */
    void onClickSkip();

    /**
     * 广告结束显示【与此参数无关】<br/>
     * @param success true 正常结束；false 未成功加载广告
     */
    void onFinishedSplashAdvert(boolean success);

}
