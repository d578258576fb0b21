/*
 * Settings screen built from a preference XML resource. onCreate inflates it and attaches one
 * listener object per interactive entry. refreshPreferenceState then sets the lyrics box, hides
 * the remove-ads entry if it was already bought and shows the saved sensitivity. Toggles the
 * screen stores arrive in onSharedPreferenceChanged, which copies them through PreferenceUtils and
 * broadcasts some of them. Every listener opens a dialog, activity or purchase flow or updates
 * state, and returns false. The desktop-lyrics box follows CooApplication.showDesktopLyrics, but
 * on Android M and later it shows unchecked while overlay permission is missing.
 */
package com.fenvaro.musiclib.detail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import common.ui.toast.util.ToastUtils;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.activity.LibrarySettingActivity;
import com.fenvaro.musiclib.activity.MusicFilterActivity;
import com.fenvaro.musiclib.activity.Privacy2Activity;
import com.fenvaro.musiclib.activity.SuspensionPermissionActivity;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.view.dialog.EffectSelectDialog;
import com.fenvaro.musiclib.view.dialog.SensitivityDialog;

import musicplayer.theme.bass.equalizer.R;

import net.fenvaro.android.xmlparser.AdsHelper;
import net.fenvaro.android.xmlparser.billing.BillingManager;

public class SettingFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, EffectSelectDialog.EffectChangeListener {

    private  final String logTag ="ML9_SettingFragment";
    private SharedPreferences prefs;
    private Preference privacyPref;
    /**
     * Not private because SensitivityCallback sets its summary.
     */
    Preference sensitivityPref;
    private Preference songFilterPref;
    private CheckBoxPreference lyricsPref;
    private Preference viewPagerPref;
    private Preference scorePref;
    private Preference removeAdsPref;
    private CooApplication app;

