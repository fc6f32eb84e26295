package cn.jalvonex.basiclibrary.core;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Fluent builder that fills a Bundle and returns to its host through to(). Each put replaces any
 * earlier value under the same key.
 */
public class BundleWrapper<HOST> {
    private HOST host;
    private Bundle args;
    private Junctor junctor;

    public static <HOST> BundleWrapper<HOST> newInstance(HOST host) {
        if (host == null) {
            // Fails fast, so to() never returns null.
            throw new NullPointerException("<HOST> HOST not null!");
        }
        return new BundleWrapper<>(host);
    }

    private BundleWrapper(HOST host) {
        this.host = host;
        // A new Bundle per wrapper; getArgs exposes this same instance, so later puts change what
        // was handed out.
        this.args = new Bundle();
    }

    /*=======================================================================================*/

    /**
     * Inserts a int value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     *
     * @param key   a String, or null
     * @param value an int
     */
    public BundleWrapper<HOST> put(String key, int value) {
        args.putInt(key, value);
        return this;
    }

    /**
     * Inserts an int array value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     *
     * @param key   a String, or null
     * @param value an int array object, or null
     */
    public BundleWrapper<HOST> put(String key, int[] value) {
        args.putIntArray(key, value);
        return this;
    }

    /**
     * Inserts a byte value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     *
     * @param name  a String, or null
     * @param value a byte
     */
    public BundleWrapper<HOST> put(String name, byte value) {
        args.putByte(name, value);
        return this;
    }

    /**
     * Inserts a byte array value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     *
     * @param name  a String, or null
     * @param value a byte array object, or null
     */
    public BundleWrapper<HOST> put(String name, byte[] value) {
        args.putByteArray(name, value);
        return this;
    }

    /**
     * Inserts a char value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     *
     * @param name  a String, or null
     * @param value a char
     */
    public BundleWrapper<HOST> put(String name, char value) {
        args.putChar(name, value);
        return this;
    }

    /**
     * Inserts a char array value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     *
     * @param name  a String, or null
     * @param value a char array object, or null
     */
    public BundleWrapper<HOST> put(String name, char[] value) {
        args.putCharArray(name, value);
        return this;
    }

    /**
     * Inserts a short value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     *
     * @param name  a String, or null
     * @param value a short
     */
    public BundleWrapper<HOST> put(String name, short value) {
        args.putShort(name, value);
        return this;
    }

    /**
     * Inserts a short array value into the mapping of this Bundle, replacing
     * any existing value for the given key. Either key or value may be null.
     *
     * @param name  a String, or null
     * @param value a short array object, or null
     */
    public BundleWrapper<HOST> putShort(String name, short[] value) {
        // Named putShort, unlike the other array puts.
        args.putShortArray(name, value);
        return this;
    }

    /**
     * Inserts a boolean value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     *
     * @param key   a String, or null
     * @param value a boolean
     */
    public BundleWrapper<HOST> put(String key, boolean value) {
        args.putBoolean(key, value);
        return this;
    }

    /**
     * Inserts a boolean array value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     *
     * @param key   a String, or null
     * @param value a boolean array object, or null
     */
    public BundleWrapper<HOST> put(String key, boolean[] value) {
        args.putBooleanArray(key, value);
        return this;
    }

    /**
     * Inserts a long value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     *
     * @param key   a String, or null
     * @param value a long
     */
    public BundleWrapper<HOST> put(String key, long value) {
        args.putLong(key, value);
        return this;
    }

    /**
     * Inserts a long array value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     *
     * @param key   a String, or null
     * @param value a long array object, or null
     */
    public BundleWrapper<HOST> put(String key, long[] value) {
        args.putLongArray(key, value);
        return this;
    }

    /**
     * Inserts a float value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     *
     * @param key   a String, or null
     * @param value a float
     */
    public BundleWrapper<HOST> put(String key, float value) {
        args.putFloat(key, value);
        return this;
    }

