/*
 * Bottom-sheet dialog that turns a sound effect on or off and picks one of six effects for the
 * running music service. onCreateView inflates the layout, bindViews wires a listener to each
 * control, and initData restores the checkbox and the selected radio from preferences. Every
 * listener first checks isPressed(), so only user touches act, and the setChecked calls the code
 * makes on other buttons pass through without side effects. A user choice updates the shared
 * effectIndex and effectName fields, stores "key_sound_effect", broadcasts an update intent and
 * reaches the service's equalizer through applyEffect. The checkbox state is stored separately
 * under "key_sound_effect_state".
 */
package musicplayer.theme.bass.equalizer.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.service.MusicService;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.ThemeStyles;

import musicplayer.theme.bass.equalizer.R;

public class HomeSoundDialog extends DialogFragment implements View.OnClickListener {

    private final String TAG = "HomeSoundDialog";
    private CooApplication app;
    private MusicService musicService;
    private CheckBox enableCheck;
    private RadioButton electronicRadio, threeDRadio, bassRadio, surroundRadio,
            magicRadio, clearHeightRadio;
    private TextView titleView, cancelButton;
    private ImageView backgroundImage;
    private ImageView coverBackground;
    private LinearLayout bottomLayout, bottomLayoutTwo;
    /**
     * Selected effect: 1 to 6 matches the EFFECT_ constants and 0 means off. It starts at 1, and
     * initData replaces it with the stored value when an activity is attached. Turning the
     * checkbox off stores 0 but leaves this field alone, so ticking the box again in the same
     * dialog restores the previous effect.
     */
    private int effectIndex = 1;
    /**
     * Label text of the selected radio, shown in titleView; it is empty when no effect is active.
     */
    private String effectName = "";

    /**
     * These values are what gets stored under "key_sound_effect" and what applyEffect and
     * checkEffect switch on; 0 is kept for the off state.
     */
    private final int EFFECT_ELECTRONIC = 1, EFFECT_3D = 2, EFFECT_BASS = 3, EFFECT_SURROUND = 4
            , EFFECT_MAGIC = 5, EFFECT_CLEAR_HEIGHT = 6;

    /**
     * A fragment transaction commit can throw IllegalStateException, for example after the host
     * activity has saved its state; the caller then gets -1 in place of a back-stack id instead of
     * a crash.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            return super.show(transaction, tag);
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        // Any Throwable from inflation is logged, and the dialog is asked to dismiss.
        try {
            v = inflater.inflate(R.layout.dialog_home_sound, container, false);
        } catch (Throwable e) {
            Logger.debug("", "Error##" + e.getMessage());
            dismiss();
        }
        // bindViews must run before initData, because initData writes into the view fields that
        // bindViews assigns.
        bindViews(v);
        initData();
        return v;
    }

    /**
     * Looks up every control in the inflated view and installs one listener per button; each radio
     * gets its own listener class, so a press handler knows which effect index to set without
     * inspecting the view.
     */
    private void bindViews(View v) {
        titleView = v.findViewById(R.id.tv_home_sound_title);
        enableCheck = v.findViewById(R.id.cb_home_sound);
        electronicRadio = v.findViewById(R.id.rb_home_sound_electronic);
        threeDRadio = v.findViewById(R.id.rb_home_sound_3d);
        bassRadio = v.findViewById(R.id.rb_home_sound_bass);
        surroundRadio = v.findViewById(R.id.rb_home_sound_surround);
        cancelButton = v.findViewById(R.id.btn_home_sound_cancel);
        bottomLayout = v.findViewById(R.id.rg_home_sound_bottom);
        bottomLayoutTwo = v.findViewById(R.id.rg_home_sound_bottom_two);
        magicRadio = v.findViewById(R.id.rb_home_sound_magic);
        clearHeightRadio = v.findViewById(R.id.rb_home_clear_height);
        backgroundImage = v.findViewById(R.id.iv_home_sound_bg);
        coverBackground = v.findViewById(R.id.iv_home_sound_cover_bg);
        enableCheck.setOnCheckedChangeListener(new HomeSoundCheckListener());
        electronicRadio.setOnCheckedChangeListener(new ElectronicListener());
        threeDRadio.setOnCheckedChangeListener(new ThreeDListener());
        bassRadio.setOnCheckedChangeListener(new BassListener());
        surroundRadio.setOnCheckedChangeListener(new SurroundListener());
        magicRadio.setOnCheckedChangeListener(new MagicListener());
        clearHeightRadio.setOnCheckedChangeListener(new ClearHeightListener());
        cancelButton.setOnClickListener(this);
    }