    /**
     * Must run before refreshPreferenceState, which uses lyricsPref and sensitivityPref.
     */
    private void initPreferences() {
        addPreferencesFromResource(R.xml.preference_setting);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // From here on, every value the screen writes to the default preferences is passed to
        // onSharedPreferenceChanged.
        prefs.registerOnSharedPreferenceChangeListener(this);

        privacyPref = findPreference("key_privacy_policy");
        sensitivityPref = findPreference("key_sensitivity_adjustment");

        songFilterPref = findPreference("key_song_filtering");
        lyricsPref = (CheckBoxPreference) findPreference("key_desktop_lyrics");
        viewPagerPref = findPreference("key_viewPager_effect");

        scorePref = findPreference("key_score");
        removeAdsPref = findPreference("key_remove_ads");

        // Each key looked up above must exist in the XML; a missing one leaves null, and these
        // calls then throw NullPointerException.
        privacyPref.setOnPreferenceClickListener(new PrivacyClickListener());
        sensitivityPref.setOnPreferenceClickListener(new SensitivityClickListener());
        songFilterPref.setOnPreferenceClickListener(new SongFilterClickListener());
        lyricsPref.setOnPreferenceChangeListener(new LyricsChangeListener());
        viewPagerPref.setOnPreferenceClickListener(new ViewPagerEffectClickListener());
        scorePref.setOnPreferenceClickListener(new ScoreClickListener());
        removeAdsPref.setOnPreferenceClickListener(new RemoveAdsClickListener());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initPreferences();
        refreshPreferenceState();
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isShowLyrics= CooApplication.getInstance().showDesktopLyrics;
        Logger.error(logTag,"isShowLyrics ="+isShowLyrics);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(getActivity())) {
                lyricsPref.setChecked(isShowLyrics);
            }else{
                lyricsPref.setChecked(false);
            }
        } else {
            lyricsPref.setChecked(isShowLyrics);
        }

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String nsc) {
        if (getActivity() == null) return;
        Logger.error(logTag,"nsc ="+nsc+" sharedPreferences=");
        switch (nsc) {
            case "key_allow_vibration": {
                boolean changeValue = sharedPreferences.getBoolean("key_allow_vibration", false);
                PreferenceUtils.putPreference(getActivity(), "key_allow_vibration", changeValue);
                getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.EQ_UPDATE_VIBRATION_STATE"));
                break;
            }
            case "key_auto_to_play": {
                boolean changeValue = sharedPreferences.getBoolean("key_auto_to_play", false);
                PreferenceUtils.putPreference(getActivity(), "key_auto_to_play", changeValue);
                break;
            }
            case "key_lock_screen":
                // changeValue is declared in this case without braces and the later cases reuse
                // it, so as written this case cannot be braced or moved below them.
                boolean changeValue = sharedPreferences.getBoolean("key_lock_screen", true);
                if (getActivity() != null){
                    PreferenceUtils.putPreference(getActivity(), "key_lock_screen", changeValue);
                    getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.LOCK_SCREEN_CHANGE"));
                }
                break;
            case "key_cut_songs":
                // key_cut_songs also gates the sensitivity dialog in SensitivityClickListener.
                changeValue = sharedPreferences.getBoolean("key_cut_songs", false);
                PreferenceUtils.putPreference(getActivity(), "key_cut_songs", changeValue);
                getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.CUT_SONG"));
                break;
            case "key_insert_play":
                changeValue = sharedPreferences.getBoolean("key_insert_play", true);
                PreferenceUtils.putPreference(getActivity(), "key_insert_play", changeValue);
                break;
            case "key_pullout_pause":
                changeValue = sharedPreferences.getBoolean("key_pullout_pause", true);
                PreferenceUtils.putPreference(getActivity(), "key_pullout_pause", changeValue);
                break;
            case "key_one_click":
                changeValue = sharedPreferences.getBoolean("key_one_click", true);
                PreferenceUtils.putPreference(getActivity(), "key_one_click", changeValue);
                break;
            case "key_double_click":
                changeValue = sharedPreferences.getBoolean("key_double_click", true);
                PreferenceUtils.putPreference(getActivity(), "key_double_click", changeValue);
                break;
            case "key_third_click":
                changeValue = sharedPreferences.getBoolean("key_third_click", true);
                PreferenceUtils.putPreference(getActivity(), "key_third_click", changeValue);
                break;
            default:
                break;
        }
    }

    /**
     * 刷新设置值
     */
    private void refreshPreferenceState() {
        // Requires initPreferences first, since lyricsPref and sensitivityPref are null until
        // then.
        app = CooApplication.getInstance();
        boolean isShowLyrics = app.showDesktopLyrics;
        lyricsPref.setChecked(isShowLyrics);

        // This flag is written by RemoveAdsCallback after a purchase; while it is true, the
        // remove-ads entry is dropped on every creation.
        if ((boolean) PreferenceUtils.getPreference(getActivity(), "remove_ads", false)) {
            PreferenceCategory headerPreferenceCategory = (PreferenceCategory) findPreference("key_other");
            Preference byeAdsPreference = findPreference("key_remove_ads");
            headerPreferenceCategory.removePreference(byeAdsPreference);
        }
        // Defaults to 0.8 when nothing is saved, which gives the summary "0.8 ".
        float s = (float) PreferenceUtils.getPreference(getActivity(), "key_sensitivity_adjustment", 0.8f);
        sensitivityPref.setSummary(s + " ");
    }


    /**
     * Only rebuilds the host's content when it is a LibrarySettingActivity; any other host is left
     * as is.
     */
    @Override
    public void onEffectChanged() {
        if (getActivity() instanceof LibrarySettingActivity) {
            ((LibrarySettingActivity) getActivity()).initContent();
        }
    }

    class ViewPagerEffectClickListener implements Preference.OnPreferenceClickListener{
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // The dialog reports a new effect through the callback, which calls onEffectChanged.
            new EffectSelectDialog(getActivity(), true, ()->onEffectChanged()).show();
            return false;
        }
    }

    class LyricsChangeListener implements Preference.OnPreferenceChangeListener{
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // A CheckBoxPreference delivers its new state as a Boolean.
            boolean showDesktopLyrics = (boolean) newValue;
            // Returning false rejects the framework's own update, so the box is set explicitly at
            // the end instead.
            if (getActivity() == null) return false;
            // The app flag changes before the permission check, so without overlay permission the
            // flag is already true when the permission screen opens; onResume then shows the box
            // unchecked until permission is granted.
            CooApplication.getInstance().setShowDesktopLyrics(showDesktopLyrics);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(getActivity())) {
                    getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_NOTIFICATION"));
                    getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_WIDGET"));
                } else {
                    Intent intent = new Intent(getActivity(), SuspensionPermissionActivity.class);
                    intent.putExtra("permissionType", 101);
                    startActivity(intent);
                }
            } else {
                getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_NOTIFICATION"));
                getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_WIDGET"));
            }
            lyricsPref.setChecked(showDesktopLyrics);
            return false;
        }
    }

    class SensitivityClickListener implements Preference.OnPreferenceClickListener{
        /**
         * Exposes the outer fragment to SensitivityCallback, which reaches sensitivityPref and the
         * activity through it.
         */
        final SettingFragment settingFragment = SettingFragment.this;

        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (getActivity() == null || getActivity().isDestroyed()) return false;
            // The dialog opens only when key_cut_songs is on; otherwise a short toast shows the
            // tip.
            boolean isCutSongsEnable = (boolean) PreferenceUtils.getPreference(getActivity(), "key_cut_songs", false);
            if (isCutSongsEnable) {
                try {
                    SensitivityDialog dialog = new SensitivityDialog(getActivity(), true);
                    // The callback gets the dialog so it can dismiss it once a value is chosen.
                    dialog.setListener(new SensitivityCallback(this,dialog));
                    dialog.show();
                } catch (Exception e) {
                }

            } else {
                ToastUtils.show(Toast.makeText(getActivity(), getActivity().getString(R.string.sensitivity_adjustment_tip), Toast.LENGTH_SHORT));
            }
            return false;
        }
    }

    class SongFilterClickListener implements Preference.OnPreferenceClickListener{
        @Override
        public boolean onPreferenceClick(Preference preference) {
            Intent intent = new Intent(getActivity(), MusicFilterActivity.class);
            startActivity(intent);
            // The slide-in animation is set right after startActivity so it applies to that
            // transition.
            getActivity().overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
            return false;
        }
    }

    class ScoreClickListener implements Preference.OnPreferenceClickListener{
        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (getActivity() != null){
                AdsHelper.rateApp((Context) getActivity());
            }
            return false;
        }
    }

    class PrivacyClickListener implements Preference.OnPreferenceClickListener{
        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (getActivity() == null) return false;
            // Any failure to open the policy screen is printed, and the click still returns false.
            try {
                Intent intent = new Intent(getActivity(), Privacy2Activity.class);
                intent.putExtra("privacy_url", "http://policy.example/protocol/privacy.txt");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    class RemoveAdsClickListener implements Preference.OnPreferenceClickListener{
        /**
         * Exposes the outer fragment to RemoveAdsCallback, which edits this screen when the
         * purchase completes.
         */
        final SettingFragment settingFragment = SettingFragment.this;

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // The purchase completes later, and RemoveAdsCallback.onPurchased then updates this
            // screen.
            BillingManager.getInstance().purchase(getActivity(), new RemoveAdsCallback(this));
            return false;
        }
    }
}
