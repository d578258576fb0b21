package musicplayer.theme.bass.equalizer.activity;

import android.content.Context;

import com.fenvaro.musiclib.lyric.localLyric.LyricProvider;

/**
 * Loads lyrics for artist and title, stores them on the activity, then sends message 1 to its
 * handler. Without a handler the lyrics are stored but no message is sent.
 */
class LyricLoadTask implements Runnable {
    final LockScreenActivity activity;
    final LyricProvider lyricProvider;
    final Context context;
    final String artist;
    final String title;

    LyricLoadTask(LockScreenActivity activity, LyricProvider lyricProvider, Context context, String artist, String title) {
        this.activity = activity;
        this.lyricProvider = lyricProvider;
        this.context = context;
        this.artist = artist;
        this.title = title;
    }

    @Override
    public void run() {
        activity.lyricList = lyricProvider.loadLyrics(context, artist, title);
        if (activity.handler != null) {
            activity.handler.sendEmptyMessage(1);
        }
    }
}
