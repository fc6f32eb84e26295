/*
 * Shows one city's weather page inside a pager owned by WeatherHomeFragment. It builds an
 * XRecyclerView over three inflated item views, shows any cached forecast, then asks the weather
 * and warning presenters for the forecast, air quality and warnings. The presenters answer through
 * the update methods, which put each result on the WeatherAdapter and stop the pull-to-refresh
 * spinner. Pull-to-refresh also reloads the neighbouring pages in the shared fragment list, and
 * scrolling turns the offset into a blur level for the parent. When a city is set,
 * setParentFragment must be called before the view is created, because onCreateView then reads
 * parentFragment.
 */
package cn.jalvonex.youziweather.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jalvonex.basiclibrary.fragment.SuperFragment;
import cn.jalvonex.youziweather.R;
import cn.jalvonex.youziweather.adapter.WeatherAdapter;
import cn.jalvonex.youziweather.adapter.viewholder.ConditionHolder;
import cn.jalvonex.youziweather.contract.model.config.APPSetting;
import cn.jalvonex.youziweather.contract.model.config.OnSettingChangedListener;
import cn.jalvonex.youziweather.contract.model.manager.APPManager;
import cn.jalvonex.youziweather.contract.model.manager.BackgroundManager;
import cn.jalvonex.youziweather.contract.model.manager.WCityManager;
import cn.jalvonex.youziweather.contract.presenter.IWarningContract;
import cn.jalvonex.youziweather.contract.presenter.IWeatherContract;
import cn.jalvonex.youziweather.contract.presenter.WarningPresenter;
import cn.jalvonex.youziweather.contract.presenter.WeatherPresenter;
import cn.jalvonex.youziweather.entity.AirQuality;
import cn.jalvonex.youziweather.entity.AqiInfo;
import cn.jalvonex.youziweather.entity.Forecast;
import cn.jalvonex.youziweather.entity.WCity;
import cn.jalvonex.youziweather.entity.WarningInfo;
import cn.jalvonex.youziweather.entity.WarningList;
import cn.jalvonex.youziweather.selfview.AsyncToast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CityWeatherFragment extends SuperFragment implements IWeatherContract.IWeatherView,IWarningContract.IWarningView {

    /**
     * Both presenters are created in onCreateView with this fragment as their view and are set to
     * null in onDestroy, so they are null outside that span.
     */
    public IWarningContract.IWarningPersenter warningPersenter;
    public IWeatherContract.IWeatherPreserner weatherPreserner;
    /** 天气主页 */
    private View view;
    /** RecyclerView */
    public XRecyclerView recyclerView;
    /** City */
    public WCity city;
    /** ConditionHolder */
    public ConditionHolder conditionHolder;
    /** recyclerview key=0.条件，1预测，2趋势 */
    public List<View> weather_list;
    /** WeatherAdapter */
    public WeatherAdapter weatherAdapter;
    /**
     * Position of this page in weatherList. Pull-to-refresh uses it to pick neighbours, and
     * updateGlobalBackground passes it to the parent.
     */
    private int currentIndex;
    /**
     * Running sum of vertical scroll deltas. It drives mAlpha and is reset by
     * syncScrollRecyclerView.
     */
    public int scrollY;
    /**
     * Stays true from the first scheduled spinner stop until onRefresh clears it, so each refresh
     * cycle schedules at most one timer.
     */
    private boolean isRefreshCompleted = false;
    private SettingChanged settingChanged;
    private String currentGid;

    public WeatherHomeFragment parentFragment;
    /**
     * Blur level in the range 0 to 100, derived from scrollY.
     */
    public int mAlpha;
    private int mScrollerY;
    private ArrayList<CityWeatherFragment> weatherList;
    private Subscription toastSub;
    private int pagerIndex;

    public void setParentFragment(WeatherHomeFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    public boolean isSameFragmentByCity(WCity actionCity) {
        return WCity.isSame(this.city, actionCity);
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * With a non-null city, its cache key is kept and a null entry is registered under it in
     * BackgroundManager. A null city leaves currentGid unchanged.
     */
    public void setCity(WCity city) {
        this.city = city;
        if (city != null) {
            currentGid = city.getCacheKey();
            BackgroundManager.addCache(currentGid, null);
        }
    }

    private String getCurrentGid() {
        if (city != null) {
            currentGid = city.getCacheKey();
        }
        return currentGid;
    }

    public int getScrollY() {
        return scrollY;
    }


    public void setPagerIndex(int pagerIndex) {
        this.pagerIndex = pagerIndex;
    }

    /**
     * Asks the parent to load the background for the page at currentIndex.
     */
    public void updateGlobalBackground(Forecast forecast) {
        parentFragment.getBackground(currentIndex);
    }

    public void setWeatherList(ArrayList<CityWeatherFragment> weatherList) {
        this.weatherList = weatherList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingChanged = new SettingChanged();
        // The listener added here is removed in onDestroy. Keep the pair together, since the
        // listener calls into weatherAdapter.
        APPSetting.get().add(settingChanged);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null container returns no view, and the presenters are then never created.
        if (container == null) {
            return null;
        }
        view = inflater.inflate(R.layout.fragment_city_weather_home,container,false);
        initView();

        warningPersenter = new WarningPresenter(this);
        weatherPreserner = new WeatherPresenter(this);

        if (city != null) {

            // Cached forecast data is shown at once with code OK before the network requests below
            // return.
            if (city.getForecast() != null) {
                // OK here is the code the update methods test for success.
                updateCityForecast(OK,city.getForecast());
            }

            weatherPreserner.getCityForecast(city);
            weatherPreserner.getCityAqiInfo(city);
            warningPersenter.getWarningList(city);
            // Takes the parent's list of page fragments, which the refresh handler uses to find
            // neighbouring pages.
            weatherList = parentFragment.cityWeatherList;
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The parent is asked for the background by pagerIndex, not currentIndex. A reload happens
        // only once the adapter exists, because the presenters are created alongside it in
        // onCreateView.
        if (isVisibleToUser) {
            if (parentFragment != null) {
                parentFragment.getBackground(pagerIndex);
            }

            if (weatherAdapter != null) {
                weatherPreserner.getCityForecast(city);
                weatherPreserner.getCityAqiInfo(city);
                warningPersenter.getWarningList(city);
            }

        }
    }

    private void initView() {
        addView();
        recyclerView = (XRecyclerView) view.findViewById(R.id.xrecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A zero change duration stops notifyDataSetChanged from cross-fading the items on every
        // update.
        recyclerView.getItemAnimator().setChangeDuration(0);
        /** 获取设备屏幕的宽度*/
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        /** 初始化Adapter */
        weatherAdapter = new WeatherAdapter(getActivity(), city, weather_list, null, null, null, widthPixels);
        recyclerView.setAdapter(weatherAdapter);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setArrowImageView(R.drawable.xrecyclerview_refresh_animation);
        // This holder wraps a separately inflated condition view, not the one stored in
        // weather_list.
        conditionHolder = new ConditionHolder(LayoutInflater.from(getContext()).inflate(R.layout.weather_condition_item,null));
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // If the list size no longer matches the saved city count, the parent's current
                // list is fetched again.
                if (weatherList != null && weatherList.size() != WCityManager.get().getMyCityCount()) {
                    weatherList = parentFragment.cityWeatherList;
                }

                if (weatherList != null && weatherList.size() > 0) {
                    // Only the index equal to currentIndex acts. It reloads that page and its
                    // existing neighbours: with 3 pages, index 0 reloads 0 and 1, index 1 reloads
                    // 0 to 2, and index 2 reloads 1 and 2. A single page reloads only itself, and
                    // a currentIndex past the end reloads nothing.
                    for (int i = 0; i < weatherList.size();i++) {
                        if (i == currentIndex && i== 0) {
                            // updataRefresh runs on the other page's fragment, so that page's own
                            // presenters fetch the data and its own views receive it.
                            weatherList.get(currentIndex).updataRefresh(currentIndex);
                            if (weatherList.size() > 1) {
                                weatherList.get(currentIndex + 1).updataRefresh(currentIndex + 1);
                            }
                            break;
                        } else if (i == currentIndex && i < weatherList.size() - 1) {
                            weatherList.get(currentIndex - 1).updataRefresh(currentIndex - 1);
                            weatherList.get(currentIndex).updataRefresh(currentIndex);
                            weatherList.get(currentIndex + 1).updataRefresh(currentIndex + 1);
                            break;
                        } else if (i == currentIndex && i == weatherList.size() - 1) {
                            weatherList.get(currentIndex - 1).updataRefresh(currentIndex - 1 );
                            weatherList.get(currentIndex).updataRefresh(currentIndex);
                            break;
                        }
                    }
                }

                // Clearing the flag lets refreshCompletes schedule a new spinner stop. The spinner
                // stops after one second whether or not the responses have arrived.
                isRefreshCompleted = false;
                refreshCompletes();
            }

            @Override
            public void onLoadMore() {

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mScrollerY += dy;
                scrollY += dy;
                // The blur is 1 percent per 10 pixels of net scroll and is capped at 100. For
                // example, scrollY 450 gives 45, and anything beyond ±1000 gives 100.
                if (Math.abs(scrollY) > 1000) {
                    mAlpha = 100;
                } else {
                    mAlpha = Math.abs(scrollY)/10;
                }
                if (parentFragment != null) {
                    parentFragment.setBlurredLevel(mAlpha);
                }
                // The latest offset is also stored on the APPManager singleton.
                APPManager.sharedInstance().offset = scrollY;
            }
        });
    }

    private void updataRefresh(int currentIndex) {
            // Does nothing if this fragment has no presenters (its view is not created yet, or it
            // is destroyed), has no list, or the index is out of range.
            if (weatherPreserner == null || weatherList == null || currentIndex < 0 || currentIndex >= weatherList.size() || warningPersenter == null) return;

            weatherPreserner.getCityForecast(weatherList.get(currentIndex).city);
            weatherPreserner.getCityAqiInfo(weatherList.get(currentIndex).city);
            warningPersenter.getWarningList(weatherList.get(currentIndex).city);
    }

    private void refreshCompletes() {
        if (!isRefreshCompleted) {
            isRefreshCompleted = true;
            // The timer fires one second later on the main thread. Its subscription is not kept,
            // so it may fire after onDestroy, which is why recyclerView is null-checked.
            Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    if (recyclerView != null) {
                        recyclerView.refreshComplete();
                    }
                }
            });
        }
    }

    /**
     * First undoes the current offset and then applies the new one. For example, with scrollY 300
     * and offset 120 it scrolls by -300, then +120, and ends with scrollY 120.
     */
    public void syncScrollRecyclerView(int offset) {
        if (recyclerView != null) {
            recyclerView.scrollBy(0, -scrollY);
            recyclerView.scrollBy(0,offset);
            scrollY = offset;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void addView() {
        // The order is fixed: index 0 is the condition view, 1 the forecast view and 2 the
        // tendency view, as the adapter expects.
        weather_list = new ArrayList<>();
        View weather_condition_item = LayoutInflater.from(getActivity()).inflate(R.layout.weather_condition_item, null);

        View weather_forecast_item = LayoutInflater.from(getActivity()).inflate(R.layout.weather_forecast_item, null);
        View weather_tendency_item = LayoutInflater.from(getActivity()).inflate(R.layout.weather_tendency_item, null);
        weather_list.add(weather_condition_item);
        weather_list.add(weather_forecast_item);
        weather_list.add(weather_tendency_item);
    }

    @Override
    public void updateCityForecast(int code, Forecast forecast) {
        refreshCompletes();
        // OK means success. Any other code shows a no-network toast, but only while the
        // fragment is resumed; the subscription is kept so onDestroy can cancel it.
        if (OK == code) {
            // The adapter is null after onDestroy, so a callback that arrives late is dropped.
            if (weatherAdapter != null) {
                weatherAdapter.forecast = forecast;
                weatherAdapter.notifyDataSetChanged();
                updateGlobalBackground(forecast);
            }
        }else if (isResumed()) {
            toastSub = AsyncToast.showNoNetwork();
        }
    }

    @Override
    public void updateCityAqiInfo(int code, AqiInfo aqiInfo) {
        refreshCompletes();
        // The air quality is applied only when the call succeeded and returned data; otherwise the
        // adapter keeps its previous value.
        if (OK == code && aqiInfo != null) {
            AirQuality aqi = aqiInfo.getAQI();
            weatherAdapter.aqi = aqi;
            weatherAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateWarningList(int code, WarningList warningList) {
        refreshCompletes();
        // On success the adapter's warning list is replaced as a whole by the new one.
        if (OK == code) {
            weatherAdapter.warninglist = warningList.getWarnings();
            weatherAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void updateWarningInfo(int code, WarningInfo warningInfo) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the view and adapter references first lets late presenter callbacks see a null
        // adapter.
        recyclerView = null;
        weatherAdapter = null;
        APPSetting.get().remove(settingChanged);
        settingChanged = null;
        // Each presenter is released before its reference is dropped.
        if (warningPersenter != null) {
            warningPersenter.release();
        }
        warningPersenter = null;
        if (weatherPreserner != null) {
            weatherPreserner.release();
        }
        weatherPreserner = null;
        if (weather_list != null) {
            weather_list.clear();
        }
        // Cancels the most recent no-network toast, if one was shown.
        if (toastSub != null) {
            toastSub.unsubscribe();
        }
    }

    class SettingChanged implements OnSettingChangedListener {

        @Override
        public void settingChanged(int type, boolean isChanged) {
            // Any setting change redraws every item; the type and flag are not read.
            weatherAdapter.notifyDataSetChanged();
        }
    }

}