    // Shows the dialog as a full-width sheet at the bottom of the screen
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getAttributes().windowAnimations = ThemeStyles.getBottomToTopStyle();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    private void initData() {
        app = CooApplication.getInstance();
        musicService = MusicService.getInstance();
        // Returns before reading preferences when getActivity() is null, which leaves the views at their
        // layout defaults.
        if (getActivity() == null) return;
        // A stored index of 0 means the effect is off; 1 to 6 selects a radio through checkEffect.
        // For example, a stored 3 checks bassRadio, sets effectName to its label and ticks the
        // checkbox. None of these setChecked calls starts an effect, because the listeners ignore
        // buttons that are not pressed.
        effectIndex = (int) PreferenceUtils.getPreference(getActivity(), "key_sound_effect", 0);
        if (effectIndex != 0) {
            checkEffect(effectIndex);
            enableCheck.setChecked(true);
        } else {
            effectName = "";
            enableCheck.setChecked(false);
        }
        titleView.setText(effectName);
        boolean enable = false;
        // When the application's eqEnabled flag is false, the separately stored checkbox state
        // overrides the tick set above, so a stored index can show a selected radio with the box
        // unticked.
        if (!CooApplication.getInstance().eqEnabled) {
            enable = (boolean) PreferenceUtils.getPreference(getActivity(), "key_sound_effect_state", enable);
            enableCheck.setChecked(enable);
        }
        app.applyBackgroundResource(backgroundImage);
        coverBackground.setAlpha(app.coverAlpha);
    }

    /**
     * Checks the radio for the given index, copies its label into effectName and returns its view
     * id. An index outside 1 to 6 checks nothing, leaves effectName as it was and returns the
     * electronic radio's id.
     */
    private int checkEffect(int effectIndex) {
        int index = R.id.rb_home_sound_electronic;
        switch (effectIndex) {
            case EFFECT_ELECTRONIC:
                index = R.id.rb_home_sound_electronic;
                effectName = electronicRadio.getText().toString();
                electronicRadio.setChecked(true);
                break;
            case EFFECT_3D:
                threeDRadio.setChecked(true);
                Logger.error("HomeSoundDialog","nsc =="+threeDRadio.isChecked());
                effectName = threeDRadio.getText().toString();
                index = R.id.rb_home_sound_3d;
                break;
            case EFFECT_BASS:
                bassRadio.setChecked(true);
                effectName = bassRadio.getText().toString();
                index = R.id.rb_home_sound_bass;
                break;
            case EFFECT_SURROUND:
                surroundRadio.setChecked(true);
                effectName = surroundRadio.getText().toString();
                index = R.id.rb_home_sound_surround;
                break;
            case EFFECT_MAGIC:
                magicRadio.setChecked(true);
                effectName = magicRadio.getText().toString();
                index = R.id.rb_home_sound_magic;
                break;
            case EFFECT_CLEAR_HEIGHT:
                clearHeightRadio.setChecked(true);
                effectName = clearHeightRadio.getText().toString();
                index = R.id.rb_home_clear_height;
                break;
        }
        return index;
    }

