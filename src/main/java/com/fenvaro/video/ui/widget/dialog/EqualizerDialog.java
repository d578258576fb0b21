/*
 * Shows a dialog for adjusting audio effects: five band levels, preset and reverb choices,
 * bass-boost and virtualizer knobs, left/right balance and media volume. Each control change is
 * pushed to the AudioEffectManager singleton and saved in AppPreferences, and onViewCreated reads
 * those same keys back to restore the controls. The fragment lifecycle fixes the order of work:
 * onAttach stores the activity, onCreate uses it to fetch the AudioManager and volume range,
 * onViewCreated binds the views and registers a VolumeObserver that writes into the dialog's
 * package-private fields, and onDestroyView unregisters it. One listener implementation serves
 * every seek bar, telling them apart by view id and, for band bars, by tag.
 */
package com.fenvaro.video.ui.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.video.util.AppPreferences;
import app.adapter.PresetAdapter;

import com.fenvaro.video.ui.widget.player.AudioEffectManager;
import com.fenvaro.musiclib.view.ArcProgressView;
import com.fenvaro.video.ui.widget.view.RotateView;
import com.fenvaro.musiclib.view.VerticalSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

/**
 * Seek bar and click callbacks are implemented here and routed by view id, so a new control needs
 * a matching branch in onProgressChanged or onClick.
 */
