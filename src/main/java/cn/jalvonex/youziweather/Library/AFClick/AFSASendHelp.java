/*
 * Sends analytics records to the report server and keeps them in a file when sending fails.
 * defaultParamDic holds app, device and optional user parameters, and every post includes them.
 * sendData gathers records from the cache file and from AFSAAnalyzeHelp, posts them with OkHttp
 * and writes them back to the file if the request fails or the reply code is not 200. A Timer
 * started on first access calls sendData every two minutes. setLocationInfo expects registerAppKey
 * to have been given a context first if no preferences are loaded yet.
 */
package cn.jalvonex.youziweather.Library.AFClick;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import cn.jalvonex.basiclibrary.helper.text.JSON;
import cn.jalvonex.youziweather.Library.AFClick.Utility.AFDeviceHelp;
import cn.jalvonex.youziweather.Library.AFClick.Utility.AFStringUtils;
import cn.jalvonex.youziweather.Library.AFClick.Utility.AFURLEncode;
import cn.jalvonex.youziweather.Library.AFClick.Utility.MsgPackObject;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.msgpack.MessagePack;
import org.msgpack.template.Templates;

public class AFSASendHelp {
    private static final String AFSLocationInfo = "AFSLocationInfo";
    private static final String AFSLatitude = "AFSLatitude";
    private static final String AFSLongitude = "AFSLongitude";
    private static final String AFSCountryName = "AFSCountryName";
    private static final String AFSProvinceName = "AFSProvinceName";
    private static final String AFSCityName = "AFSCityName";
    private static final String AFSBeginTime = "time";
    private static final String SDKVer = "1.0.0";
    /**
     * Only these class names may be read back from the cache file; any other class makes reading
     * throw InvalidClassException.
     */
    private static final Set<String> CACHE_CLASSES = new HashSet<String>(Arrays.asList(
            "java.util.ArrayList", "java.util.HashMap", "java.util.LinkedHashMap",
            "java.lang.Number", "java.lang.Integer", "java.lang.Long", "java.lang.Double",
            "java.lang.Float", "java.lang.Short", "java.lang.Byte", "java.lang.Boolean",
            "java.lang.String"));

    private String appkey;
    private String cid;
    private String appver;
    /**
     * Built by organizeParam from the IMEI and MAC, and returned by getDeviceID.
     */
    private String did;
    private String cacheFileName;
    /**
     * Keys "app" and "device", plus "user" when set; sendData copies them into every post.
     */
    private HashMap defaultParamDic;
    private float latitude;
    private float longitude;
    private Timer trackTimer;
    private Context appContext;
    private String countryName;
    private String provinceName;
    private String cityName;
    private SharedPreferences mySharedPreferences;

    private static volatile AFSASendHelp instance;

    private AFSASendHelp() {
    }

    public static AFSASendHelp sharedInstance() {
        if (instance == null) {
            synchronized (AFSASendHelp.class) {
                if (instance == null) {
                    instance = new AFSASendHelp();
                    // initData runs under the lock before the instance is returned, so the send
                    // timer starts on first access.
                    instance.initData();
                }
            }
        }
        return instance;
    }

    public void initData() {
        defaultParamDic = new HashMap();
        trackTimer = new Timer();
        // The cache file lives in this folder on external storage.
        String dirpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/YouziWeather";
        cacheFileName = dirpath + "/SendData.txt";
        File cacheDir = new File(dirpath);
        cacheDir.mkdirs();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    sendData();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        // The first run comes after 120000 ms (two minutes), then one every two minutes on the
        // Timer's own thread.
        trackTimer.schedule(task, 120000, 120000);
    }

    public void registerAppKey(String appkeystr, String channelidstr, String appverstr, Context context) {
        // A null app key ignores the whole call; a null channel or version keeps the values set
        // earlier.
        if (appkeystr != null) {
            this.appkey = appkeystr;
            if (channelidstr != null) {
                cid = channelidstr;
            }
            if (appverstr != null) {
                appver = appverstr;
            }
            AFDeviceHelp devicehelp = AFDeviceHelp.sharedInstance();
            if (context != null) {
                appContext = context;
                devicehelp.setcontext(appContext);
                mySharedPreferences = appContext.getSharedPreferences(
                        AFSLocationInfo, Context.MODE_PRIVATE);
            }
            updateDefaultParams();
        }
    }

    @SuppressWarnings("unchecked")
	public void updateDefaultParams() {
        // With no context, and so no preferences, the stored location is not read.
        if (mySharedPreferences != null) {
            // 190 marks a coordinate that has not been set
            latitude = mySharedPreferences.getFloat(AFSLatitude, 190);
            longitude = mySharedPreferences.getFloat(AFSLongitude, 190);

            countryName = mySharedPreferences.getString(AFSCountryName, null);
            provinceName = mySharedPreferences.getString(AFSProvinceName, null);
            cityName = mySharedPreferences.getString(AFSCityName, null);
        }

        organizeParam();
    }

