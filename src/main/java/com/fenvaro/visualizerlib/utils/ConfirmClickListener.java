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
        // Reports the static selectedColor: the last clicked position, which is kept across
        // dialogs and not reset.
        dialog.dismiss();
        pickListener.onClickOK(ColorPickerDialog.selectedColor);
    }

}
