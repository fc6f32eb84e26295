/*
 * Keeps one process-wide APPManager that owns the API host name, loaded from EasyShareP storage on
 * first access with a built-in fallback. requestAppInfo fetches and caches the app config on an
 * I/O thread. On the main thread it then probes the config's backup domains and notifies
 * updateListener when an update is allowed. checkHostStatus points Http at each domain in turn and
 * keeps the first whose status reports 200; if none does, Http goes back to the saved host.
 * procesedHistoryAppConfig replays the cached config to the listener, so the listener must be set
 * before either call.
 */
package cn.jalvonex.youziweather.contract.model.manager;

import android.text.TextUtils;

import cn.jalvonex.basiclibrary.helper.EasyShareP;
import cn.jalvonex.basiclibrary.helper.Logdog;
import cn.jalvonex.youziweather.contract.model.http.Http;
import cn.jalvonex.youziweather.entity.AppConfig;
import cn.jalvonex.youziweather.entity.AppfactoryStatus;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @description:APP管理类
 */
public class APPManager {
    public interface OnUpdateAppListener {
        /**
         * 更新App
         *
         * @param downloadUrl 下载地址
         */
        void updateApp(final String downloadUrl);
    }

    private static final String DomainName = "APP_DomainName";//存储键
    /**
     * Used when nothing, or an empty value, is stored under DomainName.
     */
    private static final String BASE_HOST_NAME = "http://weather-host.example/";
    private static volatile APPManager instance;
    /**
     * Volatile so a host set on one thread is seen by others that read it.
     */
    private volatile String hostname;//域名
    /**
     * Domain currently being probed: written on an I/O thread inside concatMap and read on the
     * main thread in onNext.
     */
    private volatile String tempHostName;
    public OnUpdateAppListener updateListener;
    public int offset;

    /**
     * 设置更新监听器
     *
     * @param listener OnUpdateAppListener
     */
    public void setOnUpdateAppListener(OnUpdateAppListener listener) {
        updateListener = listener;
    }

    private APPManager() {
    }

    /**
     * Double-checked locking: the instance is created and filled from storage once, inside the
     * class lock.
     */
    public static APPManager sharedInstance() {
        if (instance == null) {
            synchronized (APPManager.class) {
                if (instance == null) {
                    instance = new APPManager();
                    instance.initData();
                }
            }
        }
        return instance;
    }

    public String getHostname() {
        return hostname;
    }

    private void setHostname(String name) {
        hostname = name;
        EasyShareP.get().put(DomainName, hostname);
    }

    private void initData() {
        String host = EasyShareP.get().get(DomainName);
        if (TextUtils.isEmpty(host)) {
            hostname = BASE_HOST_NAME;

        } else {
            hostname = host;
        }
    }

    /**
     * 请求app信息
     */
    public void requestAppInfo() {
        getAppConfig().subscribeOn(Schedulers.io()).
                map(new Func1<AppConfig, AppConfig>() {
                    @Override
                    public AppConfig call(AppConfig appConfig) {
                        if (appConfig != null) {
                            // Applied before caching, so the cached copy that
                            // procesedHistoryAppConfig later reads already has it.
                            appConfig.perfectAppConfig();
                            CacheManager.getAppConfigCache().putAppConfig(appConfig);
                        }
                        return appConfig;
                    }
                }).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<AppConfig>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logdog.e("requestAppInfo-onError", e);
                    }

