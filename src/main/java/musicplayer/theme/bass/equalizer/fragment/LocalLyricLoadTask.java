package musicplayer.theme.bass.equalizer.fragment;

import android.content.Context;

import com.fenvaro.musiclib.lyric.localLyric.LrcLine;
import com.fenvaro.musiclib.lyric.localLyric.LyricProvider;

import java.util.List;

/**
 * Loads lyrics on whichever thread runs it and keeps them with the id of the song they were loaded
 * for. Message 1, carrying this task, is sent only when lyricHandler is set; otherwise the lyrics
 * are dropped without notice.
 */
class LocalLyricLoadTask implements Runnable{
    final HomePlayFragment owner;
    final LyricProvider lyricLoader;
    final Context context;
    final String songName;
    final String artistName;
    final long musicId;
    List<LrcLine> lyrics;

    LocalLyricLoadTask(HomePlayFragment owner, LyricProvider lyricLoader, Context context, String songName, String artistName, long musicId){
       this.owner = owner;
       this.lyricLoader = lyricLoader;
       this.context = context;
       this.songName = songName;
       this.artistName = artistName;
       this.musicId = musicId;
    }

    @Override
    public void run() {
        lyrics = lyricLoader.loadLyrics(context, songName, artistName);
        if(owner.lyricHandler != null)
            owner.lyricHandler.obtainMessage(1, this).sendToTarget();
    }
}
