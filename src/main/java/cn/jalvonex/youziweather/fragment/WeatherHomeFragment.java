/*
 * Shows a swipeable pager with one CityWeatherFragment per saved city, a title naming the selected
 * city, a location marker and a blurred background image. After inflation it creates a
 * WeatherHomePresenter and asks it to update the city list. City list changes arrive through
 * citySubscribe, which either rebuilds every page through updateCityPager or only jumps to the
 * current city. Selecting a page writes its index into WCityManager, and dragging hands the shared
 * APPManager offset to the page being approached so its list scroll matches. The push and setting
 * listeners made here are removed in onDestroy.
 */
package cn.jalvonex.youziweather.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalvonex.basiclibrary.adapter.EasyPagerAdapter;
import cn.jalvonex.basiclibrary.fragment.SuperFragment;
import cn.jalvonex.basiclibrary.helper.Logdog;
import cn.jalvonex.basiclibrary.selfview.XViewPager;
import cn.jalvonex.youziweather.Library.AFClick.AFClick;
import cn.jalvonex.youziweather.R;
import cn.jalvonex.youziweather.activity.CityManageActivity;
import cn.jalvonex.youziweather.contract.model.Monitor;
import cn.jalvonex.youziweather.contract.model.action.CityAction;
import cn.jalvonex.youziweather.contract.model.action.IAction;
import cn.jalvonex.youziweather.contract.model.config.APPSetting;
import cn.jalvonex.youziweather.contract.model.config.OnSettingChangedListener;
import cn.jalvonex.youziweather.contract.model.manager.APPManager;
import cn.jalvonex.youziweather.contract.model.manager.PushManager;
import cn.jalvonex.youziweather.contract.model.manager.WCityManager;
import cn.jalvonex.youziweather.contract.presenter.IWeatherHomeContract;
import cn.jalvonex.youziweather.contract.presenter.WeatherHomePresenter;
import cn.jalvonex.youziweather.entity.WCity;
import cn.jalvonex.youziweather.entity.XGPushContent;
import cn.jalvonex.youziweather.selfview.BlurredView;

import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 天气主页Fragment
 */
