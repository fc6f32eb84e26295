/*
 * Interface for results that expose a numeric code and a message string.
 */
package cn.jalvonex.youziweather.contract.model.action;

public interface IAction {
    int code();

    String message();
}
