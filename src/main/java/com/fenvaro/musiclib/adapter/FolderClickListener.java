/*
 * Passes a tap on a folder row's forward icon to FolderAdapter's current FolderActionListener as
 * onFolderClick with the bind-time position; with no listener set, the tap is dropped.
 */
package com.fenvaro.musiclib.adapter;

import android.view.View;

class FolderClickListener implements View.OnClickListener {
    final FolderAdapter adapter;
    final int position;

    FolderClickListener(FolderAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        FolderAdapter.FolderActionListener listener = adapter.folderActionListener;
        if (listener != null) {
            listener.onFolderClick(position);
        }
    }
}
