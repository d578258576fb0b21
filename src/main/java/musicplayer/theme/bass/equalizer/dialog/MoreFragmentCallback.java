/*
 * Add-to-playlist callback for HomeMoreFragmentDialog: a finished add only logs the value it gets,
 * while cancel closes the host dialog.
 */
package musicplayer.theme.bass.equalizer.dialog;

import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.view.dialog.AddToPlaylistDialog;

class MoreFragmentCallback implements AddToPlaylistDialog.AddPlaylistCallback {

    final HomeMoreFragmentDialog fragment;

    MoreFragmentCallback(HomeMoreFragmentDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlaylistAdded(int nsc) {
        Logger.error("HomeMoreFragmentDialog","nsc =="+nsc);
    }

    @Override
    public void cancel() {
        // The dismiss is skipped when the activity is gone or destroyed.
        if(fragment.getActivity() != null && !fragment.getActivity().isDestroyed())
            fragment.dismiss();
    }

}
