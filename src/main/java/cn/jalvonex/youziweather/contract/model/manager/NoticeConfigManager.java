/*
 * Builds a push-notice subscription from the first city and the app's push settings, sends it to
 * the server, and remembers the last body the server accepted. recallNotice is the entry point:
 * getSendBody assembles a SetNoticeBody, which is sent only if it differs from lastnoticeBody or
 * was last saved on an earlier day. sendData encodes the fields with MessagePack and posts them
 * asynchronously with OkHttp. Only a response whose "c" code is 200 leads to saveDataToFile, which
 * date-stamps the body and stores it in EasyShareP under NoticeName. initData reads that stored
 * body back when the singleton is first created.
 */
package cn.jalvonex.youziweather.contract.model.manager;

import android.text.TextUtils;

import cn.jalvonex.basiclibrary.helper.DateHelp.DateHelp;
import cn.jalvonex.basiclibrary.helper.EasyShareP;
import cn.jalvonex.basiclibrary.helper.Logdog;
import cn.jalvonex.youziweather.Library.AFClick.Utility.AFStringUtils;
import cn.jalvonex.youziweather.Library.AFClick.Utility.MsgPackObject;
import cn.jalvonex.youziweather.contract.model.config.APPSetting;
import cn.jalvonex.youziweather.contract.model.http.Http;
import cn.jalvonex.youziweather.contract.model.http.HttpURL;
import cn.jalvonex.youziweather.entity.SetNoticeBody;
import cn.jalvonex.youziweather.entity.WCity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.msgpack.MessagePack;
import org.msgpack.template.Templates;