    /**
     * Rebuilds the "app" and "device" maps on each call and replaces the old ones; "user" is left
     * as it is.
     */
    public void organizeParam() {
        HashMap app = new HashMap();
        HashMap device = new HashMap();
        if (appkey != null) {
            app.put("appid", appkey);
        }
        if (cid != null) {
            app.put("cid", cid);
        }
        if (appver != null) {
            app.put("appver", appver);
        }
        app.put("sdkver", SDKVer);

        String imeistr;
        String macstr;
        String devdid;
        String manufacturer;
        String devicestr;
        String androidid;
        String imei;
        String mac;
        String osver;
        String carrier;
        AFDeviceHelp devicehelp = AFDeviceHelp.sharedInstance();
        imeistr = devicehelp.getImei();
        if (imeistr == null) {
            imeistr = "";
        }
        macstr = devicehelp.getMac();
        if (macstr == null) {
            macstr = "";
        }
        devdid = imeistr + macstr;
        // Example: IMEI "12345" and MAC "ab:cd" give "12345ABCD"; with neither, did is empty and
        // no "did" entry is added.
        did = devdid.toUpperCase().replace(":", "");

        if (did != null && !did.isEmpty()) {
            device.put("did", did);
        }
        manufacturer = devicehelp.getManufacturer();
        if (manufacturer != null && !manufacturer.isEmpty()) {
            device.put("manufacturer", manufacturer);
        }
        devicestr = devicehelp.getDevice();
        if (devicestr != null && !devicestr.isEmpty()) {
            device.put("device", devicestr);
        }
        androidid = devicehelp.getAndroidid();
        if (androidid != null && !androidid.isEmpty()) {
            device.put("androidid", androidid);
        }
        imei = devicehelp.getImei();
        if (imei != null && !imei.isEmpty()) {
            device.put("imei", imei);
        }
        mac = devicehelp.getMac();
        if (mac != null && !mac.isEmpty()) {
            device.put("mac", mac);
        }
        osver = devicehelp.getOsver();
        if (osver != null && !osver.isEmpty()) {
            device.put("osver", osver);
        }
        // Added even when empty, unlike the other device fields.
        device.put("connecttype", devicehelp.getConnecttype());
        carrier = devicehelp.getCarrier();
        if (carrier != null && !carrier.isEmpty()) {
            device.put("carrier", carrier);
        }
        if (countryName != null) {
            device.put("country", countryName);
        }
        if (provinceName != null) {
            device.put("province", provinceName);
        }
        if (cityName != null) {
            device.put("city", cityName);
        }
        if (latitude != 190) {
            device.put("lat", latitude);
        }
        if (longitude != 190) {
            device.put("lng", longitude);
        }
        defaultParamDic.put("app", app);
        defaultParamDic.put("device", device);
    }

    @SuppressWarnings("unchecked")
	public void setUserInfo(String uid, String age, String gender) {
        // Empty values are skipped, age and gender are stored as ints, and if all three are empty
        // any earlier "user" map is removed.
        HashMap user = new HashMap();
        if (!AFStringUtils.isEmpty(uid)) {
            user.put("uid", uid);
        }
        if (!AFStringUtils.isEmpty(age)) {
            user.put("age", AFStringUtils.toInt(age));
        }
        if (!AFStringUtils.isEmpty(gender)) {
            user.put("gender", AFStringUtils.toInt(gender));
        }
        if (user.size() > 0) {
            defaultParamDic.put("user", user);
        } else {
            defaultParamDic.remove("user");
        }
    }

