package musicplayer.theme.bass.equalizer.fragment;

import android.content.Context;

import com.fenvaro.musiclib.lyric.localLyric.LyricProvider;

/**
 * Loads lyrics on whichever thread runs it and stores them on the owner. Message 1 is sent only
 * when lyricHandler is set; otherwise the lyrics are stored without notice.
 */
class LocalLyricLoadTask implements Runnable{
    final HomePlayFragment owner;
    final LyricProvider lyricLoader;
    final Context context;
    final String songName;
    final String artistName;

    LocalLyricLoadTask(HomePlayFragment owner, LyricProvider lyricLoader, Context context, String songName, String artistName){
       this.owner = owner;
       this.lyricLoader = lyricLoader;
       this.context = context;
       this.songName = songName;
       this.artistName = artistName;
    }

    @Override
    public void run() {
        owner.lyrics = lyricLoader.loadLyrics(context, songName, artistName);
        if(owner.lyricHandler != null)
            owner.lyricHandler.sendEmptyMessage(1);
    }
}
