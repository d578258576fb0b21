/*
 * Drives the play screen, PlayActivity, under Robolectric against a small library written to the
 * emulated external storage. setUp writes two WAV files and an .lrc file, then starts the playback
 * service through PlayScreen. It waits until CooApplication's music list holds three songs, so
 * each test begins with a loaded queue. Button presses are checked in two ways: by the broadcasts
 * they send, collected by sentActions, and by the state shared in CooApplication, MusicService and
 * the stored preferences. Dialogs are reached through their fragment manager tags or through
 * ShadowDialog's latest dialog.
 */
package musicplayer.theme.bass.equalizer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.util.ThemeResources;
import com.fenvaro.musiclib.ringtone.CropActivity;
import com.fenvaro.musiclib.service.MusicService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.media.MediaStoreHost;
import host.ui.LibraryTestBase;
import host.ui.PlayScreen;
import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.dialog.HomeMoreFragmentDialog;
import musicplayer.theme.bass.equalizer.dialog.PlaylistFragmentDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    /**
     * Prefix shared by the app's broadcast actions; sentActions strips it so assertions compare
     * short names such as NEXT.
     */
    private static final String ACTION = "musicplayer.theme.bass.equalizer.action.";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The test library lives in the Music folder of the emulated external storage.
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        MediaStoreHost.writeWav(music, "Bravo", "Ann", "Sky", 40);
        MediaStoreHost.writeWav(music, "Charlie", "Ann", "Sky", 60);
        // Alpha has lyrics: an .lrc named after its title beside it
        try (FileOutputStream out = new FileOutputStream(new File(music, "Alpha.lrc"))) {
            // Three timed lines. The first, at one second, is what
            // aPausedSongWithLyricsResumesWhereItWas waits to see. The next one, at 00:09.00, lies
            // just past the 8.9 s that test plays before pausing.
            out.write("[00:01.00]first line\n[00:09.00]third line\n[00:15.50]fourth line\n".getBytes("UTF-8"));
        }
        // the playback service, which the main screen starts, loads the library (and Alpha)
        PlayScreen.startService();
        // Waits on this condition so no test reads a partly loaded musicList.
        LibraryTestBase.waitFor(() -> CooApplication.getInstance().musicList.size() == 3);
    }

    /**
     * Returns the app actions broadcast since the last call, in send order and without the prefix;
     * intents with a null action or another prefix are skipped. Calling it and discarding the
     * result resets the record before the steps under test.
     */
    private List<String> sentActions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction() != null && intent.getAction().startsWith(ACTION)) {
                actions.add(intent.getAction().substring(ACTION.length()));
            }
        }
        // Clearing is what makes consecutive calls return separate lists, for example the four
        // button actions first and then only PAUSE.
        shadowOf(app).clearBroadcastIntents();
        return actions;
    }

    @Test
    public void pagesButtonsAndRingtone() {
        // The home_show_pager extra selects the equalizer page, which the test expects at index 1
        // of four pages.
        Intent intent = new Intent(app, PlayActivity.class).putExtra("home_show_pager", "home_equalizer");
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.home_viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        activity.findViewById(R.id.rb_spectrum).performClick();
        // Pager and radio group are checked in both directions: rb_spectrum moves the pager to
        // page 3, and moving the pager to page 2 checks rb_rotate.
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_rotate)).isChecked());

        // Discards the broadcasts sent while the screen was set up, so only the four presses below
        // are compared.
        sentActions();
        activity.findViewById(R.id.iv_main_play).performClick();
        activity.findViewById(R.id.iv_main_next).performClick();
        activity.findViewById(R.id.iv_main_previous).performClick();
        activity.findViewById(R.id.rb_favorite).performClick();
        assertEquals(List.of("TOGGLE_PLAY", "NEXT", "PREVIOUS", "ADD_FAVORITE_ACTION"), sentActions());

        int mode = CooApplication.getInstance().playMode;
        activity.findViewById(R.id.iv_play_mode).performClick();
        // Play mode cycles through 1 to 4: mode % 4 + 1 turns 1 into 2 and 3 into 4, and wraps 4
        // back to 1.
        assertEquals(mode % 4 + 1, CooApplication.getInstance().playMode);

        // The ringtone button first pauses playback, then opens CropActivity. The current song's
        // path is its data, and the song's id goes as a string in a bundle extra.
        activity.findViewById(R.id.iv_main_ringtone).performClick();
        assertEquals(List.of("PAUSE"), sentActions());
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, CropActivity.class), crop.getComponent());
        Music song = CooApplication.getInstance().currentMusic();
        assertEquals(song.getSongPath(), crop.getDataString());
        assertEquals(String.valueOf(song.getId()), crop.getBundleExtra("bundle").getString("id"));
    }

    /**
     * Plays the lyric song, pauses after about nine seconds and plays again, expecting the same
     * song to resume from the pause point.
     */
    @Test
    public void aPausedSongWithLyricsResumesWhereItWas() throws Exception {
        // frames come as the clock moves, as on a device: by default each frame moves the clock
        // on, and at a Play the cover's endless turn (two 20 s turns here) ran the song 40 s on
        ShadowChoreographer.setPaused(true);
        PlayActivity activity = PlayScreen.open(null);
        TextView lyric = activity.findViewById(R.id.oneLyricView);
        // Settles the screen and polls until the lyric view shows the first line, which only
        // Alpha's .lrc provides.
        LibraryTestBase.waitFor(() -> {
            PlayScreen.settle();
            return "first line".contentEquals(lyric.getText());
        });
        Music song = CooApplication.getInstance().currentMusic();
        MediaPlayer player = MusicService.getInstance().getPlayer();

        PlayScreen.tap(activity, R.id.iv_main_play);
        // Advances the main looper by 8.9 s of playing before the second tap pauses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8900));
        PlayScreen.tap(activity, R.id.iv_main_play);
        int paused = player.getCurrentPosition();

        PlayScreen.tap(activity, R.id.iv_main_play);
        assertEquals(song, CooApplication.getInstance().currentMusic());
        assertTrue(player.isPlaying());
        int resumed = player.getCurrentPosition();
        // The pause point must lie past 9000 ms, and the resumed position may be at most one
        // second after it. So both a restart from zero and a jump such as the 40 s described above
        // fail.
        assertTrue(paused > 9000 && resumed >= paused && resumed <= paused + 1000);
    }

    @Test
    public void openedWhilePausedItShowsTheSavedPosition() {
        // A stored progress of 12000 ms must appear both on the seek bar and as 0:12, that is 12 s
        // in minutes and seconds.
        PreferenceUtils.putPreference(app, "key_play_progress", 12000);
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(12000, ((SeekBar) activity.findViewById(R.id.seek_bar)).getProgress());
        assertEquals("0:12", ((TextView) activity.findViewById(R.id.tv_main_progress)).getText().toString());
    }

    /**
     * Opens the queue dialog from iv_main_playlist, then checks a row tap, a row removal and the
     * mode button.
     */
    @Test
    public void queueDialogPlaysRemovesAndCyclesTheMode() {
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class).setup().get();
        activity.findViewById(R.id.iv_main_playlist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PlaylistFragmentDialog queue = (PlaylistFragmentDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("PlaylistFragmentDialog");
        RecyclerView list = queue.getView().findViewById(R.id.fastScrollRecyclerView);
        // The list is measured and laid out by hand at 1080x1920 so that view holders exist for
        // rows 1 and 2 before they are looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        Music second = CooApplication.getInstance().musicList.get(1);
        sentActions();

        // Tapping row 1 makes index 1 current and sends exactly one TOGGLE_PLAY.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, CooApplication.getInstance().currentIndex);
        assertEquals(List.of("TOGGLE_PLAY"), sentActions());

        // Removing row 2, which is not the current one, shrinks the list to two and leaves the
        // row-1 song current.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_playlist_remove).performClick();
        assertEquals(2, CooApplication.getInstance().musicList.size());
        assertEquals(second, CooApplication.getInstance().currentMusic());

        queue.getView().findViewById(R.id.iv_mode_playlist).performClick();
        assertTrue(sentActions().contains("CHANGE_MODE"));
    }

    /**
     * Deletes the current song through the more dialog and its confirm prompt. The song must then
     * be gone from musicList and from each playQueue entry, and UPDATE_BOTTOMLIST_MUSIC must be
     * broadcast.
     */
    @Test
    public void deleteFromThePlayScreenTakesTheSongOffTheQueue() {
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class).setup().get();
        Music song = CooApplication.getInstance().currentMusic();
        activity.findViewById(R.id.iv_main_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((HomeMoreFragmentDialog) activity.getSupportFragmentManager().findFragmentByTag("HomeMoreFragmentDialog"))
                .getView().findViewById(R.id.rb_home_more_delete).performClick();
        // The delete only happens after OK is pressed on the confirm dialog, which is the latest
        // dialog shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_prompt_ok).performClick();

        assertEquals(2, CooApplication.getInstance().musicList.size());
        for (Music queued : CooApplication.getInstance().playQueue) {
            assertTrue(queued.getId() != song.getId());
        }
        assertTrue(sentActions().contains("UPDATE_BOTTOMLIST_MUSIC"));
    }

    @Test
    public void lyricStyleDialogStoresSizeAndColour() {
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Opens the lyric style dialog. One press of the size button and the blue swatch are then
        // checked through the stored preferences and the text colour of tv_no_lyric.
        activity.findViewById(R.id.iv_play_lyric).performClick();
        Dialog style = ShadowDialog.getLatestDialog();
        style.findViewById(R.id.iv_lyric_add).performClick();
        style.findViewById(R.id.rb_blue).performClick();

        // After one add press the test expects size 14. It also expects accent index 1 as the
        // stored colour, and that colour on tv_no_lyric.
        assertEquals(14f, PreferenceUtils.getPreference(activity, "key_desktop_lyric_size", 0f));
        assertEquals(ThemeResources.themeAccents[1], PreferenceUtils.getPreference(activity, "key_desktop_lyric_color_new", 0));
        TextView noLyric = activity.findViewById(R.id.tv_no_lyric);
        assertEquals(ThemeResources.themeAccents[1], noLyric.getCurrentTextColor());
    }

    /**
     * The more dialog's volume button first mutes, then restores the earlier level 5. The boost
     * checkbox refuses with boost_fail and stays unchecked until the volume seek bar reports the
     * stream maximum.
     */
    @Test
    public void moreDialogMutesAndBoostsOnlyAtFullVolume() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The maximum is read from AudioManager, so the test follows whatever stream maximum the
        // shadow reports.
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class).setup().get();
        activity.findViewById(R.id.iv_main_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View more = ((HomeMoreFragmentDialog) activity.getSupportFragmentManager().findFragmentByTag("HomeMoreFragmentDialog")).getView();

        more.findViewById(R.id.iv_home_more_volume).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        more.findViewById(R.id.iv_home_more_volume).performClick();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        CheckBox boost = more.findViewById(R.id.cb_home_more_boost);
        boost.performClick();
        assertEquals(activity.getString(R.string.boost_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(false, boost.isChecked());
        SeekBar volume = more.findViewById(R.id.seek_bar);
        volume.setProgress(max);
        // Calls the listener directly with fromUser true, the path a user's drag takes, so the
        // dialog handles reaching the maximum.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, max, true);
        boost.performClick();
        assertEquals(activity.getString(R.string.sound_enhanced), ShadowToast.getTextOfLatestToast());
        assertEquals(true, boost.isChecked());
    }
}
