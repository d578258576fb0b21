/*
 * Robolectric tests of the play screen's sound-effect page, run against a recording effect manager
 * that replaces the music service's own. The @Before method swaps the recorder in before the
 * screen opens and then switches to the page's tab. Each test drives the UI and compares the
 * ordered list of recorded calls with what the page should have asked for.
 */
package musicplayer.theme.bass.equalizer.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.effect.CompatEqManager;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.service.MusicService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.ui.PlayScreen;
import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.activity.PlayActivity;
import musicplayer.theme.bass.equalizer.view.EQRotateView;

@RunWith(RobolectricTestRunner.class)
public class HomeSoundEffectFragmentTest {

    /** The service's effect manager, noting what the page asks of it. */
    static class RecordingEq extends CompatEqManager {
        final List<String> calls = new ArrayList<>();

        RecordingEq(Context context) {
            super(context, new MediaPlayer(), new ArrayList<>());
        }

        @Override
        public void setReverbPreset(short reverb) {
            calls.add("reverb " + reverb);
        }

        @Override
        public void setBassStrength(int level) {
            calls.add("bass " + level);
        }

        @Override
        public void setVirtualizerStrength(int strength) {
            calls.add("virtualizer " + strength);
        }
    }

    private PlayActivity activity;
    private HomeSoundEffectFragment page;
    private RecordingEq eq;

    @Before
    public void openPage() throws Exception {
        MusicService service = PlayScreen.startService();
        eq = new RecordingEq(service);
        // Set before the screen opens, so the page's effect calls land on the recorder.
        service.equalizer = eq;
        ((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        activity = PlayScreen.open(null);
        PlayScreen.tap(activity, R.id.rb_rotate);
        page = PlayScreen.find(activity, HomeSoundEffectFragment.class);
    }

    private void press(int id) {
        CheckBox box = page.getView().findViewById(id);
        // The box is marked pressed as a real tap would leave it, and then clicked.
        box.setPressed(true);
        box.performClick();
    }

    private void turn(int knob, float degree) {
        ((EQRotateView) page.getView().findViewById(knob)).setDegree(degree);
    }

    @Test
    public void roomIsStoredAndPlayedAsAReverbPreset() {
        page.getView().findViewById(R.id.tv_room_style).performClick();
        PopupWindow popup = page.presetPopup;
        RecyclerView list = popup.getContentView().findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 400, 2000);
        // Row 3 of the room list, once laid out by hand so that its view holder exists, should
        // become reverb preset 3.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.itemLayout).performClick();

        assertEquals(3, CooApplication.getInstance().eqRoom);
        assertEquals(3, PreferenceUtils.getPreference(activity, "eq_room", 0));
        assertEquals(List.of("reverb 3"), eq.calls);
    }

    @Test
    public void eachKnobWorksWhileItsOwnSwitchIsOn() {
        press(R.id.cb_bass);
        assertEquals(true, PreferenceUtils.getPreference(activity, "bass_state", false));
        // The expected values imply that strength scales with the degree, with 285 degrees giving
        // 1000: 142.5 is half of 285 and gives 500.
        turn(R.id.bass_rotate, 142.5f);
        // the virtualizer knob does nothing while only bass boost is on
        turn(R.id.virtual_rotate, 142.5f);
        // Turning the virtualizer switch on lets the next turn reach the manager, so only two
        // calls are recorded in all.
        press(R.id.cb_effect);
        turn(R.id.virtual_rotate, 285f);
        assertEquals(List.of("bass 500", "virtualizer 1000"), eq.calls);
    }
}
