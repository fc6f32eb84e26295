package cn.jalvonex.youziweather.Library.AFClick.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The query string of a report request.
 */
public class AFURLEncode {

    /**
     * The parameters as "k=v&amp;k=v", each value URL-encoded; the body itself travels in the POST.
     */
    public static String getUrlParamsByMap(Map<String, String> params, byte[] postbytes) {
        StringBuilder query = new StringBuilder();
        // A null map gives an empty query.
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // Only values are encoded, keys go in as given, and the order follows the map's
            // iteration order. A null value gives "k=", and a space is encoded as "+".
            query.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        return query.toString();
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java must support UTF-8, so in practice this branch is never reached.
            return "";
        }
    }
}
