/*
 * Runs a five-band equalizer screen. Each seek bar's progress, from 0 to 3000, maps to a band
 * level from -1500 to +1500, and a popup lists stored presets. loadData calls loadPresets, which
 * reads presets from EqualizerDao, binds the music service, registers a broadcast receiver, syncs
 * the switch with the application-wide flag and restores the saved bands. currentBands holds the
 * levels last applied. It is compared with every preset's bands to decide whether the label shows
 * a preset name or "Custom". bindViews, run from onCreateView, must finish before loadPresets,
 * because both restore and enable paths touch the views; onDestroyView unbinds, persists the state
 * and unregisters the receiver.
 */
package musicplayer.theme.bass.equalizer.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.player.aidl.MediaService;
import common.ui.toast.util.ToastUtils;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.EqualizerAdapter;
import com.fenvaro.musiclib.detail.LazyLoadFragment;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.model.equalizer.EqualizerDao;
import com.fenvaro.musiclib.model.equalizer.EqualizerPreset;
import com.fenvaro.musiclib.service.MusicService;
import com.fenvaro.musiclib.util.AppConfig;
import com.fenvaro.musiclib.util.InputMethodLeakFixer;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.MusicServiceConnector;

import java.util.Arrays;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.view.MyVerticalSeekBar;

public class HomeEqualizerFragment extends LazyLoadFragment implements View.OnClickListener {

    /**
     * Log tag used by the Logger calls in this class.
     */
    private final String tag = "HomeEqualizerFragment";
    private View rootView;
    /**
     * Token from MusicServiceConnector.bindService; it stays null until loadPresets runs.
     */
    public MusicServiceConnector.ServiceToken serviceHandle;
    public MediaService mediaService = null;
    private CheckBox eqSwitch;
    TextView presetNameView, saveButton;
    /**
     * Their maximum is set to 3000 in bindViews, and progress minus 1500 gives the band level.
     */
    private MyVerticalSeekBar bandSeekBar1, bandSeekBar2, bandSeekBar3, bandSeekBar4, bandSeekBar5;
    private TextView bandLabel1, bandLabel2, bandLabel3, bandLabel4, bandLabel5;
    TextView bandValue1, bandValue2, bandValue3, bandValue4, bandValue5;
    /**
     * Built once by showPresetPopup and reused afterwards, since that method returns early when
     * this is non-null.
     */
    PopupWindow presetPopup;
    /**
     * Loaded from EqualizerDao in loadPresets and may be null. The "eq_style" preference stores a
     * position in this list.
     */
    List<EqualizerPreset> presetList;
    EqualizerAdapter presetAdapter;
    MusicService musicService;
    /**
     * Five band levels as offsets from the 1500 centre. Their Arrays.toString form is compared
     * with each preset's bands to recognise presets.
     */
    int[] currentBands = new int[5];
    /**
     * -1 means custom bands; otherwise a position in presetList. Persisted under "eq_style".
     */
    int presetIndex;
    boolean seekBarTracking;
    /**
     * Refreshed from "key_allow_vibration" when the fragment becomes visible or the receiver gets
     * the vibration action; it gates the pulse in refreshPresetState.
     */
    private boolean vibrationAllowed = false;
    /**
     * Vibrator pattern timings alternate off and on in milliseconds: wait 7, buzz 10, wait 7, buzz
     * 10.
     */
    private long[] vibrationPattern = new long[]{7, 10, 7, 10};
    Vibrator vibrator;
    boolean restored = false;
    /**
     * Set by loadPresets. onDestroyView saves the state only when this is true, so a view whose
     * data never loaded writes nothing.
     */
    private boolean loaded;
    /**
     * Passed to setPresetIcon when the popup is already open; 0 selects the first icon.
     */
    int defaultStyle = 0;
    /**
     * Ten icons indexed by preset position. setPresetIcon uses the normal icon for any style of 10
     * or more.
     */
    private int[] presetIcons = new int[]{R.drawable.eq_ic01_normal, R.drawable.eq_ic02_classical, R.drawable.eq_ic03_dance,
            R.drawable.eq_ic04_flat, R.drawable.eq_ic05_folk, R.drawable.eq_ic06_heavy_metal, R.drawable.eq_ic07_hip_hop,
            R.drawable.eq_ic08_jazz, R.drawable.eq_ic09_pop, R.drawable.eq_ic10_rock,};

