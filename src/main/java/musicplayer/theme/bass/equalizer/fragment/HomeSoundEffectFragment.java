/*
 * Sound-effect page with two dial-and-checkbox pairs, bass boost and virtualizer, plus a
 * room-style selector, all applied to the equalizer of the shared MusicService instance.
 * onCreateView inflates the layout once and caches it, binds the views and registers a broadcast
 * receiver. The lazy loadData hook then binds the music service and restores dial degrees, on/off
 * states and the room style from preferences and application state. User taps on the checkboxes
 * switch equalizer effects and persist the state, and broadcasts from elsewhere reset it.
 * onDestroyView saves the dial degrees and releases the service binding and the receiver.
 */
package musicplayer.theme.bass.equalizer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.EqualizerAdapter;
import com.fenvaro.musiclib.detail.LazyLoadFragment;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.model.equalizer.EqualizerPreset;
import com.fenvaro.musiclib.service.MusicService;
import com.fenvaro.musiclib.util.AppConfig;
import com.fenvaro.musiclib.util.DimensionUtil;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.MusicServiceConnector;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

import lib.player.aidl.MediaService;
import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.activity.PlayActivity;
import com.fenvaro.musiclib.util.DeviceUtils;
import musicplayer.theme.bass.equalizer.util.ViewUtils;
import musicplayer.theme.bass.equalizer.view.EQRotateView;
import musicplayer.theme.bass.equalizer.view.EqArcProgressView;

/**
 * Implements DestroyListener so PlayActivity can call onDestroy2; this instance is also the click
 * target for the room button and the checked-change target for both checkboxes.
 */
public class HomeSoundEffectFragment extends LazyLoadFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PlayActivity.DestroyListener {
    private CheckBox bassCheckBox;
    private TextView bassLabel;
    /**
     * Seven room icons, indexed the same way as the seven presets from buildPresetList and as the
     * room index read from CooApplication.eqRoom.
     */
    int[] roomIcons;
    /**
     * Inflated once and returned again whenever the fragment's view is recreated.
     */
    private View rootView;
    /**
     * Set only at the end of a completed initialize(); until then saveKnobValues writes nothing,
     * so dials still at their unrestored defaults never overwrite stored values.
     */
    private boolean settingsReady;
    /**
     * Last known on/off states of bass and virtualizer, reloaded from preferences in
     * restoreEffectStates, setUserVisibleHint and the receiver.
     */
    boolean bassEnabled;
    boolean effectEnabled;
    private EqStateReceiver stateReceiver;
    private TextView virtualLabel;
    EqArcProgressView bassProgressView;
    private EQRotateView bassRotateView;
    private CheckBox effectCheckBox;
    EqArcProgressView virtualProgressView;
    private EQRotateView virtualRotateView;

    /**
     * Set when the layout cannot be inflated; initialize() then does nothing, because every view
     * field would be null.
     */
    private boolean inflateFailed;
    /**
     * Index of the room icon drawn on the room button by onClick; starts at 0.
     */
    int selectedRoomIndex;
    List<EqualizerPreset> presets;
    PopupWindow presetPopup;
    private EqualizerAdapter presetAdapter;
    AudioManager audioManager;
    Vibrator vibrator;
    /**
     * True from bindService in initialize() until unbindService in onDestroyView, so each binding
     * is released at most once.
     */
    private boolean bound;
    public MediaService callback;
    private boolean isTablet;
    private LinearLayout checkboxLayout;
    private final String tag = "HomeSoundEffectFragment";
    public ServiceConnection serviceConnection;
    int streamVolume;
    /**
     * Room index copied from CooApplication.eqRoom; zero switches the equalizer off and any other
     * value switches it on.
     */
    short presetIndex;

    /**
     * Shared service instance; every equalizer call checks both it and its equalizer field for
     * null first.
     */
    MusicService musicService;
    public MusicServiceConnector.ServiceToken serviceBinder;
    TextView roomStyleText;

    EQRotateView.RotateListener bassChangeListener;
    EQRotateView.RotateListener virtualChangeListener;

