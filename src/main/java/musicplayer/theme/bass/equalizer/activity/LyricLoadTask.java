package musicplayer.theme.bass.equalizer.activity;

import android.content.Context;

import com.fenvaro.musiclib.lyric.localLyric.LrcLine;
import com.fenvaro.musiclib.lyric.localLyric.LyricProvider;

import java.util.List;

/**
 * Loads lyrics for artist and title and keeps them with the id of the song they were loaded for,
 * then sends message 1, carrying this task, to the activity's handler. Without a handler no
 * message is sent and the lyrics are dropped.
 */
class LyricLoadTask implements Runnable {
    final LockScreenActivity activity;
    final LyricProvider lyricProvider;
    final Context context;
    final String artist;
    final String title;
    final long musicId;
    List<LrcLine> lyricList;

    LyricLoadTask(LockScreenActivity activity, LyricProvider lyricProvider, Context context, String artist, String title, long musicId) {
        this.activity = activity;
        this.lyricProvider = lyricProvider;
        this.context = context;
        this.artist = artist;
        this.title = title;
        this.musicId = musicId;
    }

    @Override
    public void run() {
        lyricList = lyricProvider.loadLyrics(context, artist, title);
        if (activity.handler != null) {
            activity.handler.obtainMessage(1, this).sendToTarget();
        }
    }
}
