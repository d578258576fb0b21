package com.fenvaro.musiclib.detail;

import com.fenvaro.musiclib.view.dialog.ArtistAlbumDialog;

/**
 * Listener handed to the artist menu dialog. The dialog must be non-null, since dismiss is called on it
 * directly.
 */
class ArtistDialogCallback implements ArtistAlbumDialog.ArtworkChangeListener {
    final ArtistsFragment artistsFragment;
    final ArtistAlbumDialog dialog ;
    ArtistDialogCallback(ArtistsFragment artistsFragment, ArtistAlbumDialog dialog) {
        this.artistsFragment = artistsFragment;
        this. dialog = dialog;
    }
    @Override
    public void onArtworkChanged() {
        dialog.dismiss();
    }
}
