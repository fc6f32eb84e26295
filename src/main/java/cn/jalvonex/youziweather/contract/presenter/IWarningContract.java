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
         * position identifies which city page the warning list belongs to, so results can be
         * matched to the right page.
         */
        void updateWarningList(int position, WarningList warningList);
        void updateWawrningInfo(int position, WarningInfo warningInfo);
    }

    interface IWarningPersenter extends IPresenter {
        void getWarningList(WCity city);
        /**
         * Fetches details of one warning by its id.
         */
        void getWarningInfo(String WarningId);
    }

}
