/*
 * Callback interface whose single method receives an IAction carrying a code and a message.
 */
package cn.jalvonex.youziweather.contract.model;

import cn.jalvonex.youziweather.contract.model.action.IAction;

public interface CitySubscriber {
    void citySubscribe(IAction action);
}
