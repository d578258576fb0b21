package musicplayer.theme.bass.equalizer.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class TransformFragmentTest {

    @Test
    public void pickedPageEffectIsKeptAndAnnounced() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TransformFragment fragment = new TransformFragment();
        fragment.show(activity.getSupportFragmentManager(), "TransformFragment");
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_transform).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, CooApplication.getInstance().repeatCount);
        // the play screen restarts on the broadcast and reads the style back from here
        assertEquals(2, PreferenceUtils.getPreference(activity, "key_view_pager_effect_position", 0));
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream().anyMatch(
                i -> "musicplayer.theme.bass.equalizer.action.TRANSFORM_CHANGE".equals(i.getAction())));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("TransformFragment"));
    }
}
