package cn.jalvonex.yunjusdk.adxtrack;

import android.text.TextUtils;

import cn.jalvonex.yunjusdk.helper.MyLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One advert-tracking entry parsed from a response whose code "c" is 200 and whose payload "v"
 * holds "ad_list".
 */
public class YJADXTrackModel implements Serializable {
    public static final String TAG = "YJADXTrackModel";
    /**
     * Static, so every parse overwrites the one shared delay; optDouble gives NaN when the key is
     * absent.
     */
    public static double delay;
    public List<String> clicktracks;
    public String clickurl;
    public List<String> imprtracks;
    public List<String> iurl;
    public String ua;

    private static List<String> toStringList(JSONArray jSONArray) {
        List<String> arrayList = new ArrayList();
        for (int i = 0; i < jSONArray.length(); i++) {
            arrayList.add(jSONArray.optString(i));
        }
        return arrayList;
    }

    public static List<cn.jalvonex.yunjusdk.adxtrack.YJADXTrackModel> parse(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Quick text check for the payload key before any JSON parsing is attempted.
            if (str.contains("v")) {
                try {
                    JSONObject jSONObject = new JSONObject(str);
                    if (jSONObject.optInt("c") == 200) {
                        JSONObject optJSONObject = jSONObject.optJSONObject("v");
                        if (optJSONObject != null) {
                            delay = optJSONObject.optDouble("delay");
                            JSONArray optJSONArray = optJSONObject.optJSONArray("ad_list");
                            if (optJSONArray != null) {
                                // An empty ad_list gives an empty list, while a missing list,
                                // wrong code or bad JSON gives null.
                                List<cn.jalvonex.yunjusdk.adxtrack.YJADXTrackModel> arrayList = new ArrayList();
                                for (int i = 0; i < optJSONArray.length(); i++) {
                                    JSONObject optJSONObject2 = optJSONArray.optJSONObject(i);
                                    // Parsing stops at the first entry that is not an object, so
                                    // the entries after it are dropped.
                                    if (optJSONObject2 == null) {
                                        break;
                                    }
                                    cn.jalvonex.yunjusdk.adxtrack.YJADXTrackModel yJADXTrackModel = new cn.jalvonex.yunjusdk.adxtrack.YJADXTrackModel();
                                    yJADXTrackModel.ua = optJSONObject2.optString("ua");
                                    yJADXTrackModel.clickurl = optJSONObject2.optString("clickurl");
                                    JSONArray optJSONArray2 = optJSONObject2.optJSONArray("imprtracks");
                                    // Empty or missing track arrays leave the field null, not an
                                    // empty list.
                                    if (optJSONArray2 != null && optJSONArray2.length() > 0) {
                                        yJADXTrackModel.imprtracks = toStringList(optJSONArray2);
                                    }
                                    optJSONArray2 = optJSONObject2.optJSONArray("clicktracks");
                                    if (optJSONArray2 != null && optJSONArray2.length() > 0) {
                                        yJADXTrackModel.clicktracks = toStringList(optJSONArray2);
                                    }
                                    optJSONArray2 = optJSONObject2.optJSONArray("iurl");
                                    if (optJSONArray2 != null && optJSONArray2.length() > 0) {
                                        yJADXTrackModel.iurl = toStringList(optJSONArray2);
                                    }
                                    arrayList.add(yJADXTrackModel);
                                }
                                return arrayList;
                            }
                        }
                    }
                } catch (Exception e) {
                    MyLog.e(TAG, "JSONException", e);
                }
            }
        }
        return null;
    }

    public String toString() {
        return super.toString();
    }
}
