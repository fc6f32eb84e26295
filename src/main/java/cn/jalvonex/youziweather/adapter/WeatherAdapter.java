/*
 * Fills a three-row weather screen in a RecyclerView. Row 0 shows current conditions, air quality
 * and warnings, row 1 a horizontal strip of daily forecasts, and row 2 a horizontal list of hourly
 * trends. Each bind re-reads conds, daily, hourly and the time zone from the shared Forecast, then
 * dispatches on position to private setters. Those setters write into the holder fields and into
 * the scrollView and mGallery views captured in onCreateViewHolder. APPSetting supplies the
 * Fahrenheit switch and the choice between date and weekday labels, and the forecast row's button
 * flips and saves that choice. windScale and windChange turn raw speed and angle strings into
 * Chinese labels for the condition row.
 */
package cn.jalvonex.youziweather.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalvonex.basiclibrary.helper.DateHelp.DateH;
import cn.jalvonex.basiclibrary.helper.DateHelp.DateHelp;
import cn.jalvonex.basiclibrary.helper.DateHelper;
import cn.jalvonex.basiclibrary.helper.LunarCalendar.LunarCalendar;
import cn.jalvonex.basiclibrary.helper.text.TEXT;
import cn.jalvonex.youziweather.Library.AFClick.AFClick;
import cn.jalvonex.youziweather.R;
import cn.jalvonex.youziweather.activity.WarningListActivity;
import cn.jalvonex.youziweather.adapter.viewholder.ConditionHolder;
import cn.jalvonex.youziweather.adapter.viewholder.ForeCastHolder;
import cn.jalvonex.youziweather.adapter.viewholder.TendencyHolder;
import cn.jalvonex.youziweather.contract.model.config.APPSetting;
import cn.jalvonex.youziweather.contract.model.manager.BackgroundManager;
import cn.jalvonex.youziweather.entity.AirQuality;
import cn.jalvonex.youziweather.entity.AqiDaily;
import cn.jalvonex.youziweather.entity.Daily;
import cn.jalvonex.youziweather.entity.Forecast;
import cn.jalvonex.youziweather.entity.Hourly;
import cn.jalvonex.youziweather.entity.RealtimeCond;
import cn.jalvonex.youziweather.entity.WCity;
import cn.jalvonex.youziweather.entity.WeatherWarning;
import cn.jalvonex.youziweather.helper.TempHelper;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Positions 0, 1 and 2 double as the view-type constants, so only three distinct rows are ever
 * shown. The SCROLL_STATE values equal the states RecyclerView passes to onScrollStateChanged.
 */
public class WeatherAdapter extends RecyclerView.Adapter {
    public static final String TAG = "WeatherAdapter";
    public static final int CONDITION_ITEM = 0;
    public static final int FORECAST_ITEM = 1;
    public static final int TENDENCY_ITEM = 2;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;
    private Context mContext;
    /**
     * Only the size of this list is read; it decides how many rows the adapter reports.
     */
    private List<View> weather_list;
    /**
     * forecast_img and forecast_item are reassigned on every loop pass in the forecast setters, so
     * after a pass they only point at the last inflated cell.
     */
    private ImageView forecast_img;
    private ForeCastHolder foreCastHolder;
    /**
     * Every condition setter writes through this field. It starts as a detached holder built in
     * the constructor, and each bind of the condition row replaces it with the bound holder.
     */
    public ConditionHolder conditionHolder;
    /**
     * scrollView and mGallery are only assigned when a forecast view is created. setForecastData
     * and setForecastWeek dereference them, so those setters need that creation to have happened
     * first.
     */
    private HorizontalScrollView scrollView;
    private LinearLayout mGallery;
    private View forecast_item;
    /**
     * These four lists and conds are refreshed from forecast at the start of every bind, so a new
     * Forecast assigned to the public field shows on the next bind.
     */
    private RealtimeCond conds;
    private List<Daily> daily;
    private List<Hourly> hourly;
    private List<AqiDaily> aqi_daily;
    /**
     * Holds the last font created by any setter; setConditionData reuses whatever it holds for the
     * min and max temperature text.
     */
    private Typeface typeFace;
    /**
     * Screen width minus the side margin; it sets both the width of the forecast cells and the
     * snap width of the hourly strip.
     */
    private int widthPixels;
    private int px;
    private boolean isFan;
    public Forecast forecast;
    private LunarCalendar lunarCalendarHelp;

    public List<WeatherWarning> warninglist;
    public AirQuality aqi;
    private WCity city;
    /**
     * caleendarReduce, caleendarAdd and todayDateTime hold yesterday's, tomorrow's and today's
     * dates in timeZone, formatted by DateHelper. getDateTime fills them, and they are compared
     * against each daily date to choose the 昨天, 今天 or 明天 labels.
     */
    private String caleendarReduce;
    private String caleendarAdd;
    private String todayDateTime;
    /**
     * Set on each bind to the forecast's tz id, or to the device default when that id is null or
     * empty.
     */
    private TimeZone timeZone;



    /**
     * Mirrors the saved dateOrWeek setting. When true the strip shows weekday labels; when false
     * it shows date labels. The click handler flips it and saves it.
     */
    boolean forecastFlag;
    /**
     * The setting is read again on every call, so a unit change takes effect on the next bind
     * without rebuilding the adapter. The field only keeps the last value read.
     */
    public boolean isFan() {
        isFan = APPSetting.get().getShowFahren();
        return isFan;
    }


