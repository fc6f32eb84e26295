package cn.jalvonex.youziweather.contract.model.config;

/**
 * Function: 设置改变监听
 */
public interface OnSettingChangedListener {
    /**
     * 设置变更
     * @param settingId 设置id
     * @param newValue  新的值
     */
    void settingChanged(final int settingId, final boolean newValue);
}
