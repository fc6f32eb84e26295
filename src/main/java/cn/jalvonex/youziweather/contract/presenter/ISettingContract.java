/*
 * Declares the settings screen's view and presenter: the view can be redrawn or handed a Hotgid
 * along with the submit status, and the presenter can reload or submit the settings.
 */
package cn.jalvonex.youziweather.contract.presenter;

import cn.jalvonex.youziweather.contract.IPresenter;
import cn.jalvonex.youziweather.contract.IView;
import cn.jalvonex.youziweather.entity.Hotgid;

public interface ISettingContract {

    interface ISettingView extends IView {
        void refreshView();
        void submitSettingStatus(Hotgid hotgid);
    }

    interface ISettingPresenter extends IPresenter {
        void refreshSetting();
        void submitSetting();
    }
}
