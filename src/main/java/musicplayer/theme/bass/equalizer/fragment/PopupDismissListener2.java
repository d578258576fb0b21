/*
 * Whenever the preset popup closes, resets the preset icon to index -1 with the fragment's default
 * style.
 */
package musicplayer.theme.bass.equalizer.fragment;

import android.widget.PopupWindow;

class PopupDismissListener2 implements PopupWindow.OnDismissListener {
    final HomeEqualizerFragment fragment;

    PopupDismissListener2(HomeEqualizerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        this.fragment.setPresetIcon(-1, this.fragment.defaultStyle);
    }
}
