/*
 * Callback given to OperatingDialog on the library detail screen. All four methods are empty, so
 * removals, deletions, completion and dismissal reported by the dialog change nothing in the
 * activity.
 */
package com.fenvaro.musiclib.activity;

import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.view.dialog.OperatingDialog;

import java.util.List;

class LibraryDetailSelectionListener implements OperatingDialog.OperatingCallback {
    final LibraryDetailActivity activity;

    LibraryDetailSelectionListener(LibraryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSongsRemoved(List<Music> pendingModifiedSongs) {

    }

    @Override
    public void onOperationDone() {

    }

    @Override
    public void onDismissed(List<Music> pendingModifiedSongs) {

    }

    @Override
    public void onSongsDeleted(List<Music> pendingModifiedSongs) {

    }
}