                    @Override
                    public void onNext(AppConfig appConfig) {
                        Logdog.e("requestAppInfo-onNext", appConfig);
                        // Host probing runs only when the config lists at least one domain.
                        if (appConfig != null && appConfig.getDomains() != null && !appConfig.getDomains().isEmpty()) {
                            checkHostStatus(appConfig.getDomains());
                        } else {
                            Logdog.e("requestAppInfo-onNext", "无备用域名");
                        }
                        // Checked separately from the domains, so an update is offered even when
                        // no host probe runs.
                        if (appConfig != null && appConfig.isMayUpdate() && updateListener != null) {
                            updateListener.updateApp(appConfig.getDownloadurl());
                        }
                    }
                });
    }

    /**
     * 检查主机状态
     */
    private void checkHostStatus(List<String> domains) {
        // Example: domains [a, "", b, c], with a failing and b reporting 200, skip the empty
        // entry, probe a then b, switch to b and never contact c.
        Observable.from(domains).
                filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return !TextUtils.isEmpty(s);
                    }
                }).
                // One domain at a time, so tempHostName is the domain whose status passes first.
                concatMap(new Func1<String, Observable<AppfactoryStatus>>() {
                    @Override
                    public Observable<AppfactoryStatus> call(String s) {
                        // Http must be switched before getStatus is subscribed, since getStatus
                        // builds its call from Http only at subscription.
                        tempHostName = s;
                        Http.updateBaseUrl(APPManager.this.tempHostName);
                        // A failing domain yields null instead of an error, so the stream goes on
                        // to the next domain and first rejects the null.
                        return getStatus().onErrorReturn(new Func1<Throwable, AppfactoryStatus>() {
                            @Override
                            public AppfactoryStatus call(Throwable throwable) {
                                Logdog.e("checkHostStatus-onErrorReturn", throwable);
                                return null;
                            }
                        });
                    }
                }).
                first(new Func1<AppfactoryStatus, Boolean>() {
                    @Override
                    public Boolean call(AppfactoryStatus status) {
                        Logdog.e("checkHostStatus-first", "status: " + status);
                        return status != null && 200 == status.getAppfactoryStatus();
                    }
                }).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<AppfactoryStatus>() {
                    @Override
                    public void onCompleted() {
                        Logdog.e("checkHostStatus-onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logdog.e("checkHostStatus-onError", e);
                        // Http still points at the last probed domain, so it is reset to the saved
                        // host, which is also written back unchanged.
                        updateHost(hostname);
                    }

                    @Override
                    public void onNext(AppfactoryStatus status) {
                        Logdog.e("checkHostStatus-onNext", "hostname: " + hostname, "tempHostName: " + tempHostName, status);
                        // concatMap waits for each probe to finish before starting the next, so
                        // tempHostName still holds the domain whose status passed.
                        updateHost(tempHostName);
                    }
                });
    }

    private void updateHost(String hostname) {
        setHostname(hostname);
        Http.updateBaseUrl(hostname);
    }

    /**
     * 从网络中获取appConfig
     */
    private Observable<AppConfig> getAppConfig() {
        // just(0).flatMap defers Http.weatherApi() to subscription time, so the call uses the base
        // URL in effect then, on the subscribing I/O thread.
        return Observable.just(0).flatMap(new Func1<Integer, Observable<AppConfig>>() {
            @Override
            public Observable<AppConfig> call(Integer integer) {
                return Http.weatherApi().getAppConfig(Http.perfectQueryMap(null));
            }
        });
    }

    /**
     * 从网络中获取主机状态信息
     */
    private Observable<AppfactoryStatus> getStatus() {
        // Deferred the same way, which lets each probe in checkHostStatus reach the domain set
        // just before it.
        return Observable.just(0).flatMap(new Func1<Integer, Observable<AppfactoryStatus>>() {
            @Override
            public Observable<AppfactoryStatus> call(Integer integer) {
                return Http.weatherApi().getStatus(Http.perfectQueryMap(null));
            }
        });
    }

    /**
     * 从本地中获取历史的AppConfig
     */
    public void procesedHistoryAppConfig() {
        // Without a listener nothing is read, since the cached config is used only to notify it.
        if (updateListener != null) {
            CacheManager.getAppConfigCache().getAppConfig().
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Subscriber<AppConfig>() {
                        @Override
                        public void onCompleted() {
                            Logdog.e("procesedHistoryAppConfig-onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logdog.e("procesedHistoryAppConfig-onError", e);
                        }

                        @Override
                        public void onNext(AppConfig appConfig) {
                            Logdog.e("procesedHistoryAppConfig-onNext", appConfig);
                            if (appConfig != null && appConfig.isMayUpdate() && updateListener != null) {
                                updateListener.updateApp(appConfig.getDownloadurl());
                            }
                        }
                    });
        }
    }
}