    public HomeSoundEffectFragment() {
        this.presets = null;
        this.callback = null;
        this.bound = false;
        this.selectedRoomIndex = 0;
        this.roomIcons = new int[]{R.drawable.rotate_ic06_nomal, R.drawable.rotate_ic01_sroom, R.drawable.rotate_ic05_mroom, R.drawable.rotate_ic03_lroom, R.drawable.rotate_ic04_mhall, R.drawable.rotate_ic02_lhall, R.drawable.rotate_ic_plate};
        // The connection and both dial listeners are created once per fragment and hold this
        // instance; bindViews attaches the dial listeners, and initialize passes the connection to
        // the service binder.
        this.serviceConnection = new TaServiceConnection(this);
        this.bassChangeListener = new BassRotateListener(this);
        this.virtualChangeListener = new VirtualizerRotateListener(this);
    }

    /**
     * Both branches put leftIconRes on the left and rightIconRes on the right.
     */
    void applyRoomStyle(TextView textView, int textColor, int backgroundRes, int rightIconRes, int leftIconRes, int roomIndex) {
        textView.setTextColor(textColor);
        // The background is replaced only on API 16 and later; older devices keep the layout's
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textView.setBackground(getResources().getDrawable(backgroundRes));
        }
        if (roomIndex == 0) {

            Drawable leftIcon = getResources().getDrawable(leftIconRes);
            Drawable rightIcon = getResources().getDrawable(rightIconRes);
            // setCompoundDrawables draws nothing for a drawable without bounds, so each icon is
            // first sized to its minimum width and height.
            leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(), leftIcon.getMinimumHeight());
            rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
            textView.setCompoundDrawables(leftIcon, null, rightIcon, null);
        } else {

            Drawable rightIcon = getResources().getDrawable(rightIconRes);
            Drawable leftIcon = getResources().getDrawable(leftIconRes);
            leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(), leftIcon.getMinimumHeight());
            rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
            textView.setCompoundDrawables(leftIcon, null, rightIcon, null);
        }
    }

    /**
     * Must run before restoreKnobValues, updateEffectUi and updateRoomStyle, which all use these
     * fields; a null root leaves every one of them null.
     */
    private void bindViews(View view) {
        if (view == null) {
            return;
        }

        this.roomStyleText = view.findViewById(R.id.tv_room_style);
        this.roomStyleText.setOnClickListener(this);
        this.bassCheckBox = view.findViewById(R.id.cb_bass);
        this.effectCheckBox = view.findViewById(R.id.cb_effect);
        this.bassCheckBox.setOnCheckedChangeListener(this);
        this.effectCheckBox.setOnCheckedChangeListener(this);
        this.bassProgressView = view.findViewById(R.id.bass_booster);

        this.bassRotateView = view.findViewById(R.id.bass_rotate);
        this.bassRotateView.setOnChangeListener(this.bassChangeListener);
        this.bassLabel = view.findViewById(R.id.tv_bass);
        this.virtualProgressView = view.findViewById(R.id.virtual_effect);
        this.virtualRotateView = view.findViewById(R.id.virtual_rotate);
        this.virtualRotateView.setOnChangeListener(this.virtualChangeListener);
        this.virtualLabel = view.findViewById(R.id.tv_virtual);
        this.checkboxLayout = view.findViewById(R.id.fhse_checkbox_ll);
        // Cached here for onDestroy2, which shrinks the dials only on tablets.
        this.isTablet = DeviceUtils.isTablet(getActivity());
    }

    /**
     * Builds one preset per room with ids 0 to 6 and names from R.array.room_name, which must hold
     * at least seven entries; the count matches roomIcons.
     */
    private List<EqualizerPreset> buildPresetList() {
        ArrayList arrayList = new ArrayList();
        String[] stringArray = getResources().getStringArray(R.array.room_name);
        for (int i = 0; i < 7; i++) {
            EqualizerPreset equalizerPreset = new EqualizerPreset();
            equalizerPreset.setId(i);
            equalizerPreset.setName(stringArray[i]);
            arrayList.add(equalizerPreset);
        }
        return arrayList;
    }

    /**
     * Order matters: presets must exist before updateRoomStyle reads them, and the dial degrees
     * are restored before settingsReady allows saveKnobValues to write them back.
     */
    private void initialize() {
        if (getActivity() != null && !this.inflateFailed) {
            // Reads the static instance directly, so it may still be null; effect calls are then
            // skipped until onCheckedChanged fetches the instance again.
            this.musicService = MusicService.instance;
            this.presets = buildPresetList();
            this.vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            this.audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            this.streamVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            this.serviceBinder = MusicServiceConnector.bindService(getActivity(), this.serviceConnection);
            this.bound = true;
            restoreKnobValues();
            restoreEffectStates();
            updateRoomStyle();
            this.settingsReady = true;
        }
    }

    /**
     * Registered from onCreateView and unregistered in onDestroyView(), where an exception from unregistering
     * is swallowed.
     */
    private void registerStateReceiver() {
        if (getActivity() != null) {
            this.stateReceiver = new EqStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("is_open_play_effect");
            intentFilter.addAction("musicplayer.theme.bass.equalizer.action.EQ_SOUND_CONTROL");
            intentFilter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_PLAY_EFFECT");
            getActivity().registerReceiver(this.stateReceiver, intentFilter);
        }
    }

    /**
     * Stored states default to false when absent; updateEffectUi then applies them to both the
     * controls and the equalizer.
     */
    private void restoreEffectStates() {
        if (getActivity() != null) {
            this.bassEnabled = ((Boolean) PreferenceUtils.getPreference(getActivity(), "bass_state", false)).booleanValue();
            this.effectEnabled = ((Boolean) PreferenceUtils.getPreference(getActivity(), "effect_state", false)).booleanValue();
            updateEffectUi(this.bassEnabled, this.effectEnabled);
        }
    }

    /**
     * Each stored degree, 0 by default, is set on both the knob and its arc, so the two start at
     * the same angle.
     */
    private void restoreKnobValues() {
        float virtualizerDegree;
        float bassDegree;
        if (getActivity() != null) {
            virtualizerDegree = ((Float) PreferenceUtils.getPreference(getActivity(), "eq_virtualizer_value", Float.valueOf(0.0f))).floatValue();
            this.virtualRotateView.setDegree(virtualizerDegree);
            this.virtualProgressView.setDegree(virtualizerDegree);
            bassDegree = ((Float) PreferenceUtils.getPreference(getActivity(), "eq_bass_value", Float.valueOf(0.0f))).floatValue();
            this.bassProgressView.setDegree(bassDegree);
            this.bassRotateView.setDegree(bassDegree);
        }
    }

    /**
     * Reads the degrees from the knobs rather than the arcs; onDestroyView calls it while the
     * views are still referenced.
     */
    private void saveKnobValues() {
        if (getActivity() != null && this.settingsReady) {
            PreferenceUtils.putPreference(getActivity(), "eq_virtualizer_value", Float.valueOf(this.virtualRotateView.getDegree()));
            PreferenceUtils.putPreference(getActivity(), "eq_bass_value", Float.valueOf(this.bassRotateView.getDegree()));
        }
    }

    /**
     * Creates the popup and its list on the first call only; later calls return at once, leaving
     * onClick to decide whether to show it. The adapter takes presets, so loadData must have run
     * first.
     */
    private void showPresetPopup() {
        if (this.presetPopup == null && getActivity() != null) {
            View inflate = getLayoutInflater().inflate(R.layout.preset_list_layout, null);
            float scale = AppConfig.density;
            // The size is 118 by 350 dp converted with the screen density; at density 2.0 the
            // popup is 236 by 700 px.
            this.presetPopup = new PopupWindow(inflate, (int) (scale * 118.0f), (int) (scale * 350.0f));
            this.presetPopup.setOutsideTouchable(true);
            // Together with setOutsideTouchable and setFocusable, a background drawable lets
            // touches outside the popup dismiss it.
            this.presetPopup.setBackgroundDrawable(new ColorDrawable());
            this.presetPopup.setFocusable(true);
            this.presetPopup.setAnimationStyle(R.style.popwin_anim_style);
            this.presetPopup.setOnDismissListener(new PopupDismissListener(this));
            FastScrollRecyclerView fastScrollRecyclerView = inflate.findViewById(R.id.recyclerView);
            fastScrollRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            fastScrollRecyclerView.setHasFixedSize(true);
            this.presetAdapter = new EqualizerAdapter(this.presets, this.roomIcons, this.roomIcons[0]);
            fastScrollRecyclerView.setAdapter(this.presetAdapter);
            this.presetAdapter.setListener(new PresetSelectListener(this));
        }
    }

    /**
     * Applies both on/off states to the dials, the label colors and the equalizer effects. The
     * checkboxes are set last; those setChecked calls are not presses, so onCheckedChanged ignores
     * them. Nothing happens until bindViews has set the bass views.
     */
    private void updateEffectUi(boolean bassOn, boolean virtualizerOn) {
        if (this.bassProgressView != null && this.bassRotateView != null) {
            this.bassProgressView.setEnabled(bassOn);
            this.bassRotateView.setEnabled(bassOn);
            if (bassOn) {
                this.bassLabel.setTextColor(getResources().getColor(R.color.eq_open_color));
                // When the service or its equalizer is missing, the controls still change but no
                // effect is switched.
                if (musicService != null && musicService.equalizer != null) musicService.equalizer.enableBassBoost();
            } else {
                this.bassLabel.setTextColor(getResources().getColor(R.color.eq_close_color));
                if (musicService != null && musicService.equalizer != null) musicService.equalizer.releaseBassBoost();
            }
            this.virtualProgressView.setEnabled(virtualizerOn);
            this.virtualRotateView.setEnabled(virtualizerOn);
            if (virtualizerOn) {
                this.virtualLabel.setTextColor(getResources().getColor(R.color.eq_open_color));
                if (musicService != null && musicService.equalizer != null) musicService.equalizer.enableVirtualizer();
            } else {
                this.virtualLabel.setTextColor(getResources().getColor(R.color.eq_close_color));
                if (musicService != null && musicService.equalizer != null) musicService.equalizer.releaseVirtualizer();
            }
            this.bassCheckBox.setChecked(bassOn);
            this.effectCheckBox.setChecked(virtualizerOn);
        }
    }

    /**
     * Reads the room index from CooApplication.eqRoom, which must be 0 to 6 to index presets and
     * roomIcons. For index 3 the button shows the name of preset 3 and roomIcons[3], and the
     * equalizer is enabled; index 0 disables it.
     */
    private void updateRoomStyle() {
        if (getActivity() != null) {
            int i = CooApplication.getInstance().eqRoom;
            String name = this.presets.get(i).getName();
            this.presetIndex = (short) CooApplication.getInstance().eqRoom;
            // -1 as an ARGB color is opaque white.
            applyRoomStyle(this.roomStyleText, -1, R.drawable.rect_shape, R.drawable.eq_button02_icon, this.roomIcons[i], i);
            this.roomStyleText.setText(name + "");
            if (this.musicService != null && this.musicService.equalizer != null) {
                if (this.presetIndex != 0) {
                    this.musicService.equalizer.setEnabled(true);
                } else {
                    this.musicService.equalizer.setEnabled(false);
                }
            }
        }
    }

    /**
     * Lazy-load hook. Any Throwable from initialize is logged and swallowed, so a failure part way
     * through leaves settingsReady false, and the dial degrees are then not saved.
     */
    @Override // com.fenvaro.musiclib.detail.LazyLoadFragment
    public void loadData() {
        try {
            initialize();
        } catch (Throwable th) {
            Logger.debug("", "Error##" + th.getMessage());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves the dial degrees first, while the knob views are still referenced, then unbinds
        // only if initialize bound the service.
        saveKnobValues();
        if (this.bound) {
            MusicServiceConnector.unbindService(this.serviceBinder);
            this.bound = false;
        }
        if (this.stateReceiver != null && getActivity() != null) {
            try {
                getActivity().unregisterReceiver(this.stateReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only user presses go on. Programmatic setChecked calls from updateEffectUi return here,
        // so they neither change effectMode nor write preferences.
        if (!compoundButton.isPressed()) {

            return;
        }

        // Turning either box on while effectMode is below 5 calls releaseEffects before this
        // switch sets effectMode to 5 or 6.
        if (CooApplication.effectMode < 5 && isChecked && this.musicService != null && this.musicService.equalizer != null) {
            this.musicService.equalizer.releaseEffects();
        }
        // Re-fetch the service instance if it is not set yet.
        if (this.musicService == null) this.musicService = MusicService.getInstance();
        switch (compoundButton.getId()) {
            case R.id.cb_bass:
                // Set whether the bass box is turned on or off.
                CooApplication.effectMode = 5;
                this.bassEnabled = isChecked;
                if (isChecked) {
                    this.bassLabel.setTextColor(getResources().getColor(R.color.eq_open_color));
                    if (this.musicService != null && this.musicService.equalizer != null) {
                        this.musicService.equalizer.enableBassBoost();
                        if (getActivity() != null) {
                            // The broadcast is sent only when an equalizer was available to enable
                            // bass boost.
                            getActivity().sendBroadcast(new Intent("is_open_sound_effect"));
                        }
                    }
                    // These two preferences are reset whenever either box is turned on, whether or
                    // not an equalizer exists.
                    PreferenceUtils.putPreference(getActivity(), "key_sound_effect", 0);
                    PreferenceUtils.putPreference(getActivity(), "key_sound_effect_state", false);
                } else {
                    this.bassLabel.setTextColor(getResources().getColor(R.color.eq_close_color));
                    if (this.musicService != null && this.musicService.equalizer != null) {
                        this.musicService.equalizer.releaseBassBoost();
                    }
                }
                this.bassRotateView.setEnabled(isChecked);
                this.bassProgressView.setEnabled(isChecked);
                if (getActivity() != null) {
                    PreferenceUtils.putPreference(getActivity(), "bass_state", isChecked);
                    return;
                }
                return;
            case R.id.cb_effect:
                // Unlike the bass branch, this one returns with no changes when detached, so
                // effectMode keeps its previous value.
                if (getActivity() == null) {
                    return;
                }
                CooApplication.effectMode = 6;
                this.effectEnabled = isChecked;
                if (isChecked) {
                    this.virtualLabel.setTextColor(getResources().getColor(R.color.eq_open_color));
                    if (this.musicService != null && this.musicService.equalizer != null) {
                        this.musicService.equalizer.enableVirtualizer();
                        getActivity().sendBroadcast(new Intent("is_open_sound_effect"));
                    }
                    PreferenceUtils.putPreference(getActivity(), "key_sound_effect", 0);
                    PreferenceUtils.putPreference(getActivity(), "key_sound_effect_state", false);
                } else {
                    this.virtualLabel.setTextColor(getResources().getColor(R.color.eq_close_color));
                    if (this.musicService != null && this.musicService.equalizer != null) {
                        this.musicService.equalizer.releaseVirtualizer();
                    }
                }
                this.virtualRotateView.setEnabled(isChecked);
                this.virtualProgressView.setEnabled(isChecked);
                PreferenceUtils.putPreference(getActivity(), "effect_state", isChecked);
                return;
            default:
                return;
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // showPresetPopup makes sure the popup exists when an activity is attached.
        if (view.getId() == R.id.tv_room_style) {
            showPresetPopup();
            // When the popup is already showing, only the arrow icon returns to its normal form;
            // otherwise the popup opens below the button and the button shows the highlighted
            // arrow icon.
            if (this.presetPopup.isShowing()) {
                applyRoomStyle(this.roomStyleText, -1, R.drawable.rect_shape, R.drawable.eq_button02_icon, this.roomIcons[this.selectedRoomIndex], this.selectedRoomIndex);
                return;
            } else {
                // The x offset centers the popup under the button: a 300 px button and a 236 px
                // popup give (300 - 236) / 2 = 32 px.
                this.presetPopup.showAsDropDown(this.roomStyleText, (this.roomStyleText.getWidth() - this.presetPopup.getWidth()) / 2, 0);
                applyRoomStyle(this.roomStyleText, -1, R.drawable.rect_shape, R.drawable.eq_button02_icon_on, this.roomIcons[this.selectedRoomIndex], this.selectedRoomIndex);
                return;
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only when isVisibleToUser is true are the stored states re-read. Effects that are stored as off are
        // released before the UI is refreshed.
        if (isVisibleToUser && getActivity() != null) {
            this.bassEnabled = ((Boolean) PreferenceUtils.getPreference(getActivity(), "bass_state", false)).booleanValue();
            this.effectEnabled = ((Boolean) PreferenceUtils.getPreference(getActivity(), "effect_state", false)).booleanValue();
            if (!this.bassEnabled && this.musicService != null && this.musicService.equalizer != null) {
                this.musicService.equalizer.releaseBassBoost();
            }
            if (!this.effectEnabled && this.musicService != null && this.musicService.equalizer != null) {
                this.musicService.equalizer.releaseVirtualizer();
            }
            // updateEffectUi also enables on the equalizer any effect stored as on.
            updateEffectUi(this.bassEnabled, this.effectEnabled);
        }
    }

    /**
     * The root is inflated on the first call only and returned again afterwards, while bindViews,
     * receiver registration and the PlayActivity listener run on every call.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (this.rootView == null) {
            try {
                this.rootView = layoutInflater.inflate(R.layout.fragment_home_sound_effect, viewGroup, false);
            } catch (Throwable th) {
                Logger.debug("", "Error##" + th.getMessage());
                this.inflateFailed = true;
            }
        }
        // The screen size is only logged.
        int screenHeight = ViewUtils.getScreenHeight(getActivity());
        int screenWidth = ViewUtils.getScreenWidth(getActivity());
        Logger.debug(HomeSoundEffectFragment.class.getSimpleName(), "##coming" + screenHeight + " width=" + screenWidth);
        if (getActivity() instanceof PlayActivity) {
            PlayActivity playActivity = (PlayActivity) getActivity();
            // PlayActivity receives onDestroy2 as its DestroyListener.
            playActivity.setDestroyListener((PlayActivity.DestroyListener) this::onDestroy2);
        }
        // A failed inflate returns null and sets inflateFailed, so initialize() skips all view
        // work.
        if (this.rootView == null) {
            this.inflateFailed = true;
            return this.rootView;
        }
        bindViews(this.rootView);
        registerStateReceiver();
        return this.rootView;
    }

    @Override // musicplayer.theme.bass.equalizer.activity.PlayActivity.DestroyListener
    public void onDestroy2() {
        try {
            if (this.isTablet) {
                this.bassRotateView.setScale(0.8f);
                this.bassProgressView.setScale(0.8f);
                this.virtualProgressView.setScale(0.8f);
                this.virtualRotateView.setScale(0.8f);
                int bottomMargin = DimensionUtil.dpToPx(getActivity(), 88.0f);
                ViewUtils.setMargins2(this.checkboxLayout, 0, 0, 0, bottomMargin);
            }
        } catch (Throwable th) {
            Logger.debug("", "Error##" + th.getMessage());
        }
    }

    /**
     * Handles the actions added in registerStateReceiver; an action matching neither branch below
     * does nothing.
     */
    class EqStateReceiver extends BroadcastReceiver {
        EqStateReceiver() {
        }

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("musicplayer.theme.bass.equalizer.action.EQ_SOUND_CONTROL")) {
                // A room-control broadcast is ignored until the service and its equalizer exist.
                if (HomeSoundEffectFragment.this.musicService == null || HomeSoundEffectFragment.this.musicService.equalizer == null) {
                    return;
                }
                // updateRoomStyle then overwrites presetIndex from eqRoom and reapplies the room
                // name, the icon and the equalizer on/off state.
                HomeSoundEffectFragment.this.presetIndex = 0;
                HomeSoundEffectFragment.this.streamVolume = HomeSoundEffectFragment.this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                HomeSoundEffectFragment.this.updateRoomStyle();
            } else if (action.equals("musicplayer.theme.bass.equalizer.action.UPDATE_PLAY_EFFECT")) {
                // The stored states are read only to decide which ones to clear. Both effects end
                // up stored as false, and updateEffectUi(false, false) releases them on the
                // equalizer and unchecks both boxes.
                HomeSoundEffectFragment.this.bassEnabled = ((Boolean) PreferenceUtils.getPreference(HomeSoundEffectFragment.this.getActivity(), "bass_state", false)).booleanValue();
                HomeSoundEffectFragment.this.effectEnabled = ((Boolean) PreferenceUtils.getPreference(HomeSoundEffectFragment.this.getActivity(), "effect_state", false)).booleanValue();
                if (HomeSoundEffectFragment.this.bassEnabled) {
                    PreferenceUtils.putPreference(HomeSoundEffectFragment.this.getActivity(), "bass_state", false);
                }
                if (HomeSoundEffectFragment.this.effectEnabled) {
                    PreferenceUtils.putPreference(HomeSoundEffectFragment.this.getActivity(), "effect_state", false);
                }
                HomeSoundEffectFragment.this.updateEffectUi(false, false);
            }
        }
    }
}
