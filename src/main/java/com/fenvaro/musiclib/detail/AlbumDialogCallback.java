package com.fenvaro.musiclib.detail;

import com.fenvaro.musiclib.view.dialog.ArtistAlbumDialog;

/**
 * Listener handed to the album menu dialog; on an artwork change it calls dismiss on that same dialog.
 */
class AlbumDialogCallback implements ArtistAlbumDialog.ArtworkChangeListener {
    final AlbumsFragment albumsFragment;
    final ArtistAlbumDialog dialog;
    AlbumDialogCallback(AlbumsFragment albumsFragment, ArtistAlbumDialog dialog) {
        this.albumsFragment = albumsFragment;
        this.dialog = dialog;
    }
    @Override
    public void onArtworkChanged() {
        // A callback built with a null dialog does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
