package com.fenvaro.visualizerlib.utils;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

final class ConfirmClickListener implements View.OnClickListener {
    final AlertDialog dialog;
    final ColorPickerDialog.OnColorPickedListener pickListener;

    ConfirmClickListener(AlertDialog dialog, ColorPickerDialog.OnColorPickedListener pickListener){
        this.dialog = dialog;
        this.pickListener = pickListener;
    }

    @Override
    public void onClick(View v) {
        // Reports the static selectedColor: the last clicked position, or the preselected color's
        // position set when the dialog opened.
        dialog.dismiss();
        pickListener.onClickOK(ColorPickerDialog.selectedColor);
    }

}
