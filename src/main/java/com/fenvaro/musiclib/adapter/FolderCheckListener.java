/*
 * Passes a folder checkbox's new checked state, with the row position captured at bind time, to
 * FolderAdapter's current FolderActionListener, and does nothing when none is set.
 */
package com.fenvaro.musiclib.adapter;

import android.widget.CompoundButton;

class FolderCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FolderAdapter adapter;
    final int position;

    FolderCheckListener(FolderAdapter folderAdapter, int position) {
        adapter = folderAdapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        FolderAdapter.FolderActionListener listener = adapter.folderActionListener;
        if (listener != null) {
            listener.onFolderChecked(isChecked, position);
        }
    }
}
