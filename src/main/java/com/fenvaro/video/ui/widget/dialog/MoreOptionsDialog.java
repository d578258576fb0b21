/*
 * A player options sheet: the host sets the current ratio, speed, sleep timer and play mode
 * through the setters, then shows it; onViewCreated checks the radio buttons that match those
 * values and registers this object as the listener for four radio groups and three text actions.
 * Each user choice is parsed from the tapped button's value string or label and sent to the
 * attached activity, cast to MoreOptionsListener. The fullscreen argument picks the theme in
 * onCreate and the window shape in onStart. When AudioEffectManager reports a current source with
 * a URI, the audio-only entries are hidden. A custom sleep choice opens a 24-hour time picker that
 * turns a clock time into minutes from now.
 */
package com.fenvaro.video.ui.widget.dialog;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import lib.video.player.MediaSource;

import com.fenvaro.video.ui.widget.player.AudioEffectManager;
import com.fenvaro.video.ui.widget.view.ValueRadioButton;

import java.util.Calendar;

import musicplayer.theme.bass.equalizer.R;

public class MoreOptionsDialog extends AppCompatDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    public static final String TAG = "j";

    /**
     * The fullscreen flag goes into the arguments under "is_fullscreen" and is read back in onCreate,
     * where it picks both the theme and the window geometry.
     */
    public static MoreOptionsDialog newInstance(boolean fullscreen) {
        MoreOptionsDialog dialog = new MoreOptionsDialog();
        Bundle args = new Bundle();
        args.putBoolean("is_fullscreen", fullscreen);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Set in onAttach and cleared in onDetach; each callback checks it before casting, and the
     * host must implement MoreOptionsListener or the cast throws ClassCastException.
     */
    private Activity activity;
    private boolean fullscreen;
    /**
     * These four values are read only in onViewCreated, so the setters take effect only if called
     * before the view is created; matching is by String.valueOf, e.g. ratio 0 checks the button
     * whose value is "0".
     */
    private int ratio = 0;
    /**
     * Unlike the others, this is matched against the button's label text, so 1.0f becomes "1.0"
     * and checks only a button labelled exactly that.
     */
    private float playSpeed = 1.0f;
    private int sleepMinutes = 0;
    private int playMode = 0;
    /**
     * Kept so dismiss can close the picker too, because it is a separate dialog owned by the
     * activity and would otherwise stay on screen.
     */
    private TimePickerDialog sleepTimePicker;

    @Override
    public void dismiss() {
        if (sleepTimePicker != null && sleepTimePicker.isShowing()) {
            sleepTimePicker.dismiss();
        }

        super.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to a context that is not an
        // Activity.
        this.activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments fullscreen stays false, giving the normal theme and the top
            // half-height sheet.
            fullscreen = getArguments().getBoolean("is_fullscreen", false);
        }
        setStyle(STYLE_NO_FRAME, fullscreen ? R.style.AppTheme_Video_Dialog_FullScreen : R.style.AppTheme_Video_Dialog_Normal);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = requireDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // A dim of zero leaves the player behind the sheet at full brightness.
            lp.dimAmount = 0.0f;
            DisplayMetrics dm = getResources().getDisplayMetrics();
            if (!fullscreen) {
                window.setGravity(Gravity.TOP);
                // Normal mode is a full-width sheet at the top, half the screen tall; e.g. a
                // 1080x2340 display gives a 1080x1170 window.
                window.setLayout(dm.widthPixels, (int) (dm.heightPixels * 0.5));
            } else {
                window.setGravity(Gravity.END);
                // Fullscreen mode is a full-height side panel at the end edge; e.g. a 2340x1080
                // display gives a window 1287 wide and 1080 tall.
                window.setLayout((int) (dm.widthPixels * 0.55), dm.heightPixels);
            }
            window.setAttributes(lp);
            // A transparent window background lets the inflated layout's own background show at
            // its edges.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requireDialog().setCanceledOnTouchOutside(true);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = requireDialog().getWindow();
            if (window != null) {
                // These flags let the dialog lay out behind the status and navigation bars and
                // keep immersive mode sticky, so the system bars behave as they do in the player.
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    // From Android P, short-edges mode allows content to extend into the display
                    // cutout area.
                    layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(layoutParams);
                }
            }
        }
        return inflater.inflate(R.layout.layout_dialog_more, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppCompatTextView tvAudioPlay = view.findViewById(R.id.tv_audio_play);
        AppCompatTextView tvAudioTrack = view.findViewById(R.id.tv_audio_track);
        AppCompatTextView tvDelete = view.findViewById(R.id.tv_delete);
        View viewAudioSeparator = view.findViewById(R.id.view_audio_separator);
        View viewSleepSeparator = view.findViewById(R.id.view_sleep_separator);
        AppCompatTextView tvRatio = view.findViewById(R.id.tv_ratio);
        AppCompatTextView tvPlayMode = view.findViewById(R.id.tv_play_mode);
        RadioGroup rgRatio = view.findViewById(R.id.rg_screen_ratio);
        RadioGroup rgPlaySpeed = view.findViewById(R.id.rg_play_speed);
        RadioGroup rgSleep = view.findViewById(R.id.rg_sleep);
        RadioGroup rgPlayMode = view.findViewById(R.id.rg_play_mode);

        MediaSource source = AudioEffectManager.getInstance(requireContext().getApplicationContext()).getCurrentSource();
        // A current source with a URI hides play, track, delete, both separators and the play-mode
        // group; the ratio label then gets a right margin. setMargins replaces all four margins,
        // so any left, top or bottom margin from the layout is cleared.
        if (source != null && source.getUri() != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvRatio.getLayoutParams();
            layoutParams.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.recycler_view_default_spacing), 0);
            tvRatio.setLayoutParams(layoutParams);
            tvAudioPlay.setVisibility(View.GONE);
            tvAudioTrack.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            viewAudioSeparator.setVisibility(View.GONE);
            viewSleepSeparator.setVisibility(View.GONE);
            tvPlayMode.setVisibility(View.GONE);
            rgPlayMode.setVisibility(View.GONE);
        }

        // Every child of each group is cast to ValueRadioButton, so any other child type throws
        // ClassCastException; if two values match, the later setChecked wins, as a RadioGroup
        // keeps one checked button.
        for (int i = 0; i < rgRatio.getChildCount(); i++) {
            ValueRadioButton valueRadioButton = ((ValueRadioButton) rgRatio.getChildAt(i));
            String value = valueRadioButton.getValue();
            if (value.equals(String.valueOf(ratio))) {
                valueRadioButton.setChecked(true);
            }
        }

        for (int i = 0; i < rgPlaySpeed.getChildCount(); i++) {
            ValueRadioButton valueRadioButton = ((ValueRadioButton) rgPlaySpeed.getChildAt(i));
            CharSequence value = valueRadioButton.getText();
            if (value.equals(String.valueOf(playSpeed))) {
                valueRadioButton.setChecked(true);
            }
        }

        for (int i = 0; i < rgSleep.getChildCount(); i++) {
            ValueRadioButton valueRadioButton = ((ValueRadioButton) rgSleep.getChildAt(i));
            String value = valueRadioButton.getValue();
            if (value.equals(String.valueOf(sleepMinutes))) {
                valueRadioButton.setChecked(true);
            }
        }

        for (int i = 0; i < rgPlayMode.getChildCount(); i++) {
            ValueRadioButton valueRadioButton = ((ValueRadioButton) rgPlayMode.getChildAt(i));
            String value = valueRadioButton.getValue();
            if (value.equals(String.valueOf(playMode))) {
                valueRadioButton.setChecked(true);
            }
        }

        // Listeners are attached only after the preselection above, so those setChecked calls are
        // not reported back to the host.
        rgRatio.setOnCheckedChangeListener(this);
        rgPlaySpeed.setOnCheckedChangeListener(this);
        rgSleep.setOnCheckedChangeListener(this);
        rgPlayMode.setOnCheckedChangeListener(this);
        tvAudioPlay.setOnClickListener(this);
        tvAudioTrack.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setPlaySpeed(float playSpeed) {
        this.playSpeed = playSpeed;
    }

    public void setSleepMinutes(int sleepMinutes) {
        this.sleepMinutes = sleepMinutes;
    }

    public void setPlayMode(int mode) {
        this.playMode = mode;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only buttons the user is pressing get past this; programmatic checks, such as the Off
        // reset after the picker is cancelled, return here and send nothing.
        ValueRadioButton radioButton = group.findViewById(checkedId);
        if (!radioButton.isPressed()) {
            return;
        }

        if (checkedId == R.id.rb_ratio_fit
                || checkedId == R.id.rb_ratio_fill
                || checkedId == R.id.rb_ratio_match
                || checkedId == R.id.rb_ratio_origin
                || checkedId == R.id.rb_ratio_16_9
                || checkedId == R.id.rb_ratio_4_3) {
            // The ratio is the button's value string parsed as an int, e.g. "0" becomes 0.
            if (activity != null) {
                ((MoreOptionsListener) activity).onRatioChanged(Integer.parseInt(radioButton.getValue()));
            }
        } else if (checkedId == R.id.rb_play_speed_0_5
                || checkedId == R.id.rb_play_speed_0_75
                || checkedId == R.id.rb_play_speed_1
                || checkedId == R.id.rb_play_speed_1_25
                || checkedId == R.id.rb_play_speed_1_5) {
            // The speed comes from the label text rather than the value, e.g. a label "1.25"
            // becomes 1.25f.
            if (activity != null) {
                ((MoreOptionsListener) activity).onPlaySpeedChanged(Float.parseFloat(radioButton.getText().toString()));
            }
        } else if (checkedId == R.id.rb_sleep_off
                || checkedId == R.id.rb_sleep_10
                || checkedId == R.id.rb_sleep_30
                || checkedId == R.id.rb_sleep_60
                || checkedId == R.id.rb_sleep_90) {
            // Preset timers pass their minutes with custom false; Off goes through the same call
            // with its own value.
            if (activity != null) {
                ((MoreOptionsListener) activity).onSleepTimerSet(Integer.parseInt(radioButton.getValue()), false);
            }
        } else if (checkedId == R.id.rb_sleep_custom) {
            if (activity != null) {
                // Now is captured once when the picker opens, so the minutes are measured from
                // that moment, not from when the user confirms.
                Calendar now = Calendar.getInstance();
                final int currentHour = now.get(Calendar.HOUR_OF_DAY);
                final int currentMinute = now.get(Calendar.MINUTE);
                // The picker opens at the current time in 24-hour mode, and its result is sent as
                // total minutes with custom true.
                sleepTimePicker = new TimePickerDialog(activity, (view, hourOfDay, minute) -> {
                    // Time left from now until the picked time, wrapping past midnight
                    int hour, min;
                    // A picked hour earlier than now wraps past midnight; e.g. now 22:40, pick
                    // 01:15: hour = 24 - 22 + 1 = 3, and since 40 > 15 the hour drops to 2 and min
                    // = 60 - 40 + 15 = 35, giving 155 minutes.
                    if (hourOfDay < currentHour) {
                        hour = 24 - currentHour + hourOfDay;
                        if (currentMinute <= minute) {
                            min = minute - currentMinute;
                        } else {
                            hour--;
                            min = 60 - currentMinute + minute;
                        }
                    } else if (hourOfDay == currentHour) {
                        // In the same hour, a minute at or before now means almost a full day
                        // ahead; e.g. 10:30 picked at 10:30 gives 23 h 60 min = 1440, and 10:45
                        // gives 15.
                        if (currentMinute >= minute) {
                            hour = 23;
                            min = 60 - currentMinute + minute;
                        } else {
                            hour = 0;
                            min = minute - currentMinute;
                        }
                    } else {
                        // A later hour is the plain difference, borrowing an hour when the picked
                        // minute is smaller; e.g. now 10:50, pick 12:10 gives 1 h 20 min = 80.
                        if (currentMinute <= minute) {
                            hour = hourOfDay - currentHour;
                            min = minute - currentMinute;
                        } else {
                            hour = hourOfDay - currentHour - 1;
                            min = 60 - currentMinute + minute;
                        }
                    }
                    ((MoreOptionsListener) activity).onSleepTimerSet(hour * 60 + min, true);
                }, currentHour, currentMinute, true);
                // Cancelling checks Off again so the group does not stay on Custom; that check is
                // programmatic, so onCheckedChanged ignores it and the host is not told.
                sleepTimePicker.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (dialog, which) -> {
                    RadioButton rbSleepOff = group.findViewById(R.id.rb_sleep_off);
                    rbSleepOff.setChecked(true);
                    dialog.dismiss();
                });
                sleepTimePicker.show();
            }
        } else if (checkedId == R.id.rb_play_mode_sequential_play
                || checkedId == R.id.rb_play_mode_list_loop
                || checkedId == R.id.rb_play_mode_single_cycle) {
            if (activity != null) {
                ((MoreOptionsListener) activity).onPlayModeChanged(Integer.parseInt(radioButton.getValue()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Play and delete leave the sheet open; only the track action also dismisses it.
        if (id == R.id.tv_audio_play) {
            if (activity != null) {
                ((MoreOptionsListener) activity).onPlayClicked();
            }
        } else if (id == R.id.tv_audio_track) {
            if (activity != null) {
                ((MoreOptionsListener) activity).onTrackClicked();
                dismiss();
            }
        } else if (id == R.id.tv_delete) {
            if (activity != null) {
                ((MoreOptionsListener) activity).onDeleteClicked();
            }
        }
    }

    /**
     * The host activity has to implement this, because every callback above casts the attached
     * activity to it.
     */
    public interface MoreOptionsListener {

        void onRatioChanged(int ratio);

        void onPlaySpeedChanged(float speed);

        void onSleepTimerSet(int minutes, boolean custom);

        void onPlayModeChanged(int mode);

        void onPlayClicked();

        void onTrackClicked();

        void onDeleteClicked();
    }

}
