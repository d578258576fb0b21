/*
 * Lets the user pick a sleep duration in minutes from a list. On OK it schedules an AlarmManager
 * alarm that broadcasts the PAUSE action when the time runs out, or cancels the alarm for zero.
 * Rows set selectedTime and selectedPosition; the last row instead opens CustomSleepDialog, whose
 * SleepInputListener applies the typed value itself. Preferences keep the choice: sleep_time holds
 * the minutes, key_sleep_timer_position the row, and sleep_to_time the alarm's wall-clock time in
 * milliseconds, or 0 when cancelled.
 */
package musicplayer.theme.bass.equalizer.dialog;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.ThemeResources;
import com.fenvaro.musiclib.view.dialog.TransparentDialog;
import com.fenvaro.musiclib.view.recycler.views.RecyclerViewBugLayoutManager;

import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.adapter.SleepTimeAdapter;

public class SleepModeDialog extends TransparentDialog implements SleepTimeAdapter.SleepTimeListener, View.OnClickListener {

    private static final String TAG = "SleepModeDialog";
    /**
     * Package-private, like selectedTime and listener, because SleepInputListener reads and writes
     * them.
     */
    Context context;
    private RecyclerView recyclerView;
    private Button cancelButton;
    private Button okButton;
    private View contentView;
    private LayoutInflater inflater;
    private SleepTimeAdapter adapter;
    /**
     * Row labels and their minute values are parallel arrays read from resources; position n in
     * one matches position n in the other.
     */
    private String[] timeNames;
    private String[] timeValues;
    SleepTimeChangeListener listener;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    /**
     * Minutes as a string; "0" means no timer.
     */
    String selectedTime = "0";
    private int selectedPosition = 0;

    private boolean showBackground;
    private LinearLayout sleepLayout;

    /**
     * 睡眠时间改变监听
     */
    public interface SleepTimeChangeListener {
        void onSleepTimeChanged(String time);
    }

    public SleepModeDialog(Context context, boolean showBackground) {
        super(context);
        this.context = context;
        this.showBackground = showBackground;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Zeroes sleep_to_time and cancels the alarm. The PendingIntent is built from the same action,
     * request code 0 and flags as in startSleepTimer, so AlarmManager treats it as the same one
     * and cancel removes the pending alarm.
     */
    final void cancelSleepTimer() {
        PreferenceUtils.putPreference(context, "sleep_to_time", 0L);
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        Logger.debug(SleepModeDialog.class.getSimpleName(), "##send pause action");
        Intent pauseIntent = new Intent("musicplayer.theme.bass.equalizer.action.PAUSE");
        if (pendingIntent == null) {
            pendingIntent = PendingIntent.getBroadcast(
                    context, 0, pauseIntent, 0);
        }
        alarmManager.cancel(pendingIntent);
    }

    private void setupViews() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The width is the screen width scaled by CooApplication.overlayAlpha.
        params.width = (int) (metrics.widthPixels * CooApplication.overlayAlpha);
        window.setAttributes(params);

        timeNames = context.getResources().getStringArray(R.array.sleep_time);
        recyclerView.setLayoutManager(new RecyclerViewBugLayoutManager(context));
        adapter = new SleepTimeAdapter(context, timeNames);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        selectedTime = (String) PreferenceUtils.getPreference(context, "sleep_time", "0");
        // indexOfTime loads timeValues itself, since they are only assigned below. Its result is
        // then overwritten by the stored row position.
        adapter.setSelected(indexOfTime(selectedTime));

        timeValues = context.getResources().getStringArray(R.array.sleep_time_value);
        int position = (Integer) PreferenceUtils.getPreference(context, "key_sleep_timer_position", Integer.valueOf(0));
        adapter.setSelected(position);

        if (showBackground) {
            // The background is chosen from ThemeResources.themeSelectors by the app's
            // colorPosition.
            sleepLayout.setBackgroundResource(ThemeResources.themeSelectors[CooApplication.getInstance().colorPosition]);
        }
    }

    private void bindViews() {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.sleep_recyclerView);
        cancelButton = (Button) contentView.findViewById(R.id.btn_sleep_cancel);
        okButton = (Button) contentView.findViewById(R.id.btn_sleep_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        sleepLayout = (LinearLayout) contentView.findViewById(R.id.ll_sleep);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sleep_cancel:
                dismiss();
                break;
            // OK stores the row; then a positive selectedTime schedules the alarm and zero cancels
            // it before the listener is told.
            case R.id.btn_sleep_ok:
                PreferenceUtils.putPreference(context, "key_sleep_timer_position", selectedPosition);
                if (Integer.valueOf(selectedTime) > 0) {
                    startSleepTimer(selectedTime);
                } else {
                    cancelSleepTimer();
                }
                if (listener != null) {
                    listener.onSleepTimeChanged(selectedTime);
                }
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must come before setupViews, which uses recyclerView and sleepLayout.
        contentView = inflater.inflate(R.layout.dialog_sleep_mode, null);
        setContentView(contentView);
        showWithAnimation(contentView);
        bindViews();
        setupViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Does nothing unless a listener is set and time is non-empty. "30" gives 30 × 60 × 1000 =
     * 1,800,000 ms after now. The RTC alarm does not wake the device, and the target time is saved
     * to sleep_to_time.
     */
    final void startSleepTimer(String time) {
        if (listener != null) {
            if (!TextUtils.isEmpty(time)) {
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Logger.debug(SleepModeDialog.class.getSimpleName(), "##send pause action");
                Intent pauseIntent = new Intent("musicplayer.theme.bass.equalizer.action.PAUSE");
                pendingIntent = PendingIntent.getBroadcast(
                        context, 0, pauseIntent, 0);
                long sleepTime = Integer.valueOf(time) * 60 * 1000L;
                long toTime = System.currentTimeMillis() + sleepTime;
                alarmManager.set(AlarmManager.RTC, toTime, pendingIntent);
                PreferenceUtils.putPreference(context, "sleep_to_time", toTime);
            }
        }
    }

    /**
     * Returns 0 when time equals the first value and otherwise the last index, which
     * onSleepTimeSelected treats as the custom row. With six values, any other time gives 5; an
     * empty array gives 0.
     */
    private int indexOfTime(String time) {
        if (timeValues == null) {
            timeValues = context.getResources().getStringArray(R.array.sleep_time_value);
        }
        if (timeValues.length > 0) {
            if (time.equals(timeValues[0])) {
                return 0;
            }
            return timeValues.length - 1;
        }
        return 0;
    }

    public void setListener(SleepTimeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The last row opens the custom dialog, which saves and applies its own value. Any other row
     * takes the matching minutes and saves them to sleep_time at once, though the alarm only
     * changes on OK.
     */
    @Override
    public void onSleepTimeSelected(int position) {
        selectedPosition = position;
        if (position == (timeNames.length - 1)) {
            CustomSleepDialog customSleepDialog = new CustomSleepDialog(context, true);

            customSleepDialog.setListener(new SleepInputListener(this, position, customSleepDialog));
            customSleepDialog.show();
        } else {
            selectedTime = timeValues[position];
            PreferenceUtils.putPreference(context, "sleep_time", timeValues[position]);
        }
        adapter.setSelected(position);
    }
}
