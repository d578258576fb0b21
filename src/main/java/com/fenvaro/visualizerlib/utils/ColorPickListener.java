/*
 * Handles taps on the color picker's cells. A tap moves the check mark; a long press picks and
 * closes at once.
 */
package com.fenvaro.visualizerlib.utils;

import androidx.appcompat.app.AlertDialog;

import com.fenvaro.visualizerlib.ui.CircleView;

import java.util.ArrayList;

 class ColorPickListener implements ColorPickerDialog.ColorAdapter.ColorItemListener {
    final ArrayList items;
    final ColorPickerDialog.ColorAdapter adapter;
    final AlertDialog dialog;
     final ColorPickerDialog.OnColorPickedListener pickListener;

    ColorPickListener(ArrayList items, ColorPickerDialog.ColorAdapter adapter, AlertDialog dialog, ColorPickerDialog.OnColorPickedListener pickListener){
        this.items = items;
        this.adapter = adapter;
        this.dialog = dialog;
        this.pickListener = pickListener;
    }

    @Override
    public void onItemLongClick(CircleView view, int position){
        // Long press records the position, closes the dialog and reports it immediately, without
        // waiting for the OK button.
        ColorPickerDialog.selectedColor = position;
        dialog.dismiss();
        pickListener.onClickOK(position);

    }

    @Override
    public void onItemClick(CircleView view, int position){
        // A tap only records the position in the static selectedColor, which ConfirmClickListener
        // later reports when OK is pressed.
        ColorPickerDialog.selectedColor = position;
        if (items.size() > 0) {
            // Exactly the tapped item ends up checked. The loop also clears any previous check
            // mark.
            for (int i = 0; i < items.size();i++) {
                if (i != position) {
                    ((ColorPickerDialog.ColorItem) items.get(i)).setChecked(false);
                }else {
                    ((ColorPickerDialog.ColorItem) items.get(i)).setChecked(true);
                }
            }
        }
        // The adapter rebinds every cell so each CircleView redraws its checked state.
        adapter.notifyDataSetChanged();

    }

}
