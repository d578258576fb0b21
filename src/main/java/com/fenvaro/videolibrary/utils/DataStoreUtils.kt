/*
 * Persists a PIN string and an integer theme mode in the context's preferences DataStore and
 * exposes them as flows. Saves run in a new MainScope coroutine on Dispatchers.IO and return
 * before the write finishes; getters map a caller-supplied Preferences flow and fill in defaults
 * for absent keys.
 */
package com.fenvaro.videolibrary.utils

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

object DataStoreUtils {
    @JvmStatic
    fun savePinSuccess(context: Context, pwd: String) {
        // Fire-and-forget: a read started right after this call may still see the previous value.
        MainScope().launch(Dispatchers.IO) {
            context.dataStore.edit { data ->
                data[stringPreferencesKey("encrypt_pwd")] = pwd
            }
        }
    }

    /**
     * An absent key maps to an empty string, which looks the same as a saved empty PIN.
     */
    fun getPinSuccess(flow: Flow<Preferences>): Flow<String> {
        return flow.map { data ->
            data[stringPreferencesKey("encrypt_pwd")] ?: ""
        }
    }

    @JvmStatic
    fun saveThemeMode(context: Context, mode: Int) {
        MainScope().launch(Dispatchers.IO) {
            context.dataStore.edit { data ->
                data[intPreferencesKey("theme_mode")] = mode
            }
        }
    }

    // Emits -999 when no theme mode has been saved yet.
    fun getThemeMode(flow: Flow<Preferences>): Flow<Int> {
        return flow.map { data ->
            data[intPreferencesKey("theme_mode")] ?: -999
        }
    }
}
