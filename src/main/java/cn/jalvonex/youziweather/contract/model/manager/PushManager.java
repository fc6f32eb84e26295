/*
 * Registers the app with the XG push service and turns push payloads into XGPushContent events for
 * Publisher subscribers. Registration success stores the token in APPSetting. On failure,
 * registration is retried while retryCount stays below 3. procesedPush parses a JSON payload, maps
 * its gid to a position in WCityManager's MyCity list and publishes it. procesedHistoryPush
 * replays a payload stored in EasyShareP under XGPUSH_CONTENT and then clears it. setXgToken
 * updates the static token and asks NoticeConfigManager to resend its notice settings.
 */
package cn.jalvonex.youziweather.contract.model.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jalvonex.basiclibrary.helper.EasyShareP;
import cn.jalvonex.basiclibrary.helper.Logdog;
import cn.jalvonex.basiclibrary.helper.text.JSON;
import cn.jalvonex.youziweather.app.AppFactory;
import cn.jalvonex.youziweather.contract.model.Publisher;
import cn.jalvonex.youziweather.contract.model.config.APPSetting;
import cn.jalvonex.youziweather.entity.WCity;
import cn.jalvonex.youziweather.entity.XGPushContent;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushServiceV3;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PushManager extends Publisher<XGPushContent> implements XGIOperateCallback{
    private static PushManager instance;
    /**
     * Counts failed registrations for the lifetime of the singleton. It is never reset on success.
     */
    private int retryCount = 0;
    public static final String XGPUSH_CONTENT = "XGPushContent";
    public static String xgToken = "";
    /**
     * Current subscription of the history replay, kept so that a new replay can cancel the
     * previous one.
     */
    Subscription procesedPush;
    private PushManager(){}

    public static PushManager get() {
        if(instance == null){
            synchronized (PushManager.class){
                if(instance == null){
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }
    /**
     * Registers with this singleton as the result callback (onSuccess/onFail) and starts the push
     * service.
     */
    public void initXGPush(Context context){
        XGPushConfig.enableDebug(context, true);
        XGPushManager.registerPush(context, PushManager.get());
        Intent service = new Intent(context, XGPushServiceV3.class);
        context.startService(service);
    }

    private XGPushContent parseContent(String json){
        XGPushContent xgPushContent = null;
        if (!TextUtils.isEmpty(json)) {
            xgPushContent = JSON.parse(json, XGPushContent.class);
        }
        return xgPushContent;
    }
    /**
     * Emits nothing and just completes for an empty string. Otherwise it parses the string, sets
     * the city index and publishes the content in doOnNext before passing it downstream.
     */
    public Observable<XGPushContent> procesedPush(String json) {
        return Observable.just(json)
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            return true;
                        }
                        return false;
                    }
                })
                .flatMap(new Func1<String, Observable<XGPushContent>>() {
                    @Override
                    public Observable<XGPushContent> call(String s) {

                        XGPushContent pushContent = parseContent(s);
                        int index = 0;
                        // Index 0 is used when there is no gid, or when the city is absent from
                        // MyCity.
                        if (pushContent != null && !TextUtils.isEmpty(pushContent.getGid())) {
                            WCity city = WCityManager.get().getCityByGid(pushContent.getGid());
                            if (city != null) {
                                // indexOf returns -1 when the city is not in MyCity, and Math.max
                                // below turns that into 0. For example, -1 becomes index 0.
                                index = WCityManager.get().MyCity.indexOf(city);
                            } else if (WCityManager.get().getLocationCity() != null) {
                                index = WCityManager.get().MyCity.indexOf(WCityManager.get().getLocationCity());
                            }
                        }
                        pushContent.setIndex(Math.max(0, index));
                        return Observable.just(pushContent);
                    }
                })
                .doOnNext(new Action1<XGPushContent>() {
                    @Override
                    public void call(XGPushContent data) {
                        // This runs on whatever thread emits the item. In procesedHistoryPush,
                        // that is the io scheduler, because doOnNext sits before observeOn.
                        PushManager.this.needPublic();
                        PushManager.get().publish("", data);
                    }
                });
    }
    /**
     * Does nothing when no payload is stored.
     */
    public void procesedHistoryPush() {
        String historyPush = EasyShareP.get().get(XGPUSH_CONTENT, "");
        if (!TextUtils.isEmpty(historyPush)) {
            // Cancels a replay still in flight, so only the latest one can complete and clear the
            // key.
            if (procesedPush != null) {
                procesedPush.unsubscribe();
            }

            procesedPush = procesedPush(historyPush)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<XGPushContent>() {
                        @Override
                        public void onCompleted() {
                            Logdog.e("procesedHistoryPush-onCompleted");
                            // The stored payload is cleared after completion and after an error,
                            // so it is replayed at most once.
                            EasyShareP.get().put(XGPUSH_CONTENT, "");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logdog.e("procesedHistoryPush-onError",e );
                            EasyShareP.get().put(XGPUSH_CONTENT, "");
                        }

                        @Override
                        public void onNext(XGPushContent pushContent) {
                            // This only logs. Publishing already happened in doOnNext.
                            Logdog.e("procesedHistoryPush-onNext","pushContent: "+pushContent );
                        }
                    });
        }
    }
    public static String getXgToken() {
        // Turns a null token into an empty string before returning it.
        xgToken = !TextUtils.isEmpty(xgToken) ? xgToken : "";
        return xgToken;
    }
    public static void setXgToken(String xgToken) {
        PushManager.xgToken = xgToken;
        // Any token change triggers a resend attempt of the notice settings.
        NoticeConfigManager.sharedInstance().recallNotice();
    }
    @Override
    public void onSuccess(Object data, int i){
        Logdog.e("registerPush-onSuccess","Object: "+data,"i: "+i);
        if(data != null){
            String token = (String)data;
            if(!TextUtils.isEmpty(token)){
                APPSetting.get().setXgToken(token);
            }
        }
    }
    @Override   //注册失败回调，i为错误码，s为错误信息；失败后最多重试注册
    public void onFail(Object data, int i, String s){
        Logdog.w("registerPush-onFail","Object: "+data,"i: "+i,"s: "+s);
        // On the first failure the count becomes 1 and registration is retried. The same happens
        // on the second failure with 2. After the third failure, at 3, it stops.
        retryCount++;
        if(retryCount < 3){
            initXGPush(AppFactory.APP);
        }
    }
}
