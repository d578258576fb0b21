/*
 * Handles a tap on a folder row in the storage browser dialog: the tapped entry becomes the
 * dialog's current path and is appended to its history, the path bar is reset to that path and
 * scrolled to the new history index, and navigateTo reloads the listing before the path label is
 * updated.
 */
package com.fenvaro.musiclib.view.dialog;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.fenvaro.musiclib.util.AppConfig;

class FolderItemClickListener implements AdapterView.OnItemClickListener {
    final StorageBrowserDialog owner;

    FolderItemClickListener(StorageBrowserDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored until the dialog has an entries list; position indexes that list
        // directly, so it must line up with the rows shown.
        if (this.owner.entries != null) {
            Log.d("fzfz", "==" + this.owner.entries.get(position));
            this.owner.currentPath = this.owner.entries.get(position);
            this.owner.pathHistory.add(this.owner.currentPath);
            ++this.owner.historyIndex;
            this.owner.pathBarAdapter.setPath(this.owner.currentPath);
            this.owner.pathRecyclerView.smoothScrollToPosition(this.owner.historyIndex);
            this.owner.navigateTo(this.owner.currentPath);
            // Only the displayed label has AppConfig.DIR_ROOT replaced with /sdcard; currentPath
            // itself keeps the real path.
            this.owner.currentPathView.setText(this.owner.currentPath.replace(AppConfig.DIR_ROOT, "/sdcard"));
        }
    }
}