public class NoticeConfigManager {
    /**
     * Body of the last send attempt, or the one restored from storage. It is compared with each
     * freshly built body to decide whether to send at all, and it is null until something has been
     * stored or sent.
     */
    private SetNoticeBody lastnoticeBody;
    /**
     * EasyShareP key holding the serialized map of the last accepted body.
     */
    private static final String NoticeName = "SetNoticeBody";
    private static volatile NoticeConfigManager instance;
    private NoticeConfigManager() { }
    /**
     * Double-checked locking on a volatile field. initData runs only once, right after the single
     * instance is created, so any stored body is loaded before recallNotice first runs.
     */
    public static NoticeConfigManager sharedInstance(){
        if(instance == null){
            synchronized (NoticeConfigManager.class){
                if(instance == null){
                    instance = new NoticeConfigManager();
                    instance.initData();
                }
            }
        }
        return instance;
    }
    /**
     * Restores the body saved by saveDataToFile; when nothing is stored, lastnoticeBody stays
     * null.
     */
    private void initData(){
        String body = EasyShareP.get().get(NoticeName);
        if(!TextUtils.isEmpty(body)){
            HashMap data = (HashMap)EasyShareP.String2Object(body);
            lastnoticeBody = new SetNoticeBody(data);
        }
    }
    /**
     * Returns null when there is no first city or its gid is null or empty. In that case
     * recallNotice sends nothing.
     */
    private SetNoticeBody getSendBody(){
        WCity city = WCityManager.get().getFirstAtCity();
        if(city == null){
            return null;
        }
        String gid = city.getGid();
        if(gid == null || (gid.isEmpty())){
            return null;
        }
        SetNoticeBody body = new SetNoticeBody();
        int gidNum = AFStringUtils.toInt(gid);
        body.setGid(gidNum);
        // Warning is 1 only when both the warning switch and the global push switch are on;
        // otherwise it is 0.
        int warning = APPSetting.get().getCanWarning() && APPSetting.get().getCanPush() ? 1 : 0;
        body.setWarning(warning);
        body.setInfo(0);
        String timezonestr = city.getTz();
        //这里传服务器的是北京时间
        String morningTime  = APPSetting.get().getMorningTime();
        String nightTime = APPSetting.get().getNightTime();
        //获得当地时间时区
        TimeZone timez = null;
        // The stored times are read in the city's own zone, falling back to the device zone when
        // the city has no zone id.
        if(timezonestr!=null){
            timez = TimeZone.getTimeZone(timezonestr);
        }else{
            timez = TimeZone.getDefault();
        }
        TimeZone timezonebg = TimeZone.getTimeZone("Asia/Shanghai");
        if(APPSetting.get().getMorningPush() && APPSetting.get().getCanPush()){
            // Reads the HH:mm setting in the local zone and formats it in the Asia/Shanghai zone,
            // then drops the colon. For example, 07:30 in a UTC+0 zone becomes 15:30, then 1530.
            String morningbg = DateHelp.getStringFromDate(DateHelp.getDateFromString(morningTime, "HH:mm", timez), "HH:mm", timezonebg);
            if(!TextUtils.isEmpty(morningbg)){
                morningbg = morningbg.replace(":","");
            }
            body.setMorningTime(morningbg);
        }else{
            // An empty string marks morning push as off, and sendData then leaves it out of the
            // weather list.
            body.setMorningTime("");
        }
        if(APPSetting.get().getNightPush() && APPSetting.get().getCanPush()){
            String nightbg = DateHelp.getStringFromDate(DateHelp.getDateFromString(nightTime, "HH:mm", timez), "HH:mm", timezonebg);
            if(!TextUtils.isEmpty(nightbg)){
                nightbg = nightbg.replace(":","");
            }
            body.setNightTime(nightbg);
        }else{
            body.setNightTime("");
        }
        String token = APPSetting.get().getXgToken();
        body.setToken(token);
        return body;
    }
    /**
     * Calendar.MONTH is zero-based, hence the +1. The stamped day lets recallNotice resend an
     * unchanged body at most once per calendar day. It is called only from the 200 branch of the
     * response callback.
     */
    private void saveDataToFile(SetNoticeBody noticebody){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        noticebody.setSaveyear(year);
        noticebody.setSavemonth(month);
        noticebody.setSaveday(day);
        HashMap map = noticebody.changeToMap();
        String body = EasyShareP.Object2String(map);
        if(!TextUtils.isEmpty(body)) {
            EasyShareP.get().put(NoticeName, body);
        }
    }
    /**
     * Sends with modify 1 when the settings changed, and with modify 2 when nothing changed but
     * the last save was not today. lastnoticeBody is replaced before the asynchronous send
     * finishes.
     */
    public void recallNotice(){
        SetNoticeBody sendbody = getSendBody();
        if(sendbody == null){
            return;
        }
        if(sendbody.isNoticeEqual(lastnoticeBody)){
            //只需要判断一样的情况下 保存日期是否一直
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // The same body was already accepted today, so there is no request.
            if(lastnoticeBody.getSaveyear() == year && lastnoticeBody.getSavemonth() == month && lastnoticeBody.getSaveday() == day){
                return;
            }
            sendbody.setModify(2);
            // Kept as the last body, so its save date is today's after the send.
            lastnoticeBody = sendbody;
            sendData(sendbody);
        }else{
            sendbody.setModify(1);
            lastnoticeBody = sendbody;
            sendData(sendbody);
        }
    }
    /**
     * Does nothing without a token. Otherwise it posts asynchronously, and the noticebody instance
     * itself is the one saved later, so its save date also updates lastnoticeBody in memory.
     */
    private void sendData(final SetNoticeBody noticebody){
        if (noticebody == null || TextUtils.isEmpty(noticebody.getToken())){
            return;
        }
        HashMap postmdic = new HashMap();
        postmdic.put("warning",noticebody.getWarning());
        postmdic.put("info",noticebody.getInfo());
        postmdic.put("gid",noticebody.getGid());
        postmdic.put("modify",noticebody.getModify());
        // The weather list holds zero, one or two HHmm strings, one for each enabled push time.
        ArrayList weathertimelist = new ArrayList();
        if(!noticebody.getMorningTime().equals("")){
            weathertimelist.add(noticebody.getMorningTime());
        }
        if(!noticebody.getNightTime().equals("")){
            weathertimelist.add(noticebody.getNightTime());
        }
        postmdic.put("weather",weathertimelist);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("xgtoken", noticebody.getToken());
        byte[] postbytes =  null;
        MessagePack pack = new MessagePack();
        byte[] bytes = null;
        try {
            // If encoding fails, nothing is sent.
            bytes = pack.write(postmdic);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (bytes != null && bytes.length > 0) {
            postbytes = bytes;
        }
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
        // The same MessagePack bytes go to the URL-parameter helper, together with xgtoken, and
        // form the POST body.
        String urlparams = Http.getUrlParamsByMap(params,postbytes);
        // A new client is built for each send, with redirects followed.
        OkHttpClient client = new OkHttpClient().newBuilder().followRedirects(true).build();
        StringBuffer url = new StringBuffer();
        url.append(APPManager.sharedInstance().getHostname()).append(HttpURL.setNotice).append("?").append(urlparams);
        RequestBody body = RequestBody.create(mediaType, postbytes);
        final Request request = new Request.Builder().url(url.toString()).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback(){
            @Override
            public void onFailure(Call call, final IOException e) {
                Logdog.e("recallNotice-onFailure",e);
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException{
                Logdog.e("recallNotice-onResponse",response);
                if(response.isSuccessful()){
                    HashMap content = new HashMap();
                    //MessagePack使用Java来反序列化成Map
                    MessagePack msgpack = new MessagePack();
                    byte[] responesdata;
                    try {
                        responesdata = response.body().bytes();
                        // The response is decoded as a MessagePack map with string keys and copied
                        // into content.
                        Map<String, Object> mapdata = msgpack.read(responesdata, Templates.tMap(Templates.TString, MsgPackObject.getInstance()));
                        for (Map.Entry obj : mapdata.entrySet()) {
                            content.put(obj.getKey(),obj.getValue());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    // The result code under "c" may arrive as an Integer, a Double or a String,
                    // and each form is reduced to an int.
                    Object error_code = content.get("c");
                    int ccode = 0;
                    if(error_code instanceof Integer){
                        ccode = (int)error_code;
                    }else if(error_code instanceof Double){
                        ccode = ((Double)error_code).intValue();
                    }else{
                        ccode = AFStringUtils.toInt((String)error_code);
                    }
                    // Only code 200 persists the body. Any other code leaves the stored copy as it
                    // was.
                    if(ccode == 200){
                        saveDataToFile(noticebody);
                    }
                }else{
                    // Unsuccessful responses only close the response body.
                    response.close();
                }
            }
        });
    }
}
