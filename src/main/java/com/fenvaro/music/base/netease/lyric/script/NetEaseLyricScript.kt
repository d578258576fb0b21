/*
 * Fetches song lyrics from NetEase web endpoints. An encrypted search request finds a matching
 * song, and a GET by song id then returns its LRC text, which goes to a callback or, when download
 * is set, is saved to files. getLyric drives the chain: it searches on IO, picks the first loosely
 * matching song, calls getLyricById on IO, and parseLyricJson reports the outcome. A search miss
 * hands the query to KuwoLyricScript as a second source. getLyric and getLyricList share lyricJob,
 * but the inner CoroutineScope launches are separate scopes, so cancelling lyricJob does not stop
 * them.
 */
package com.fenvaro.music.base.netease.lyric.script

import android.content.Context
import android.content.res.Configuration
import com.fenvaro.music.base.netease.lyric.entity.Song
import com.fenvaro.music.base.netease.lyric.utils.FileUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import http.HttpClient
import java.io.File
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.LyricScriptResult
import org.json.JSONObject

object NetEaseLyricScript {

    private var userAgent =
        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML,like Gecko) Chrome/115.0.0.0 Safari/537.36"

    /**
     * Holds the latest outer launch from getLyric or getLyricList. Each of these cancels it before
     * starting a new one.
     */
    private var lyricJob: Job? = null

    init {
        // Replaces the default with the platform http.agent property. The cast to String requires
        // that property to be set.
        userAgent = System.getProperty("http.agent") as String
    }

    /**
     * True if any character lies in U+4E00..U+9FA5; for example "晴天" gives true and "Yesterday"
     * gives false. The pattern is compiled on every call.
     */
    private fun containsChinese(text: String): Boolean {
        val pattern: Pattern = Pattern.compile("[\u4E00-\u9FA5]")
        val matcher: Matcher = pattern.matcher(text)
        return matcher.find()
    }

    /**
     * Returns the country of the current resources configuration, such as "CN". The caller
     * lowercases it before comparing.
     */
    private fun getLocaleCountry(context: Context): String {
        val configuration: Configuration = context.resources.configuration
        return configuration.locale.country
    }

    /**
     * Sends "songName-artistName" as the search text, encrypted by WyyParams into the params and
     * encSecKey form fields. Any exception is printed and becomes an empty string, which the
     * parsers below turn into an empty list.
     */
    private fun postEncryptedRequest(url: String, songName: String, artistName: String): String {
        return try {
            val encryptedParams: WyyParams = WyyParams.encrypt("$songName-$artistName")
            val params = listOf(
                "encSecKey" to encryptedParams.encSecKey,
                "params" to encryptedParams.encText
            )
            HttpClient.postForm(url, params)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Shortcut for getLyric with bindId 0 and no download.
     */
    @JvmStatic
    fun getLyricSimple(
        context: Context,
        songName: String,
        artistName: String,
        lyricScriptCallBack: LyricScriptCallback
    ) {
        getLyric(context, 0, songName, artistName, false, lyricScriptCallBack)
    }

    /**
     * Passes reload = false, so the cloud-search retry in getNetEaseSearchSong is never reached
     * from here. Any search miss goes straight to onScriptFail and on to the Kuwo fallback.
     */
    @JvmStatic
    fun getLyric(context: Context, bindId: Long, songName: String, artistName: String, download: Boolean, lyricScriptCallBack: LyricScriptCallback) {
        val songList: MutableList<Song> = mutableListOf()
        lyricJob?.cancel()
        lyricJob = CoroutineScope(Dispatchers.Main).launch {
            getNetEaseSearchSong(
                context,
                "https://music.163.com/weapi/search/suggest/web?csrf_token=",
                0,
                songName,
                artistName,
                reload = false,
                download,
                songList,
                object : LyricScriptCallback {
                    override fun onScriptResult(scriptResult: LyricScriptResult) {
                        // getLyricById makes its HTTP call inline, so it is started on IO rather
                        // than run inside this callback.
                        CoroutineScope(Dispatchers.IO).launch {
                            getLyricById(
                                context,
                                bindId,
                                scriptResult.id,
                                scriptResult.name,
                                scriptResult.artist,
                                download,
                                lyricScriptCallBack
                            )
                        }
                    }
                    override fun onScriptFail() {
                        // Gives the caller's original query, not NetEase's names, to the Kuwo
                        // source along with the caller's callback.
                        netEaseScriptFail(songName, artistName, lyricScriptCallBack)
                    }
                }
            )
        }
    }

    /**
     * Builds a query such as id=123&lv=1&tv=-1 and runs the request on the calling thread. Any
     * exception, including a failed request, results in onScriptFail posted on Main.
     */
    @JvmStatic
    fun getLyricById(
        context: Context,
        bindId: Long,
        songId: Long,
        netEaseSongName: String,
        netEaseArtistName: String,
        download: Boolean,
        lyricScriptCallBack: LyricScriptCallback
    ) {
        try {
            val params: String = listOf(
                "id" to songId.toString(),
                "lv" to "1",
                "tv" to "-1"
            ).joinToString("&") { "${it.first}=${it.second}" }
            val url = "https://music.163.com/api/song/lyric?$params"
            val jsonRes: String = HttpClient.get(url)
            parseLyricJson(
                context,
                jsonRes,
                bindId,
                songId,
                netEaseSongName,
                netEaseArtistName,
                lyricScriptCallBack,
                download
            )
        } catch (e: Exception) {
            e.printStackTrace()
            CoroutineScope(Dispatchers.Main).launch {
                lyricScriptCallBack.onScriptFail()
            }
        }
    }

    /**
     * Both errors and empty responses produce an empty list here, never a failure callback.
     * onListResult runs on Main after the IO block returns.
     */
    @JvmStatic
    fun getLyricList(context: Context, songName: String, artistName: String, requestListCallBack: RequestListCallBack) {
        val scriptList = mutableListOf<LyricScriptResult>()
        lyricJob?.cancel()
        lyricJob = CoroutineScope(Dispatchers.Main).launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    val url = "https://music.163.com/weapi/search/suggest/web?csrf_token="
                    val jsonRes: String = postEncryptedRequest(url, songName, artistName)
                    val songs = parseScriptList(url, jsonRes)
                    if (songs.isNotEmpty()) {
                        scriptList.addAll(songs)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return@withContext scriptList
            }
            requestListCallBack.onListResult(result)
        }
    }

    /**
     * Reads lrc.lyric from the response. A missing key throws and ends in onScriptFail, and an
     * empty lyric also fails. In the download branch nothing here calls onScriptResult; the
     * callback is passed to saveStringToDirectory instead.
     */
    private fun parseLyricJson(
        context: Context,
        json: String,
        bindId: Long,
        songId: Long,
        songName: String,
        artistName: String,
        callback: LyricScriptCallback,
        download: Boolean
    ) {
        try {
            val jsonObject = JSONObject(json)
            val lrcObject: JSONObject = jsonObject.getJSONObject("lrc")
            val lyric: String = lrcObject.getString("lyric")
            if (lyric.isNotEmpty()) {
                val scriptResult = LyricScriptResult(songId,songName,artistName, lyric)
                if (download) {
                    // delete old download lyric
                    CoroutineScope(Dispatchers.IO).launch {
                        FileUtils.deleteLrcFile(context, "$songName.lrc")
                        FileUtils.saveLyricToDownloads(context, bindId,songName,lyric, scriptResult)
                    }
                    val directoryPath = context.externalCacheDir.toString() + File.separator + "lrc"
                    FileUtils.saveStringToDirectory(
                        context,
                        bindId,
                        directoryPath,
                        "",
                        lyric,
                        scriptResult,
                        callback
                    )
                } else {
                    CoroutineScope(Dispatchers.Main).launch {
                        callback.onScriptResult(scriptResult)
                    }
                }
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    callback.onScriptFail()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CoroutineScope(Dispatchers.Main).launch {
                callback.onScriptFail()
            }
        }
    }

    /**
     * Expects {"result":{"songs":[...]}}. A missing "result" makes the chained call throw; that
     * exception is caught and yields an empty list. An absent "songs" array is skipped by the let.
     */
    private fun parseSongs(url: String, json: String): List<Song> {
        val gson = Gson()
        val songs = mutableListOf<Song>()
        try {
            val jsonObject = gson.fromJson(json, JsonObject::class.java)
            val result = jsonObject.getAsJsonObject("result")
            val songsArray = result.getAsJsonArray("songs")
            songsArray?.let {
                for (i in 0 until songsArray.size()) {
                    val song = gson.fromJson(it[i].asJsonObject, Song::class.java)
                    // Cloud-search responses carry artists under ar, so they are copied into
                    // artists to match the suggest format.
                    if (url == "https://music.163.com/weapi/cloudsearch/get/web?csrf_token=") {
                        song.artists = song.ar
                    }
                    songs.add(song)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return songs
    }

    private fun parseScriptList(url: String, json: String): List<LyricScriptResult> {
        val gson = Gson()
        val scriptList   = mutableListOf<LyricScriptResult>()
        try {
            val jsonObject = gson.fromJson(json, JsonObject::class.java)
            val result = jsonObject.getAsJsonObject("result")
            val songsArray = result.getAsJsonArray("songs")
            songsArray?.let {
                for (i in 0 until songsArray.size()) {
                    val song = gson.fromJson(it[i].asJsonObject, Song::class.java)
                    if (url == "https://music.163.com/weapi/cloudsearch/get/web?csrf_token=") {
                        song.artists = song.ar
                    }
                    // Takes only the first artist's name. A song with no artists throws here,
                    // which ends the loop and returns only the entries collected so far.
                    val lyricScriptResult = LyricScriptResult(song.id,song.name, song.artists[0].name, "", "")
                    scriptList.add(lyricScriptResult)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return scriptList
    }

    /**
     * Selects the first result where the names contain each other case-insensitively, and the
     * first artist matches the artist query or appears inside the song query. For example, the
     * query "Hello (Live)" by "Adele" matches a result "Hello" by "Adele". An empty songName or
     * artistName makes its side of the test always true.
     */
    private fun getNetEaseSearchSong(
        context: Context,
        url: String,
        bindId: Long,
        songName: String,
        artistName: String,
        reload: Boolean,
        download: Boolean,
        songList: MutableList<Song>,
        lyricScriptCallBack: LyricScriptCallback
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val jsonRes: String = postEncryptedRequest(url, songName, artistName)
            try {
                val songs: List<Song> = parseSongs(url, jsonRes)
                if (songs.isNotEmpty()) {
                    songList.addAll(songs)
                    val firstSong: Song? = songs.firstOrNull {
                        (it.name.lowercase().contains(songName.lowercase())
                                || songName.lowercase()
                            .contains(it.name.lowercase()))
                                && (it.artists[0].name.lowercase().contains(artistName.lowercase())
                                || artistName.lowercase()
                            .contains(it.artists[0].name.lowercase())
                                || songName.lowercase()
                            .contains(it.artists[0].name.lowercase()))
                    }
                    if (firstSong != null) {
                        CoroutineScope(Dispatchers.Main).launch {
                            // At this stage the lyric text is empty; only id, name and artist are
                            // meaningful.
                            lyricScriptCallBack.onScriptResult(LyricScriptResult(firstSong.id,firstSong.name, firstSong.artists[0].name, ""))
                        }
                        // Ends this IO coroutine so the failure paths below are not reached after
                        // a match.
                        return@launch
                    }
                }
                // The retry passes reload = false, so cloud search is tried at most once. The
                // failure callbacks here run on the IO thread, unlike the success path, which
                // posts to Main.
                if (reload) {
                    // 地区为中国大陆，或歌名、歌手名含中文时，改用云搜索重试
                    if (getLocaleCountry(context).lowercase() == "cn"
                        || containsChinese(songName) || containsChinese(artistName)
                    ) {
                        val newUrl = "https://music.163.com/weapi/cloudsearch/get/web?csrf_token="
                        getNetEaseSearchSong(
                            context,
                            newUrl,
                            bindId,
                            songName,
                            artistName,
                            false,
                            download,
                            songList,
                            lyricScriptCallBack
                        )
                    } else {
                        lyricScriptCallBack.onScriptFail()
                    }
                } else {
                    lyricScriptCallBack.onScriptFail()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Exceptions during matching land here, for example a result with an empty artists
                // list hitting artists[0].
                lyricScriptCallBack.onScriptFail()
            }
        }
    }

    /**
     * Switches to IO before asking the Kuwo source, reusing the same callback for its outcome.
     */
    private fun netEaseScriptFail(songName: String, artistName: String, lyricScriptCallBack: LyricScriptCallback) {
        CoroutineScope(Dispatchers.IO).launch {
            KuwoLyricScript.getKuwoMusic(
                songName,
                artistName,
                lyricScriptCallBack
            )
        }
    }

    /**
     * onScriptResult gets an empty lyric from the search step and the full LRC from
     * parseLyricJson. Which thread calls back depends on the path taken.
     */
    interface LyricScriptCallback {
        fun onScriptResult(scriptResult: LyricScriptResult)
        fun onScriptFail()
    }

    /**
     * Called on Main, possibly with an empty list.
     */
    interface RequestListCallBack {
        fun onListResult(songs: List<LyricScriptResult>)
    }
}
