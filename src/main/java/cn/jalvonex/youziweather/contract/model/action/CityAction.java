/*
 * Factory for city-list result actions, each a code plus a Chinese message. Success codes run from
 * 1 to 7. Each failure factory uses the negative of the matching success code; for example,
 * locationFailAction gives -2 against LOCATION 2. Only deleteCityOKAction fills actionCity, with
 * the removed city; every other factory leaves it null.
 */
package cn.jalvonex.youziweather.contract.model.action;

import cn.jalvonex.youziweather.entity.WCity;

public class CityAction extends AbsAction {
    // OK
    public static final int INIT = 1;
    public static final int LOCATION = 2;
    public static final int SORT = 3;
    public static final int ADD = 4;
    public static final int DELETE = 5;
    public static final int DELETE_ONLY = 6;
    public static final int UPDATE_INDEX = 7;

    public WCity actionCity;

    public static CityAction initOKAction() {
        return new CityAction(INIT, "初始化城市列表成功!");
    }

    public static CityAction locationOKAction() {
        return new CityAction(LOCATION, "城市定位成功!");
    }

    public static CityAction sortOKAction() {
        return new CityAction(SORT, "排序完成!");
    }

    public static CityAction addCityOKAction() {
        return new CityAction(ADD, "添加成功!");
    }

    public static CityAction deleteCityOKAction(WCity delete) {
        CityAction cityAction = new CityAction(DELETE, "城市删除成功!");
        cityAction.actionCity = delete;
        return cityAction;
    }

    /**
     * DELETE_ONLY reports that the last remaining city cannot be deleted; it has no negative
     * counterpart.
     */
    public static CityAction deleteOnlyCityAction() {
        return new CityAction(DELETE_ONLY, "一个城市不能删除!");
    }

    /**
     * The only factory with an empty message.
     */
    public static CityAction updateIndexAction() {
        return new CityAction(UPDATE_INDEX, "");
    }

    // 失败时使用对应成功码的负值
    public static CityAction initFailAction() {
        return new CityAction(-1, "初始化城市列表失败!");
    }

    public static CityAction locationFailAction() {
        return new CityAction(-2, "城市定位失败!");
    }

    public static CityAction sortFailedAction() {
        return new CityAction(-3, "排序失败!");
    }

    public static CityAction addCityFailedAction() {
        return new CityAction(-4, "添加失败!");
    }

    public static CityAction deleteCityFailedAction() {
        return new CityAction(-5, "城市删除失败!");
    }


    /**
     * Leaves the message to AbsAction's one-argument constructor.
     */
    public CityAction(int code) {
        super(code);
    }

    public CityAction(int code, String message) {
        super(code, message);
    }

}
