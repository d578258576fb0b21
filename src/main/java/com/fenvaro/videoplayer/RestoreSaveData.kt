/*
 * Restores the saved video list from JSON into the player helper.
 */
package com.fenvaro.videoplayer

import com.fenvaro.video.videoplayercore.player.PlayerHelper
import com.google.gson.Gson

import model.VideoItem

fun restoreSaveData(json: String, playerHelper: PlayerHelper) {
    val type = SaveItemListType().type
    val list = Gson().fromJson<List<VideoItem>>(json, type)

    // Gson yields null for empty JSON, and then nothing is set.
    list?.let {
        playerHelper.setVideoList(list)
    }
}