    /**
     * Inserts a float array value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     *
     * @param key   a String, or null
     * @param value a float array object, or null
     */
    public BundleWrapper<HOST> put(String key, float[] value) {
        args.putFloatArray(key, value);
        return this;
    }

    /**
     * Inserts a double value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     *
     * @param key   a String, or null
     * @param value a double
     */
    public BundleWrapper<HOST> put(String key, double value) {
        args.putDouble(key, value);
        return this;
    }

    /**
     * Inserts a double array value into the mapping of this Bundle, replacing
     * any existing value for the given key. Either key or value may be null.
     *
     * @param key   a String, or null
     * @param value a double array object, or null
     */
    public BundleWrapper<HOST> put(String key, double[] value) {
        args.putDoubleArray(key, value);
        return this;
    }

    /*=======================================================================================*/

    /**
     * Inserts a CharSequence value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     *
     * @param name  a String, or null
     * @param value a CharSequence, or null
     */
    public BundleWrapper<HOST> put(String name, CharSequence value) {
        args.putCharSequence(name, value);
        return this;
    }

    /**
     * Inserts a CharSequence array value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     *
     * @param name  a String, or null
     * @param value a CharSequence array object, or null
     */
    public BundleWrapper<HOST> put(String name, CharSequence[] value) {
        args.putCharSequenceArray(name, value);
        return this;
    }

    /**
     * Inserts a String value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     *
     * @param key   a String, or null
     * @param value a String, or null
     */
    public BundleWrapper<HOST> put(String key, String value) {
        args.putString(key, value);
        return this;
    }

    /**
     * Inserts a String array value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     *
     * @param key   a String, or null
     * @param value a String array object, or null
     */
    public BundleWrapper<HOST> put(String key, String[] value) {
        args.putStringArray(key, value);
        return this;
    }

    /**
     * Inserts an ArrayList<String> value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     *
     * @param key   a String, or null
     * @param value an ArrayList<String> object, or null
     */
    public BundleWrapper<HOST> putList(String key, ArrayList<String> value) {
        // Named putList because put(String, ArrayList) would clash with the Parcelable-list
        // overload.
        args.putStringArrayList(key, value);
        return this;
    }

    /**
     * Inserts a Parcelable value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     *
     * @param name  a String, or null
     * @param value a Parcelable object, or null
     */
    public BundleWrapper<HOST> put(String name, Parcelable value) {
        args.putParcelable(name, value);
        return this;
    }

    /**
     * Inserts an array of Parcelable values into the mapping of this Bundle,
     * replacing any existing value for the given key.  Either key or value may
     * be null.
     *
     * @param name  a String, or null
     * @param value an array of Parcelable objects, or null
     */
    public BundleWrapper<HOST> put(String name, Parcelable[] value) {
        args.putParcelableArray(name, value);
        return this;
    }

    /**
     * Inserts an ArrayList<Parcelable> value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     *
     * @param name  a String, or null
     * @param value an ArrayList<Parcelable> object, or null
     */
    public BundleWrapper<HOST> put(String name, ArrayList<? extends Parcelable> value) {
        args.putParcelableArrayList(name, value);
        return this;
    }

    /**
     * Inserts a Serializable value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     *
     * @param key   a String, or null
     * @param value a Serializable object, or null
     */
    public BundleWrapper<HOST> put(String key, Serializable value) {
        // Overload resolution matters: a String or a Parcelable value picks its own overload, so
        // this one is used only for other Serializable types.
        args.putSerializable(key, value);
        return this;
    }

    public Junctor getJunctor() {
        return junctor;
    }

    public Bundle getArgs() {
        return args;
    }

    public BundleWrapper<HOST> junct(Junctor junct) {
        junctor = junct;
        return this;
    }

    public HOST to() {
        if (junctor != null) {
            // The junctor runs only once; it is cleared afterwards, so a second to() just returns
            // the host.
            junctor.doJunct(args);
        }
        junctor = null;
        return host;
    }

    public interface Junctor {
        void doJunct(Bundle args);
    }
}
