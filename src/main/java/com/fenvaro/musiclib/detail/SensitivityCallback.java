/*
 * Listener for the sensitivity dialog opened from SettingFragment. A chosen value becomes the
 * preference's summary, is saved under key_sensitivity_adjustment and announced by a
 * SENSITIVITY_ADJUST broadcast, and then the dialog is closed.
 */
package com.fenvaro.musiclib.detail;

import android.content.Intent;

import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.view.dialog.SensitivityDialog;

 class SensitivityCallback implements SensitivityDialog.SensitivityListener {
     final SettingFragment.SensitivityClickListener owner;
     final SensitivityDialog dialog;

     SensitivityCallback(SettingFragment.SensitivityClickListener sensitivityClickListener, SensitivityDialog sensitivityDialog) {
        owner = sensitivityClickListener;
         dialog = sensitivityDialog;
     }

    @Override
    public void onSensitivityChanged(float sensitivity) {
        // The trailing space matches the summary format refreshPreferenceState uses.
        owner.settingFragment.sensitivityPref.setSummary(sensitivity + " ");
        PreferenceUtils.putPreference(owner.settingFragment.getActivity(), "key_sensitivity_adjustment", sensitivity);
        owner.settingFragment.getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.SENSITIVITY_ADJUST"));
        dialog.dismiss();
    }
}
