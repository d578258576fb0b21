package musicplayer.theme.bass.equalizer.dialog;

import com.fenvaro.musiclib.detail.LibraryDetailFragment2;

/**
 * Same as RefreshCallback: a dismissal closes the host dialog.
 */
class ReloadCallback implements LibraryDetailFragment2.DismissListener {

    final HomeMoreFragmentDialog fragment;

    ReloadCallback(HomeMoreFragmentDialog fragment){
        this.fragment = fragment;
    }

    @Override
    public void onDismiss2() {
        fragment.dismiss();
    }
}
