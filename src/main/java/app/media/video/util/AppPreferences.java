package app.media.video.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;


import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Class use to save data in database local SharedPreferences
 *
 */
public class AppPreferences {

    /**
     * One instance per preference file name, created on first request and kept for the life of the
     * process. Only the wrapped SharedPreferences is retained, not the context.
     */
    private final static Map<String, AppPreferences> instances = new HashMap<>();

    private SharedPreferences preferences;

    private AppPreferences(Context context, String preferenceName) {
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    /**
     * Get an {@link AppPreferences} instance with default preference name
     *
     * @param context app context
     * @return an {@link AppPreferences} instance
     */
    public static AppPreferences getInstance(Context context) {
        return getInstance(context, "video_preferences");
    }


    public static AppPreferences getInstance(Context context, String preferenceName) {
        // Null or empty names fall back to the default file, so they share one instance with
        // getInstance(Context).
        if (null == preferenceName || TextUtils.isEmpty(preferenceName)) {
            preferenceName = "video_preferences";
        }
        AppPreferences instance = instances.get(preferenceName);
        if (null == instance) {
            synchronized (AppPreferences.class) {
                // Checked again inside the lock so that two threads asking for the same new name
                // keep a single instance.
                instance = instances.get(preferenceName);
                if (null == instance) {
                    instance = new AppPreferences(context, preferenceName);
                    instances.put(preferenceName, instance);
                }
            }
        }
        return instance;
    }

    /**
     * Store a string value in db
     *
     * @param key     a string key
     * @param content a string value need save
     */
    public void root(String key, String content) {
        // Each put call uses its own editor, so storing several values means several separate
        // edits.
        preferences.edit().putString(key, content).apply();
    }

    /**
     * Store a int value in db
     *
     * @param key     a string key
     * @param content a int value need save
     */
    public void putInt2(String key, int content) {
        preferences.edit().putInt(key, content).apply();
    }

    /**
     * Store a long value in db
     *
     * @param key     a string key
     * @param content a long value need save
     */
    public void putLong2(String key, long content) {
        preferences.edit().putLong(key, content).apply();
    }

    /**
     * Store a float value in db
     *
     * @param key     a string key
     * @param content a float value need save
     */
    public void putFloat2(String key, float content) {
        preferences.edit().putFloat(key, content).apply();
    }

    /**
     * Store a boolean value in db
     *
     * @param key     a string key
     * @param content a boolean value need save
     */
    public void putBoolean2(String key, boolean content) {
        preferences.edit().putBoolean(key, content).apply();
    }

    /**
     * Store an object in db
     *
     * @param key     a string key
     * @param content an object value need save
     */
    public void putObject(String key, Object content) {
        // content goes through Java serialization and then Base64. A value that is not
        // Serializable fails, serialize returns null, and putString with null removes the key
        // instead of storing it.
        String value = serialize(content);
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Get a string value in db
     *
     * @param key          string key
     * @param defaultValue same as above, just need default value default value
     * @return String
     */
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Get a integer value in db
     *
     * @param key          string key
     * @param defaultValue same as above, just need int default value
     * @return int
     */
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    /**
     * Get a long value in db
     *
     * @param key          string key
     * @param defaultValue same as above, just need long default value
     * @return long
     */
    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * Get a float value in db
     *
     * @param key          string key
     * @param defaultValue same as above, just need float default value
     * @return float
     */
    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    /**
     * Get a boolean value in db
     *
     * @param key          string key
     * @param defaultValue same as above, just need boolean default value
     * @return boolean
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Get an object in db
     */
    public Object getObject(String key, Object defaultValue) {

        // A key holding a non-string value makes getString throw ClassCastException.
        String json = preferences.getString(key, "");

        // Missing or empty stored text returns defaultValue. So does text that fails to
        // deserialize or that decodes to null.
        if (null == json || TextUtils.isEmpty(json)) {
            return defaultValue;
        }

        Object o = deserialize(json);

        return null == o ? defaultValue : o;
    }

    /**
     * 将Object转化为String
     */
    private static String serialize(Object obj) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(obj);
            // Base64.DEFAULT inserts line breaks; deserialize decodes with the same flag, so the
            // pair round-trips.
            String serStr = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
            objectOutputStream.close();
            return serStr;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将String转化为Object
     */
    private static Object deserialize(String str) {
        byte[] bytes = Base64.decode(str.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            Object object = objectInputStream.readObject();
            objectInputStream.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