    /**
     * Stays null when registerEqReceiver finds no activity, which makes onDestroyView skip
     * unregistering.
     */
    private EqReceiver eqReceiver;

    /**
     * Linear search for the first preset whose name equals the label text exactly. It returns -1
     * when none matches, which is the usual result while the label reads "Custom".
     */
    private int findCurrentPresetIndex() {
        for (int i = 0; i < presetList.size(); i++) {
            if (presetList.get(i).getName().equals(presetNameView.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Loading path: presets from the database, then the service binding, vibrator, receiver,
     * switch state and finally the restored bands. The steps after the database reads need
     * getActivity() and the bound views.
     */
    final void loadPresets() {
        loaded = true;
        musicService = MusicService.getInstance();
        EqualizerDao dbManager = new EqualizerDao(getActivity());
        presetList = dbManager.getAllPresets();
        if (presetList != null) {
            // An empty table is reseeded through resetTenBandTable and read again. A null list is
            // left null, so restoreEqState and refreshPresetState do nothing.
            if (presetList.size() == 0 && getActivity() != null) {
                dbManager.resetTenBandTable();
                presetList = dbManager.getAllPresets();
            }
        }

        // The service handle obtained here is released in onDestroyView().
        serviceHandle = MusicServiceConnector.bindService(getActivity(), serviceConnection);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        registerEqReceiver();
        // Makes the switch and controls match the application-wide flag before the saved bands are
        // animated in.
        setEqEnabled(CooApplication.getInstance().eqEnabled);
        restoreEqState();
    }

    /**
     * Listens for vibration, play-effect and EQ-status actions. Without an activity nothing is
     * registered.
     */
    private void registerEqReceiver() {
        if (getActivity() == null) {
            return;
        }
        eqReceiver = new EqReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("is_open_play_effect");
        intentFilter.addAction("musicplayer.theme.bass.equalizer.action.EQ_UPDATE_VIBRATION_STATE");
        intentFilter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_PLAY_EFFECT");
        intentFilter.addAction("com.kuxun.equalizer.or.musicplayer.eq.status");
        getActivity().registerReceiver(eqReceiver,intentFilter);
    }

    /**
     * Created at field initialisation so it exists before loadPresets passes it to bindService.
     */
    public ServiceConnection serviceConnection = new EqServiceConnection(this);

    /**
     * Builds the preset popup and its list on the first call only; later calls return at once. The
     * popup is focusable and outside-touchable, so it takes key input and a touch outside closes
     * it.
     */
    final void showPresetPopup() {

        if (presetPopup != null) {
            return;
        }

        View popupView;
        popupView = getLayoutInflater().inflate(R.layout.preset_list_layout, null);
        // Size is 120 by 350 scaled by AppConfig.density; at a density of 2.0 this is 240 by 700
        // pixels.
        presetPopup = new PopupWindow(popupView, (int) (120 * AppConfig.density), (int) (350 * AppConfig.density));
        presetPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        presetPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        presetPopup.setOutsideTouchable(true);
        presetPopup.setBackgroundDrawable(new ColorDrawable());
        presetPopup.setFocusable(true);
        presetPopup.setAnimationStyle(R.style.popwin_anim_style);
        presetPopup.setOnDismissListener(new PopupDismissListener2(this));
        RecyclerView recyclerView = popupView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        // The adapter receives the current list, the icon table and a default icon for entries
        // without their own.
        presetAdapter = new EqualizerAdapter(presetList, presetIcons, R.drawable.eq_ic01_normal);
        recyclerView.setAdapter(presetAdapter);
        presetAdapter.setListener(new EqualizerStyleListener(this));

    }

    /**
     * Persists the equalizer when the view is destroyed. For "Custom" it saves the five bar
     * offsets and eq_style -1; otherwise it saves the bands and position of the preset named on
     * the label.
     */
    final void saveCurrentEq() {
        // seek bar progress is centred at 1500
        if ("Custom".equals(presetNameView.getText().toString().trim())) {
            presetIndex = -1;
            int[] customEqBands = new int[5];
            // For example, progress 2100 is stored as 600 and progress 900 as -600.
            customEqBands[0] = bandSeekBar1.getProgress() - 1500;
            customEqBands[1] = bandSeekBar2.getProgress() - 1500;
            customEqBands[2] = bandSeekBar3.getProgress() - 1500;
            customEqBands[3] = bandSeekBar4.getProgress() - 1500;
            customEqBands[4] = bandSeekBar5.getProgress() - 1500;
            Logger.error(tag, "nsc ==" + customEqBands[0] + " 1==" + customEqBands[1] + " 2=" + customEqBands[2] + " 2=" + customEqBands[3] + " 2=" + customEqBands[4]);
            PreferenceUtils.saveEqualizer(getActivity(), customEqBands);
        } else {
            // This branch depends on the label naming a preset in presetList, so that the lookup
            // yields a valid position.
            presetIndex = findCurrentPresetIndex();
            final int[] bands = presetList.get(presetIndex).getBands();
            PreferenceUtils.saveEqualizer(getActivity(), bands);
        }
        PreferenceUtils.putPreference(getActivity(), "eq_style", presetIndex);
    }

    /**
     * Chooses bands from the saved custom values or from the stored preset position, copies them
     * into currentBands and animates each bar from its current progress to level plus 1500.
     */
    private void restoreEqState() {
        if (null != presetList) {
            if (presetList.size() > 0) {
                // The default of -1 treats an absent preference as custom bands.
                presetIndex = (int) PreferenceUtils.getPreference(getActivity(), "eq_style", -1);
                int[] newBand;
                if (presetIndex < 0) {
                    newBand = PreferenceUtils.loadEqualizer(getActivity(), 5);
                    presetNameView.setText("Custom");
                } else if (presetIndex < presetList.size()) {
                    newBand = presetList.get(presetIndex).getBands();
                    presetNameView.setText(presetList.get(presetIndex).getName() + "");
                } else {
                    newBand = PreferenceUtils.loadEqualizer(getActivity(), 5);
                }

                Logger.debug(HomeEqualizerFragment.class.getSimpleName(), "##这里拿到的EQ值为：" + Arrays.toString(newBand));
                // Copies only as many entries as newBand has; currentBands has room for five.
                for (int i = 0; i < newBand.length; i++) {
                    currentBands[i] = newBand[i];
                }

                // A band level of -300 animates the first bar to progress 1200.
                bandSeekBar1.animateProgress(bandSeekBar1.getProgress(), newBand[0] + 1500);
                bandSeekBar2.animateProgress(bandSeekBar2.getProgress(), newBand[1] + 1500);
                bandSeekBar3.animateProgress(bandSeekBar3.getProgress(), newBand[2] + 1500);
                bandSeekBar4.animateProgress(bandSeekBar4.getProgress(), newBand[3] + 1500);
                bandSeekBar5.animateProgress(bandSeekBar5.getProgress(), newBand[4] + 1500);
                Logger.error(tag, " showEqSeekBarValue=" + (newBand[0] + 1500) + " =" + (newBand[1] + 1500));

            }
        }
    }

    @Override
    public void loadData() {
        loadPresets();
    }

    /**
     * Matches currentBands against presets by their Arrays.toString text, so the same values in
     * the same order are needed. The first match wins and index keeps its position because of the
     * break.
     */
    public void refreshPresetState() {
        if (null == presetList || presetList.size() <= 0) {
            return;
        }
        String targetBands = Arrays.toString(currentBands);
        boolean isPreset = false;
        int index;
        for (index = 0; index < presetList.size(); index++) {
            if (targetBands.equals(Arrays.toString(presetList.get(index).getBands()))) {
                isPreset = true;
                break;
            }
        }

        // No preset matches: the label switches to "Custom" and the save button becomes enabled
        // and visible.
        if (!isPreset) {
            presetNameView.setText("Custom");
            saveButton.setEnabled(true);
            styleButton(presetNameView, -1, R.drawable.rect_shape, R.drawable.eq_button02_icon, R.drawable.eq_ic01_normal);
            saveButton.setTextColor(getActivity().getResources().getColor(R.color.eq_seek_bar_bg));
            saveButton.setVisibility(View.VISIBLE);
        } else {
            presetNameView.setText(presetList.get(index).getName());
            saveButton.setEnabled(false);
            saveButton.setTextColor(getActivity().getResources().getColor(R.color.filter_folder_line));
            saveButton.setVisibility(View.GONE);
        }

        // A repeat index of -1 plays the short pattern once.
        if (vibrationAllowed) {
            vibrator.vibrate(vibrationPattern, -1);
        }
    }

    /**
     * Opens the naming dialog for the current custom bands. If they already equal a preset's
     * bands, a toast names that preset and no dialog appears, so no duplicate presets are created
     * here.
     */
    public void showSavePresetDialog() {
        if (presetList == null) {
            return;
        }
        String targetBands = Arrays.toString(currentBands);
        for (int index = 0; index < presetList.size(); index++) {
            if (targetBands.equals(Arrays.toString(presetList.get(index).getBands()))) {
                // The $name placeholder is replaced with the matching preset's name before the
                // toast is shown.
                String text = "The preset value has duplicate with $name.";
                text = text.replace("$name", presetList.get(index).getName());
                ToastUtils.show(Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT));
                return;
            }
        }
        // The dialog is shown before its window receives the background and content view.
        Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.save_preset, null);
        window.setContentView(view);
        EditText renameText = view.findViewById(R.id.rename_etv);
        renameText.requestFocus();
        TextView cancel = view.findViewById(R.id.cancel);
        if (cancel != null) {
            cancel.setOnClickListener(new DialogCloseListener(this, dialog));
        }
        (view.findViewById(R.id.save)).setOnClickListener(new PresetSaveListener(this, renameText, dialog));
    }

    /**
     * Unbinds the service, saves the state if data was loaded, clears input-method view
     * references, then unregisters the receiver.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MusicServiceConnector.unbindService(serviceHandle);
        if (loaded) {
            saveCurrentEq();
        }

        InputMethodLeakFixer.clearInputMethodViewReferences(getActivity());

        if (eqReceiver != null && getActivity() != null) {
            // Exceptions here are swallowed; for example, unregistering a receiver that the
            // context does not hold throws IllegalArgumentException.
            try {
                getActivity().unregisterReceiver(eqReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_eq_setting:
                // Creates the popup on the first tap only.
                showPresetPopup();
                // When the popup is already open, only the label's icon is restyled with
                // defaultStyle; the popup is not shown again.
                if (presetPopup.isShowing()) {
                    setPresetIcon(-1, defaultStyle);
                } else {
                    if (presetNameView.getText().toString().equals("Custom")) {
                        // Both branches pass false, so the adapter's save option stays hidden
                        // whatever the label reads.
                        presetAdapter.setShowSave(false);
                    } else {
                        presetAdapter.setShowSave(false);
                    }

                    // Shifts the dropdown right by one sixteenth of the popup width; a 240-pixel
                    // popup is offset by 15 pixels.
                    int xOff = presetPopup.getWidth() / 16;
                    presetPopup.showAsDropDown(presetNameView, xOff, 0);
                }
                break;
            case R.id.tv_equalizer_save:
                // The save dialog opens only while the label reads "Custom".
                if (presetNameView.getText().toString().equals("Custom")) {
                    showSavePresetDialog();
                }
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns without changes when getActivity() is null. Otherwise the views from bindViews must already be
     * set.
     */
    void setEqEnabled(boolean enabled) {
        if (getActivity() == null) {
            return;
        }
        eqSwitch.setChecked(enabled);
        bandSeekBar1.setEnabled(enabled);
        bandSeekBar2.setEnabled(enabled);
        bandSeekBar3.setEnabled(enabled);
        bandSeekBar4.setEnabled(enabled);
        bandSeekBar5.setEnabled(enabled);
        presetNameView.setEnabled(enabled);
        saveButton.setEnabled(enabled);

        // Enabling colours the labels as open and shows the save button only for "Custom" bands.
        // It also writes "key_sound_effect" as 0 and sends the close-eq-service broadcast.
        if (enabled) {
            bandLabel1.setTextColor(getActivity().getResources().getColor(R.color.eq_open_color));
            bandLabel2.setTextColor(getActivity().getResources().getColor(R.color.eq_open_color));
            bandLabel3.setTextColor(getActivity().getResources().getColor(R.color.eq_open_color));
            bandLabel4.setTextColor(getActivity().getResources().getColor(R.color.eq_open_color));
            bandLabel5.setTextColor(getActivity().getResources().getColor(R.color.eq_open_color));
            presetNameView.setTextColor(getActivity().getResources().getColor(R.color.eq_open_color));
            if ("Custom".equals(presetNameView.getText().toString())) {
                styleButton(presetNameView, -1, R.drawable.rect_shape, R.drawable.eq_button02_icon, R.drawable.eq_ic01_normal);
                saveButton.setTextColor(getActivity().getResources().getColor(R.color.eq_seek_bar_bg));
                saveButton.setVisibility(View.VISIBLE);
            } else {
                saveButton.setTextColor(getActivity().getResources().getColor(R.color.eq_close_color));
                saveButton.setVisibility(View.GONE);
            }
            PreferenceUtils.putPreference(getActivity(), "key_sound_effect", 0);
            getActivity().sendBroadcast(new Intent("com.kuxun.equalizer.or.musicplayer.close.eq.service"));
        } else {
            // Disabling greys every label and hides the save button whatever the preset.
            bandLabel1.setTextColor(getActivity().getResources().getColor(R.color.eq_close_color));
            bandLabel2.setTextColor(getActivity().getResources().getColor(R.color.eq_close_color));
            bandLabel3.setTextColor(getActivity().getResources().getColor(R.color.eq_close_color));
            bandLabel4.setTextColor(getActivity().getResources().getColor(R.color.eq_close_color));
            bandLabel5.setTextColor(getActivity().getResources().getColor(R.color.eq_close_color));
            presetNameView.setTextColor(getActivity().getResources().getColor(R.color.eq_close_color));
            saveButton.setTextColor(getActivity().getResources().getColor(R.color.eq_close_color));
            saveButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reacts to broadcasts registered in registerEqReceiver. "is_open_play_effect" is registered
     * but has no case, so it only gets logged.
     */
    class EqReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.error(tag, "action=" + action);
            switch (action) {
                case "musicplayer.theme.bass.equalizer.action.EQ_UPDATE_VIBRATION_STATE":
                    // Rereads the vibration preference so the next refreshPresetState uses the new
                    // setting.
                    vibrationAllowed = (boolean) PreferenceUtils.getPreference(getActivity(), "key_allow_vibration", false);
                    break;

                case "musicplayer.theme.bass.equalizer.action.UPDATE_PLAY_EFFECT":
                    // Turns the equalizer off only if the application-wide flag is currently on,
                    // updating both the views and the flag.
                    if (CooApplication.getInstance().eqEnabled){
                        setEqEnabled(false);
                        CooApplication.getInstance().setEqEnabled(false);
                        CooApplication.getInstance().setEqEnabled(false);
                    }
                    break;

                case "com.kuxun.equalizer.or.musicplayer.eq.status":
                    boolean stateFormMusic = intent.getBooleanExtra("isOpenEq", false);
                    Logger.debug("", "## onHomeEqualizerFragment set button false.");
                    // Turns the equalizer off only when this screen's switch is on and the sender
                    // reports isOpenEq as true.
                    if (eqSwitch.isChecked() && stateFormMusic) {
                        setEqEnabled(false);
                        CooApplication.getInstance().setEqEnabled(false);
                    }
                    break;
            }

        }
    }


    /**
     * Opens a rename or delete dialog for the preset at itemIndex in presetList. The name field is
     * prefilled and the soft keyboard is forced open; the delete and save listeners share one
     * EqualizerDao.
     */
    final void showEditPresetDialog(int itemIndex) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.edit_preset, null);
        window.setContentView(view);
        EditText nameEdit = view.findViewById(R.id.rename_etv);
        nameEdit.setText(presetList.get(itemIndex).getName());
        nameEdit.requestFocus();
        // Both calls use SHOW_FORCED so the keyboard appears while the dialog window gains focus.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(nameEdit, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        EqualizerDao dbManager = new EqualizerDao(getActivity());
        (view.findViewById(R.id.delete)).setOnClickListener(new PresetDeleteListener(this, dbManager, itemIndex, nameEdit, dialog));
        (view.findViewById(R.id.save)).setOnClickListener(new PresetRenameListener(this, nameEdit, itemIndex, dbManager, dialog));
        (view.findViewById(R.id.cancel)).setOnClickListener(new KeyboardDismissListener(this, nameEdit, dialog));

    }