    /**
     * dimen is a total width in pixels. For example, with dimen 1080 and a dimen_72px margin that
     * resolves to 72 px, widthPixels is 1080 − 72 = 1008. The holder is inflated with no parent so
     * conditionHolder is non-null before the condition row is first bound.
     */
    public WeatherAdapter(Context context, WCity city, List<View> list, Forecast forecast, List<WeatherWarning> warninglist, AirQuality aqi, int dimen) {
        this.mContext = context;
        this.city = city;
        this.weather_list = list;
        this.forecast = forecast;
        this.warninglist = warninglist;
        this.aqi = aqi;
        int margin_Left_Right = (int) mContext.getResources().getDimension(R.dimen.dimen_72px);
        widthPixels = dimen - margin_Left_Right;
        conditionHolder = new ConditionHolder(LayoutInflater.from(mContext).inflate(R.layout.weather_condition_item, null));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        // getItemViewType only yields these three types, so the default branch leaves holder null
        // but is never reached through it.
        switch (viewType) {
            case CONDITION_ITEM:
                view = LayoutInflater.from(mContext).inflate(R.layout.weather_condition_item, parent, false);
                holder = new ConditionHolder(view);
                break;
            case FORECAST_ITEM:
                view = LayoutInflater.from(mContext).inflate(R.layout.weather_forecast_item, parent, false);
                // Each new forecast view overwrites these fields, so the forecast setters always
                // fill the most recently created strip.
                scrollView = (HorizontalScrollView) view.findViewById(R.id.scrollView);
                mGallery = (LinearLayout) view.findViewById(R.id.gallery);
                holder = new ForeCastHolder(view);
                break;
            case TENDENCY_ITEM:
                view = LayoutInflater.from(mContext).inflate(R.layout.weather_tendency_item, parent, false);
                holder = new TendencyHolder(view);
                break;
            default:
                break;
        }
        return holder;
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // With a null forecast nothing is bound at all, and rows keep their inflated layout
        // defaults. Each bind rebuilds the lists and time zone, so every setter below works on the
        // current Forecast.
        if (forecast != null) {
            conds = forecast.getConds();
            daily = forecast.getDaily();
            aqi_daily = forecast.getAqi_daily();
            hourly = forecast.getHourly();
            // Java's TimeZone.getTimeZone returns GMT for an id it does not recognise, so an
            // unknown non-empty tz falls back to GMT, not to the device zone.
            if (forecast.getTz() != null && !forecast.getTz().isEmpty()) {
                timeZone = TimeZone.getTimeZone(forecast.getTz());
            } else {
                timeZone = TimeZone.getDefault();
            }
            px = (int) mContext.getResources().getDimension(R.dimen.dimen_10px);
            switch (getItemViewType(position)) {
                case CONDITION_ITEM:
                    // getDateTime must run before setConditionData, because setConditionData
                    // compares daily[0]'s date with caleendarReduce.
                    conditionHolder = (ConditionHolder) holder;
                    getDateTime();
                    setConditionData();
                    setWarningData();
                    setPM25Data();
                    break;
                case FORECAST_ITEM:
                    foreCastHolder = (ForeCastHolder) holder;
                    // The saved choice picks both the button icon and which setter fills the
                    // strip. The flag is copied so the click handler can toggle it without reading
                    // the setting again.
                    boolean dateOrWeek = APPSetting.get().getDateOrWeek();
                    forecastFlag = dateOrWeek;
                    if (dateOrWeek) {
                        foreCastHolder.dateOrWeek.setImageResource(R.mipmap.home_week_button);
                        setForecastWeek();
                    } else {
                        foreCastHolder.dateOrWeek.setImageResource(R.mipmap.home_date_button);
                        setForecastData();
                    }

                    // A new listener replaces the old one on each bind. A click flips
                    // forecastFlag, saves it, swaps the icon and redraws the whole strip from the
                    // current daily list.
                    foreCastHolder.dateOrWeek.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (forecastFlag) {
                                forecastFlag = false;
                                APPSetting.get().setDateOrWeek(forecastFlag);
                                foreCastHolder.dateOrWeek.setImageResource(R.mipmap.home_date_button);
                                setForecastData();
                            } else {
                                APPSetting.get().setDateOrWeek(true);
                                setForecastWeek();
                                forecastFlag = true;
                                foreCastHolder.dateOrWeek.setImageResource(R.mipmap.home_week_button);
                            }
                        }
                    });

                    break;

