/*
 * Adds a play list named by title unless one with that name already exists. It emits null on
 * success, AddFailedException for a taken name, or any exception caught along the way.
 */
package com.fenvaro.videostore.repository

import androidx.lifecycle.LiveDataScope
import com.fenvaro.videostore.widget.exception.AddFailedException
import model.PlayList

internal suspend  fun LiveDataScope<Exception?>.addPlayLists(
    title: String,
    source: VideoDataSource
){
    try {
        val ts = System.currentTimeMillis()
        val playList = PlayList(
            name = title,
            modifyTime = ts,
        )
        // Only the name is checked, so two lists can never share a title through this path.
        val temp = source.database.playListDao().getPlayListByName(title)
        if (temp == null){
            source.database.playListDao().insertPlayList(playList)
            emit(null)
        }else{
            emit(AddFailedException())
        }
    }catch (e: Exception){
        e.printStackTrace()
        emit(e)
    }
}
