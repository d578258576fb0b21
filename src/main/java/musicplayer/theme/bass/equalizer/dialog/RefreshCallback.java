package musicplayer.theme.bass.equalizer.dialog;

import com.fenvaro.musiclib.detail.LibraryDetailFragment2;

/**
 * Forwards a detail fragment dismissal to the host dialog's dismiss.
 */
class RefreshCallback implements LibraryDetailFragment2.DismissListener {

    final HomeMoreFragmentDialog fragment;

    RefreshCallback(HomeMoreFragmentDialog fragment){
        this.fragment = fragment;
    }

    @Override
    public void onDismiss2() {
        fragment.dismiss();
    }
}
