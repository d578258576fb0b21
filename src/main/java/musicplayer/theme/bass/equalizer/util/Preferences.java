/*
 * Typed read and write helpers over the shared-preferences file "music15". Each picks the
 * SharedPreferences getter or putter that matches the runtime class of the default or new value.
 */
package musicplayer.theme.bass.equalizer.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    public static Object getValue(Context context, String key, Object defValue) {
        Object result = null;
        // Dispatch is by simple class name, so only boxed String, Integer, Boolean, Float and Long
        // are handled, and any other type returns null. A null defValue throws a
        // NullPointerException here. For example, getValue(ctx, "k", 0) autoboxes to Integer and
        // returns the stored int or 0, which the caller must cast.
        String type = defValue.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences("music15",
                Context.MODE_MULTI_PROCESS);
        if ("String".equals(type)) {
            result = sp.getString(key, (String) defValue);
        } else if ("Integer".equals(type)) {
            result = sp.getInt(key, (Integer) defValue);
        } else if ("Boolean".equals(type)) {
            result = sp.getBoolean(key, (Boolean) defValue);
        } else if ("Float".equals(type)) {
            result = sp.getFloat(key, (Float) defValue);
        } else if ("Long".equals(type)) {
            result = sp.getLong(key, (Long) defValue);
        }
        return result;
    }

    public static void putValue(Context context, String key, Object value) {
        // A value of an unsupported type writes nothing, yet apply still runs. A null value throws
        // a NullPointerException here.
        String type = value.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences("music15",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        if ("String".equals(type)) {
            edit.putString(key, (String) value);
        } else if ("Integer".equals(type)) {
            edit.putInt(key, (Integer) value);
        } else if ("Boolean".equals(type)) {
            edit.putBoolean(key, (Boolean) value);
        } else if ("Float".equals(type)) {
            edit.putFloat(key, (Float) value);
        } else if ("Long".equals(type)) {
            edit.putLong(key, (Long) value);
        }
        // apply updates the in-memory values at once and writes them to disk asynchronously.
        edit.apply();
    }

}
