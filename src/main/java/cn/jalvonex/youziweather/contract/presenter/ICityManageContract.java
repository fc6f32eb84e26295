/*
 * Declares the city-management screen's view and presenter. The view is also a CitySubscriber, so
 * CityManagPreenter can register it with WCityManager. The view is only asked to redraw its list,
 * because the presenter updates the WCity objects in place.
 */
package cn.jalvonex.youziweather.contract.presenter;

import cn.jalvonex.youziweather.contract.IPresenter;
import cn.jalvonex.youziweather.contract.IView;
import cn.jalvonex.youziweather.contract.model.CitySubscriber;
import cn.jalvonex.youziweather.entity.WCity;

/**
 * cn: 城市管理
 */
public interface ICityManageContract {

    /**
     * view
     */
    interface CityManageView extends IView, CitySubscriber {
        /**
         * 刷新列表数据
         */
        void freshenCityList();
    }

    /**
     * In CityManagPreenter, updateCityInfo() reads the cache first and then the network, while
     * updateCityInfo(WCity) goes straight to the network for one city.
     */
    interface ICityManagePresenter extends IPresenter {
        /**
         * 更新城市基本信息,先更新自身,再更新整个列表
         */
        void updateCityInfo(WCity wCity);

        /**
         * 更新城市基本信息
         */
        void updateCityInfo();

        /**
         * 编辑模式切换
         */
        void prepareSort(boolean prepareSort);

        /**
         * 按照myCity的显示顺序排序
         */
        void sortByMyCity();

        /**
         * 删除myCity中的城市
         */
        void deleteMyCity(WCity city);

    }

}
