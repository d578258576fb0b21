package com.fenvaro.musiclib.view.dialog;

/**
 * Callback of the add-to-playlist dialog opened from the bulk-operation dialog: either way the
 * operation is over and the bulk dialog closes.
 */
class VideoDataSource implements AddToPlaylistDialog.AddPlaylistCallback {
    final OperatingDialog dialog;

    VideoDataSource(OperatingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPlaylistAdded(int position) {
        finish();
    }

    @Override
    public void cancel() {
        finish();
    }

    private void finish() {
        dialog.dismiss();
    }
}
