/*
 * Closes the color picker dialog on cancel without calling the pick listener.
 */
package com.fenvaro.visualizerlib.utils;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

final class DismissClickListener implements View.OnClickListener {

    final AlertDialog dialog;
    DismissClickListener(AlertDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
