/*
 * Reads and writes app settings in SharedPreferences: single typed values, each in a preference
 * file named after its own key; equalizer band levels as one JSON string; and a string list spread
 * over indexed keys. putPreference writes through a nested helper that calls Editor.apply by
 * reflection and falls back to commit, while the equalizer and list writers call commit directly.
 * updateViewCount uses getPreference and putPreference to record a per-view flag and report
 * whether it changed.
 */
package com.fenvaro.musiclib.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.fenvaro.musiclib.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class PreferenceUtils {
    /**
     * The type of defaultValue selects the getter, so callers must pass a String, Integer,
     * Boolean, Float or Long matching what was stored. Any other type, or a null context, yields
     * null.
     */
    public static Object getPreference(Context context, String key, Object defaultValue) {
        if (null != context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            if (defaultValue instanceof String) {
                return sharedPreferences.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return sharedPreferences.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sharedPreferences.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sharedPreferences.getLong(key, (Long) defaultValue);
            }
        }
        return null;
    }

    /**
     * Mirrors getPreference's type dispatch. Any other non-null type is stored as its toString()
     * text, and a null value throws at that call.
     */
    public static void putPreference(Context context, String key, Object value) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedpreferences.edit();
        if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        } else {
            edit.putString(key, value.toString());
        }
        SharedPrefsCommitter.applyEditor(edit);
    }

    /**
     * Looks up Editor.apply once, when the class initializes, and keeps the Method in a static
     * field for every later write.
     */
    private static class SharedPrefsCommitter {
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                @SuppressWarnings("JavaReflectionMemberAccess")
                Method applyMethod = SharedPreferences.Editor.class.getMethod("apply");
                return applyMethod;
            } catch (NoSuchMethodException unused) {
                // fall through
            }
            return null;
        }

        /**
         * Invokes apply, which writes in the background, and returns. If the method was not found
         * or the call throws one of the caught reflection exceptions, control falls through to
         * commit, which writes synchronously.
         */
        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                // fall through
            } catch (IllegalAccessException e) {
                // fall through
            } catch (InvocationTargetException e) {
                // fall through
            }
            editor.commit();
        }
    }

    /**
     * Stores the band levels as one JSON array string, so {1, 2, 3} becomes "[1,2,3]", and commits
     * synchronously.
     */
    public static void saveEqualizer(Context context, int[] values) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("eq_value", Context.MODE_PRIVATE);
        JSONArray jsonArray = new JSONArray();
        for (int value : values) {
            jsonArray.put(value);
        }
        SharedPreferences.Editor edit = sharedpreferences.edit();
        edit.putString("eq_value", jsonArray.toString());
        edit.commit();
    }

    /**
     * Returns nbBand values, pre-filled with an SDK-dependent default so that bands missing from
     * the stored array keep it.
     */
    public static int[] loadEqualizer(Context context, int nbBand) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("eq_value", Context.MODE_PRIVATE);
        final int[] values = new int[nbBand];
        Arrays.fill(values, Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? 2 : 188);
        try {
            // Each stored element overwrites the default at the same index. If the array holds
            // more elements than nbBand, the write past the end throws and the catch keeps the
            // values copied so far. A parse failure leaves all defaults.
            final JSONArray jsonArray = new JSONArray(sharedpreferences.getString("eq_value", "['300','00','00','00','300']"));

            for (int i = 0; i < jsonArray.length(); i++) {
                final int value = jsonArray.getInt(i);
                values[i] = value;
            }

        } catch (Exception e) {
            Logger.debug("--异常##" + e.getMessage());
        }

        return values;
    }


    /**
     * 保存List
     */

    public static boolean saveStatusList(Context context, List<String> datalist, String tag) {
        // Writes the count under Status_size and the items under Status_0, Status_1 and onward. A
        // list shorter than before leaves the older higher-indexed keys in place, but
        // loadStatusList stops at the stored size.
        SharedPreferences mSharedPreferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("Status_size", datalist.size());
        for (int i = 0; i < datalist.size(); i++) {
            editor.remove("Status_" + i);
            // 然后在添加
            editor.putString("Status_" + i, datalist.get(i));
        }

        editor.commit();
        return false;
    }


    /**
     * Reads Status_size entries back in order and skips any index whose key is absent. A null
     * context or an unknown tag yields an empty list.
     */
    public static List<String> loadStatusList(Context context, String tag) {
        List<String> datalist = new ArrayList<String>();
        if (context == null)
            return datalist;
        SharedPreferences mSharedPreferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        datalist.clear();
        int size = mSharedPreferences.getInt("Status_size", 0);
        for (int i = 0; i < size; i++) {
            String listone = mSharedPreferences.getString("Status_" + i, null);
            if (listone != null) {
                datalist.add(listone);
            }
        }
        return datalist;
    }

    /**
     * Stores 1001 when countryCodeChanged is true, else 1002, under the key for view listId 0 to
     * 4. Returns false if that value is already stored, otherwise writes it and returns true. With
     * nothing stored, 1001 is compared, so a first call with false writes 1002 and returns true,
     * and a repeat returns false. Other listIds write nothing and return true.
     */
    public static boolean updateViewCount(Context context, boolean countryCodeChanged, int listId) {
        int value = countryCodeChanged ? 1001 : 1002;
        switch (listId) {
            case 0: {
                int storeValue = (int) PreferenceUtils.getPreference(context, "key_views", 1001);
                if (storeValue == value) {
                    return false;
                }
                PreferenceUtils.putPreference(context, "key_views", value);
            }
            break;

            case 1: {
                int storeValue = (int) PreferenceUtils.getPreference(context, "key_views_artist", 1001);
                if (storeValue == value) {
                    return false;
                }
                PreferenceUtils.putPreference(context, "key_views_artist", value);
            }
            break;

            case 2: {
                int storeValue = (int) PreferenceUtils.getPreference(context, "key_views_album", 1001);
                if (storeValue == value) {
                    return false;
                }
                PreferenceUtils.putPreference(context, "key_views_album", value);
            }
            break;

            case 3: {
                int storeValue = (int) PreferenceUtils.getPreference(context, "key_views_playlist", 1001);
                if (storeValue == value) {
                    return false;
                }
                PreferenceUtils.putPreference(context, "key_views_playlist", value);
            }
            break;

            case 4: {
                int storeValue = (int) PreferenceUtils.getPreference(context, "key_views_folder", 1001);
                if (storeValue == value) {
                    return false;
                }
                PreferenceUtils.putPreference(context, "key_views_folder", value);
            }
        }
        return true;
    }
}
