/*
 * Declares the weather-warning screen's view and presenter. The presenter requests the warnings
 * for a city, or one warning by its id, and the view receives each result together with a status
 * code. WarningManager provides the matching HTTP Observables.
 */
package cn.jalvonex.youziweather.contract.presenter;

import cn.jalvonex.youziweather.contract.IPresenter;
import cn.jalvonex.youziweather.contract.IView;
import cn.jalvonex.youziweather.entity.WCity;
import cn.jalvonex.youziweather.entity.WarningInfo;
import cn.jalvonex.youziweather.entity.WarningList;

/**
 * desc : 天气预警
 */

public interface IWarningContract {

    interface IWarningView extends IView {
        /**
         * code is IView.OK with the list, or IView.FAIL with null.
         */
        void updateWarningList(int code, WarningList warningList);
        void updateWarningInfo(int code, WarningInfo warningInfo);
    }

    interface IWarningPersenter extends IPresenter {
        void getWarningList(WCity city);
        void getWarningInfo(String warningId);
    }

}