    public void setLocationInfo(float lat, float lng, String country, String province, String city) {
        latitude = lat;
        longitude = lng;
        countryName = country;
        provinceName = province;
        cityName = city;
        // The in-memory fields are set first; only values other than 190 or null are written, so
        // earlier stored values stay for the rest.
        if (mySharedPreferences == null) {
            mySharedPreferences = appContext.getSharedPreferences(
                    AFSLocationInfo, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        if (latitude != 190) {
            editor.putFloat(AFSLatitude, latitude);
        }
        if (longitude != 190) {
            editor.putFloat(AFSLongitude, longitude);
        }
        if (countryName != null) {
            editor.putString(AFSCountryName, countryName);
        }
        if (provinceName != null) {
            editor.putString(AFSProvinceName, provinceName);
        }
        if (cityName != null) {
            editor.putString(AFSCityName, cityName);
        }
        // commit writes synchronously before the parameters are rebuilt.
        editor.commit();
        organizeParam();
    }

    public String getDeviceID() {
        return did;
    }

    /**
     * Reading deletes the file, so each saved record is returned at most once; records whose
     * "time" is not within the last 259200 seconds (three days) are dropped.
     */
    public ArrayList getSaveData() {
        ArrayList list = new ArrayList();
        try {
            File cacheFile = new File(cacheFileName);
            if (cacheFile.exists()) {
                FileInputStream freader = new FileInputStream(cacheFileName);
                ArrayList<HashMap> templist;
                // The file is closed and deleted even when it cannot be read, so a broken file is
                // not read again on every tick.
                try {
                    ObjectInputStream objectInputStream = new ObjectInputStream(freader) {
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                            if (!CACHE_CLASSES.contains(desc.getName())) {
                                throw new InvalidClassException(desc.getName(), "Unexpected class in cache file");
                            }
                            return super.resolveClass(desc);
                        }
                    };
                    templist = (ArrayList<HashMap>) objectInputStream.readObject();
                    objectInputStream.close();
                } finally {
                    freader.close();
                    cacheFile.delete();
                }
                if (templist.size() > 0) {
                    // Example: now 1000000 and time 900000 give 100000, which is kept; time 700000
                    // gives 300000, which is dropped.
                    long currenttime = new Date().getTime() / 1000;
                    for (HashMap item : templist) {
                        long begintime = (Long) item.get(AFSBeginTime);
                        long duration = currenttime - begintime;
                        if (duration > 0 && duration < 259200) {
                            list.add(item);
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Saved records come first, then pending ones; both sources are empty afterwards.
     */
    public ArrayList getALLData() {
        ArrayList list = new ArrayList();
        ArrayList lastlist = getSaveData();
        if (lastlist != null && lastlist.size() > 0) {
            list.addAll(lastlist);
        }
        ArrayList waitforsenddata = AFSAAnalyzeHelp.sharedInstance().getSendList();
        if (waitforsenddata != null && waitforsenddata.size() > 0) {
            list.addAll(waitforsenddata);
        }
        return list;
    }

    public void saveData(ArrayList list) {
        try {
            // Records already kept in the file are kept with the new ones, not overwritten.
            list.addAll(getSaveData());
            if (list.size() > 0) {
                File cacheFile = new File(cacheFileName);
                if (!cacheFile.exists()) {
                    cacheFile.createNewFile();
                }
                FileOutputStream outStream = new FileOutputStream(cacheFile);
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(outStream);
                objectOutputStream.writeObject(list);
                objectOutputStream.close();
                outStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves all pending in-memory records into the file, so they outlast the process.
     */
    public void saveDataAuto() {
        ArrayList list = getALLData();
        saveData(list);
    }

    public void sendData() throws IOException {
        final ArrayList listdata = getALLData();
        if (listdata.size() == 0) {
            return;
        }

        HashMap postmdic = new HashMap();
        // A shallow copy of the shared parameters, with the records added under "records".
        postmdic.putAll(defaultParamDic);
        postmdic.put("records", listdata);
        String postdata;
        MediaType mediaType;
        HashMap<String, String> params = new HashMap<String, String>();
        byte[] postbytes = null;
        if (AFSAConfig.sharedInstance().isJson()) {
            postdata = JSON.toJson(postmdic);
            if (postdata.length() > 0) {
                postbytes = postdata.getBytes();
            }
            // The query flag json=1 tells the server the body is JSON.
            params.put("json", "1");
            mediaType = MediaType.parse("application/json; charset=utf-8");
        } else {
            MessagePack pack = new MessagePack();
            byte[] bytes;
            try {
                bytes = pack.write(postmdic);
            } catch (IOException e) {
                e.printStackTrace();
                // The records were taken from the file and the pending list; they are kept again.
                saveData(listdata);
                return;
            }
            if (bytes != null && bytes.length > 0) {
                postbytes = bytes;
            }
            mediaType = MediaType.parse("application/x-www-form-urlencoded");
        }
        // Built from the params map and the body bytes together.
        String urlparams = AFURLEncode.getUrlParamsByMap(params, postbytes);
        OkHttpClient client = new OkHttpClient().newBuilder().followRedirects(true).build();
        StringBuffer url = new StringBuffer();
        url.append(AFSAConfig.sharedInstance().getRecordUrl() + "?" + urlparams);
        RequestBody body = RequestBody.create(mediaType, postbytes);
        Request request = new Request.Builder().url(url.toString()).post(body).build();
        // enqueue returns at once; the callback runs later on an OkHttp thread, and the records go
        // back to the file on a network failure, a non-2xx status or a code other than 200.
        client.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                saveData(listdata);
            }

            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    saveData(listdata);
                } else {
                    HashMap content = new HashMap();
                    if (AFSAConfig.sharedInstance().isJson()) {
                        String contentstr = response.body().string();
                        Type type = new TypeToken<HashMap>(){}.getType();
                        content = (HashMap) JSON.parse(contentstr, type);
                    } else {
                        MessagePack msgpack = new MessagePack();
                        try {
                            byte[] responesdata = response.body().bytes();
                            Map<String, Object> mapdata = msgpack.read(responesdata, Templates.tMap(Templates.TString, MsgPackObject.getInstance()));
                            for (Map.Entry<String, Object> entry : mapdata.entrySet()) {
                                content.put(entry.getKey(), entry.getValue());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    // The code "c" may arrive as an Integer, a Double (200.0 becomes 200) or a
                    // String.
                    int ccode = 0;
                    Object cobj = content.get("c");
                    if (cobj instanceof Integer) {
                        ccode = (Integer) cobj;
                    } else if (cobj instanceof Double) {
                        ccode = ((Double) cobj).intValue();
                    } else {
                        ccode = AFStringUtils.toInt((String) cobj);
                    }
                    if (ccode != 200) {
                        saveData(listdata);
                    }
                }
            }
        });
    }
}
