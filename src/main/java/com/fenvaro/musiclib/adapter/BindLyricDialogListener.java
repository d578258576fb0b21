/*
 * Handles the buttons of the bind-lyric confirmation dialog. Cancel only dismisses it. Confirm
 * looks up the file path at the holder's adapter position, binds it to the playing song through
 * the adapter, and then dismisses. The alternate button does nothing.
 */
package com.fenvaro.musiclib.adapter;

import com.fenvaro.musiclib.adapter.LyricFileAdapter.FileViewHolder;
import com.fenvaro.musiclib.view.TipDialog;

class BindLyricDialogListener implements TipDialog.TipActionListener {
    final FileViewHolder viewHolder;
    final TipDialog dialog;

    BindLyricDialogListener(FileViewHolder fileViewHolder, TipDialog tipDialog) {
        viewHolder = fileViewHolder;
        dialog = tipDialog;
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }

    @Override
    public void onConfirm() {
        // The position is read at confirm time, so the path follows the row the holder shows now.
        String file = viewHolder.adapter.files.get(viewHolder.getAdapterPosition());
        viewHolder.adapter.bindLyric(file);
        dialog.dismiss();
    }

    @Override
    public void onAlternate() {
    }
}
