package musicplayer.theme.bass.equalizer.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class WidgetFragmentTest {

    @Test
    public void whereTheLauncherCannotPinTheGuideWalksThroughTheSteps() {
        // these launchers ignore pin requests, so the picker shows how to add the widget by hand
        ShadowBuild.setManufacturer("Xiaomi");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WidgetFragment picker = new WidgetFragment();
        picker.show(activity.getSupportFragmentManager(), "WidgetFragment");
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = picker.getView().findViewById(R.id.gridView);
        grid.getAdapter().getView(0, null, grid).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog guide = ShadowDialog.getLatestDialog();
        TextView step = guide.findViewById(R.id.tv_detail);
        assertEquals(activity.getString(R.string.widget_step1), step.getText().toString());
        guide.findViewById(R.id.iv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.widget_step2), step.getText().toString());
    }
}
