/*
 * Handles results from the home-more dialog on the play screen. Sharing does nothing, while a
 * cover change is logged with its path before the dialog is dismissed.
 */
package musicplayer.theme.bass.equalizer.activity;

import com.fenvaro.musiclib.util.Logger;

import musicplayer.theme.bass.equalizer.dialog.HomeMoreFragmentDialog;

class PlayCoverCallback implements HomeMoreFragmentDialog.HomeMoreCallback {
    final PlayActivity activity;
    final HomeMoreFragmentDialog dialog;

    PlayCoverCallback(PlayActivity activity, HomeMoreFragmentDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onShared() {
    }

    @Override
    public void onCoverChanged(String path) {
        Logger.debug(PlayCoverCallback.class.getSimpleName(), "##updateCover callback... path=" + path);
        dialog.dismiss();
    }
}
