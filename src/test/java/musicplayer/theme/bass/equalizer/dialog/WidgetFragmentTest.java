/*
 * Robolectric test of the widget picker's manual-setup guide. The build's manufacturer is set to
 * one whose launcher is treated as unable to pin widgets, so tapping the first widget opens a
 * step-by-step dialog instead of a pin request. The test opens the picker from the navigation
 * menu, clicks the first grid cell, and then checks that the guide's text moves from step one to
 * step two on the right arrow.
 */
package musicplayer.theme.bass.equalizer.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class WidgetFragmentTest {

    @Test
    public void whereTheLauncherCannotPinTheGuideWalksThroughTheSteps() {
        // these launchers ignore pin requests, so the picker shows how to add the widget by hand
        ShadowBuild.setManufacturer("Xiaomi");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.small_parts, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment picker = activity.getSupportFragmentManager().findFragmentByTag("WidgetFragment");

        GridView grid = picker.getView().findViewById(R.id.gridView);
        // getView with a null convertView builds a fresh first cell, so the click only works if
        // its listener is attached to the cell itself.
        grid.getAdapter().getView(0, null, grid).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog guide = ShadowDialog.getLatestDialog();
        TextView step = guide.findViewById(R.id.tv_detail);
        assertEquals(activity.getString(R.string.widget_step1), step.getText().toString());
        // The step label is the same TextView and is updated in place, which is why step is read
        // again without another lookup.
        guide.findViewById(R.id.iv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.widget_step2), step.getText().toString());
    }
}
