/*
 * Keeps the app's settings in one lazily built object whose fields mirror values persisted through
 * EasyShareP. get() creates it once and runs defaultSetting, which either loads every stored value
 * or, on a first run, writes the defaults through the setters. Each setter updates its field and
 * then persists it; only setShowFahrenheits also calls notifySettingChanged, which delivers the
 * current Fahrenheit flag to registered listeners on the Android main thread. Most getters return
 * the in-memory field, but getUpdateLasted and getDeleteLocationCity re-read storage on every
 * call.
 */
package cn.jalvonex.youziweather.contract.model.config;

import cn.jalvonex.basiclibrary.helper.EasyShareP;
import cn.jalvonex.basiclibrary.helper.Logdog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Function: APP配置信息   ps:采用单例模式
 */
public class APPSetting {
    // 缓存到本地的key
    public static final String KEY_SETTING = "isAlreadySetting";            // 是否已经配置数据
    /**
     * Storage key for each field below; renaming one leaves the saved value behind, and the field
     * falls back to the default given where defaultSetting loads it.
     */
    public static final String KEY_FAHREN = "isShowFahrenheits";            // 是否使用华氏温度
    public static final String KEY_PUSH = "canPush";                        // 是否开启推送服务
    public static final String KEY_MORNING_PUSH = "isMorningPush";          // 是否开启早晨推送
    public static final String KEY_NIGHT_PUSH = "isNightPush";              // 是否开启晚上推送
    public static final String KEY_WARNING = "canWarning";                  // 是否启动气象预警信息
    public static final String KEY_MORNING_TIME = "morningTime";            // 早安推送时间 08:00
    public static final String KEY_NIGHT_TIME = "nightTime";                // 晚安推送时间  17:30
    public static final String KEY_DATE_WEEK = "dateOrWeek";                // 3天预报的文案显示为 今天 明天 或 日期星期几
    public static final String KEY_DELETE_LOCATION = "deleteLocationCity";  // 删除定位城市
    public static final String KEY_XGTOKEN = "xgToken";                     // 信鸽推送token
    public static final String KEY_UPDATE_LASTED = "updateLasted";          // 上次更新时间

    /**
     * In-memory copies of the stored values; a write to storage made without these setters is not
     * seen here except through getUpdateLasted and getDeleteLocationCity.
     */
    private boolean isAlreadySetting;           // 是否已经配置数据  true: 不设置默认配置 false: 要重新设置默认配置
    private boolean isShowFahrenheits;          // 是否使用华氏温度   true:华氏℉ false:摄氏℃
    private boolean canPush;                    // 是否开启推送服务  true:开启服务 false:禁用服务
    private boolean isMorningPush;              // 是否开启早晨推送   true:开启 false:关闭
    private boolean isNightPush;                // 是否开启晚间推送   true:开启  false:关闭
    private boolean canWarning;                 // 是否接收预警信息   true:接收预警信息   false:不接受预警信息
    private String morningTime;                 // 早安推送时间 08:00
    private String nightTime;                   // 晚安推送时间  17:30
    private boolean dateOrWeek;                 // 3天预报的文案显示为 今天 明天 或 日期星期几  true:即日期星期几  false 为 今天 明天
    private boolean isDeleteLocationCity;       // 删除了定位城市    true:删除了定位城市
    private String xgToken;                     // 信鸽推送的token
    private long updateLasted;                  // 上次更新城市时间

    /**
     * Written only inside the synchronized block of get(); volatile so a thread that reads it as
     * non-null outside the lock also sees the fields loaded before it was set.
     */
    private static volatile APPSetting instance;

    private APPSetting() {
    }

    /**
     * Copied on write, so a listener added or removed on one thread does not break a notify that
     * iterates the list on another.
     */
    private List<OnSettingChangedListener> listeners = new CopyOnWriteArrayList<OnSettingChangedListener>();

    /**
     * Null is ignored; the same listener added twice stays in the list twice and is called twice
     * per notification, and remove takes out one copy at a time.
     */
    public void add(OnSettingChangedListener changed) {
        if (changed != null) {
            listeners.add(changed);
        }
    }

    public void remove(OnSettingChangedListener changed) {
        if (changed != null) {
            listeners.remove(changed);
        }
    }

    /**
     * Drops every listener, so later notifySettingChanged calls reach nobody until add is called
     * again.
     */
    public void clear() {
        listeners.clear();
    }

    /**
     * Double-checked lazy init; the volatile field is set only after defaultSetting has finished.
     */
    public static APPSetting get() {
        if (instance == null) {
            synchronized (APPSetting.class) {
                if (instance == null) {
                    APPSetting setting = new APPSetting();
                    setting.defaultSetting();
                    instance = setting;
                }
            }
        }

        return instance;
    }

