package com.fenvaro.musiclib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvaro.musiclib.activity.AllLyricActivity;
import com.fenvaro.musiclib.effect.LyricsWindowManager;
import com.fenvaro.musiclib.lyric.localLyric.LocalLyricProvider;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.util.ThemeResources;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class DesktopLyricsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LyricsWindowManager window = new LyricsWindowManager();

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private <T extends View> T shown(Class<T> type) {
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : wm.getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    private MediaPlayer playerAt(int positionMs) throws Exception {
        DataSource source = DataSource.toDataSource("song");
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("song");
        player.prepare();
        player.seekTo(positionMs);
        player.start();
        return player;
    }

    private List<String> broadcastsSince(int from) {
        List<String> actions = new ArrayList<>();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = from; i < sent.size(); i++) {
            actions.add(sent.get(i).getAction());
        }
        return actions;
    }

    @After
    public void tearDown() {
        window.hide(app);
        File[] cached = new File(LocalLyricProvider.lrcDirPath).listFiles();
        if (cached != null) {
            for (File f : cached) {
                f.delete();
            }
        }
    }

    @Test
    public void windowShowsTheCurrentLineAndSendsItsControls() throws Exception {
        new File(LocalLyricProvider.lrcDirPath).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(LocalLyricProvider.lrcDirPath, "Night Drive.lrb"))) {
            out.write("[00:01.00]first line\n[00:04.00]second line\n[00:09.00]third line\n".getBytes("UTF-8"));
        }
        Music music = new Music(3, 1, 1, "Night Drive", "Album", "Artist", "/sdcard/Music/night.mp3", 60000);
        music.setSolderPath("/sdcard/Music/night.mp3");

        window.show(app, music, playerAt(5000), "musicPlayer_9");
        LyricsView2 lyrics = shown(LyricsView2.class);
        TextView line = lyrics.findViewById(R.id.tv_lyrics);
        waitFor(() -> "second line".contentEquals(line.getText()));
        assertEquals("Night Drive", ((TextView) lyrics.findViewById(R.id.tv_title)).getText().toString());

        int sent = shadowOf(app).getBroadcastIntents().size();
        lyrics.findViewById(R.id.iv_previous).performClick();
        lyrics.findViewById(R.id.iv_play).performClick();
        lyrics.findViewById(R.id.iv_next).performClick();
        assertEquals(List.of("musicplayer.theme.bass.equalizer.action.PREVIOUS",
                "musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY",
                "musicplayer.theme.bass.equalizer.action.NEXT"), broadcastsSince(sent));

        lyrics.findViewById(R.id.iv_setting).performClick();
        lyrics.findViewById(R.id.iv_add).performClick();
        assertEquals(14f, (float) PreferenceUtils.getPreference(app, "key_desktop_lyric_size", 0f), 0f);
        lyrics.findViewById(R.id.rb_red).performClick();
        assertEquals(ThemeResources.themeAccents[3], (int) PreferenceUtils.getPreference(app, "key_desktop_lyric_color_new", 0));
        assertEquals(ThemeResources.themeAccents[3], line.getCurrentTextColor());

        lyrics.findViewById(R.id.iv_lyr).performClick();
        assertTrue((boolean) PreferenceUtils.getPreference(app, "musicplayer.theme.bass.equalizer.action.LOCK_LYRICS", false));
        assertEquals(View.GONE, lyrics.findViewById(R.id.ll_music_control).getVisibility());
    }

    @Test
    public void withoutLyricsThePanelClearsSearchesOrPicksAFile() throws Exception {
        Music music = new Music(8, 1, 1, "Quiet Song", "Album", "Artist", "/sdcard/Music/quiet.mp3", 60000);
        music.setSolderPath("/sdcard/Music/quiet.mp3");
        new File(LocalLyricProvider.lrcDirPath).mkdirs();
        window.show(app, music, playerAt(1000), "musicPlayer_9");
        LyricsView2 lyrics = shown(LyricsView2.class);
        waitFor(() -> lyrics.findViewById(R.id.ll_no_find_lyrics).getVisibility() == View.VISIBLE);

        lyrics.findViewById(R.id.tv_download).performClick();
        shown(DownLoadLyricsView.class).findViewById(R.id.tv_online).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.google.cn/search?q=Quiet%20Song.lrc", web.getDataString());

        lyrics.findViewById(R.id.tv_download).performClick();
        shown(DownLoadLyricsView.class).findViewById(R.id.tv_local).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(AllLyricActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(8L, pick.getLongExtra("musicId", 0));

        lyrics.findViewById(R.id.tv_download).performClick();
        int sent = shadowOf(app).getBroadcastIntents().size();
        shown(DownLoadLyricsView.class).findViewById(R.id.tv_clear).performClick();
        File cleared = new File(LocalLyricProvider.lrcDirPath, "Quiet Song.lrb");
        assertTrue(cleared.isFile());
        assertEquals(0, cleared.length());
        assertEquals(List.of("musicplayer.theme.bass.equalizer.action.REPLACE_LYRIC"), broadcastsSince(sent));
        assertEquals(null, shown(DownLoadLyricsView.class));
    }
}
