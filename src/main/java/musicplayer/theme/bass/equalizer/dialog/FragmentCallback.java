/*
 * Closes the host HomeMoreFragmentDialog whenever the song detail dialog reports its action.
 */
package musicplayer.theme.bass.equalizer.dialog;

import com.fenvaro.musiclib.view.dialog.SongDetailDialog;

class FragmentCallback implements SongDetailDialog.OnDetailActionListener {

    final HomeMoreFragmentDialog fragment;

    FragmentCallback(HomeMoreFragmentDialog fragment){
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.dismiss();
    }
}