                case TENDENCY_ITEM:
                    final TendencyHolder tendencyHolder = (TendencyHolder) holder;
                    // A new layout manager and new listeners are attached on every bind; the old
                    // scroll listeners are cleared first, so they do not build up.
                    LinearLayoutManager manager = new LinearLayoutManager(mContext);
                    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    tendencyHolder.tendency_recyclerView.setLayoutManager(manager);
                    // Returning false lets the touch continue to the RecyclerView's own scrolling.
                    // Only ACTION_DOWN is passed on, as "5", to AFClick.trackEvent.
                    tendencyHolder.tendency_recyclerView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            int action = event.getAction();
                            switch (action) {
                                case MotionEvent.ACTION_DOWN:
                                    AFClick.trackEvent("5");
                                    break;
                            }
                            return false;
                        }
                    });
                    tendencyHolder.tendency_recyclerView.clearOnScrollListeners();
                    tendencyHolder.tendency_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            switch (newState) {
                                case SCROLL_STATE_IDLE:
                                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                    int firstmPosition = manager.findFirstVisibleItemPosition();
                                    View firstVisiableChildView = manager.findViewByPosition(firstmPosition);
                                    int itemWidth = 0;
                                    int itemLeft = 0;
                                    if (firstVisiableChildView != null) {
                                        // With widthPixels 1008, itemWidth is 1008 / 12 = 84. If
                                        // no child is found, itemWidth and itemLeft stay 0 and
                                        // neither branch below runs.
                                        itemWidth = widthPixels / 12;
                                        itemLeft = Math.abs(firstVisiableChildView.getLeft());
                                    }
                                    // The item is more than itemWidth past the left edge. For
                                    // example, with left −100 and itemWidth 84, the strip scrolls
                                    // by 168 − 100 = 68, bringing that child's left to −168. The
                                    // heading then shows hourly[first + 1]. A missing hourly entry
                                    // or a bad date is caught and logged.
                                    if (itemLeft > itemWidth) {
                                        try {
                                            String datetime = hourly.get(firstmPosition + 1).getDate();
                                            String timesHours = DateHelper.timesHours(datetime, timeZone);
                                            String[] split = timesHours.split("-");
                                            tendencyHolder.tendencyFrameLinear_date.setText(split[0]);
                                            tendencyHolder.tendency_recyclerView.smoothScrollBy(itemWidth * 2 - itemLeft, 0);
                                        } catch (Exception e) {
                                            Log.e(TAG, "onBindViewHolder: ", e);
                                        }
                                    } else if (itemLeft < itemWidth && itemLeft != 0) {
                                        try {
                                            String timesHours = DateHelper.timesHours(hourly.get(firstmPosition).getDate(), timeZone);
                                            String[] split = timesHours.split("-");
                                            tendencyHolder.tendencyFrameLinear_date.setText(split[0]);
                                            tendencyHolder.tendency_recyclerView.smoothScrollBy(-itemLeft, 0);
                                        } catch (Exception e) {
                                            Log.e(TAG, "onBindViewHolder: ", e);
                                        }
                                    }
                                    break;
                            }
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            int firstmPosition = layoutManager.findFirstVisibleItemPosition();
                            View firstVisiableChildView = layoutManager.findViewByPosition(firstmPosition);
                            int itemWidth = (widthPixels - 18) / 12;
                            int itemLeft = Math.abs(firstVisiableChildView.getLeft());
                            if (itemLeft > itemWidth) {
                                try {
                                    String datetime = hourly.get(firstmPosition + 2).getDate();
                                    String timesHours = DateHelper.timesHours(datetime, timeZone);
                                    String[] split = timesHours.split("-");
                                    tendencyHolder.tendencyFrameLinear_date.setText(split[0]);
                                } catch (Exception e) {
                                    Log.e(TAG, "onBindViewHolder: ", e);
                                }
                            } else if (itemLeft < itemWidth && itemLeft != 0) {
                                try {
                                    String datetime = hourly.get(firstmPosition + 1).getDate();
                                    String timesHours = DateHelper.timesHours(datetime, timeZone);
                                    String[] split = timesHours.split("-");
                                    tendencyHolder.tendencyFrameLinear_date.setText(split[0]);
                                } catch (Exception e) {
                                    Log.e(TAG, "onBindViewHolder: ", e);
                                }
                            }
                        }
                    });

                    if (hourly != null && hourly.size() > 0) {
                        try {
                            // The header shows the day of the strip's first hour, hourly[1]
                            // (the strip drops hourly[0]); the city time zone is used here rather
                            // than the forecast time zone used elsewhere. Fewer than two hourly
                            // entries, or a city whose time zone is null, is caught and only
                            // logged. In that case setAdapter is also skipped and the strip stays
                            // empty.
                            String datetime = hourly.get(1).getDate();
                            String timesHours = DateHelper.timesHours(datetime, TimeZone.getTimeZone(city.getTz()));
                            String[] split = timesHours.split("-");
                            tendencyHolder.tendencyFrameLinear_date.setText(split[0]);
                            // A new TendencyAdapter is built on each bind from the current hourly
                            // list, city and forecast. The bound holder is passed along with them.
                            tendencyHolder.tendency_recyclerView.setAdapter(new TendencyAdapter(mContext, city, hourly, widthPixels, holder, forecast));
                        } catch (Exception e) {
                            Log.e(TAG, "onBindViewHolder: ", e);
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Each row matches one view in weather_list; with more than three views, the extra
        // positions repeat the condition row type.
        return weather_list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0, 1 or 2 maps to the type with the same value. Any other position, for example
        // 5, falls through to CONDITION_ITEM.
        int type = CONDITION_ITEM;
        switch (position) {
            case CONDITION_ITEM:
                type = CONDITION_ITEM;
                break;
            case FORECAST_ITEM:
                type = FORECAST_ITEM;
                break;
            case TENDENCY_ITEM:
                type = TENDENCY_ITEM;
                break;
        }
        return type;
    }

    /**
     * Rebuilds the strip from scratch. It refreshes the reference dates, clears old cells and
     * re-attaches the touch listener, then adds one cell per daily entry. A null or empty daily
     * list leaves the strip empty.
     */
    private void setForecastData() {
        getDateTime();
        mGallery.removeAllViews();
        // Returning false keeps the scroll view's own scrolling. Only ACTION_UP is passed on, as
        // "4", to AFClick.trackEvent.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        AFClick.trackEvent("4");
                        break;
                }
                return false;
            }
        });
        if (daily != null && !daily.isEmpty()) {
            for (int i = 0; i < daily.size(); i++) {
                forecast_item = LayoutInflater.from(mContext).inflate(R.layout.forecast_item, null);
                //计算每一个Item的大小
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((widthPixels + px) / 5, LinearLayout.LayoutParams.MATCH_PARENT);
                // With widthPixels 1008 and px 10, each cell is (1008 + 10) / 5 = 203 px wide, so
                // about five cells fill the visible strip and the rest scroll.
                forecast_item.setLayoutParams(layoutParams);
                final TextView forecast_date = (TextView) forecast_item.findViewById(R.id.forecast_date);
                final TextView forecast_temperature = (TextView) forecast_item.findViewById(R.id.forecast_temperature);
                forecast_img = (ImageView) forecast_item.findViewById(R.id.forecast_img);
                if (daily != null && daily.size() != 0) {
                    forecast_img.setImageResource(BackgroundManager.getDayWeather(daily.get(i).getIcon()));
                    String times = DateHelper.times(daily.get(i).getDate(), timeZone);
                    // Only the first three entries are compared with yesterday, today and
                    // tomorrow. Later entries, and early ones that match none of them, show the
                    // formatted date string from DateHelper.times.
                    if (i < 3) {
                        if (caleendarReduce.equals(times)) {
                            forecast_date.setText("昨天");
                        } else if (todayDateTime.equals(times)) {
                            forecast_date.setText("今天");
                        } else if (caleendarAdd.equals(times)) {
                            forecast_date.setText("明天");
                        } else {
                            forecast_date.setText(times);
                        }
                    } else {
                        forecast_date.setText(times);
                    }
                    // The font is loaded from assets once per cell and also stored in the shared
                    // typeFace field.
                    typeFace = Typeface.createFromAsset(mContext.getAssets(), "AkzidenzGrotesk-LightCond_0.otf");
                    forecast_temperature.setTypeface(typeFace);
                    // The cell shows low/high, each converted by TempHelper.tempO according to the
                    // current Fahrenheit setting.
                    String tempLow = TempHelper.tempO(daily.get(i).getLow(), isFan());
                    String tempHigth = TempHelper.tempO(daily.get(i).getHigh(), isFan());
                    String temp = tempLow + "/" + tempHigth;
                    forecast_temperature.setText(temp);
                    mGallery.addView(forecast_item);
                }
            }
        }
    }

    /**
     * Fills the three reference date strings in the current timeZone. The forecast setters and
     * setConditionData call equals on them, so this must run before those comparisons.
     */
    private void getDateTime() {
        todayDateTime = DateHelper.getTodayDateTime(timeZone);
        caleendarAdd = DateHelper.CaleendarAdd(timeZone);
        caleendarReduce = DateHelper.CaleendarReduce(timeZone);
    }

    /**
     * Same flow as setForecastData, except the label is the weekday from DateHelper.changeweek.
     * The date string is computed only for the first three entries, to test for yesterday, today
     * or tomorrow.
     */
    private void setForecastWeek() {
        getDateTime();
        mGallery.removeAllViews();
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        AFClick.trackEvent("4");
                        break;
                }
                return false;
            }
        });
        // The null check sits in the loop condition, so a null daily list simply gives an empty
        // strip.
        for (int i = 0; daily != null && i < daily.size(); i++) {
            forecast_item = LayoutInflater.from(mContext).inflate(R.layout.forecast_item, null);
            //计算每一个Item的大小
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((widthPixels + px) / 5, LinearLayout.LayoutParams.MATCH_PARENT);
            forecast_item.setLayoutParams(layoutParams);
            final TextView forecast_date = (TextView) forecast_item.findViewById(R.id.forecast_date);
            final TextView forecast_temperature = (TextView) forecast_item.findViewById(R.id.forecast_temperature);
            forecast_img = (ImageView) forecast_item.findViewById(R.id.forecast_img);
            if (daily != null && daily.size() != 0) {
                forecast_img.setImageResource(BackgroundManager.getDayWeather(daily.get(i).getIcon()));
                String week = DateHelper.changeweek(daily.get(i).getDate(), timeZone);
                if (i < 3) {
                    String times = DateHelper.times(daily.get(i).getDate(), timeZone);
                    if (caleendarReduce.equals(times)) {
                        forecast_date.setText("昨天");
                    } else if (todayDateTime.equals(times)) {
                        forecast_date.setText("今天");
                    } else if (caleendarAdd.equals(times)) {
                        forecast_date.setText("明天");
                    } else {
                        forecast_date.setText(week);
                    }
                } else {
                    forecast_date.setText(week);
                }
                typeFace = Typeface.createFromAsset(mContext.getAssets(), "AkzidenzGrotesk-LightCond_0.otf");
                forecast_temperature.setTypeface(typeFace);
                String tempLow = TempHelper.tempO(daily.get(i).getLow(), isFan());
                String tempHigth = TempHelper.tempO(daily.get(i).getHigh(), isFan());
                String temp = tempLow + "/" + tempHigth;
                forecast_temperature.setText(temp);
                mGallery.addView(forecast_item);
            }
        }
    }


    /**
     * Fills the condition row: the header date, the refresh notice, the current readings from
     * conds with fallbacks to hourly[0] or daily[0], and then the day's min and max from daily.
     */
    private void setConditionData() {


        // Built once on first use and reused on later binds.
        if(lunarCalendarHelp == null){
            lunarCalendarHelp = new LunarCalendar();
        }

        // Today's year, month and day in the forecast zone feed the lunar helper. The header is
        // the formatted date with weekday followed by the lunar month string.
        DateH date = DateHelp.getFormateDate(System.currentTimeMillis(), timeZone);

        String datestring = lunarCalendarHelp.getMonthLunarString(date.year, date.month, date.day);

        conditionHolder.dateView.setText(DateHelper.getFormateDate(System.currentTimeMillis(), "M月d日 E ", timeZone)+datestring);
        showRefreshTimeView();
        // A null conds skips every current reading. The min and max below are still filled from
        // daily.
        if (conds != null) {
            typeFace = Typeface.createFromAsset(mContext.getAssets(), "HelveticaNeueLTPro-Th.otf");
            conditionHolder.condition_temperature.setTypeface(typeFace);
            String temperature = TempHelper.transferStr(conds.getTemp(), isFan());
            conditionHolder.condition_temperature.setText(temperature);
            conditionHolder.big_oc.setTypeface(typeFace);
            conditionHolder.big_oc.setText("°");
            conditionHolder.condition_weather.setText(TEXT.string(conds.getCond(), "—"));
            try {
                // Feels-like temperature comes from conds.getAtemp, or from hourly[0] when that is
                // empty. A failed conversion is logged and leaves the earlier text.
                if (!TextUtils.isEmpty(conds.getAtemp())) {
                    String atemp = conds.getAtemp();
                    conditionHolder.condition_body_free_oc.setText(TempHelper.transferStr(atemp, isFan()));
                } else if (hourly != null && hourly.get(0) != null && hourly.get(0).getFeels() != null) {
                    String feels = hourly.get(0).getFeels();
                    conditionHolder.condition_body_free_oc.setText(TempHelper.transferStr(feels, isFan()));
                }
            } catch (Exception e) {
                Log.e("WeatherAdaterTempFloat", e.toString());
            }

            // Humidity falls back to daily[0]. Errors are swallowed, so the view keeps whatever it
            // showed before.
            if (!TextUtils.isEmpty(conds.getHum())) {
                try {
                    conditionHolder.condition_humidity_oc.setText(TEXT.string(conds.getHum()) + "%");
                } catch (Exception e) {
                }
            } else if (daily != null && !daily.isEmpty() && daily.get(0) != null && daily.get(0).getHum() != null) {
                try {
                    conditionHolder.condition_humidity_oc.setText(TEXT.string(daily.get(0).getHum()) + "%");
                } catch (Exception e) {
                }
            }
            // Wind direction falls back to daily[0], then to 无风向. A non-numeric angle throws in
            // windChange and is swallowed here.
            if (!TextUtils.isEmpty(conds.getWdir())) {
                try {
                    conditionHolder.condition_north_wind_text.setText(windChange(conds.getWdir(), true));
                } catch (Exception e) {
                }
            } else if (daily != null && !daily.isEmpty() && daily.get(0) != null && daily.get(0).getWdir() != null) {
                try {
                    conditionHolder.condition_north_wind_text.setText(windChange(daily.get(0).getWdir(), true));
                } catch (Exception e) {
                }
            } else {
                conditionHolder.condition_north_wind_text.setText("无风向");
            }
            // Wind level follows the same fallback, ending at 0级. Parse errors from windScale are
            // swallowed.
            if (!TextUtils.isEmpty(conds.getWspd())) {
                try {
                    conditionHolder.condition_north_wind_oc.setText(windScale(conds.getWspd(), true));
                } catch (Exception e) {
                }
            } else if (daily != null && !daily.isEmpty() && daily.get(0) != null && daily.get(0).getWspd() != null) {
                try {
                    conditionHolder.condition_north_wind_oc.setText(windScale(daily.get(0).getWspd(), true));
                } catch (Exception e) {
                }
            } else {
                conditionHolder.condition_north_wind_oc.setText("0级");
            }
        }
        String today;
        // When daily[0] is yesterday, the min and max come from daily[1], so the row shows today's
        // range. Otherwise daily[0] is used.
        if (daily != null && daily.size() > 0) {
            if (daily.get(0).getDate() != null) {
                today = DateHelper.times(daily.get(0).getDate(), timeZone);
                // typeFace is the font loaded above when conds is non-null. If conds is null, it
                // is whichever font a forecast setter last loaded, or null.
                conditionHolder.condition_minimum_text.setTypeface(typeFace);
                conditionHolder.condition_highest_text.setTypeface(typeFace);
                if (caleendarReduce.equals(today)) {
                    if (daily.get(1) != null) {
                        String tempLow = TempHelper.transferStr(daily.get(1).getLow(), isFan());
                        String tempHigth = TempHelper.transferStr(daily.get(1).getHigh(), isFan());
                        conditionHolder.condition_minimum_text.setText(tempLow);
                        conditionHolder.condition_highest_text.setText(tempHigth);
                    }
                } else {
                    if (daily.get(0) != null) {
                        String tempLow = TempHelper.transferStr(daily.get(0).getLow(), isFan());
                        String tempHigth = TempHelper.transferStr(daily.get(0).getHigh(), isFan());
                        conditionHolder.condition_minimum_text.setText(tempLow);
                        conditionHolder.condition_highest_text.setText(tempHigth);
                    }
                }
                // The unit symbols follow the same setting that the converted temperatures above
                // used.
                if (isFan()) {
                    conditionHolder.max_symbol.setText("℉");
                    conditionHolder.min_symbol.setText("℉");
                } else {
                    conditionHolder.max_symbol.setText("℃");
                    conditionHolder.min_symbol.setText("℃");
                }
            }
        }
    }

    /**
     * forecast.getDate is read as epoch seconds and compared with the current time in seconds.
     * Data older than two hours shows an expiry notice; fresher data shows 刚刚更新, which is hidden
     * after five seconds.
     */
    private void showRefreshTimeView() {
        String forecastDate = forecast.getDate();
        if (TextUtils.isEmpty(forecastDate)) {
            conditionHolder.refreshTime.setText("");
            return;
        }
        Long serverDate;
        try {
            serverDate = Long.parseLong(forecastDate);
            // 60 × 60 × 2 = 7200 seconds. For example, a server time of 1000000 stays fresh while
            // the current second is below 1007200.
            serverDate += (60 * 60 * 2);
            Date date = new Date();
            long currentDate = date.getTime() / 1000;
            if (serverDate <= currentDate) {
                conditionHolder.refreshTime.setVisibility(View.VISIBLE);
                conditionHolder.refreshTime.setText("数据已过期，请刷新");
            } else {
                conditionHolder.refreshTime.setVisibility(View.VISIBLE);
                conditionHolder.refreshTime.setText("刚刚更新");
                // The timer's subscription is not kept. A rebind within five seconds starts
                // another timer, and each one hides the notice when it fires.
                Observable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        conditionHolder.refreshTime.setVisibility(View.INVISIBLE);
                    }
                });
            }
        } catch (Exception e) {
            // A date that is not a number hides the notice instead of showing a message.
            conditionHolder.refreshTime.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the air-quality block when aqi has a non-empty quality text, and hides it otherwise.
     * INVISIBLE keeps its space in the layout.
     */
    public void setPM25Data() {
        if (aqi != null) {
            conditionHolder.PMLinear.setVisibility(View.VISIBLE);
            String qualityT = aqi.getQuality();
            if (!TextUtils.isEmpty(qualityT)) {
                String quality = null;
                // The quality text is cut to its first two characters, so 轻度污染 becomes 轻度 while 优
                // stays as it is. That short form selects one of six icons, or the generic icon
                // for anything else.
                if (qualityT.length() > 2) {
                    qualityT = qualityT.substring(0, 2);
                }
                quality = ("" + qualityT);
                conditionHolder.condition_pm_num.setText("" + aqi.getAQI());
                conditionHolder.condition_pm_degree.setText(TEXT.string(quality));
                if (quality.equals("优")) {
                    conditionHolder.condition_pm_img.setImageResource(R.mipmap.home_air_icon_01);
                } else if (quality.equals("良")) {
                    conditionHolder.condition_pm_img.setImageResource(R.mipmap.home_air_icon_02);
                } else if (quality.equals("轻度")) {
                    conditionHolder.condition_pm_img.setImageResource(R.mipmap.home_air_icon_03);
                } else if (quality.equals("中度")) {
                    conditionHolder.condition_pm_img.setImageResource(R.mipmap.home_air_icon_04);
                } else if (quality.equals("重度")) {
                    conditionHolder.condition_pm_img.setImageResource(R.mipmap.home_air_icon_05);
                } else if (quality.equals("严重")) {
                    conditionHolder.condition_pm_img.setImageResource(R.mipmap.home_air_icon_06);
                } else {
                    conditionHolder.condition_pm_img.setImageResource(R.mipmap.home_air_icon);
                }
            } else {
                conditionHolder.PMLinear.setVisibility(View.INVISIBLE);
            }
        } else {
            conditionHolder.PMLinear.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * windScale must not be null. Empty input gives 无等级, or 无 without unit. Otherwise
     * Float.parseFloat runs and throws NumberFormatException on non-numeric text, which the
     * callers above catch.
     */
    public String windScale(String windScale, boolean unit) {
        String result = null;
        if (windScale.isEmpty()) {
            if (unit) {
                result = "无等级";
            } else {
                result = "无";
            }
            return result;
        } else {
            StringBuffer level = new StringBuffer();
            float wind = Float.parseFloat(windScale);
            // Each bound is a strict upper limit for its level. For example, 15.5 passes 12 but is
            // below 20, giving level 3. Exactly 20 gives level 4, and anything from 221 up gives
            // level 18.
            if (1.0 > wind) {
                level.append("0");
            } else if (6.0 > wind) {
                level.append("1");
            } else if (12.0 > wind) {
                level.append("2");
            } else if (20.0 > wind) {
                level.append("3");
            } else if (29.0 > wind) {
                level.append("4");
            } else if (39.0 > wind) {
                level.append("5");
            } else if (50.0 > wind) {
                level.append("6");
            } else if (62.0 > wind) {
                level.append("7");
            } else if (75.0 > wind) {
                level.append("8");
            } else if (89.0 > wind) {
                level.append("9");
            } else if (103.0 > wind) {
                level.append("10");
            } else if (118.0 > wind) {
                level.append("11");
            } else if (134.0 > wind) {
                level.append("12");
            } else if (150.0 > wind) {
                level.append("13");
            } else if (167.0 > wind) {
                level.append("14");
            } else if (184.0 > wind) {
                level.append("15");
            } else if (202.0 > wind) {
                level.append("16");
            } else if (221.0 > wind) {
                level.append("17");
            } else {
                level.append("18");
            }
            if (unit) {
                level.append("级");
            }
            return level.toString();
        }
    }

    /**
     * Turns a direction in degrees into one of eight compass names, with 风 appended when unit is
     * true. An empty string returns 无风向.
     */
    public String windChange(String angle, boolean unit) {
        String[] windDic = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
        String result = "无风向";
        if (angle.isEmpty() || angle == null || angle == "") {
            return result;
        }
        float angdeD = Float.parseFloat(angle);
        StringBuffer direction = new StringBuffer();
        // Adding 22.5 centres each 45-degree sector on its direction. For example, 100 gives 122.5
        // / 45 = 2 (truncated), which is 东. 350 gives 8, and 8 % 8 = 0 wraps to 北.
        String t = windDic[(int) ((angdeD + 22.5) / 45) % 8];
        if (t != null) {
            direction.append(t);
        } else {
            direction.append("无");
        }
        if (unit) {
            direction.append("风");
        }
        return direction.toString();
    }

    /**
     * Shows the warning block only for a non-empty list. In both branches the icon colour comes
     * from the first warning's level.
     */
    public void setWarningData() {
        if (warninglist != null && !warninglist.isEmpty()) {
            conditionHolder.warningView.setVisibility(View.VISIBLE);
            if (warninglist != null && warninglist.size() >= 2) {
                String signal_type = warninglist.get(0).getSignal_type();
                String signal_level = warninglist.get(0).getSignal_level();
                setWarningText(TEXT.string(signal_type));
                setWarningImg(TEXT.string(signal_level));
                // With two or more warnings, the type text set by setWarningText is replaced by a
                // count such as 3个预警, and a generic icon is shown.
                conditionHolder.condition_early_text.setText(warninglist.size() + "个预警");
                conditionHolder.condition_early_img.setImageResource(R.mipmap.special_02);
            } else if (warninglist != null && warninglist.size() == 1) {
                String signal_type = warninglist.get(0).getSignal_type();
                String signal_level = warninglist.get(0).getSignal_level();
                setWarningText(TEXT.string(signal_type));
                setWarningImg(TEXT.string(signal_level));
                // A single warning's type of one or two characters gets 预警 appended, for example
                // 大风预警. Longer types such as 道路结冰 are shown as they are. This replaces the text
                // set by setWarningText but keeps its icon.
                if (TEXT.string(signal_type).length() < 3) {
                    conditionHolder.condition_early_text.setText(TEXT.string(signal_type) + "预警");
                } else {
                    conditionHolder.condition_early_text.setText(TEXT.string(signal_type));
                }
            } else {
                conditionHolder.warningView.setVisibility(View.INVISIBLE);
                return;
            }
            // The listener is only attached when there is at least one warning. Casting the list
            // to Serializable requires its runtime class to implement Serializable, or the click
            // throws ClassCastException.
            conditionHolder.condition_early_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AFClick.trackEvent("3");
                    Intent intent = new Intent(mContext, WarningListActivity.class);
                    intent.putExtra("WarningType", 0);
                    intent.putExtra("WeatherWarningList", (Serializable) warninglist);
                    mContext.startActivity(intent);
                }
            });
        } else {
            conditionHolder.warningView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks the icon and text for a warning type. An empty type gives 其他预警 with a generic icon,
     * and an unlisted type gives 未知预警. Every listed type of one or two characters gets the 预警
     * suffix, and longer ones are shown as they are.
     */
    public void setWarningText(String signal_type) {
        if (TextUtils.isEmpty(signal_type)) {
            conditionHolder.condition_early_text.setText("其他预警");
            conditionHolder.condition_early_img.setImageResource(R.mipmap.special_02);
        } else {
            switch (signal_type) {
                case "暴雨":
                    conditionHolder.condition_early_text.setText(signal_type + "预警");
                    conditionHolder.condition_early_img.setImageResource(R.mipmap.rainstorm_01);
                    break;
                case "暴雪":
                    conditionHolder.condition_early_text.setText(signal_type + "预警");
                    conditionHolder.condition_early_img.setImageResource(R.mipmap.blizzard_01);
                    break;
                case "台风":
                    conditionHolder.condition_early_text.setText(signal_type + "预警");
                    conditionHolder.condition_early_img.setImageResource(R.mipmap.typhoon_01);
                    break;
                case "寒潮":
                    conditionHolder.condition_early_text.setText(signal_type + "预警");
                    conditionHolder.condition_early_img.setImageResource(R.mipmap.coldair_01);
                    break;
                case "冰霜":
                    conditionHolder.condition_early_text.setText(signal_type + "预警");
                    conditionHolder.condition_early_img.setImageResource(R.mipmap.coldair_01);
                    break;
                case "霜冻":
                    conditionHolder.condition_early_text.setText(signal_type + "预警");
                    conditionHolder.condition_early_img.setImageResource(R.mipmap.coldair_01);
                    break;
                case "道路结冰":
                    conditionHolder.condition_early_text.setText(signal_type);
                    conditionHolder.condition_early_img.setImageResource(R.mipmap.coldair_01);
                    break;
                case "大风":
                    conditionHolder.condition_early_text.setText(signal_type + "预警");
                    conditionHolder.condition_early_img.setImageResource(R.mipmap.gale_01);
                    break;
                case "雷雨大风":
                    conditionHolder.condition_early_text.setText(signal_type);
                    conditionHolder.condition_early_img.setImageResource(R.mipmap.gale_01);
                    break;
                case "海上大风":
                    conditionHolder.condition_early_text.setText(signal_type);
                    conditionHolder.condition_early_img.setImageResource(R.mipmap.gale_01);
                    break;
                case "沙尘暴":
                    conditionHolder.condition_early_text.setText(signal_type);
                    conditionHolder.condition_early_img.setImageResource(R.mipmap.sandstorm_01);
                    break;
                case "高温":
                    conditionHolder.condition_early_text.setText(signal_type + "预警");
                    conditionHolder.condition_early_img.setImageResource(R.mipmap.heat_01);
                    break;
                case "干旱":
                    conditionHolder.condition_early_text.setText(signal_type + "预警");
                    conditionHolder.condition_early_img.setImageResource(R.mipmap.drought_01);
                    break;
                case "雷电":
                    conditionHolder.condition_early_text.setText(signal_type + "预警");
                    conditionHolder.condition_early_img.setImageResource(R.mipmap.thunder_01);
                    break;
                case "大雾":
                    conditionHolder.condition_early_text.setText(signal_type + "预警");
                    conditionHolder.condition_early_img.setImageResource(R.mipmap.fog_01);
                    break;
                case "霾":
                    conditionHolder.condition_early_text.setText(signal_type + "预警");
                    conditionHolder.condition_early_img.setImageResource(R.mipmap.haze_01);
                    break;
                case "森林火险":
                    conditionHolder.condition_early_text.setText(signal_type);
                    conditionHolder.condition_early_img.setImageResource(R.mipmap.warningfire_01);
                    break;
                case "草原火险":
                    conditionHolder.condition_early_text.setText(signal_type);
                    conditionHolder.condition_early_img.setImageResource(R.mipmap.warningfire_01);
                    break;
                case "冰雹":
                    conditionHolder.condition_early_text.setText(signal_type + "预警");
                    conditionHolder.condition_early_img.setImageResource(R.mipmap.hail_01);
                    break;
                case "臭氧":
                    conditionHolder.condition_early_text.setText(signal_type + "预警");
                    conditionHolder.condition_early_img.setImageResource(R.mipmap.ozone_01);
                    break;
                case "空气重污染":
                    conditionHolder.condition_early_text.setText(signal_type);
                    conditionHolder.condition_early_img.setImageResource(R.mipmap.pollution_01);
                    break;
                case "干热风":
                    conditionHolder.condition_early_text.setText(signal_type);
                    conditionHolder.condition_early_img.setImageResource(R.mipmap.hotwind_01);
                    break;
                case "寒冷":
                    conditionHolder.condition_early_text.setText(signal_type + "预警");
                    conditionHolder.condition_early_img.setImageResource(R.mipmap.cold_01);
                    break;
                default:
                    conditionHolder.condition_early_text.setText("未知预警");
                    conditionHolder.condition_early_img.setImageResource(R.mipmap.special_01);
                    break;
            }
        }
    }

    /**
     * Sets the background for the four colour levels. An empty or other level leaves the
     * background unchanged, so a reused holder keeps its previous colour.
     */
    public void setWarningImg(String signal_level) {
        if (!TextUtils.isEmpty(signal_level)) {
            switch (signal_level) {
                case "黄色":
                    conditionHolder.condition_early_img_background.setImageResource(R.mipmap.yellow_alert);
                    break;
                case "蓝色":
                    conditionHolder.condition_early_img_background.setImageResource(R.mipmap.blue_alert);
                    break;
                case "红色":
                    conditionHolder.condition_early_img_background.setImageResource(R.mipmap.red_alert);
                    break;
                case "橙色":
                    conditionHolder.condition_early_img_background.setImageResource(R.mipmap.orange_alert);
                    break;
            }
        }
    }
}
