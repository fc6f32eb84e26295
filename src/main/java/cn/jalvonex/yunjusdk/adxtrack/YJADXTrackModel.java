/*
 * Parses a JSON response into a list of ad tracking records, each with a user agent, a click URL
 * and lists of impression, click and iurl strings. parse accepts only text containing "v" whose
 * integer c equals ResponsePack.OK (200), then reads v.delay into the static delay shared by all
 * instances and builds one model per object in v.ad_list. Missing pieces and any exception yield
 * null rather than an empty list.
 */
package cn.jalvonex.yunjusdk.adxtrack;

import android.text.TextUtils;

import cn.jalvonex.yunjusdk.entity.ResponsePack;
import cn.jalvonex.yunjusdk.helper.MyLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YJADXTrackModel implements Serializable {
    public static final String TAG = "YJADXTrackModel";
    /**
     * Static, so each parse that reaches v overwrites it for every model, even when ad_list is
     * then missing; a missing delay becomes NaN through optDouble.
     */
    public static double delay;
    public List<String> clicktracks;
    public String clickurl;
    public List<String> imprtracks;
    public List<String> iurl;
    public String ua;

    private static List<String> toStringList(JSONArray array) {
        List<String> list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            // optString converts each entry to text, so a number in the array becomes a string
            // instead of failing.
            list.add(array.optString(i));
        }
        return list;
    }

    public static List<YJADXTrackModel> parse(String json) {
        if (!TextUtils.isEmpty(json)) {
            // Only a quick pre-check: a "v" anywhere in the text passes, and the real structure is
            // checked below.
            if (json.contains("v")) {
                try {
                    JSONObject response = new JSONObject(json);
                    if (response.optInt("c") == ResponsePack.OK) {
                        JSONObject value = response.optJSONObject("v");
                        if (value != null) {
                            delay = value.optDouble("delay");
                            JSONArray adList = value.optJSONArray("ad_list");
                            if (adList != null) {
                                List<YJADXTrackModel> models = new ArrayList();
                                for (int i = 0; i < adList.length(); i++) {
                                    JSONObject ad = adList.optJSONObject(i);
                                    // A non-object entry ends the loop, dropping all later entries
                                    // while the models built so far are still returned; for
                                    // example [{...}, 5, {...}] gives one model.
                                    if (ad == null) {
                                        break;
                                    }
                                    YJADXTrackModel model = new YJADXTrackModel();
                                    model.ua = ad.optString("ua");
                                    model.clickurl = ad.optString("clickurl");
                                    JSONArray tracks = ad.optJSONArray("imprtracks");
                                    // A missing or empty array leaves the field null, never an
                                    // empty list, so readers must check for null.
                                    if (tracks != null && tracks.length() > 0) {
                                        model.imprtracks = toStringList(tracks);
                                    }
                                    tracks = ad.optJSONArray("clicktracks");
                                    if (tracks != null && tracks.length() > 0) {
                                        model.clicktracks = toStringList(tracks);
                                    }
                                    tracks = ad.optJSONArray("iurl");
                                    if (tracks != null && tracks.length() > 0) {
                                        model.iurl = toStringList(tracks);
                                    }
                                    models.add(model);
                                }
                                return models;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON is logged and falls through to the null result.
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
