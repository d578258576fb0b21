/*
 * Robolectric test that opens the page-transition picker from the main activity's navigation menu,
 * taps its third row, and checks the result in four places: the application singleton, the stored
 * preference, a TRANSFORM_CHANGE broadcast, and the dialog's removal. Each UI step is followed by
 * idling the main looper, so that posted work such as fragment transactions and click handlers
 * runs before the next lookup.
 */
package musicplayer.theme.bass.equalizer.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class TransformFragmentTest {

    @Test
    public void pickedPageEffectIsKeptAndAnnounced() {
        // Storage permissions are granted before the activity is built, so its start-up runs as on
        // a device where the user has already allowed them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.effect, 0);
        // The menu action commits the dialog fragment asynchronously, so the looper must run
        // before findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("ViewPageTransformDialog");

        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        // Adapter position 2 is the third transform, and the same index is expected in both stores
        // below.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_transform).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, CooApplication.getInstance().pageEffectPosition);
        // the play screen restarts on the broadcast and reads the style back from here
        assertEquals(2, PreferenceUtils.getPreference(activity, "key_view_pager_effect_position", 0));
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream().anyMatch(
                i -> "musicplayer.theme.bass.equalizer.action.TRANSFORM_CHANGE".equals(i.getAction())));
        // Picking a transform dismisses the dialog, so its tag no longer resolves.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ViewPageTransformDialog"));
    }
}
