package cn.jalvonex.youziweather.contract.model.cache;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import cn.jalvonex.basiclibrary.helper.text.JSON;

/**
 * One cached value with its key, its creation time and how long it stays fresh (ms, 0 for
 * always); ACache keeps it as JSON.
 */
public class CacheUnit<T> {
    private String key;
    private T data;
    private long expire;
    /**
     * Gson calls the implicit no-arg constructor and then overwrites this field with the stored
     * value, so a unit's age counts from when it was first made, not from when it was read back.
     */
    private long createTime = System.currentTimeMillis();

    /**
     * The type raw&lt;args&gt;, such as CacheUnit&lt;Forecast&gt;, for reading a unit back.
     */
    public static Type type(final Class raw, final Type... args) {
        // Gson needs the type arguments to rebuild data as T; with only the raw class, data would
        // come back as maps.
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return args;
            }

            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type getOwnerType() {
                // A null owner marks the type as top-level.
                return null;
            }
        };
    }

    /**
     * False when no expiry was set, true once it has passed.
     */
    public boolean isExpire() {
        // With expire 60000 ms, the unit is still fresh at exactly 60000 ms and expired at 60001.
        // Zero or a negative expire never expires.
        return expire > 0 && System.currentTimeMillis() - createTime > expire;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    @Override
    public String toString() {
        // The JSON holds key, data, expire and createTime, so all of them survive a round trip
        // through ACache.
        return JSON.toJson(this);
    }
}
