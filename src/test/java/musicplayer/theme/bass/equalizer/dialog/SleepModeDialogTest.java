/*
 * Drives the sleep timer from the main screen's drawer. The sleep dialog's row at position 6,
 * Custom, opens CustomSleepDialog, whose OK sets the timer. One test enters 40000 minutes and
 * expects a PAUSE alarm that far ahead, which needs long arithmetic. The other presses OK on an
 * empty field, then confirms the reopened sleep dialog and expects no alarm to be scheduled. The
 * main looper is idled after each step that opens a dialog, so ShadowDialog.getLatestDialog
 * returns the dialog just shown.
 */
package musicplayer.theme.bass.equalizer.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SleepModeDialogTest {

    @Test
    public void customMinutesBeyondIntMillisecondsStillLieAhead() {
        // Storage permissions are granted before MainActivity is built, so its startup runs with
        // them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.slide_sleep_timer, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Taken before the timer is set, giving the time the expected trigger is counted from.
        long before = System.currentTimeMillis();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.sleep_recyclerView);
        list.findViewHolderForAdapterPosition(6).itemView.performClick(); // "Custom"
        shadowOf(Looper.getMainLooper()).idle();
        CustomSleepDialog custom = (CustomSleepDialog) ShadowDialog.getLatestDialog();
        ((EditText) custom.findViewById(R.id.et_custom_time)).setText("40000");
        custom.findViewById(R.id.tv_custom_ok).performClick();

        // 40000 minutes are 2 400 000 000 ms, more than an int holds
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        // The pending intent saved with the alarm must carry the PAUSE action.
        assertEquals("musicplayer.theme.bass.equalizer.action.PAUSE", shadowOf(alarm.operation).getSavedIntent().getAction());
        // 40000 × 60000 gives 2 400 000 000, above Integer.MAX_VALUE of 2 147 483 647; in int
        // arithmetic it would wrap to -1 894 967 296, a time in the past. The one-minute delta
        // absorbs the time between reading before and the click.
        assertEquals(before + 40000L * 60_000L, alarm.getTriggerAtMs(), 60_000L);
    }

    @Test
    public void emptyCustomMinutesLeaveTheDialogUsableOnTheNextOk() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.slide_sleep_timer, 0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.sleep_recyclerView);
        list.findViewHolderForAdapterPosition(6).itemView.performClick(); // "Custom"
        shadowOf(Looper.getMainLooper()).idle();
        CustomSleepDialog custom = (CustomSleepDialog) ShadowDialog.getLatestDialog();
        custom.findViewById(R.id.tv_custom_ok).performClick(); // field left empty
        shadowOf(Looper.getMainLooper()).idle();

        // the sleep timer opened again and confirmed as it is
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.slide_sleep_timer, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sleep_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Neither the OK on the empty field nor the later confirm may leave an alarm scheduled.
        assertEquals(null, shadowOf(alarmManager).getNextScheduledAlarm());
    }
}
