/*
 * Declares the home screen's view, a CitySubscriber that shows a city pager and a background given
 * as a resource id, and its presenter, which reloads the city list and picks the background for a
 * city position.
 */
package cn.jalvonex.youziweather.contract.presenter;

import cn.jalvonex.youziweather.contract.IPresenter;
import cn.jalvonex.youziweather.contract.model.CitySubscriber;

/**
 * desc : 主界面
 */

public interface IWeatherHomeContract {

    interface IWeatherHomeView extends CitySubscriber {
        void setBackground(int resourceId);
        void updateCityPager();
    }

    interface IWeatherHomePresenter extends IPresenter {
        void updateCityList();//更新城市列表

        void getBackground(int cityPosition);
    }
}
