/*
 * Deletes the preset at a fixed list position when the dialog's delete button is tapped: it
 * removes it from the store and from the fragment's list, refreshes the adapter, hides the
 * keyboard, closes the dialog and shows a success toast.
 */
package musicplayer.theme.bass.equalizer.fragment;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvaro.musiclib.model.equalizer.EqualizerDao;

import common.ui.toast.util.ToastUtils;
import musicplayer.theme.bass.equalizer.R;

class PresetDeleteListener implements View.OnClickListener {
    final HomeEqualizerFragment fragment;
    final EqualizerDao presetStore;
    final int position;
    final EditText nameInput;
    final Dialog dialog;

    PresetDeleteListener(HomeEqualizerFragment fragment, EqualizerDao presetStore, int position, EditText nameInput, Dialog dialog) {
        this.fragment = fragment;
        this.presetStore = presetStore;
        this.position = position;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.presetStore.deletePreset(this.fragment.presetList.get(this.position).getId());
        // Must run before the removal below because it reads the preset's name from the list; if
        // the deleted preset is the one shown, the label falls back to Custom.
        if (this.fragment.presetNameView.getText().toString().equals(this.fragment.presetList.get(this.position).getName())) {
            this.fragment.presetNameView.setText("Custom");
        }
        // Later entries shift down by one, so any position captured earlier for another row now
        // refers to a different preset.
        this.fragment.presetList.remove(this.position);
        this.fragment.presetAdapter.notifyDataSetChanged();
        InputMethodManager imm = (InputMethodManager) this.fragment.getActivity().getSystemService("input_method");
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(this.nameInput.getWindowToken(), 0);
        }
        this.dialog.dismiss();
        ToastUtils.show(Toast.makeText(this.fragment.getActivity(), R.string.success, Toast.LENGTH_SHORT));
    }
}
