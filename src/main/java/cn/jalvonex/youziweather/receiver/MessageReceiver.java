/*
 * Handles callbacks from the Tencent XG push receiver. Most callbacks return at once on a null
 * context, build a status string and log it through Logdog. A shown notification stores its custom
 * content in EasyShareP. A successful registration passes the token to APPSetting and PushManager.
 * Two methods turn a push's JSON into an index in WCityManager's MyCity list and open
 * WarningListActivity for warning pushes: startPushActivity does it synchronously, and
 * procesedPush does it through an RxJava chain. procesedPushClicked instead hands the content to
 * PushManager.procesedPush and only logs what comes back.
 */
package cn.jalvonex.youziweather.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jalvonex.basiclibrary.helper.EasyShareP;
import cn.jalvonex.basiclibrary.helper.Logdog;
import cn.jalvonex.basiclibrary.helper.text.JSON;
import cn.jalvonex.youziweather.Library.AFClick.AFClick;
import cn.jalvonex.youziweather.activity.WarningListActivity;
import cn.jalvonex.youziweather.contract.model.config.APPSetting;
import cn.jalvonex.youziweather.contract.model.manager.PushManager;
import cn.jalvonex.youziweather.contract.model.manager.WCityManager;
import cn.jalvonex.youziweather.entity.WCity;
import cn.jalvonex.youziweather.entity.XGPushContent;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 信鸽推送的广播接收器
 */
public class MessageReceiver extends XGPushBaseReceiver {

    /**
     * Within this class only onTextMessage's Log.d uses this tag; the other callbacks log through
     * Logdog with their own tags.
     */
    public static final String LogTag = "TPushReceiver";

    private void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        // Either argument can be null here, so the callback returns before touching the result.
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        Logdog.e("XGPush-onNotifactionShowedResult", "您有1条新消息", "通知被展示: ", notifiShowedRlt.toString());

        String pushContent = notifiShowedRlt.getCustomContent();
        Logdog.e("XGPush-pushContent", "pushContent: " + pushContent);

        // The value is stored under the key "XGPushContent", so each shown notification overwrites
        // the content of the one before it.
        EasyShareP.get().put("XGPushContent", pushContent);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        // The text is built only for the log line below; nothing is shown to the user.
        String text = "";
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Logdog.e("XGPush-onUnregisterResult", "反注册的回调", "反注册状态: " + text, "errorCode: " + errorCode);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        // On success and on failure alike, the tag name is quoted in the logged text.
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Logdog.e("XGPush-onSetTagResult", "设置tag的回调", "设置tag状态: " + text, "errorCode: " + errorCode);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        // This mirrors onSetTagResult: error code 0 means success and any other code is appended
        // to the logged text.
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Logdog.e("XGPush-onDeleteTagResult", "删除tag的回调", "删除tag状态: " + text, "errorCode: " + errorCode);
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // Action type 0 is an open and 2 is a clear, as the inline comments say; any other type
        // leaves text empty and only the raw message is logged.
        if (message.getActionType() == 0L) {
            // 通知在通知栏被点击啦。。。。。
            text = "通知被打开 :" + message;
            AFClick.trackEvent("9");
        } else if (message.getActionType() == 2L) {
            // 通知被清除啦。。。。
            text = "通知被清除 :" + message;
        }

