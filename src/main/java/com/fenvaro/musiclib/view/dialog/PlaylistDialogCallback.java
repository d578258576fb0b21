/*
 * Passed by FolderMoreDialog to AddToPlaylistDialog. Cancelling there closes the folder sheet, and
 * an added playlist triggers nothing here.
 */
package com.fenvaro.musiclib.view.dialog;

class PlaylistDialogCallback implements AddToPlaylistDialog.AddPlaylistCallback {
    final FolderMoreDialog dialog;

    PlaylistDialogCallback(FolderMoreDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void cancel() {
        dialog.dismiss();
    }

    @Override
    public void onPlaylistAdded(int playlistId) {
    }
}