public class WeatherHomeFragment extends SuperFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
        IWeatherHomeContract.IWeatherHomeView {

    private TextView titleView;
    private ImageView locationSignView;
    private XViewPager viewPager;
    private LinearLayout cityNameView;

    /**
     * Index of the selected page, copied into WCityManager by setPageSelected and read by
     * getBackground and onPageScrolled.
     */
    private int currentIndex;
    /**
     * Neighbour page most recently synced during a drag, so each page being approached is synced
     * once rather than on every scroll callback.
     */
    private int lastindex;

    private EasyPagerAdapter pagerAdapter;
    private Toolbar toolbar;
    private SettingChanged settingChanged;
    private PushMonitor pushMonitor;
    private BlurredView blurredView;
    /**
     * Blur level from 0 to 100, derived from the shared scroll offset in getBackground.
     */
    private int mAlpha;
    private int widthPixels;
    private int offset;

    /**
     * Kept parallel to the adapter's pages: entry i is the fragment for WCityManager city i, as
     * built by updateCityPager.
     */
    public ArrayList<CityWeatherFragment> cityWeatherList;

    private IWeatherHomeContract.IWeatherHomePresenter weatherHomePresenter;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releasing the presenter and removing both listeners means the shared PushManager and
        // APPSetting no longer hold callbacks into this destroyed fragment.
        if (weatherHomePresenter != null) weatherHomePresenter.release();
        weatherHomePresenter = null;

        PushManager.get().remove(pushMonitor);
        pushMonitor = null;

        APPSetting.get().remove(settingChanged);
        settingChanged = null;

        if (pagerAdapter != null) pagerAdapter.clear();
        pagerAdapter = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_weather_home, null, false);
        afterInflateView();
        return rootView;
    }

    /**
     * Order matters: the list and views must exist before the presenter is asked for cities,
     * because the pages built from that request fill cityWeatherList and use viewPager.
     */
    public void afterInflateView() {

        cityWeatherList = new ArrayList<CityWeatherFragment>();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        widthPixels = dm.widthPixels;

        toolbar = findView(rootView, R.id.toolbar);
        titleView = findView(rootView, R.id.titleView);
        locationSignView = findView(rootView, R.id.locationSignView);
        blurredView = findView(rootView, R.id.blurredView);

        cityNameView = findView(rootView, R.id.cityNameView);
        viewPager = findView(rootView, R.id.viewPager);

        titleView.setText("天气预报");
        cityNameView.setOnClickListener(this);

        ImmersionBar.with(this).init();

        settingChanged = new SettingChanged();
        // Unregistered in onDestroy.
        APPSetting.get().add(settingChanged);

        // Only created here; it is registered with PushManager in onStart.
        pushMonitor = new PushMonitor();

        weatherHomePresenter = new WeatherHomePresenter(this);
        weatherHomePresenter.updateCityList();
    }

    @Override
    protected void immersionInit() {
        // Places the toolbar below a transparent status bar so content can draw behind it.
        ImmersionBar.with(this).titleBar(toolbar, false).transparentBar().init();
    }

    @Override
    public void onStart() {
        super.onStart();
        PushManager.get().add(pushMonitor);
    }

    @Override
    public void onClick(View v) {
        // Tapping the city name records an event, opens city management and finishes the host
        // activity, so this screen is not kept underneath.
        if (v.getId() == R.id.cityNameView) {
            AFClick.trackEvent("2");
            startActivity(new Intent(getActivity(), CityManageActivity.class));
            getActivity().finish();
        }
    }


    /**
     * Also resets lastindex to the selected page, so the next drag works out its neighbour from
     * here; the location marker shows only when the selected city is the location city.
     */
    private void setPageSelected(int position) {
        currentIndex = position;
        lastindex = currentIndex;
        titleView.setText(pagerAdapter.getPageTitle(currentIndex));

        WCityManager.get().setCurrentCityIndex(currentIndex);
        WCityManager.get().setCurrentCity(currentIndex);
        if (WCityManager.get().getCurrentCity().isLocationCity()) {
            locationSignView.setVisibility(View.VISIBLE);
        } else {
            locationSignView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Acts only for the selected page. Example: offset 450 gives blur 45, offset -2000 has
     * magnitude over 1000 so blur is 100; any failure is logged and the blur stays as it was.
     */
    public void getBackground(int position) {
        int index = currentIndex;
        try {
            if (position == index) {
                setBackground(WCityManager.get().getCurrentCity().getBackgroundId());
                if (Math.abs(APPManager.sharedInstance().offset) > 1000) {
                    mAlpha = 100;
                } else {
                    mAlpha = Math.abs(APPManager.sharedInstance().offset) / 10;
                }
                blurredView.setBlurredLevel(mAlpha);
            }
        } catch (Exception e) {
            Logdog.e("getBackground", e);
        }
    }


    /**
     * 设置模糊度
     */
    public void setBlurredLevel(int level) {
        blurredView.setBlurredLevel(level);
    }

    @Override
    public void setBackground(int bgResId) {
        blurredView.setBlurredImg(getResources().getDrawable(bgResId));
    }


    @Override
    public void updateCityPager() {
        // With no cities or no pager nothing happens and the old pages stay.
        if (WCityManager.get().getMyCityCount() > 0 && viewPager != null) {
            // Every rebuild starts with a new adapter and new fragments, each told its city and
            // pager index.
            pagerAdapter = new EasyPagerAdapter(getChildFragmentManager());
            cityWeatherList.clear();

            for (int i = 0; i < WCityManager.get().getMyCityCount(); i++) {
                WCity city = WCityManager.get().getMyCity(i);

                CityWeatherFragment fragment = new CityWeatherFragment();
                fragment.setCity(city);
                fragment.setParentFragment(this);
                fragment.setPagerIndex(i);
                cityWeatherList.add(fragment);
                pagerAdapter.add(city.getName(), fragment);
            }

            pagerAdapter.viewPager(viewPager);

            viewPager.setSlideable(true);
            viewPager.addOnPageChangeListener(this);
            // Reset so the rebuilt pages start unscrolled rather than syncing to a stale offset.
            APPManager.sharedInstance().offset = 0;
            currentIndex = WCityManager.get().getCurrentCityIndex();
            viewPager.setCurrentItem(currentIndex, true);
            // Called directly so the title, stored index and location marker follow the restored
            // page without waiting for a page change event.
            onPageSelected(currentIndex);

        }
    }

    @Override
    public void citySubscribe(IAction action) {
        // INIT to DELETE_ONLY all rebuild the pager; UPDATE_INDEX only jumps to the current city.
        if (action.code() == CityAction.SORT || action.code() == CityAction.INIT) {
            updateCityPager();
        } else if (action.code() == CityAction.ADD) {
            updateCityPager();
        } else if (action.code() == CityAction.LOCATION) {
            updateCityPager();
        } else if (action.code() == CityAction.DELETE) {
            updateCityPager();
        } else if (action.code() == CityAction.DELETE_ONLY) {
            updateCityPager();
        } else if (action.code() == CityAction.UPDATE_INDEX) {
            if (viewPager != null) {
                int index = WCityManager.get().getCurrentCityIndex();
                viewPager.setCurrentItem(index, true);

                // The index comes from WCityManager and may lie outside the pages built here, so
                // it is range-checked before use.
                if (cityWeatherList != null && index >= 0 && index < cityWeatherList.size()) {
                    CityWeatherFragment currentfragment = cityWeatherList.get(index);
                    if (currentfragment != null) {
                           /*让下面RecyclerView回到最高高度*/
                        currentfragment.syncScrollRecyclerView(0);
                    }
                }
            }
        }
    }

    /**
     * Removes the first fragment that matches the city from both the list and the adapter. The
     * break is required because the list is changed directly rather than through the iterator, and
     * continuing the loop would throw ConcurrentModificationException.
     */
    private void procesedDeleteCity(WCity city) {
        if (cityWeatherList == null || cityWeatherList.isEmpty()) {
            return;
        }

        CityWeatherFragment f;
        for (Iterator<CityWeatherFragment> iterator = cityWeatherList.iterator(); iterator.hasNext(); ) {
            f = iterator.next();
            if (f != null && f.isSameFragmentByCity(city)) {
                cityWeatherList.remove(f);
                pagerAdapter.removeF(f);
                pagerAdapter.notifyAdapter();
                break;
            }
        }
    }

    /**
     * Works out which neighbour the drag is heading to. Example: currentIndex 2, position 1 with
     * offset 0.7 gives 1.7, so page 1 is synced; position 2 with offset 0.3 gives 2.3, so page 3
     * is synced. Returning to exactly 2.0 differs from lastindex 3, so page 2 is synced again.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float index = position + positionOffset;
        int nextindex = currentIndex;
        if (index > currentIndex) {
            nextindex = currentIndex + 1;
        } else if (index < currentIndex) {
            nextindex = currentIndex - 1;
        }
        if (nextindex != lastindex) {
            lastindex = nextindex;

            syncRecyclerView(lastindex);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Swiping is turned off while the pager settles, so a new swipe cannot start before the
        // page lands; dragging or idle turns it back on.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
            case ViewPager.SCROLL_STATE_DRAGGING:
                viewPager.setSlideable(true);
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                viewPager.setSlideable(false);
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        setPageSelected(position);
        cityWeatherList.get(position).setCurrentIndex(position);

    }


    /**
     * 同步RecyclerView的滚动状态
     *
     * @param nextindex 即将到达的item
     */
    public void syncRecyclerView(int nextindex) {
        // Indexes outside the list are ignored.
        if (nextindex >= 0 && nextindex < cityWeatherList.size()) {
            CityWeatherFragment nextfragment = cityWeatherList.get(nextindex);
            nextfragment.syncScrollRecyclerView(APPManager.sharedInstance().offset);
        }
    }


    /**
     * Receives setting changes; its handler does nothing, so no setting change affects this
     * screen.
     */
    class SettingChanged implements OnSettingChangedListener {

        @Override
        public void settingChanged(int type, boolean isOn) {

        }
    }

    /**
     * On a warning or weather push, jumps the pager to WCityManager's current city; null data is
     * ignored.
     */
    class PushMonitor implements Monitor<XGPushContent> {

        @Override
        public void monitor(String option, XGPushContent data) {
            if (data == null)
                return;
            if (data.isWarning() || data.isWeather()) {
                viewPager.setCurrentItem(WCityManager.get().getCurrentCityIndex(), true);
            }
        }
    }
}
