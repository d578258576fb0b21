package musicplayer.theme.bass.equalizer.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;


import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class SleepModeDialogTest {

    private Activity activity;
    private SleepModeDialog dialog;
    private final List<String> reported = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new SleepModeDialog(activity, true);
        // the drawer's countdown listens like this
        dialog.setListener(reported::add);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapRow(int position) {
        RecyclerView list = dialog.findViewById(R.id.sleep_recyclerView);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowAlarmManager.ScheduledAlarm pauseAlarm() {
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals("musicplayer.theme.bass.equalizer.action.PAUSE",
                shadowOf(alarm.operation).getSavedIntent().getAction());
        return alarm;
    }

    @Test
    public void chosenDelayPausesPlaybackThen() {
        long before = System.currentTimeMillis();
        tapRow(3); // "30 minutes"
        dialog.findViewById(R.id.btn_sleep_ok).performClick();

        long at = pauseAlarm().getTriggerAtMs();
        assertTrue(at >= before + 30 * 60_000L && at <= System.currentTimeMillis() + 30 * 60_000L);
        assertEquals(List.of("30"), reported);
    }

    @Test
    public void customMinutesBeyondIntMillisecondsStillLieAhead() {
        long before = System.currentTimeMillis();
        tapRow(6); // "Custom"
        CustomSleepDialog custom = (CustomSleepDialog) ShadowDialog.getLatestDialog();
        ((EditText) custom.findViewById(R.id.et_custom_time)).setText("40000");
        custom.findViewById(R.id.tv_custom_ok).performClick();

        // 40000 minutes are 2 400 000 000 ms, more than an int holds
        assertEquals(before + 40000L * 60_000L, pauseAlarm().getTriggerAtMs(), 60_000L);
        assertEquals(List.of("40000"), reported);
    }
}
