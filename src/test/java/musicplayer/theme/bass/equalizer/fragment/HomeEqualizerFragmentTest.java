/*
 * Robolectric tests of the play screen's five-band equalizer page, checking that slider drags,
 * preset picks and saved custom curves reach the stored preferences, the preset database and the
 * Equalizer on the music service's player. openPage starts the service, toggles play and waits
 * until it plays before opening the screen, so that a player and its Equalizer exist. turnOn must
 * then run before any drag, since it switches the equalizer on and fixes the level range. Slider
 * progress and band level differ by a fixed 1500: progress = level + 1500.
 */
package musicplayer.theme.bass.equalizer.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.effect.CompatEqManager;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.model.equalizer.EqualizerDao;
import com.fenvaro.musiclib.model.equalizer.EqualizerPreset;
import com.fenvaro.musiclib.service.MusicService;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.ui.LibraryTestBase;
import host.ui.PlayScreen;
import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.activity.PlayActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeEqualizerFragmentTest {

    /**
     * Slider ids in band order: index i here is band i of the Equalizer and of the stored curve.
     */
    private static final int[] BAR_IDS = {R.id.vb_bar1, R.id.vb_bar2, R.id.vb_bar3, R.id.vb_bar4, R.id.vb_bar5};
    private Application app;
    private PlayActivity activity;
    private HomeEqualizerFragment page;

    /** A song playing, the play screen opened on its equalizer page as the library's expand opens it. */
    private void openPage() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MusicService service = PlayScreen.startService();
        app.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
        LibraryTestBase.waitFor(service::isPlaying2);
        activity = PlayScreen.open("home_equalizer");
        page = PlayScreen.find(activity, HomeEqualizerFragment.class);
    }

    private View find(int id) {
        return page.getView().findViewById(id);
    }

    private int[] bars() {
        int[] progress = new int[5];
        for (int i = 0; i < 5; i++) {
            progress[i] = ((SeekBar) find(BAR_IDS[i])).getProgress();
        }
        return progress;
    }

    /** The Equalizer on the service's player. */
    private Equalizer equalizer() throws Exception {
        // The Equalizer is a private field of the service's CompatEqManager, so reflection reads
        // it; this needs the service started by openPage.
        Field field = CompatEqManager.class.getDeclaredField("equalizer");
        field.setAccessible(true);
        return (Equalizer) field.get(MusicService.getInstance().equalizer);
    }

    private int[] levels() throws Exception {
        Equalizer equalizer = equalizer();
        int[] levels = new int[5];
        for (short i = 0; i < 5; i++) {
            levels[i] = equalizer.getBandLevel(i);
        }
        return levels;
    }

    /** Turns the equalizer on; the device's Equalizer takes levels of -15..15 dB. */
    private void turnOn() throws Exception {
        View onOff = find(R.id.cb_switch);
        // The switch is marked pressed first, as a real finger would leave it, before the click
        // toggles it.
        onOff.setPressed(true);
        onOff.performClick();
        PlayScreen.settle();
        // Writes PARAM_LEVEL_RANGE as a native-order int key, with two native-order shorts as its
        // value, -1500 and 1500 millibels, matching the tests' rule level = progress - 1500.
        equalizer().setParameter(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(Equalizer.PARAM_LEVEL_RANGE).array(),
                ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort((short) -1500).putShort((short) 1500).array());
    }

    /** Drags a band slider with a finger on the screen, from its thumb up to a quarter of its height. */
    private SeekBar drag(int id) {
        SeekBar bar = (SeekBar) find(id);
        int[] at = new int[2];
        // Window coordinates are used because the events below go to the decor view, which routes
        // them to the bar by position.
        bar.getLocationInWindow(at);
        float x = at[0] + bar.getWidth() / 2f;
        // The bar is vertical with its maximum at the top, so the thumb sits (max - progress) /
        // max of the height below the top; with progress at half of max and a height of 600, that
        // is 300 px down, the middle.
        float thumb = at[1] + (bar.getMax() - bar.getProgress()) * bar.getHeight() / (float) bar.getMax();
        long t = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, thumb, 0));
        // The finger moves from the thumb toward the top; the tests rely only on the progress
        // changing.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, at[1] + bar.getHeight() / 3f, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, at[1] + bar.getHeight() / 4f, 0));
        PlayScreen.settle();
        return bar;
    }

    private View preset(int position) {
        find(R.id.tv_eq_setting).performClick();
        PlayScreen.settle();
        RecyclerView list = page.presetPopup.getContentView().findViewById(R.id.recyclerView);
        // The popup's list is measured and laid out by hand, tall enough at 2000 px that the
        // wanted row has a view holder; otherwise findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 400, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.itemLayout);
    }

    @Test
    public void dragAndPresetPickReachTheServiceEqualizerAtOnce() throws Exception {
        openPage();
        turnOn();
        int[] before = bars();
        SeekBar bar = drag(R.id.vb_bar3);
        assertNotEquals(before[2], bar.getProgress());
        // Converts the dragged progress to the band level in millibels; for example, progress 2250
        // gives 750.
        int level = bar.getProgress() - 1500;
        assertEquals("Custom", ((TextView) find(R.id.tv_eq_setting)).getText().toString());
        assertEquals(level, PreferenceUtils.loadEqualizer(app, 5)[2]);
        assertEquals(level, levels()[2]);

        // The expected preset is read from the database before the pick; index 2 in getAllPresets
        // matches row 2 of the popup and the stored eq_style.
        EqualizerPreset dance = new EqualizerDao(app).getAllPresets().get(2);
        preset(2).performClick();
        PlayScreen.settle();
        assertEquals(dance.getName(), ((TextView) find(R.id.tv_eq_setting)).getText().toString());
        assertEquals(2, PreferenceUtils.getPreference(app, "eq_style", -1));
        assertArrayEquals(dance.getBands(), levels());
        int[] shown = bars();
        for (int i = 0; i < 5; i++) {
            // Each slider shows its preset band level plus 1500; for example, a level of 300 shows
            // as 1800.
            assertEquals(dance.getBands()[i] + 1500, shown[i]);
        }
    }

    @Test
    public void aCustomCurveIsSavedRenamedAndDeleted() throws Exception {
        openPage();
        turnOn();
        int level = drag(R.id.vb_bar1).getProgress() - 1500;
        find(R.id.tv_equalizer_save).performClick();
        // Tapping save with an empty name only raises the toast checked below and keeps the dialog
        // open for a second try.
        Dialog save = ShadowDialog.getLatestDialog();
        save.findViewById(R.id.save).performClick();
        assertEquals("The equalizer preset name can not be null.", ShadowToast.getTextOfLatestToast());
        ((EditText) save.findViewById(R.id.rename_etv)).setText("Mine");
        save.findViewById(R.id.save).performClick();
        PlayScreen.settle();
        List<EqualizerPreset> presets = new EqualizerDao(app).getAllPresets();
        // A saved preset is appended after all existing ones, so its index is the last, and the
        // same index addresses its popup row below.
        int mine = presets.size() - 1;
        assertEquals("Mine", presets.get(mine).getName());
        assertEquals(level, presets.get(mine).getBands()[0]);

        // Long-clicking a preset row opens a dialog that renames or deletes it.
        preset(mine).performLongClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.rename_etv)).setText("Ours");
        edit.findViewById(R.id.save).performClick();
        assertEquals("Ours", new EqualizerDao(app).getAllPresets().get(mine).getName());

        preset(mine).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        presets = new EqualizerDao(app).getAllPresets();
        // After deletion the count is back to mine, the size before the save.
        assertEquals(mine, presets.size());
        assertFalse(presets.stream().anyMatch(p -> p.getName().equals("Ours")));
    }

    @Test
    public void aStoredCustomCurveComesBackBarByBar() throws Exception {
        // eq_style -1 selects the stored custom curve instead of a preset; both values are written
        // before openPage so that the page reads them when it opens.
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "eq_style", -1);
        PreferenceUtils.saveEqualizer(RuntimeEnvironment.getApplication(), new int[]{100, -200, 300, -400, 500});
        openPage();
        // Each stored level plus 1500; for example, 100 gives 1600 and -400 gives 1100.
        assertArrayEquals(new int[]{1600, 1300, 1800, 1100, 2000}, bars());
    }
}
