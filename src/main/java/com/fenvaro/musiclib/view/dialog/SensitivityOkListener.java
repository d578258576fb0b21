/*
 * OK-button handler for SensitivityDialog that passes the dialog's current sensitivity to its
 * listener, if one is set; it does not dismiss the dialog.
 */
package com.fenvaro.musiclib.view.dialog;

import android.view.View;

class SensitivityOkListener implements View.OnClickListener {

    final SensitivityDialog dialog;

    SensitivityOkListener(SensitivityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog.listener != null) {
            this.dialog.listener.onSensitivityChanged(this.dialog.sensitivity);
        }
    }
}
