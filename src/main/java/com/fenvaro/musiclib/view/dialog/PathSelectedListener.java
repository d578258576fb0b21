/*
 * Reacts to a segment picked in the path bar by making that path current, pushing it onto the
 * dialog's history, scrolling the bar to the new history index and reloading the listing; unlike a
 * folder tap, it neither resets the bar's path nor updates the path label.
 */
package com.fenvaro.musiclib.view.dialog;

import android.util.Log;

import com.fenvaro.musiclib.adapter.PathAdapter;

class PathSelectedListener implements PathAdapter.PathSelectListener {

    final StorageBrowserDialog owner;

    PathSelectedListener(StorageBrowserDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onPathSelected(String path) {
        this.owner.currentPath = path;
        this.owner.pathHistory.add(this.owner.currentPath);
        ++this.owner.historyIndex;
        this.owner.pathRecyclerView.smoothScrollToPosition(this.owner.historyIndex);
        Log.d("fzfz", "==" + path);
        this.owner.navigateTo(this.owner.currentPath);
    }
}
