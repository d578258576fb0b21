package com.fenvaro.videoplayer

import com.google.gson.reflect.TypeToken

import model.VideoItem

// Gson type token for the saved list of video items.
class SaveItemListType : TypeToken<List<VideoItem>>()
