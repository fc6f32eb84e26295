/*
 * Declares the single-city forecast screen's view and presenter. For a given WCity the presenter
 * requests the forecast and the air-quality info, and the view receives each one with a status
 * code, either IView.OK with data or IView.FAIL with null.
 */
package cn.jalvonex.youziweather.contract.presenter;

import cn.jalvonex.youziweather.contract.IPresenter;
import cn.jalvonex.youziweather.contract.IView;
import cn.jalvonex.youziweather.entity.AqiInfo;
import cn.jalvonex.youziweather.entity.Forecast;
import cn.jalvonex.youziweather.entity.WCity;

/**
 * desc : 单个City天气预报
 */

public interface IWeatherContract {
    interface IWeatherView extends IView {
        /**
         * code is IView.OK with the data, or IView.FAIL with null.
         */
        void updateCityForecast(int code, Forecast forecast);
        void updateCityAqiInfo(int code, AqiInfo aqiInfo);
    }


    interface IWeatherPreserner extends IPresenter {
        void getCityForecast(WCity city);
        void getCityAqiInfo(WCity city);
    }
}
