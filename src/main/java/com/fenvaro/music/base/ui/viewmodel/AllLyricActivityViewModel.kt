/*
 * Holds lyric candidates for a lyric-choosing screen. loadData picks the source from mode and
 * posts the result to allLyrics from a background thread. filterLyrics and refreshFilteredLyrics
 * build filteredLyrics from whatever allLyrics holds at that moment, so they give an empty list
 * until a load has posted. They use setValue and must run on the main thread.
 */
package com.fenvaro.music.base.ui.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.music.base.data.kit.MusicFileKit
import com.fenvaro.music.base.netease.lyric.script.KuwoLyricScript
import com.fenvaro.music.base.netease.lyric.script.NetEaseLyricScript
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import loader.LocalLyricLoader
import model.LyricItem
import result.LyricScriptResult

class AllLyricActivityViewModel : ViewModel() {

    val allLyrics = MutableLiveData<List<LyricItem>>()
    val filteredLyrics = MutableLiveData<List<LyricItem>>()

    /**
     * 0 loads local lyric files, and any other value searches online.
     */
    var mode = 0

    fun loadData(context: Context, musicName: String, artistName: String) {
        if (mode == 0) {
            viewModelScope.launch(Dispatchers.IO) {
                val allLyricList = LocalLyricLoader.loadLyrics(context)
                allLyrics.postValue(allLyricList)
            }
            return
        }
        // NetEase results go first in the list. Kuwo results are added after them with type set to
        // 1, while NetEase items keep their default type.
        NetEaseLyricScript.getLyricList(context, musicName, artistName, object : NetEaseLyricScript.RequestListCallBack{
            override fun onListResult(songs: MutableList<LyricScriptResult>) {
                val lyricList: MutableList<LyricItem> = java.util.ArrayList()
                for (scriptResult in songs){
                    val lyricItem = LyricItem(scriptResult.title, "")
                    lyricItem.path = scriptResult.path
                    lyricItem.setId(scriptResult.id)
                    lyricList.add(lyricItem)
                }
                // The Kuwo search starts only after the NetEase callback fires and runs on the IO
                // dispatcher.
                viewModelScope.launch(Dispatchers.IO) {
                    val kuwoLyricList = KuwoLyricScript.getKuwoMusics(musicName, artistName)
                    for (scriptResult in kuwoLyricList){
                        val lyricItem = LyricItem(scriptResult.title, "")
                        lyricItem.path = scriptResult.path
                        lyricItem.setId(scriptResult.id)
                        lyricItem.type = 1
                        lyricList.add(lyricItem)
                    }
                    // One post carries both sources, so observers never see a NetEase-only list
                    // from this path.
                    allLyrics.postValue(lyricList)
                }
            }
        })
    }

    fun filterLyrics(title: String) {
        try {
            // Matching is case-sensitive, and an empty title matches every item. A null allLyrics
            // gives an empty list.
            val filteredList = allLyrics.value?.filter { lyricItem ->
                lyricItem.title.contains(title) || lyricItem.artist.contains(title)
            }?.toMutableList() ?: mutableListOf()
            filteredLyrics.value = filteredList
        } catch (e: Exception) {
            e.printStackTrace()
            filteredLyrics.value = mutableListOf()
        }
    }

    fun existsLocalLyric(path: String, musicName: String): Boolean {
        return MusicFileKit.existsLyric(path, musicName)
    }

    /**
     * Drops any filter by showing the whole loaded list.
     */
    fun refreshFilteredLyrics() {
        filteredLyrics.value = allLyrics.value ?: mutableListOf()
    }

    companion object
}
