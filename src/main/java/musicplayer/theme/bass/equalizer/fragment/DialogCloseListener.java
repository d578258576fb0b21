/*
 * Closes the given dialog when its button is tapped, and does nothing if the listener was built
 * with a null dialog.
 */
package musicplayer.theme.bass.equalizer.fragment;

import android.app.Dialog;
import android.view.View;

class DialogCloseListener implements View.OnClickListener {
    final HomeEqualizerFragment fragment;
    final Dialog dialog;

    DialogCloseListener(HomeEqualizerFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
