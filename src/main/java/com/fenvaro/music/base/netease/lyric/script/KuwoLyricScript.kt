/*
 * Searches a remote music endpoint with a "song - artist" query, fetches timed lyric lines for a
 * chosen hit by its target id, and rebuilds them as LRC text. getKuwoMusic chains searchFirstMusic
 * and getKuwoLyric on the IO dispatcher and reports through the callback on the main thread.
 * getKuwoMusics returns every parsed hit so the caller can pick one. copyToDir writes a chosen
 * lyric to storage through FileUtils. Most parse failures end as null, an empty list or an empty
 * string rather than an exception.
 */
package com.fenvaro.music.base.netease.lyric.script

import android.content.Context
import com.fenvaro.music.base.netease.lyric.utils.FileUtils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File
import java.net.URLEncoder
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.LyricScriptResult
import http.HttpClient

object KuwoLyricScript {

    /**
     * Results come from page zero (pn=0), at most five hits (rn=5); the query text is appended at
     * the end.
     */
    private var searchUrl = "https://www.kuwo.cn/search/searchMusicBykeyWord?vipver=1&client=kt" +
            "&ft=music&cluster=0&strategy=2012&encoding=utf8&rformat=json&mobi=1&issubtitle=1" +
            "&show_copyright_off=1&pn=0&rn=5&all="

    /**
     * Builds one result from the given song data and lyric, then writes it to two places. The
     * delete-and-save to downloads runs in a separate coroutine that is not awaited. The
     * cache-directory save, which also drives the callback, is suspended on directly.
     */
    @JvmStatic
    suspend fun copyToDir(
        context: Context,
        lyric: String,
        bindId: Long,
        netEaseSongId: Long,
        netEaseSongName: String,
        netEaseArtistName: String,
        lyricScriptCallBack: NetEaseLyricScript.LyricScriptCallback
    ) {
        val scriptResult = LyricScriptResult(
            netEaseSongId, netEaseSongName, netEaseArtistName, lyric
        )
        // The launched job is detached, so it can finish before or after saveStringToDirectory,
        // and its errors are not seen by this caller.
        CoroutineScope(Dispatchers.IO).launch {
            FileUtils.deleteLrcFile(context, "${netEaseSongName}.lrc")
            FileUtils.saveLyricToDownloads(context, bindId, netEaseSongName, lyric, scriptResult)
        }
        FileUtils.saveStringToDirectory(
            context, bindId,
            context.externalCacheDir.toString() + File.separator + "lrc", "", lyric, scriptResult,
            lyricScriptCallBack
        )
    }

