package musicplayer.theme.bass.equalizer.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.model.equalizer.EqualizerDao;
import com.fenvaro.musiclib.model.equalizer.EqualizerPreset;
import com.fenvaro.musiclib.service.MusicService;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class HomeEqualizerFragmentTest {

    private static final int[] BAR_IDS = {R.id.vb_bar1, R.id.vb_bar2, R.id.vb_bar3, R.id.vb_bar4, R.id.vb_bar5};
    private AppCompatActivity activity;
    private HomeEqualizerFragment page;

    @Before
    public void startService() {
        Robolectric.buildService(MusicService.class).create();
    }

    /** The equalizer page as the play screen's pager shows it: attached, then made visible. */
    private void openPage() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        page = new HomeEqualizerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setUserVisibleHint(true);
        settle();
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private int[] bars() {
        int[] progress = new int[5];
        for (int i = 0; i < 5; i++) {
            progress[i] = ((SeekBar) page.getView().findViewById(BAR_IDS[i])).getProgress();
        }
        return progress;
    }

    private RecyclerView presetList() {
        page.getView().findViewById(R.id.tv_eq_setting).performClick();
        settle();
        PopupWindow popup = page.presetPopup;
        RecyclerView list = popup.getContentView().findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 400, 2000);
        return list;
    }

    @Test
    public void pickingAPresetSetsTheBarsAndSavingKeepsTheCurve() {
        openPage();
        CheckBox onOff = page.getView().findViewById(R.id.cb_switch);
        onOff.setPressed(true);
        onOff.performClick();
        assertTrue(CooApplication.getInstance().eqEnabled);

        List<EqualizerPreset> presets = new EqualizerDao(activity).getAllPresets();
        presetList().findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.itemLayout).performClick();
        settle();

        int[] expected = new int[5];
        for (int i = 0; i < 5; i++) expected[i] = presets.get(2).getBands()[i] + 1500;
        assertArrayEquals(expected, bars());
        assertEquals(2, PreferenceUtils.getPreference(activity, "eq_style", -1));
        assertEquals(presets.get(2).getName(), ((TextView) page.getView().findViewById(R.id.tv_eq_setting)).getText().toString());

        // dragging a band makes the curve custom, which can be saved as a preset of its own
        SeekBar bar = page.getView().findViewById(R.id.vb_bar3);
        page.seekBarTracking = true;
        bar.setProgress(2400);
        page.seekBarTracking = false;
        assertEquals("Custom", ((TextView) page.getView().findViewById(R.id.tv_eq_setting)).getText().toString());
        page.getView().findViewById(R.id.tv_equalizer_save).performClick();
        android.app.Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.rename_etv)).setText("Mine");
        save.findViewById(R.id.save).performClick();
        settle();

        List<EqualizerPreset> after = new EqualizerDao(activity).getAllPresets();
        EqualizerPreset mine = after.get(after.size() - 1);
        assertEquals("Mine", mine.getName());
        assertEquals(900, mine.getBands()[2]);
    }

    @Test
    public void aStoredCustomCurveComesBackBarByBar() {
        PreferenceUtils.putPreference(CooApplication.getInstance(), "eq_style", -1);
        PreferenceUtils.saveEqualizer(CooApplication.getInstance(), new int[]{100, -200, 300, -400, 500});
        openPage();
        assertArrayEquals(new int[]{1600, 1300, 1800, 1100, 2000}, bars());
    }
}
