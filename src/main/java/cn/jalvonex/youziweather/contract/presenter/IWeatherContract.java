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
         * position identifies the city page being updated, so results for several cities can be
         * routed.
         */
        void updateCityForecast(int position, Forecast forecast);
        void updateCityAqiInfo(int position, AqiInfo aqiInfo);
    }


    interface IWeatherPreserner extends IPresenter {
        void getCityForecast(WCity city);
        /**
         * Requests the air quality data for one city.
         */
        void getCityAqiInfo(WCity city);
    }
}
