/*
 * AddPlaylistCallback used by ArtistAlbumDialog that ignores successful adds and dismisses the
 * album dialog when the playlist dialog's view is destroyed.
 */
package com.fenvaro.musiclib.view.dialog;

class DismissOnCancelCallback implements AddToPlaylistDialog.AddPlaylistCallback {
   final ArtistAlbumDialog dialog;

   DismissOnCancelCallback(ArtistAlbumDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onPlaylistAdded(int position) {
   }

   @Override
   public void cancel() {
      dialog.dismiss();
   }
}
