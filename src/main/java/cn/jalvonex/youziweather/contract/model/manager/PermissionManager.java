/*
 * Declares an empty class with no fields or methods.
 */
package cn.jalvonex.youziweather.contract.model.manager;

public class PermissionManager {
}
