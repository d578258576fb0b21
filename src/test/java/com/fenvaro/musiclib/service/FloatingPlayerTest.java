/*
 * Drives the floating player end to end. A PlaybackHost starts the service and begins playback,
 * then the overlay permission and switch are set and a create_floating broadcast adds an edge
 * SlideView window. Horizontal drags on that edge open or dismiss a FloatingMusicPlayView, which
 * the test finds among the shadow window manager's views. The test then works the panel's lists
 * and buttons, checking both the panel's labels and the service's state.
 */
package com.fenvaro.musiclib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.callback.ChangeDispatcher;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.slide.FloatingMusicPlayView;
import com.fenvaro.musiclib.slide.SlideView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class FloatingPlayerTest {

    /** The app-wide play-state dispatcher keeps the floating view it was given: the next test starts without it. */
    @After
    public void dropListeners() {
        // Sets the private static field named instance to null by reflection, so renaming that
        // field breaks this step at run time rather than at compile time.
        ReflectionHelpers.setStaticField(ChangeDispatcher.class, "instance", null);
    }

    /**
     * Scans the views the shadow window manager holds and returns the first instance of the
     * requested type, or null when there is none. The null result is how the closing assertions
     * tell that a panel window was removed.
     */
    private static <T extends View> T shown(PlaybackHost host, Class<T> type) {
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) shadowOf((WindowManager) host.app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : wm.getViews()) {
            if (type.isInstance(view)) return type.cast(view);
        }
        return null;
    }

    /**
     * Builds a single-pointer event with downTime and eventTime 0 and a fixed y of 300, so only x
     * differs between the down, move and up of a drag.
     */
    private static void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 300, 0));
    }

    /**
     * Assumes the id names a TextView inside the panel. A missing id throws a
     * NullPointerException, and another view type throws a ClassCastException.
     */
    private static String text(View panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    @Test
    public void edgeSlideOpensThePanelWhoseListsAndButtonsDriveThePlayer() throws Exception {
        PlaybackHost host = new PlaybackHost();
        host.start();
        // Playback is begun before the floating window exists, so the first song, Alpha, is
        // current when the panel opens.
        host.broadcast("TOGGLE_PLAY");
        // the drawer's floating-window switch, with the overlay permission granted
        ShadowSettings.setCanDrawOverlays(true);
        PreferenceUtils.putPreference(host.app, "open_floating", true);
        host.broadcast("create_floating");
        SlideView edge = shown(host, SlideView.class);
        assertNotNull(edge);

        // The drag is sized from the display width. Starting 5 px from the right edge and ending
        // at the middle is a slide of about half the screen, which opens the panel; later slides
        // that end 40 px from the edge move only 35 px.
        int width = ((WindowManager) host.app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        touch(edge, MotionEvent.ACTION_DOWN, width - 5);
        touch(edge, MotionEvent.ACTION_MOVE, width / 2f);
        touch(edge, MotionEvent.ACTION_UP, width / 2f);
        // Advances the main looper clock by 1000 ms so that delayed work posted by the drag runs
        // before the window list is read.
        host.idleFor(1000);
        FloatingMusicPlayView panel = shown(host, FloatingMusicPlayView.class);
        assertNotNull(panel);
        assertEquals("Alpha", text(panel, R.id.tv_music_name));
        // Counts are shown with spaces and parentheses. Three songs pass the library filter (the
        // 10 s Jingle does not), the queue holds the same three, and there are no favourites yet.
        assertEquals(" (3) ", text(panel, R.id.tv_all_music_size));
        assertEquals(" (3) ", text(panel, R.id.tv_playlist_size));
        assertEquals(" (0) ", text(panel, R.id.tv_favorite_size));

        // all songs: open the list and tap the second one
        panel.findViewById(R.id.rl_all_music_top).performClick();
        RecyclerView songs = panel.findViewById(R.id.tack_recycler);
        // A manual measure and layout at 1080x1920 creates the row view holders; without a layout
        // pass findViewHolderForAdapterPosition would return null and the click below would throw.
        songs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        songs.layout(0, 0, 1080, 1920);
        // Adapter position 1 is the second song, Beta. The click goes to the row's ll_music child,
        // not to the item view itself.
        songs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_music).performClick();
        host.idle();
        assertEquals("Beta", host.playing());
        assertEquals("Beta", text(panel, R.id.tv_music_name));

        panel.findViewById(R.id.ib_next).performClick();
        host.idle();
        assertEquals("Gamma", host.playing());
        int mode = host.app.playMode;
        panel.findViewById(R.id.ib_mode).performClick();
        host.idle();
        // Play modes run from 1 to 4, and the mode button advances by one with wrap-around: from
        // 4, 4 % 4 + 1 gives 1; from 2 it gives 3.
        assertEquals(mode % 4 + 1, host.app.playMode);
        panel.findViewById(R.id.ib_favorite).performClick();
        // Favouriting the playing song, Gamma, updates the panel's favourite count at once,
        // without an idle.
        assertEquals(" (1) ", text(panel, R.id.tv_favorite_size));

        // the back arrow closes the panel; a slide released near the edge fades it out: neither leaves a window of it
        panel.findViewById(R.id.iv_back).performClick();
        host.idleFor(1000);
        assertNull(shown(host, FloatingMusicPlayView.class));
        // This slide moves only 35 px, from width-5 to width-40, which is too short to keep a
        // panel.
        touch(edge, MotionEvent.ACTION_DOWN, width - 5);
        touch(edge, MotionEvent.ACTION_MOVE, width - 40);
        touch(edge, MotionEvent.ACTION_UP, width - 40);
        host.idleFor(1000);
        assertNull(shown(host, FloatingMusicPlayView.class));
        // A full half-screen slide after both dismissals opens the panel again, which shows the
        // edge view still responds.
        touch(edge, MotionEvent.ACTION_DOWN, width - 5);
        touch(edge, MotionEvent.ACTION_MOVE, width / 2f);
        touch(edge, MotionEvent.ACTION_UP, width / 2f);
        host.idleFor(1000);
        assertNotNull(shown(host, FloatingMusicPlayView.class));
    }
}