        Logdog.e("XGPush-onNotifactionClickedResult", "广播接收到通知被点击", text, "message: " + message.toString());
    }

    private void startPushActivity(Context context, XGPushClickedResult message) {
        // JSON.parse can yield null, and the block below is skipped in that case, so nothing is
        // opened.
        XGPushContent pushContent = JSON.parse(message.getCustomContent(), XGPushContent.class);

        if (pushContent != null) {
            // Index 0 is the fallback when there is no gid. An unknown gid falls back to the
            // location city's place in MyCity, and to 0 when that is not in the list either.
            int index = 0;
            if (pushContent != null && !TextUtils.isEmpty(pushContent.getGid())) {
                WCity city = WCityManager.get().getCityByGid(pushContent.getGid());
                if (city != null) {
                    // indexOf returns -1 when the city is not in MyCity, and Math.max later turns
                    // that into 0. For example, a gid matching the third city gives 2, while a
                    // location city missing from the list gives -1 and then 0.
                    index = WCityManager.get().MyCity.indexOf(city);
                } else if (WCityManager.get().getLocationCity() != null) {
                    index = WCityManager.get().MyCity.indexOf(WCityManager.get().getLocationCity());
                }
            }
            pushContent.setIndex(Math.max(0, index));
            // The current index and the current city are both set from the same clamped index.
            WCityManager.get().setCurrentCityIndex(pushContent.getIndex());
            WCityManager.get().setCurrentCity(pushContent.getIndex());
            if (pushContent.isWarning()) {
                Intent intent = new Intent(context, WarningListActivity.class);
                // The activity receives a fixed WarningType of 1, and the warning id travels under
                // the extra key "XGPushContent".
                intent.putExtra("WarningType", 1);
                intent.putExtra("XGPushContent", pushContent.getWarningid());
                context.startActivity(intent);
            }
        }
    }

    /**
     * Empty JSON is dropped by filter, so the chain completes without calling onNext. Parsing and
     * the WCityManager lookups run on an io thread, and onNext runs on the main thread, where
     * startActivity is called.
     */
    public void procesedPush(final Context context, final String pushJson) {
        Observable.just(pushJson).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return !TextUtils.isEmpty(s);
            }
        }).flatMap(new Func1<String, Observable<XGPushContent>>() {
            @Override
            public Observable<XGPushContent> call(String s) {
                // 解析推送信息
                XGPushContent pushContent = JSON.parse(pushJson, XGPushContent.class);

                // 设置推送信息的城市Index
                int index = 0;
                if (pushContent != null && !TextUtils.isEmpty(pushContent.getGid())) {
                    WCity city = WCityManager.get().getCityByGid(pushContent.getGid());
                    if (city != null) {
                        index = WCityManager.get().MyCity.indexOf(city);
                    } else if (WCityManager.get().getLocationCity() != null) {
                        index = WCityManager.get().MyCity.indexOf(WCityManager.get().getLocationCity());
                    }
                }
                pushContent.setIndex(Math.max(0, index));
                return Observable.just(pushContent);
            }
        }).doOnNext(new Action1<XGPushContent>() {
            @Override
            public void call(XGPushContent xgPushContent) {
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<XGPushContent>() {
                    @Override
                    public void onCompleted() {
                    }

                    // A bad push opens nothing; the error is logged.
                    @Override
                    public void onError(Throwable e) {
                        Logdog.e("procesedPush", e);
                    }

                    @Override
                    public void onNext(XGPushContent xgPushContent) {
                        // Only warning pushes open an activity. Other pushes still get their index
                        // set, but nothing is done with it here.
                        if (xgPushContent != null && xgPushContent.isWarning()) {
                            Intent intent = new Intent(context, WarningListActivity.class);
                            intent.putExtra("WarningType", 1);
                            intent.putExtra("XGPushContent", xgPushContent.getWarningid());
                            context.startActivity(intent);
                        }
                    }
                });
    }

    /**
     * PushManager builds the Observable from the raw custom content. This method only picks the
     * threads and logs each event.
     */
    private void procesedPushClicked(XGPushClickedResult message) {
        String pushContent = message.getCustomContent();
        Logdog.e("XGPush-pushContent", "pushContent: " + pushContent);
        PushManager.get().procesedPush(pushContent).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<XGPushContent>() {
                    @Override
                    public void onCompleted() {
                        Logdog.e("procesedPush-onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logdog.e("procesedPush-onError", e);
                    }

                    @Override
                    public void onNext(XGPushContent xgPushContent) {
                        Logdog.e("procesedPush-onNext", "pushContent: " + xgPushContent);
                    }
                });
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            // The token is persisted to APPSetting only when non-empty, so an empty token never
            // replaces a stored one; it is stored before PushManager sends the notice settings
            // that read it.
            if (!TextUtils.isEmpty(message.getToken())) {

                APPSetting.get().setXgToken(message.getToken());
            }
            // Unlike APPSetting above, PushManager receives the token exactly as returned, even
            // when it is empty.
            PushManager.setXgToken(message.getToken());
            text = message + "注册成功";

        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Logdog.e("XGPush-onRegisterResult", "注册的回调", "注册状态: " + text, "message: " + message.toString());

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // Unlike the other callbacks, this one has no null guard on context or message.
        String text = "收到消息:" + message.toString();
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // Only a JSON field named "key" is read, and only to log it. Malformed JSON prints a stack
        // trace, and the callback still reaches the final log line.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d(LogTag, "getForecast custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Logdog.e("XGPush-onTextMessage", "消息透传的回调", "消息透传状态: " + text, "message: " + message.toString());
    }
}
