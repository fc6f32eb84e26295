/*
 * Wraps one shared Gson. The Class overload delegates to the Type overload, so both return null
 * when Gson throws a runtime error on malformed text.
 */
package cn.jalvonex.basiclibrary.helper.text;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON over Gson; parse gives null for input it cannot read.
 */
public class JSON {
    private static final Gson GSON = new Gson();

    public static <T> T parse(String json, Class<T> clazz) {
        return parse(json, (Type) clazz);
    }

    public static <T> T parse(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