public class EqualizerDialog extends DialogFragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    public static final String TAG = EqualizerDialog.class.getSimpleName();

    /**
     * Media-stream volume, read in onCreate and refreshed by VolumeObserver, which also reads
     * activity, audioManager, maxVolume and volumeSeekBar directly, so these fields stay
     * package-private.
     */
    float currentVolume;
    Activity activity;
    AudioManager audioManager;
    private boolean fullScreen;
    /**
     * Current gain per band in bar steps, index 0 for the lowest band; loaded in onViewCreated,
     * then changed in place by onProgressChanged before each save.
     */
    private int[] bandLevels;
    private ContentObserver volumeObserver;
    /**
     * Built anew each time the preset list opens and kept so a second tap or onDestroyView can
     * dismiss it.
     */
    private PopupWindow presetPopup;
    private AppCompatSeekBar volumeTrackSeekBar;
    private AppCompatTextView roomText;
    private AppCompatTextView presetText;
    private VerticalSeekBar seekBar100;
    private VerticalSeekBar seekBar500;
    private VerticalSeekBar seekBar1k;
    private VerticalSeekBar seekBar4k;
    private VerticalSeekBar seekBar16k;
    VerticalSeekBar volumeSeekBar;
    float maxVolume;
    private String prefsName;

    /**
     * Passes the layout choice through arguments so it survives the fragment being recreated;
     * onCreate reads it back.
     */
    public static EqualizerDialog newInstance(boolean fullScreen) {
        EqualizerDialog fragment = new EqualizerDialog();
        Bundle args = new Bundle();
        args.putBoolean("is_full_screen", fullScreen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The popup is dismissed so it does not stay on screen once the view is gone, and the
        // observer registered in onViewCreated is removed so it stops updating dead views;
        // activity is still set here because onDetach runs later.
        if (presetPopup != null) {
            presetPopup.dismiss();
        }
        activity.getContentResolver().unregisterContentObserver(volumeObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that later preset, room and volume-observer callbacks see null and skip their
        // work.
        activity = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The preset label toggles the list: a tap while it is showing dismisses it, otherwise a
        // fresh popup and adapter are built.
        if (id == R.id.tv_preset) {
            if (presetPopup == null || !presetPopup.isShowing()) {
                View view = getLayoutInflater().inflate(R.layout.layout_equalizer_list, null, false);
                view.measure(0, 0);
                RecyclerView recyclerView = view.findViewById(R.id.rv_eq);
                recyclerView.setHasFixedSize(true);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                        RecyclerView.VERTICAL, false));
                // The name and value arrays are parallel: entries at the same index describe one
                // preset.
                final List<String> name = new ArrayList<>(Arrays.asList(
                        getResources().getStringArray(R.array.video_eq_name)));
                final List<String> value = new ArrayList<>(Arrays.asList(
                        getResources().getStringArray(R.array.video_eq_value)));
                final PresetAdapter eqAdapter = new PresetAdapter(name,
                        presetText.getText().toString());
                recyclerView.setAdapter(eqAdapter);
                presetPopup = new PopupWindow();
                presetPopup.setContentView(view);
                // Width matches the preset label the popup drops down from.
                presetPopup.setWidth(v.getMeasuredWidth());
                presetPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                presetPopup.setOutsideTouchable(true);
                presetPopup.setAnimationStyle(android.R.style.Animation_Translucent);
                presetPopup.showAsDropDown(v, 0, 0);
                // The selection callback applies the preset and then always dismisses the popup,
                // even if the dialog has been detached.
                eqAdapter.setListener(index -> {
                    if (activity != null) {
                        final String s = name.get(index);
                        final String presetValue = value.get(index);
                        // Each value entry is a list of whole numbers separated by a comma and a
                        // space, one per band; bands missing from the list stay 0.
                        final String[] bandValue = presetValue.split(", ");
                        int[] bands = new int[5];
                        for (int i = 0; i < bandValue.length; i++) {
                            bands[i] = Integer.parseInt(bandValue[i]);
                            // Levels are multiplied by 100 before reaching the effect, the same
                            // scaling onProgressChanged uses, so a level of 3 is sent as 300.
                            AudioEffectManager.getInstance(activity.getApplicationContext())
                                    .setBandLevel((short) i, (short)
                                            (bands[i] * 100));
                        }
                        // Band seek bars are centred on zero gain
                        seekBar100.setProgress(bands[0] + seekBar100.getMax() / 2);
                        seekBar500.setProgress(bands[1] + seekBar500.getMax() / 2);
                        seekBar1k.setProgress(bands[2] + seekBar1k.getMax() / 2);
                        seekBar4k.setProgress(bands[3] + seekBar4k.getMax() / 2);
                        seekBar16k.setProgress(bands[4] + seekBar16k.getMax() / 2);
                        // Saved under the same keys onViewCreated reads, so the chosen preset and
                        // its label come back on the next open.
                        AppPreferences.getInstance(activity.getApplicationContext())
                                .putObject("eq_equalizer_value", bands);
                        AppPreferences.getInstance(activity.getApplicationContext())
                                .root("eq_preset_name", s);
                        presetText.setText(s);
                        eqAdapter.notifyDataSetChanged();
                    }
                    presetPopup.dismiss();
                });
            } else {
                presetPopup.dismiss();
            }
        } else if (id == R.id.tv_room) {
            // The chosen position in the room array is passed directly as the reverb preset number
            // and saved together with its name, so onViewCreated can restore the label.
            final String[] rooms = getResources().getStringArray(R.array.video_eq_room);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(true);
            builder.setTitle(R.string.reverb);
            builder.setItems(rooms, (dialogInterface, i) -> {
                if (activity != null) {
                    AudioEffectManager.getInstance(activity.getApplicationContext()).setPresetReverb((short) i);
                    AppPreferences.getInstance(activity.getApplicationContext()).root("eq_room_name", rooms[i]);
                    AppPreferences.getInstance(activity.getApplicationContext()).putInt2("eq_preset_reverb_value", i);
                    roomText.setText(rooms[i]);
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        if (id == R.id.sb_volume_sound_track) {
            // Equal-power balance between the left and right channels
            float l = (float) Math.sqrt(1.0D - (progress * progress)
                    / 10000D);
            float r = (float) Math.sqrt(1.0D - ((100 - progress) * (100 - progress)) / 10000D);
            // For progress in 0..100: at 50 both channels get sqrt(0.75) ≈ 0.87; at 0 left is 1
            // and right is 0, and at 100 the reverse.
            AudioEffectManager.getInstance(activity.getApplicationContext()).setChannelVolume(l, r);
            AppPreferences.getInstance(activity).putInt2("eq_volume_track_progress", progress);
        } else if (id == R.id.sb_volume) {
            VerticalSeekBar bar = (VerticalSeekBar) seekBar;
            // The stream volume is changed only when the bar reports that the change came from the
            // user.
            if (bar.getFromUser()) {
                // Percent to stream index, truncated: with a maximum of 15, progress 50 gives 7.
                int volume = (int) (progress / 100.0 * maxVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                // If the stream ends up lower than requested, the set is repeated with
                // FLAG_SHOW_UI so the system volume panel appears; this check runs only on API 18
                // and up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                        && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < volume) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
                            AudioManager.FLAG_SHOW_UI);
                }
            }
        } else {
            // Band bars carry their index as an Integer tag set in onViewCreated; the two bars
            // without a tag are caught by the branches above.
            int index = (int) seekBar.getTag();
            // Converts the bar position back to a signed level around the centre, e.g. max 30 and
            // progress 18 give 3, sent as 300, and the whole array is then saved.
            bandLevels[index] = progress - seekBar.getMax() / 2;
            AudioEffectManager.getInstance(activity.getApplicationContext())
                    .setBandLevel((short) index, (short) (bandLevels[index] * 100));
            AppPreferences.getInstance(activity).putObject("eq_equalizer_value", bandLevels);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the window to 80% of each screen dimension, centred, with a transparent background
        // and no dimming behind it.
        Window window = requireDialog().getWindow();
        if (window != null) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            window.setLayout((int) (displayMetrics.widthPixels * 0.8),
                    (int) (displayMetrics.heightPixels * 0.8));
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.0f;
            window.setAttributes(params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is STYLE_NORMAL, used here with a custom theme.
        setStyle(0, R.style.AppTheme_VideoAlertDialog);
        // activity was set in onAttach, which runs before onCreate; the maximum is cached for the
        // percentage conversions in onProgressChanged, onViewCreated and VolumeObserver.
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        prefsName = activity.getPackageName() + "_preferences";
        // Without arguments fullScreen stays false and the vertical layout is used.
        if (getArguments() != null) {
            fullScreen = getArguments().getBoolean("is_full_screen", false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // On API 21 and up the dialog hides the navigation bar in sticky immersive mode.
        requireDialog().setCanceledOnTouchOutside(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = requireDialog().getWindow();
            if (null != window) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
        // Both layouts must contain every id looked up in onViewCreated.
        return inflater.inflate(fullScreen ? R.layout.layout_dialog_equalizer_horizontal :
                R.layout.layout_dialog_equalizer_vertical,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SwitchCompat switchCompat = view.findViewById(R.id.switch_eq);
        roomText = view.findViewById(R.id.tv_room);
        volumeTrackSeekBar = view.findViewById(R.id.sb_volume_sound_track);
        seekBar100 = view.findViewById(R.id.sb_100);
        seekBar500 = view.findViewById(R.id.sb_500);
        seekBar1k = view.findViewById(R.id.sb_1k);
        seekBar4k = view.findViewById(R.id.sb_4k);
        seekBar16k = view.findViewById(R.id.sb_16k);
        volumeSeekBar = view.findViewById(R.id.sb_volume);
        presetText = view.findViewById(R.id.tv_preset);
        TextView tvL = view.findViewById(R.id.tv_l);
        TextView tvR = view.findViewById(R.id.tv_r);
        RotateView rotateViewBass = view.findViewById(R.id.rotate_view_bass);
        RotateView rv3D = view.findViewById(R.id.rotate_view_3d);
        ArcProgressView bassLevel = view.findViewById(R.id.bass_level);
        ArcProgressView bass3D = view.findViewById(R.id.arc_3d);
        ArcProgressView bassLevelBg = view.findViewById(R.id.bass_level_bg);
        ArcProgressView bass3DBg = view.findViewById(R.id.arc_3d_bg);
        // Band bars come first, lowest band to highest, matching band indices 0..4, and the volume
        // bar comes last; the restore loop below relies on this order.
        final VerticalSeekBar[] seekBars = {seekBar100, seekBar500, seekBar1k, seekBar4k,
                seekBar16k, volumeSeekBar};
        // The saved enable flag sets the initial checked state and which controls accept input;
        // the switch listener repeats this for later toggles.
        final boolean isEnable = AppPreferences.getInstance(activity)
                .getBoolean("is_eq_enable", false);
        switchCompat.setChecked(isEnable);
        roomText.setEnabled(isEnable);
        volumeTrackSeekBar.setEnabled(isEnable);
        seekBar100.setEnabled(isEnable);
        seekBar500.setEnabled(isEnable);
        seekBar1k.setEnabled(isEnable);
        seekBar4k.setEnabled(isEnable);
        seekBar16k.setEnabled(isEnable);
        volumeSeekBar.setEnabled(isEnable);
        presetText.setEnabled(isEnable);
        rotateViewBass.setEnabled(isEnable);
        rv3D.setEnabled(isEnable);
        // On Android 9 and up the balance bar and its labels are hidden, and the saved balance is
        // not restored further down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            volumeTrackSeekBar.setVisibility(View.GONE);
            tvL.setVisibility(View.GONE);
            tvR.setVisibility(View.GONE);
        }
        // Registered for all descendants of the system settings URI; onDestroyView undoes this
        // registration.
        volumeObserver = new VolumeObserver(this, new Handler());
        activity.getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, volumeObserver);
        int eqColor;
        if (isEnable) {
            eqColor = androidx.core.content.ContextCompat.getColor(activity, R.color.colorAccent);
        } else {
            eqColor = Color.parseColor("#333333");
        }
        bassLevel.setTintedImageResource(R.drawable.ic_bass_progress_bg, eqColor);
        bass3D.setTintedImageResource(R.drawable.ic_bass_progress_bg, eqColor);
        bassLevelBg.setImageResource(R.drawable.ic_bass_progress_bg);
        bass3DBg.setImageResource(R.drawable.ic_bass_progress_bg);
        // Falls back to {3, 0, 0, 0, 3} when nothing is saved.
        bandLevels = (int[]) AppPreferences.getInstance(activity).
                getObject("eq_equalizer_value", new int[]{3, 0, 0, 0, 3});
        // The last bar is the volume bar, which has no band level
        for (int i = 0; i < seekBars.length - 1; i++) {
            // Stored levels are offsets from the bar centre, e.g. max 20 and level -2 give
            // progress 8.
            seekBars[i].setProgress(seekBars[i].getMax() / 2 + bandLevels[i]);
            seekBars[i].setTag(i);
        }
        // Current volume as a percentage, e.g. 7 of 15 gives 46.
        volumeSeekBar.setProgress((int) ((currentVolume / maxVolume) * 100));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            int progress = AppPreferences.getInstance(activity)
                    .getInt("eq_volume_track_progress", 50);
            volumeTrackSeekBar.setProgress(progress);
        }
        String defaultPresetName = "Normal";
        presetText.setText(AppPreferences.getInstance(activity)
                .getString("eq_preset_name", defaultPresetName));
        String defaultRoomName = "NONE";
        roomText.setText(AppPreferences.getInstance(activity)
                .getString("eq_room_name", defaultRoomName));
        // Both strengths default to 500, the midpoint of the stored 0..1000 range.
        final float bassBoot = AppPreferences.getInstance(activity)
                .getFloat("eq_bass_boot_value", 500);
        final float virtualizer = AppPreferences.getInstance(activity)
                .getFloat("eq_virtualizer_value", 500);
        rotateViewBass.minDegree = 50;
        rotateViewBass.maxDegree = 310;
        rv3D.minDegree = 50;
        rv3D.maxDegree = 310;
        // Stored strengths range 0..1000 and map onto the knob's degree range
        rotateViewBass.setDegree((rotateViewBass.maxDegree -
                rotateViewBass.minDegree * 1.0f) * (bassBoot / 1000f) +
                rotateViewBass.minDegree);
        rv3D.setDegree((rv3D.maxDegree -
                rv3D.minDegree * 1.0f) * (virtualizer / 1000f) + rv3D.minDegree);
        // The arc views get the same degree as their knobs; the default 500 gives (310 - 50) * 0.5
        // + 50 = 180.
        bassLevel.setDegree((rotateViewBass.maxDegree -
                rotateViewBass.minDegree * 1.0f) *
                (bassBoot / 1000f) + rotateViewBass.minDegree);
        bass3D.setDegree((rv3D.maxDegree -
                rv3D.minDegree * 1.0f) *
                (virtualizer / 1000f) + rv3D.minDegree);
        // Background arcs are set to 310 degrees, the knobs' maximum.
        bassLevelBg.setDegree(310);
        bass3DBg.setDegree(310);
        // Toggling saves the flag, updates enabled states and the arc tint as at start-up, and
        // turns the effects on or off.
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AppPreferences.getInstance(activity).
                    putBoolean2("is_eq_enable", isChecked);
            switchCompat.setChecked(isChecked);
            roomText.setEnabled(isChecked);
            volumeTrackSeekBar.setEnabled(isChecked);
            seekBar100.setEnabled(isChecked);
            seekBar500.setEnabled(isChecked);
            seekBar1k.setEnabled(isChecked);
            seekBar4k.setEnabled(isChecked);
            seekBar16k.setEnabled(isChecked);
            volumeSeekBar.setEnabled(isChecked);
            presetText.setEnabled(isChecked);
            rotateViewBass.setEnabled(isChecked);
            rv3D.setEnabled(isChecked);
            int eq;
            if (isChecked) {
                eq = androidx.core.content.ContextCompat.getColor(activity, R.color.colorAccent);
            } else {
                eq = Color.parseColor("#333333");
            }
            bassLevel.setTintedImageResource(R.drawable.ic_bass_progress_bg, eq);
            bass3D.setTintedImageResource(R.drawable.ic_bass_progress_bg, eq);
            AudioEffectManager.getInstance(activity.getApplicationContext())
                    .setEffectsEnabled(activity.getApplicationContext(), isChecked);
        });
        // The knob's progress is multiplied by 1000 before it is applied and saved, the inverse of
        // the /1000f above, so the stored value stays on the 0..1000 scale.
        rotateViewBass.setOnChangeListener((degree, progress) -> {
            AudioEffectManager.getInstance(activity.getApplicationContext())
                    .setBassBoostStrength((short) (progress * 1000));
            bassLevel.setDegree(degree);
            AppPreferences.getInstance(activity).putFloat2("eq_bass_boot_value",
                    progress * 1000f);
        });
        rv3D.setOnChangeListener((degree, progress) -> {
            AudioEffectManager.getInstance(activity.getApplicationContext())
                    .setVirtualizerStrength((short) (progress * 1000));
            bass3D.setDegree(degree);
            AppPreferences.getInstance(activity).putFloat2("eq_virtualizer_value",
                    progress * 1000f);
        });
        // Listeners are attached only after every bar is restored, so restoring progress above
        // pushes nothing to the effect or to preferences.
        volumeTrackSeekBar.setOnSeekBarChangeListener(this);
        for (VerticalSeekBar seekBar : seekBars) {
            seekBar.setOnSeekBarChangeListener(this);
        }
        presetText.setOnClickListener(this);
        roomText.setOnClickListener(this);
    }
}