    /**
     * Returns only the first hit, with an empty lyric and a cover URL built from
     * web_albumpic_short. Any missing or mistyped field in that hit throws, and the inner catch
     * turns it into null.
     */
    private suspend fun searchFirstMusic(songName: String, artistName: String): LyricScriptResult? {
        try {
            val name = URLEncoder.encode("$songName - $artistName", "UTF-8")
            val jsonString = HttpClient.get("$searchUrl${name}")
            val gson = Gson()
            val jsonObject: JsonObject? = gson.fromJson(jsonString, JsonObject::class.java)
            if (jsonObject != null && jsonObject.has("abslist")) {
                val array: JsonArray? = jsonObject.getAsJsonArray("abslist")
                if (array != null && array.size() > 0) {
                    try {
                        // Later entries are never tried; if the first entry is malformed, the
                        // method returns null even when other entries are valid.
                        val obj = array[0].asJsonObject
                        val targetId = obj["DC_TARGETID"].asLong
                        val songName = obj["SONGNAME"].asString
                        val artistName = obj["ARTIST"].asString
                        val musicPic = "https://img3.kuwo.cn/star/albumcover/" +
                                obj["web_albumpic_short"].asString
                        val result =
                            LyricScriptResult(targetId, songName, artistName, "", musicPic)
                        result.source = 1
                        return result
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Unlike searchFirstMusic, only the per-entry parsing is inside try, so exceptions from
     * HttpClient.get or fromJson reach the caller.
     */
    private suspend fun searchMusicList(songName: String, artistName: String): List<LyricScriptResult> {
        val name = URLEncoder.encode("$songName - $artistName", "UTF-8")
        val jsonString = HttpClient.get("$searchUrl${name}")
        StringBuilder().append("jsonString:").append(jsonString)
        val gson = Gson()
        val jsonObject: JsonObject? = gson.fromJson(jsonString, JsonObject::class.java)
        if (jsonObject != null && jsonObject.has("abslist")) {
            try {
                val array: JsonArray? = jsonObject.getAsJsonArray("abslist")
                val musics: MutableList<LyricScriptResult> = if (array != null && array.size() > 0) {
                    val musicList: MutableList<LyricScriptResult> = ArrayList()
                    // One malformed entry aborts the whole loop, and the catch below then returns
                    // an empty list rather than the entries parsed so far.
                    array.forEach {
                        val obj = it.asJsonObject
                        val targetId = obj["DC_TARGETID"].asLong
                        val songName = obj["SONGNAME"].asString
                        val artistName = obj["ARTIST"].asString
                        val musicPic = "https://img3.kuwo.cn/star/albumcover/" +
                                obj["web_albumpic_short"].asString
                        val result =
                            LyricScriptResult(targetId, songName, artistName, "", musicPic)
                        result.source = 1
                        musicList.add(result)
                    }
                    musicList
                } else {
                    ArrayList()
                }
                return musics
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return ArrayList()
    }

    /**
     * Returns once the IO work is done, but the callback runs later in a fresh main-thread scope.
     * onScriptFail fires when there is no hit, when the lyric fetch throws, or when it returns an
     * empty string.
     */
    suspend fun getKuwoMusic(
        songName: String, artistName: String, lyricScriptCallBack:
        NetEaseLyricScript.LyricScriptCallback
    ) {
        val result = withContext(Dispatchers.IO) {
            val music = searchFirstMusic(songName, artistName)
            if (music == null) null
            else {
                // Exceptions from getKuwoLyric, including network errors it does not catch itself,
                // become an empty lyric and so a failure.
                val lyric = try {
                    getKuwoLyric(music.id)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
                if (lyric.isNotEmpty()) {
                    music.lyric = lyric
                    music
                } else null
            }
        }
        CoroutineScope(Dispatchers.Main).launch {
            result?.let {
                if (it.lyric.isEmpty()) lyricScriptCallBack.onScriptFail()
                else lyricScriptCallBack.onScriptResult(it)
            } ?: lyricScriptCallBack.onScriptFail()
        }
    }

    /**
     * Any exception thrown by the request or the JSON parse in searchMusicList propagates out of
     * here.
     */
    suspend fun getKuwoMusics(songName: String, artistName: String): List<LyricScriptResult> {
        val result = withContext(Dispatchers.IO) {
            searchMusicList(songName, artistName)
        }
        return result
    }

    /**
     * Joins data.lrclist into LRC lines of the form "[mm:ss.xx]text" separated by newlines. It
     * yields an empty string if data or lrclist is absent or any entry fails to parse, so partial
     * output is discarded.
     */
    suspend fun getKuwoLyric(kuwoTargetId: Long): String {
        val jsonString = HttpClient
            .get("https://www.kuwo.cn/newh5/singles/songinfoandlrc?musicId=${kuwoTargetId}")
        try {
            val jsonObject = Gson().fromJson(jsonString, JsonObject::class.java)
            if (jsonObject != null && jsonObject.has("data")) {
                val dataObject = jsonObject.getAsJsonObject("data")
                if (dataObject != null && dataObject.has("lrclist")) {
                    val lrcListObj = dataObject.getAsJsonArray("lrclist")
                    val lrcString = StringBuilder()
                    val count = lrcListObj.size()
                    for (i in 0 until count) {
                        val element = lrcListObj[i].asJsonObject
                        val lineLyric = element["lineLyric"].asString
                        val time = element["time"].asString
                        // The time field is a decimal string of seconds; for example "75.5"
                        // becomes "[01:15.50]".
                        lrcString.append("[${formatTime(time.toFloat())}]${lineLyric}")
                        lrcString.append("\n")
                    }
                    return lrcString.toString()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Splits seconds into minutes, whole seconds and the first two fractional digits; 75.5 gives
     * 1, 15 and 50, formatted as "01:15.50". The fraction is truncated, not rounded.
     */
    private fun formatTime(timeInSeconds: Float): String {
        val minutes = (timeInSeconds / 60).toInt()
        val seconds = (timeInSeconds % 60).toInt()
        // 保留两位毫秒的小数部分
        val milliseconds = ((timeInSeconds - timeInSeconds.toInt()) * 100).toInt()
        return String.format(
            "%02d:%02d.%02d",
            minutes, seconds, milliseconds
        )
    }
}