    /**
     * Writes one band into the saved custom bands and marks the state as custom. For id 2 with
     * currentBands[2] at 400, the saved array gets 400 at index 2 and eq_style becomes -1.
     */
    final void saveBandToCurrent(int id) {
        int[] bands = PreferenceUtils.loadEqualizer(getActivity(), 5);
        bands[id] = currentBands[id];
        PreferenceUtils.saveEqualizer(getActivity(), bands);
        PreferenceUtils.putPreference(getActivity(), "eq_style", -1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Rereads the vibration preference each time the fragment becomes visible with an activity
        // attached.
        if (isVisibleToUser && getActivity() != null) {
            vibrationAllowed = (boolean) PreferenceUtils.getPreference(getActivity(), "key_allow_vibration", false);
        }

    }

    /**
     * Applies the preset at index: animates the bars, copies the bands into currentBands and
     * pushes each level to the service's equalizer when one exists. For bands[1] of 300, the
     * second bar moves to 1800 and setBandLevel(1, 300) is called.
     */
    public void applyPresetAt(int index) {
        int[] bands = presetList.get(index).getBands();
        bandSeekBar1.animateProgress(bandSeekBar1.getProgress(), bands[0] + 1500);
        bandSeekBar2.animateProgress(bandSeekBar2.getProgress(), bands[1] + 1500);
        bandSeekBar3.animateProgress(bandSeekBar3.getProgress(), bands[2] + 1500);
        bandSeekBar4.animateProgress(bandSeekBar4.getProgress(), bands[3] + 1500);
        bandSeekBar5.animateProgress(bandSeekBar5.getProgress(), bands[4] + 1500);

        for (int i = 0; i < bands.length; i++) {
            currentBands[i] = bands[i];
            if (musicService != null && musicService.equalizer != null) {
                musicService.equalizer.setBandLevel((short) i, (short) bands[i]);
            }
        }

    }


    /**
     * Looks up every view and attaches the click, switch and seek listeners. It must run before
     * loadPresets, setEqEnabled or restoreEqState touch these fields.
     */
    private void bindViews(View rootView) {
        presetNameView = rootView.findViewById(R.id.tv_eq_setting);
        presetNameView.setOnClickListener(this);
        saveButton = rootView.findViewById(R.id.tv_equalizer_save);
        saveButton.setOnClickListener(this);
        eqSwitch = rootView.findViewById(R.id.cb_switch);
        eqSwitch.setOnCheckedChangeListener(switchListener);
        bandSeekBar1 = rootView.findViewById(R.id.vb_bar1);
        bandSeekBar2 = rootView.findViewById(R.id.vb_bar2);
        bandSeekBar3 = rootView.findViewById(R.id.vb_bar3);
        bandSeekBar4 = rootView.findViewById(R.id.vb_bar4);
        bandSeekBar5 = rootView.findViewById(R.id.vb_bar5);
        bandSeekBar1.setOnSeekBarChangeListener(bandListener1);
        bandSeekBar2.setOnSeekBarChangeListener(bandListener2);
        bandSeekBar3.setOnSeekBarChangeListener(bandListener3);
        bandSeekBar4.setOnSeekBarChangeListener(bandListener4);
        bandSeekBar5.setOnSeekBarChangeListener(bandListener5);
        bandLabel1 = rootView.findViewById(R.id.tv_bar1);
        bandLabel2 = rootView.findViewById(R.id.tv_bar2);
        bandLabel3 = rootView.findViewById(R.id.tv_bar3);
        bandLabel4 = rootView.findViewById(R.id.tv_bar4);
        bandLabel5 = rootView.findViewById(R.id.tv_bar5);
        bandValue1 = rootView.findViewById(R.id.tv_val1);
        bandValue2 = rootView.findViewById(R.id.tv_val2);
        bandValue3 = rootView.findViewById(R.id.tv_val3);
        bandValue4 = rootView.findViewById(R.id.tv_val4);
        bandValue5 = rootView.findViewById(R.id.tv_val5);
        // A maximum of 3000 puts the 1500 centre at zero gain, giving levels from -1500 to +1500.
        bandSeekBar1.setMax(3000);
        bandSeekBar2.setMax(3000);
        bandSeekBar3.setMax(3000);
        bandSeekBar4.setMax(3000);
        bandSeekBar5.setMax(3000);
    }


    /**
     * Styles from 0 to 9 select the matching icon from presetIcons; larger styles use the normal
     * icon.
     */
    final void setPresetIcon(int color, int style) {
        if (style < 10) {
            styleButton(presetNameView, color, R.drawable.rect_shape, R.drawable.eq_button02_icon, presetIcons[style]);
        } else {
            styleButton(presetNameView, color, R.drawable.rect_shape, R.drawable.eq_button02_icon, R.drawable.eq_ic01_normal);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused when the view is recreated, but
        // bindViews runs again on each call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_equalizer, container, false);
        }

        Logger.debug(HomeEqualizerFragment.class.getSimpleName(), "##coming");
        bindViews(rootView);
        return rootView;
    }

    // places the value label next to the thumb and shows the gain in whole steps
    void positionValueLabel(TextView label, SeekBar bar) {
        // Places the label higher as progress rises, then scales the position by 0.85 and keeps it
        // no higher than the bar's top. With progress 1500, height 600 and bar y 200:
        // 1500*600/3000 + 200 - 100 = 400, then 340.
        double y = (float) Math.abs(bar.getProgress() - 3000) *
                bar.getHeight() / 3000.0f + bar.getY() - 100;
        float newY = Float.parseFloat("" + (y - 0.15 * y));
        if (newY <= bar.getY()) {
            label.setY(bar.getY());
        } else {
            label.setY(newY);
        }
        if (bar.getProgress() > 1500) {
            // Integer division truncates toward zero, so progress 1750 shows +2 and 1550 shows 0.
            int labelIntValue = (bar.getProgress() - 1500) / 100;
            if (labelIntValue != 0) {
                label.setText("+" + labelIntValue);
            } else {
                label.setText("0");
            }

        } else if (bar.getProgress() < 1500) {
            // Progress 1200 shows -3, while 1450 rounds to 0 and shows "0" without a sign.
            int labelIntValue = (1500 - bar.getProgress()) / 100;
            if (labelIntValue != 0) {
                label.setText("-" + labelIntValue);
            } else {
                label.setText("0");
            }
        } else {
            label.setText("0");
        }


    }


    /**
     * Sets the text colour and background (API 16 or later only) and fits the compound drawables
     * to their minimum size, because setCompoundDrawables uses the bounds given. The drawable
     * passed as rightDrawable is placed at the left and leftDrawable at the right.
     */
    private void styleButton(TextView button, int textColor, int bg, int leftDrawable, int rightDrawable) {
        button.setTextColor(textColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackground(getActivity().getResources().getDrawable(bg));
        }
        Drawable leftDwbble = getActivity().getResources().getDrawable(rightDrawable);
        Drawable rightDwbble = getActivity().getResources().getDrawable(leftDrawable);
        leftDwbble.setBounds(0, 0, leftDwbble.getMinimumWidth(), leftDwbble.getMinimumHeight());
        rightDwbble.setBounds(0, 0, rightDwbble.getMinimumWidth(), rightDwbble.getMinimumHeight());
        button.setCompoundDrawables(leftDwbble, null, rightDwbble, null);
    }

    /**
     * Created at field initialisation and attached in bindViews. Each band bar gets its own
     * listener class, numbered from 0 for the first bar.
     */
    CompoundButton.OnCheckedChangeListener switchListener = new EqSwitchListener(this);
    SeekBar.OnSeekBarChangeListener bandListener1 = new Band0SeekListener(this);
    SeekBar.OnSeekBarChangeListener bandListener2 = new Band1SeekListener(this);
    SeekBar.OnSeekBarChangeListener bandListener3 = new Band2SeekListener(this);
    SeekBar.OnSeekBarChangeListener bandListener4 = new Band3SeekListener(this);
    SeekBar.OnSeekBarChangeListener bandListener5 = new Band4SeekListener(this);

}
