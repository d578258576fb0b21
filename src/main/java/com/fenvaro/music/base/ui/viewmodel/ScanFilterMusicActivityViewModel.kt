/*
 * Loads all tracks on the IO dispatcher and posts them to musicList. loadingState is only changed
 * through setLoading, which uses setValue and so must be called on the main thread. loadData never
 * touches the flag, so callers must set and clear it around a load themselves.
 */
package com.fenvaro.music.base.ui.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.Track
import util.LyricBinder

class ScanFilterMusicActivityViewModel : ViewModel() {
    val musicList = MutableLiveData<List<Track>>()
    val loadingState = MutableLiveData<Boolean>()

    init {
        musicList.value = mutableListOf()
        loadingState.value = false
    }

    fun isLoading(): Boolean {
        // A null value reads as not loading.
        return loadingState.value ?: false
    }

    fun loadData(context: Context, duration: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // 在后台线程获取数据
            val newMusicList = LyricBinder.queryAllMusic(context, duration)

            // 在主线程更新UI
            musicList.postValue(newMusicList)
        }
    }

    fun setLoading(loading: Boolean) {
        loadingState.value = loading
    }
}