    /**
     * 默认配置
     */
    private void defaultSetting() {
        // The stored first-run flag picks the branch: absent or false means the defaults are
        // written, true means the stored values are loaded.
        isAlreadySetting = EasyShareP.get().get(KEY_SETTING, false);

        if (!isAlreadySetting) {
            Logdog.w("defaultSetting", "没有默认配置信息");

            // With no scheduler attached, subscribe runs the mapped function at once on the
            // calling thread, so the defaults are persisted before get() returns; an exception
            // inside it goes to the empty onError and is not rethrown.
            Observable.just(0).map(new Func1<Integer, Integer>() {
                @Override
                public Integer call(Integer integer) {
                    // Every default goes through its setter, so each value is both held and
                    // persisted; xgToken and updateLasted are not set here and keep null and 0
                    // until their own setters run.
                    setAlreadySetting(true);            // 已经配置过默认参数
                    // This triggers notifySettingChanged while the object is not yet published, so
                    // its listener list is still empty and no callback fires.
                    setShowFahrenheits(false);          // 温度为摄氏度
                    setCanPush(true);                   // 开启推送
                    setMorningPush(true);               // 开启早晨的推送
                    setNightPush(true);                 // 开启晚上的推送
                    setCanWarning(true);                // 启用气象预警信息
                    setMorningTime("08:00");            // 早安的推送时间
                    setNightTime("17:30");              // 晚安的推送时间
                    setDateOrWeek(false);                // 3天预报的文案显示为：今天，明天
                    setDeleteLocationCity(false);
                    return 1;
                }
            }).subscribe(new Subscriber<Integer>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Integer integer) {

                }
            });

        } else {

            // The fallbacks here are false for every switch, unlike the first-run defaults; they
            // only matter for keys missing from storage, since this branch runs only once the
            // first-run flag is stored as true.
            isShowFahrenheits = EasyShareP.get().get(KEY_FAHREN, false);
            canPush = EasyShareP.get().get(KEY_PUSH, false);
            isMorningPush = EasyShareP.get().get(KEY_MORNING_PUSH, false);
            isNightPush = EasyShareP.get().get(KEY_NIGHT_PUSH, false);
            canWarning = EasyShareP.get().get(KEY_WARNING, false);
            morningTime = EasyShareP.get().get(KEY_MORNING_TIME, "08:00");
            nightTime = EasyShareP.get().get(KEY_NIGHT_TIME, "17:30");
            dateOrWeek = EasyShareP.get().get(KEY_DATE_WEEK, false);
            isDeleteLocationCity = EasyShareP.get().get(KEY_DELETE_LOCATION, false);
            xgToken = EasyShareP.get().get(KEY_XGTOKEN, "");
            updateLasted = EasyShareP.get().get(KEY_UPDATE_LASTED, 0l);
        }
    }

    /**
     * 更新配置信息
     * @return Observable<Integer>
     */
    public Observable<Integer> refreshSetting() {

        // Cold: nothing runs until subscribed. The function reads the in-memory fields through the
        // getters, discards them and emits 1.
        return Observable.just(0).map(new Func1<Integer, Integer>() {
            @Override
            public Integer call(Integer integer) {

                getShowFahren();
                getCanPush();
                getMorningPush();
                getNightPush();
                getCanWarning();
                getMorningTime();
                getNightTime();
                getDateOrWeek();

                return 1;
            }
        });
    }

    /**
     * 通知设置变更
     */
    public void notifySettingChanged() {
        // The listener list is iterated as it stands when the subscription starts; the io
        // scheduler does the iteration, and each listener is called later on the main thread,
        // after this method has returned.
        Observable.from(listeners).filter(new Func1<OnSettingChangedListener, Boolean>() {
            @Override
            public Boolean call(OnSettingChangedListener onSettingChangedListener) {
                return onSettingChangedListener != null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OnSettingChangedListener>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(OnSettingChangedListener onSettingChangedListener) {

                        // The Fahrenheit flag is read at delivery time, not when the notification
                        // was requested, so two quick changes from false to true and back can both
                        // deliver false. Setting id 1 is the only id this class sends.
                        onSettingChangedListener.settingChanged(1, getShowFahren());
                    }
                });
    }

    /**
     * 是否已经配置过默认参数
     * @param alreadySetting
     */
    public void setAlreadySetting(boolean alreadySetting) {
        isAlreadySetting = alreadySetting;
        EasyShareP.get().put(KEY_SETTING, alreadySetting);
    }

    /**
     * 是否使用华氏温标(℉)
     * @param showFahrenheits
     */
    public void setShowFahrenheits(boolean showFahrenheits) {
        isShowFahrenheits = showFahrenheits;
        EasyShareP.get().put(KEY_FAHREN, showFahrenheits);
        // The only setter that notifies listeners; changes to the other settings are persisted
        // without any callback.
        notifySettingChanged();
    }

    /**
     * 是否开启推送服务   true:开启推送服务 false:不需要开启推送
     */
    public void setCanPush(boolean canPush) {
        this.canPush = canPush;
        EasyShareP.get().put(KEY_PUSH, canPush);
    }

    /**
     * 是否开启早晨推送  true:开启早晨推送  false:不选择早晨推送
     * @param morningPush
     */
    public void setMorningPush(boolean morningPush) {
        isMorningPush = morningPush;
        EasyShareP.get().put(KEY_MORNING_PUSH, morningPush);
    }

    /**
     * 是否开启夜间推送   true:开启晚安推送  false:不开启
     * @param nightPush
     */
    public void setNightPush(boolean nightPush) {
        isNightPush = nightPush;
        EasyShareP.get().put(KEY_NIGHT_PUSH, nightPush);
    }

    /**
     * 是否有气象预警信息
     * @param canWarning
     */
    public void setCanWarning(boolean canWarning) {
        this.canWarning = canWarning;
        EasyShareP.get().put(KEY_WARNING, canWarning);
    }

    /**
     * 设置早安推送时间
     * @param morningTime
     */
    public void setMorningTime(String morningTime) {
        // Stored as given with no format check; the defaults use HH:mm, such as 08:00.
        this.morningTime = morningTime;
        EasyShareP.get().put(KEY_MORNING_TIME, morningTime);
    }

    /**
     * 设置晚安推送时间
     * @param nightTime
     */
    public void setNightTime(String nightTime) {
        this.nightTime = nightTime;
        EasyShareP.get().put(KEY_NIGHT_TIME, nightTime);
    }

    /**
     * 3日预报文案 显示 今天 明天，还是日期星期几
     * @param dateOrWeek
     */
    public void setDateOrWeek(boolean dateOrWeek) {
        this.dateOrWeek = dateOrWeek;
        EasyShareP.get().put(KEY_DATE_WEEK, dateOrWeek);
    }

    /**
     * 删除了定位城市
     * @param isDeleteLocationCity
     */
    public void setDeleteLocationCity(boolean isDeleteLocationCity) {
        this.isDeleteLocationCity = isDeleteLocationCity;
        EasyShareP.get().put(KEY_DELETE_LOCATION, this.isDeleteLocationCity);
    }

    /**
     * 信鸽推送的token
     * @param xgToken
     */
    public void setXgToken(String xgToken) {
        this.xgToken = xgToken;
        EasyShareP.get().put(KEY_XGTOKEN, xgToken);
    }

    /**
     * 上次更新城市的时间
     * @param updateLasted
     */
    public void setUpdateLasted(long updateLasted) {
        this.updateLasted = updateLasted;
        EasyShareP.get().put(KEY_UPDATE_LASTED,updateLasted);
    }

    /**
     * 是否已经配置默认参数
     * @return
     */
    public boolean getIsAlreadySetting() {
        return isAlreadySetting;
    }

    /**
     * 是否使用华氏温度
     * @return isShowFahrenheits-> true:华氏℉应用 false:摄氏℃
     */
    public boolean getShowFahren() {
        return isShowFahrenheits;
    }

    public boolean getCanPush() {
        return canPush;
    }

    public boolean getMorningPush() {
        return isMorningPush;
    }

    public boolean getNightPush() {
        return isNightPush;
    }

    public boolean getCanWarning() {
        return canWarning;
    }

    public String getMorningTime() {
        return morningTime;
    }

    public String getNightTime() {
        return nightTime;
    }

    public boolean getDateOrWeek() {
        return dateOrWeek;
    }

    public boolean isDeleteLocationCity() {
        return isDeleteLocationCity;
    }

    public String getXgToken() {

        return xgToken;
    }

    public long getUpdateLasted() {

        // Re-reads storage on each call and overwrites the field, so a value put under
        // KEY_UPDATE_LASTED elsewhere is seen; 0 when nothing was ever stored.
        updateLasted = EasyShareP.get().get(KEY_UPDATE_LASTED, 0l);
        return updateLasted;
    }

    public boolean getDeleteLocationCity() {
        // Unlike isDeleteLocationCity, which returns the field as held, this re-reads storage
        // first and refreshes the field; false when nothing is stored.
        isDeleteLocationCity = EasyShareP.get().get(KEY_DELETE_LOCATION, false);
        return isDeleteLocationCity;
    }
}
