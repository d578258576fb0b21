package com.fenvaro.videolibrary.utils

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The preferences file DataStoreUtils keeps the vault PIN and theme mode in. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "video_library")
