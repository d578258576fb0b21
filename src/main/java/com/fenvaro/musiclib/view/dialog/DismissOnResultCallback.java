/*
 * OperatingCallback used by ArtistAlbumDialog that ignores delete and remove reports, and
 * dismisses the album dialog once the operation finishes or the operating dialog is dismissed.
 */
package com.fenvaro.musiclib.view.dialog;

import com.fenvaro.musiclib.model.Music;

import java.util.List;

class DismissOnResultCallback implements OperatingDialog.OperatingCallback {
  final ArtistAlbumDialog dialog;

  DismissOnResultCallback(ArtistAlbumDialog dialog) {
     this.dialog = dialog;
  }

  @Override
  public void onSongsDeleted(List<Music> list) {

  }

  @Override
  public void onSongsRemoved(List<Music> list) {

  }

  @Override
  public void onDismissed(List<Music> list) {
     dialog.dismiss();
  }

  @Override
  public void onOperationDone() {
     dialog.dismiss();
  }
}
