/*
 * Links the home screen view to the city manager and picks a background for a pager page. The
 * constructor registers the view as an observer of WCityManager, and release unregisters it and
 * drops the view, so the two calls must be paired. getBackground looks up the page's city off the
 * main thread and delivers the background on it.
 */
package cn.jalvonex.youziweather.contract.presenter;

import cn.jalvonex.youziweather.contract.model.manager.BackgroundManager;
import cn.jalvonex.youziweather.contract.model.manager.WCityManager;
import cn.jalvonex.youziweather.entity.WCity;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WeatherHomePresenter implements IWeatherHomeContract.IWeatherHomePresenter {

    private IWeatherHomeContract.IWeatherHomeView view;

    public WeatherHomePresenter(IWeatherHomeContract.IWeatherHomeView view) {
        this.view = view;
        // Registration happens at construction, so a presenter that is never released leaves the
        // view registered.
        WCityManager.get().registerObserver(view);
    }

    @Override
    public void updateCityList() {
        if (view != null) {
            view.updateCityPager();
        }
    }

    @Override
    public void getBackground(int page) {
        // The subscription is not stored, so release cannot cancel it. Instead, the null checks on
        // the view drop a late result.
        Observable.just(page)
                .map(new Func1<Integer, Integer>() {
                    @Override
                    public Integer call(Integer page) {
                        // A page with no city gets the default background instead of an error.
                        WCity city = WCityManager.get().getMyCity(page);
                        if (city != null) {
                            return BackgroundManager.getBackgroundByGid(city.getGid());
                        }

                        return BackgroundManager.getBackground();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.err.println("¶-getBackground-onError" + e);
                        if (view != null) {
                            // On any error the default background is still set, so an attached
                            // view always receives some background.
                            view.setBackground(BackgroundManager.getBackground());
                        }
                    }

                    @Override
                    public void onNext(Integer background) {
                        System.err.println("¶-getBackground-onNext-" + background);
                        if (view != null) {
                            view.setBackground(background);
                        }
                    }
                });
    }

    @Override
    public void release() {
        WCityManager.get().unregisterObserver(view);
        view = null;
    }
}
