/*
 * Background job that carries the new name and the rename dialog to
 * PlaylistMoreDialog.renamePlaylist, reached through the listener's outer field; it runs on the
 * thread that RenameListener starts.
 */
package com.fenvaro.musiclib.view.dialog;

class RenameTask implements Runnable {

    final PlaylistMoreDialog.RenameListener renameListener;
    final String rename;
    final RenameDialog dialog;

    RenameTask(PlaylistMoreDialog.RenameListener renameListener, String rename, RenameDialog dialog) {
        this.renameListener = renameListener;
        this.rename = rename;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.renameListener.outer.renamePlaylist(this.rename, this.dialog);
    }
}
