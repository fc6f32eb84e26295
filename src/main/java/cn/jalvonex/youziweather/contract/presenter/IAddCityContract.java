/*
 * Declares the add-city screen's view and presenter: each of the presenter's three requests, hot
 * cities, adding a city and searching, reports back through one view callback.
 */
package cn.jalvonex.youziweather.contract.presenter;

import cn.jalvonex.youziweather.contract.IPresenter;
import cn.jalvonex.youziweather.contract.IView;
import cn.jalvonex.youziweather.entity.WCity;

import java.util.List;

/**
 * cn : 添加城市
 */

public interface IAddCityContract {

    interface IAddCityView extends IView {
        void updateHotCity(List<WCity> list);

        /**
         * AddCityPresenter passes an empty message on success and a text for the user when adding
         * fails.
         */
        void isSuccessAddCityFollow(boolean isSuccess, String msg);

        void updateQueryResult(List<WCity> searchCityList);
    }

    interface IAddCityPresenter extends IPresenter {
        void getHotCity();

        void addCityToMe(WCity city);

        void queryCity(String searchContent);
    }
}
