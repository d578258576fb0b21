/*
 * Closes the preset-name dialog after hiding the soft keyboard that was opened for its name field.
 */
package musicplayer.theme.bass.equalizer.fragment;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class KeyboardDismissListener implements View.OnClickListener {
    final HomeEqualizerFragment fragment;
    final EditText nameInput;
    final Dialog dialog;

    KeyboardDismissListener(HomeEqualizerFragment fragment, EditText nameInput, Dialog dialog) {
        this.fragment = fragment;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // getActivity() must be non-null here, so the fragment has to be attached when the button
        // is tapped.
        InputMethodManager imm = (InputMethodManager) this.fragment.getActivity().getSystemService("input_method");
        if (imm.isActive()) {
            // Runs before dismiss, while the field's window token still belongs to a showing
            // window.
            imm.hideSoftInputFromWindow(this.nameInput.getWindowToken(), 0);
        }
        this.dialog.dismiss();
    }
}
