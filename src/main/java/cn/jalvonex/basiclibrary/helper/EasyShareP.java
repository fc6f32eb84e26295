/*
 * One shared instance wraps a single private SharedPreferences file named "sharedPrefData", opened
 * through the application object in SuperApplication.APP. The get overloads return the stored
 * value or the caller's default, and each put overload writes one key and commits at once.
 * clearAll empties the preferences and deletes their xml file. Two static helpers turn an object
 * into Base64 text through Java serialization and back, so objects can be stored as strings.
 */
package cn.jalvonex.basiclibrary.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import cn.jalvonex.basiclibrary.app.SuperApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Set;

/**
 * SharedPreference工具类
 */
public class EasyShareP {
	/**
	 * volatile so that the double-checked locking in get() never hands out a partly built
	 * instance.
	 */
	private static volatile EasyShareP instance = null;
	private static final String sharePrefName = "sharedPrefData";
	private SharedPreferences sharePrefs;
	private Context context;

	/**
	 * The first call builds the instance, so SuperApplication.APP must already be set at that
	 * point.
	 */
	public static EasyShareP get() {
		if (instance == null) {
			synchronized (EasyShareP.class) {
				if (instance == null) {
					instance = new EasyShareP();
				}
			}
			return instance;
		}
		return instance;
	}

	private EasyShareP() {
		sharePrefs = SuperApplication.APP.getSharedPreferences(sharePrefName, Context.MODE_PRIVATE);
		context = SuperApplication.APP;
	}

	/**
	 * An empty key returns false whatever defValue is; the other overloads do the same with null,
	 * 0, 0f or 0l rather than their default.
	 */
	public boolean get(String key, boolean defValue) {
		if (TextUtils.isEmpty(key) || sharePrefs == null)
			return false;
		return sharePrefs.getBoolean(key, defValue);
	}

	/**
	 * A missing key gives "" here, while an empty key gives null.
	 */
	public String get(String key) {
		if (TextUtils.isEmpty(key) || sharePrefs == null)
			return null;
		return sharePrefs.getString(key, "");
	}

	public String get(String key, String defValue) {
		if (TextUtils.isEmpty(key) || sharePrefs == null)
			return null;
		return sharePrefs.getString(key, defValue);
	}

	public int get(String key, int defValue) {
		if (TextUtils.isEmpty(key) || sharePrefs == null)
			return 0;
		return sharePrefs.getInt(key, defValue);
	}

	public float get(String key, float defValue) {
		if (TextUtils.isEmpty(key) || sharePrefs == null)
			return 0f;
		return sharePrefs.getFloat(key, defValue);
	}

	public long get(String key, long defValue) {
		if (TextUtils.isEmpty(key) || sharePrefs == null)
			return 0l;
		return sharePrefs.getLong(key, defValue);
	}

	public Set<String> get(String key, Set<String> set) {
		if (TextUtils.isEmpty(key) || sharePrefs == null)
			return null;
		return sharePrefs.getStringSet(key, set);
	}

	/**
	 * commit() writes to disk before returning, and each put commits on its own, so several puts
	 * mean several writes.
	 */
	public void put(String key, boolean value) {
		if (TextUtils.isEmpty(key) || sharePrefs == null)
			return;
		SharedPreferences.Editor editor = sharePrefs.edit();
		if (editor != null) {
			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	public void put(String key, int value) {
		if (TextUtils.isEmpty(key) || sharePrefs == null)
			return;
		SharedPreferences.Editor editor = sharePrefs.edit();
		if (editor != null) {
			editor.putInt(key, value);
			editor.commit();
		}
	}

	public void put(String key, float value) {
		if (TextUtils.isEmpty(key) || sharePrefs == null)
			return;
		SharedPreferences.Editor editor = sharePrefs.edit();
		if (editor != null) {
			editor.putFloat(key, value);
			editor.commit();
		}
	}

	public void put(String key, long value) {
		if (TextUtils.isEmpty(key) || sharePrefs == null)
			return;
		SharedPreferences.Editor editor = sharePrefs.edit();
		if (editor != null) {
			editor.putLong(key, value);
			editor.commit();
		}
	}

	public void put(String key, String value) {
		if (TextUtils.isEmpty(key) || sharePrefs == null)
			return;
		SharedPreferences.Editor editor = sharePrefs.edit();
		if (editor != null) {
			editor.putString(key, value);
			editor.commit();
		}
	}

	public void put(String key, Set<String> value) {
		if (TextUtils.isEmpty(key) || sharePrefs == null)
			return;
		SharedPreferences.Editor editor = sharePrefs.edit();
		if (editor != null) {
			editor.putStringSet(key, value);
			editor.commit();
		}
	}

	private static final String DATA_URL = "/data/data/";
	private static final String SHARED_PREFS = "/shared_prefs";

	/**
	 * 清除整个shareprefer文件内容
	 */
	public void clearAll() {
		try {
			// The loaded values are cleared as well, so later reads and commits do not bring them back.
			sharePrefs.edit().clear().commit();
			String fileName = sharePrefName + ".xml";
			String packageName = context.getPackageName();
			// Builds the path /data/data/<package>/shared_prefs/sharedPrefData.xml by hand.
			File urlFile = new File(DATA_URL + packageName + SHARED_PREFS, fileName);
			if (urlFile.exists()) {
				urlFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logdog.e("clearAll", e);
		}
	}

	/**
	 * Serializes the object and Base64-encodes the bytes; a NotSerializableException, which is an
	 * IOException, is caught and gives null.
	 */
	public static String Object2String(Object object){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		String objectString = null;
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			objectString = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
			oos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return objectString;
	}

	/**
	 * Reverses Object2String; the input must be non-null, since it is decoded before the try, and
	 * any failure while reading, such as an unknown class, gives null.
	 */
	public static Object String2Object(String objectString){
		byte[] mobileBytes = Base64.decode(objectString.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
		Object object = null;
		try {
			ObjectInputStream oos = new ObjectInputStream(bais);
			object = oos.readObject();
			oos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
}
