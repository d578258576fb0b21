/*
 * Tests the floating lyrics window that the music service adds through the WindowManager.
 * lyricsFromNotification starts a PlaybackHost, plays the first song, grants the overlay
 * permission and taps the lyric button in the notification's content view; shown then finds the
 * LyricsView2 among the window manager's views. The tests check the current line, the control
 * broadcasts and the settings stored in preferences. They also check that a late lyric load for an
 * earlier song does not replace the next song's lines, and cover the panel shown when no lyrics
 * exist. tearDown removes the window and empties the lyric cache folder so neither carries into
 * the next test.
 */
package com.fenvaro.musiclib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static host.ui.LibraryTestBase.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvaro.musiclib.activity.AllLyricActivity;
import com.fenvaro.musiclib.lyric.localLyric.LocalLyricProvider;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.util.ThemeResources;
import com.fenvaro.musiclib.view.DownLoadLyricsView;
import com.fenvaro.musiclib.view.LyricsView2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import host.media.SlowLrcSearch;
import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class DesktopLyricsTest {
    /**
     * JUnit builds a new instance for each test, so this field holds the application of the
     * current test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private PlaybackHost host;

    /**
     * Returns the first view of the given class the window manager holds, or null; tests use it
     * both to reach a window and to check that one has gone.
     */
    private <T extends View> T shown(Class<T> type) {
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : wm.getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /**
     * Plays the first song (Alpha) for the given time, then, with the overlay permission granted,
     * taps the notification's lyric button as a user does: the service opens its window.
     */
    private LyricsView2 lyricsFromNotification(int playedMs) throws Exception {
        // Kept in a field so tearDown can send REMOVE_LYRICS_WINDOW even when the test fails.
        host = new PlaybackHost();
        host.start();
        host.broadcast("TOGGLE_PLAY");
        host.idleFor(playedMs);
        // The permission is granted after playback has run and just before the tap that opens the
        // window.
        ShadowSettings.setCanDrawOverlays(true);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id the service posts it under.
        Notification notification = shadowOf(manager).getNotification(11086);
        host.tap(notification.contentView, R.id.ivLyr);
        assertNotNull("no lyrics window", shown(LyricsView2.class));
        return shown(LyricsView2.class);
    }

    /**
     * Returns the actions of broadcasts at index from onward, so a test records the count before
     * clicking and sees only what its clicks sent.
     */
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
        if (host != null) {
            host.broadcast("REMOVE_LYRICS_WINDOW");
        }
        // A cached .lrb left here would be found by a later test asking for the same title.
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
        // A cached .lrb named after the song title is read before anything on storage.
        try (FileOutputStream out = new FileOutputStream(new File(LocalLyricProvider.lrcDirPath, "Alpha.lrb"))) {
            out.write("[00:01.00]first line\n[00:04.00]second line\n[00:09.00]third line\n".getBytes("UTF-8"));
        }

        // After 5000 ms of play the position lies between the 4 s and 9 s timestamps, so the
        // second line should show.
        LyricsView2 lyrics = lyricsFromNotification(5000);
        TextView line = lyrics.findViewById(R.id.tv_lyrics);
        waitFor(() -> "second line".contentEquals(line.getText()));
        assertEquals("Alpha", ((TextView) lyrics.findViewById(R.id.tv_title)).getText().toString());

        // Taking the count first lets broadcastsSince return only the three control actions, in
        // click order.
        int sent = shadowOf(app).getBroadcastIntents().size();
        lyrics.findViewById(R.id.iv_previous).performClick();
        lyrics.findViewById(R.id.iv_play).performClick();
        lyrics.findViewById(R.id.iv_next).performClick();
        assertEquals(List.of("musicplayer.theme.bass.equalizer.action.PREVIOUS",
                "musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY",
                "musicplayer.theme.bass.equalizer.action.NEXT"), broadcastsSince(sent));

        lyrics.findViewById(R.id.iv_setting).performClick();
        lyrics.findViewById(R.id.iv_add).performClick();
        // One press of the add button leaves the stored size at 14.
        assertEquals(14f, (float) PreferenceUtils.getPreference(app, "key_desktop_lyric_size", 0f), 0f);
        lyrics.findViewById(R.id.rb_red).performClick();
        // Picking red stores the accent at index 3 of themeAccents and recolours the shown line at
        // once.
        assertEquals(ThemeResources.themeAccents[3], (int) PreferenceUtils.getPreference(app, "key_desktop_lyric_color_new", 0));
        assertEquals(ThemeResources.themeAccents[3], line.getCurrentTextColor());

        lyrics.findViewById(R.id.iv_lyr).performClick();
        // The lock state is stored under the LOCK_LYRICS action string used as a preference key,
        // and locking hides the control row.
        assertTrue((boolean) PreferenceUtils.getPreference(app, "musicplayer.theme.bass.equalizer.action.LOCK_LYRICS", false));
        assertEquals(View.GONE, lyrics.findViewById(R.id.ll_music_control).getVisibility());
    }

    @Test
    public void aSlowLoadForTheSongBeforeDoesNotReplaceTheNextSongsLines() throws Exception {
        new File(LocalLyricProvider.lrcDirPath).mkdirs();
        // Only Beta has a cached file, so Alpha starts on the no-lyrics panel.
        try (FileOutputStream out = new FileOutputStream(new File(LocalLyricProvider.lrcDirPath, "Beta.lrb"))) {
            out.write("[00:01.00]beta line\n".getBytes("UTF-8"));
        }
        LyricsView2 lyrics = lyricsFromNotification(1000);
        TextView line = lyrics.findViewById(R.id.tv_lyrics);
        waitFor(() -> lyrics.findViewById(R.id.ll_no_find_lyrics).getVisibility() == View.VISIBLE);

        // Alpha's .lrc turns up; its load waits on the media store while the user goes on to Beta
        try (FileOutputStream out = new FileOutputStream(new File(host.root, "One/Alpha.lrc"))) {
            out.write("[00:01.00]alpha line\n".getBytes("UTF-8"));
        }
        // From here the storage lookup started by REPLACE_LYRIC sets asker and does not finish
        // until letGo is released, which the waits below depend on.
        SlowLrcSearch.register(host.root);
        host.broadcast("REPLACE_LYRIC");
        waitFor(() -> SlowLrcSearch.asker != null);
        // NEXT is sent while Alpha's load is still held, so Beta's lines arrive first.
        host.broadcast("NEXT");
        waitFor(() -> "beta line".contentEquals(line.getText()));

        // Alpha's load ends late: Beta keeps its own lines
        SlowLrcSearch.letGo.countDown();
        // Joining the held thread and then idling the main looper lets any late result for Alpha
        // be delivered before the check.
        SlowLrcSearch.asker.join();
        host.idle();
        assertEquals("beta line", line.getText().toString());
    }

    @Test
    public void withoutLyricsThePanelClearsSearchesOrPicksAFile() throws Exception {
        new File(LocalLyricProvider.lrcDirPath).mkdirs();
        LyricsView2 lyrics = lyricsFromNotification(1000);
        // With an empty cache and no .lrc for Alpha, the no-lyrics panel is shown.
        waitFor(() -> lyrics.findViewById(R.id.ll_no_find_lyrics).getVisibility() == View.VISIBLE);

        lyrics.findViewById(R.id.tv_download).performClick();
        // The download panel is a window of its own and is reached through shown.
        shown(DownLoadLyricsView.class).findViewById(R.id.tv_online).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The online option opens a web search for the song title plus .lrc.
        assertEquals("http://www.google.cn/search?q=Alpha.lrc", web.getDataString());

        lyrics.findViewById(R.id.tv_download).performClick();
        shown(DownLoadLyricsView.class).findViewById(R.id.tv_local).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(AllLyricActivity.class.getName(), pick.getComponent().getClassName());
        // The file picker receives the playing song's id, 1 for Alpha, as musicId.
        assertEquals(1L, pick.getLongExtra("musicId", 0));

        lyrics.findViewById(R.id.tv_download).performClick();
        int sent = shadowOf(app).getBroadcastIntents().size();
        // Clearing leaves an empty Alpha.lrb in the cache, sends only REPLACE_LYRIC and closes the
        // panel.
        shown(DownLoadLyricsView.class).findViewById(R.id.tv_clear).performClick();
        File cleared = new File(LocalLyricProvider.lrcDirPath, "Alpha.lrb");
        assertTrue(cleared.isFile());
        assertEquals(0, cleared.length());
        assertEquals(List.of("musicplayer.theme.bass.equalizer.action.REPLACE_LYRIC"), broadcastsSince(sent));
        assertEquals(null, shown(DownLoadLyricsView.class));
    }
}
