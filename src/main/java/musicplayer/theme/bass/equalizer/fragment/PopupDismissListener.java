/*
 * Receives a PopupWindow's dismissal on behalf of a HomeSoundEffectFragment; onDismiss takes no
 * action, so dismissal changes no fragment state.
 */
package musicplayer.theme.bass.equalizer.fragment;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final HomeSoundEffectFragment fragment;

    PopupDismissListener(HomeSoundEffectFragment homesoundeffectfragment) {
        fragment = homesoundeffectfragment;
    }

    @Override
    public void onDismiss() {
    }
}
