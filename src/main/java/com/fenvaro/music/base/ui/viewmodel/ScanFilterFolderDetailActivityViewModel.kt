/*
 * Loads the tracks of one folder on the IO dispatcher and posts them to musicList. The list starts
 * empty, so observers get a non-null value before the query finishes. duration is passed straight
 * to the query.
 */
package com.fenvaro.music.base.ui.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.Folder
import model.Track
import util.LyricBinder

class ScanFilterFolderDetailActivityViewModel : ViewModel() {

    val musicList = MutableLiveData<List<Track>>()

    init {
        musicList.value = mutableListOf()
    }

    fun loadFolderMusicData(context: Context, folder: Folder, duration: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val folderMusicList = LyricBinder.queryFolderMusic(context, folder.path, duration)
            musicList.postValue(folderMusicList)
        }
    }
}