    // Resets the equalizer and applies the given effect; 0 only resets
    private void applyEffect(int pos) {
        // effectMode takes the field effectIndex, not pos, and is set before the null guard. It is
        // therefore recorded even when no service or equalizer is available, and applyEffect(0)
        // leaves it at the last chosen effect.
        CooApplication.effectMode = effectIndex;
        if (musicService == null) musicService = MusicService.getInstance();
        // When there is no service instance, no equalizer or no attached activity, nothing is
        // applied and the checkbox is not ticked either.
        if (musicService == null || musicService.equalizer == null || getActivity() == null) return;
        switch (pos) {
            case 0:
                musicService.equalizer.releaseEffects();
                break;
            // Each effect case ticks the checkbox and calls releaseEffects, the same call the off
            // case makes, before starting its own effect. Picking a radio while the box is
            // unticked therefore ticks it again. That tick comes from code and not a press, so
            // HomeSoundCheckListener ignores it.
            case EFFECT_ELECTRONIC:
                enableCheck.setChecked(true);
                musicService.equalizer.releaseEffects();
                musicService.equalizer.applyDefaultPreset();
                break;
            case EFFECT_3D:
                enableCheck.setChecked(true);
                musicService.equalizer.releaseEffects();
                musicService.equalizer.startEffect(500L, 888);
                break;
            case EFFECT_BASS:
                enableCheck.setChecked(true);
                musicService.equalizer.releaseEffects();
                musicService.equalizer.applySubwoofer(true);
                break;
            case EFFECT_SURROUND:
                enableCheck.setChecked(true);
                musicService.equalizer.releaseEffects();
                musicService.equalizer.enableVirtualizer();
                break;
            case EFFECT_MAGIC:
                enableCheck.setChecked(true);
                musicService.equalizer.releaseEffects();
                musicService.equalizer.applyMagicSound(true);
                break;
            case EFFECT_CLEAR_HEIGHT:
                enableCheck.setChecked(true);
                musicService.equalizer.releaseEffects();
                musicService.equalizer.applyClearHeightSound(true);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // onSaveInstanceState(Bundle) writes the same value, so either path leaves the stored checkbox state
        // matching the screen.
        super.onDestroyView();
        PreferenceUtils.putPreference(getActivity(), "key_sound_effect_state", enableCheck.isChecked());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The checkbox state goes to preferences rather than into outState.
        super.onSaveInstanceState(outState);
        PreferenceUtils.putPreference(getActivity(), "key_sound_effect_state", enableCheck.isChecked());
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener.
        int id = v.getId();
        if (id == R.id.btn_home_sound_cancel) {
            try {
                // Any Throwable from dismiss is logged instead of propagated.
                dismiss();
            } catch (Throwable e) {
                Logger.debug("", "Error##" + e.getMessage());
            }

        }
    }

    /**
     * Handles the master checkbox. Ticking it stores and applies the current effectIndex, using 1
     * when that is 0. Unticking it calls applyEffect(0), clears every radio and the title, and
     * stores 0. Both paths store the new box state. Example: on a fresh install effectIndex is 0,
     * so a tick stores 1, checks electronicRadio and shows its label.
     */
    class HomeSoundCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.isPressed()) {
                if (getActivity() == null) return;
                Logger.error(TAG, "CbChangeListener==" + effectIndex + " isChecked=" + isChecked);
                if (isChecked) {
                    if (effectIndex == 0) effectIndex = 1;
                    PreferenceUtils.putPreference(getActivity(), "key_sound_effect", effectIndex);
                    // The update broadcast is sent only on the enabling path; disabling stores 0
                    // without broadcasting.
                    getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_PLAY_EFFECT"));
                    applyEffect(effectIndex);
                    if (effectIndex != 0) {
                        checkEffect(effectIndex);
                    } else {
                        effectName = "";
                    }
                    titleView.setText(effectName);
                } else {
                    applyEffect(0);
                    titleView.setText("");
                    // These setChecked(false) calls come from code, not a press, so the radio
                    // listeners ignore them.
                    threeDRadio.setChecked(false);
                    bassRadio.setChecked(false);
                    electronicRadio.setChecked(false);
                    surroundRadio.setChecked(false);
                    clearHeightRadio.setChecked(false);
                    magicRadio.setChecked(false);
                    PreferenceUtils.putPreference(getActivity(), "key_sound_effect", 0);
                }
                PreferenceUtils.putPreference(getActivity(), "key_sound_effect_state", isChecked);
            }
        }
    }

    /**
     * Handles a press on the electronic radio. Each radio has its own listener, so the handler
     * unchecks the other five by hand before applying the effect. The label, the title and the
     * stored index are updated even when isChecked is false.
     */
    class ElectronicListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!buttonView.isPressed()) return;
            effectIndex = EFFECT_ELECTRONIC;
            if (isChecked) {
                threeDRadio.setChecked(false);
                bassRadio.setChecked(false);
                surroundRadio.setChecked(false);
                magicRadio.setChecked(false);
                clearHeightRadio.setChecked(false);
                applyEffect(effectIndex);
            }
            effectName = electronicRadio.getText().toString();
            titleView.setText(effectName);
            // getActivity() is null once the dialog is detached; the effect and title still
            // change, but nothing is stored or broadcast.
            if (getActivity() != null) {
                PreferenceUtils.putPreference(getActivity(), "key_sound_effect", effectIndex);
                getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_PLAY_EFFECT"));
            }
        }
    }

    /**
     * Same steps as ElectronicListener, for the 3D effect (index 2).
     */
    class ThreeDListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!buttonView.isPressed()) return;
            effectIndex = EFFECT_3D;
            if (isChecked) {
                electronicRadio.setChecked(false);
                bassRadio.setChecked(false);
                surroundRadio.setChecked(false);
                clearHeightRadio.setChecked(false);
                magicRadio.setChecked(false);
                applyEffect(effectIndex);
            }
            effectName = threeDRadio.getText().toString();
            titleView.setText(effectName);
            if (getActivity() != null) {
                PreferenceUtils.putPreference(getActivity(), "key_sound_effect", effectIndex);
                getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_PLAY_EFFECT"));
            }
        }
    }

    /**
     * Same steps as ElectronicListener, for the bass effect (index 3).
     */
    class BassListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!buttonView.isPressed()) return;
            effectIndex = EFFECT_BASS;
            if (isChecked) {
                threeDRadio.setChecked(false);
                electronicRadio.setChecked(false);
                surroundRadio.setChecked(false);
                clearHeightRadio.setChecked(false);
                magicRadio.setChecked(false);
                applyEffect(effectIndex);
            }
            effectName = bassRadio.getText().toString();
            titleView.setText(effectName);
            if (getActivity() != null) {
                PreferenceUtils.putPreference(getActivity(), "key_sound_effect", effectIndex);
                getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_PLAY_EFFECT"));
            }
        }
    }

    /**
     * Same steps as ElectronicListener, for the surround effect (index 4).
     */
    class SurroundListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!buttonView.isPressed()) return;
            effectIndex = EFFECT_SURROUND;
            if (isChecked) {
                threeDRadio.setChecked(false);
                bassRadio.setChecked(false);
                electronicRadio.setChecked(false);
                clearHeightRadio.setChecked(false);
                magicRadio.setChecked(false);
                applyEffect(effectIndex);
            }
            effectName = surroundRadio.getText().toString();
            titleView.setText(effectName);
            if (getActivity() != null) {
                PreferenceUtils.putPreference(getActivity(), "key_sound_effect", effectIndex);
                getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_PLAY_EFFECT"));
            }
        }
    }

    /**
     * Same steps as ElectronicListener, for the magic effect (index 5).
     */
    class MagicListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!buttonView.isPressed()) return;
            effectIndex = EFFECT_MAGIC;
            if (isChecked) {
                threeDRadio.setChecked(false);
                bassRadio.setChecked(false);
                electronicRadio.setChecked(false);
                clearHeightRadio.setChecked(false);
                surroundRadio.setChecked(false);
                applyEffect(effectIndex);
            }
            effectName = magicRadio.getText().toString();
            titleView.setText(effectName);
            if (getActivity() != null) {
                PreferenceUtils.putPreference(getActivity(), "key_sound_effect", effectIndex);
                getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_PLAY_EFFECT"));
            }
        }
    }

    /**
     * Same steps as ElectronicListener, for the clear-height effect (index 6).
     */
    class ClearHeightListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!buttonView.isPressed()) return;
            effectIndex = EFFECT_CLEAR_HEIGHT;
            if (isChecked) {
                threeDRadio.setChecked(false);
                bassRadio.setChecked(false);
                electronicRadio.setChecked(false);
                magicRadio.setChecked(false);
                surroundRadio.setChecked(false);
                applyEffect(effectIndex);
            }
            effectName = clearHeightRadio.getText().toString();
            titleView.setText(effectName);
            if (getActivity() != null) {
                PreferenceUtils.putPreference(getActivity(), "key_sound_effect", effectIndex);
                getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_PLAY_EFFECT"));
            }
        }
    }

}
