/*
 * Takes the duration typed in FilterTimeDialog and shows it in durationText. When the music
 * checkbox is ticked, it also saves the duration as the application's filter duration; confirm and
 * cancel both dismiss the dialog.
 */
package com.fenvaro.musiclib.activity;

import android.text.TextUtils;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.view.dialog.FilterTimeDialog;

class MusicFilterInputListener implements FilterTimeDialog.FilterTimeCallback {
    final MusicFilterActivity activity;
    final FilterTimeDialog dialog;

    MusicFilterInputListener(MusicFilterActivity activity, FilterTimeDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(String time) {
        activity.durationText.setText(time);
        String trim = time;
        if (TextUtils.isEmpty(trim.trim())) {
            trim = "0";
        }
        // Input longer than nine characters is replaced by 214748364, keeping Integer.valueOf
        // within int range; e.g. "1234567890" is stored as 214748364.
        if(trim.length() > 9) {
            trim = "214748364";
        }
        if (activity.musicCheckBox.isChecked()) {
            CooApplication.getInstance().setFilterDuration(Integer.valueOf(trim));
        }
        dialog.dismiss();
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
