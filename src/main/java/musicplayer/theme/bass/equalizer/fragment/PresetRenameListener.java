/*
 * Renames the preset at a fixed list position from the dialog's text field: blank names and names
 * already in the list are refused with a toast, otherwise the store, the list entry, the shown
 * label and the adapter are updated, the keyboard hidden, the save button recolored and the dialog
 * closed.
 */
package musicplayer.theme.bass.equalizer.fragment;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvaro.musiclib.model.equalizer.EqualizerDao;
import com.fenvaro.musiclib.util.Logger;

import common.ui.toast.util.ToastUtils;
import musicplayer.theme.bass.equalizer.R;

class PresetRenameListener implements View.OnClickListener {
    final HomeEqualizerFragment fragment;
    final EditText nameInput;
    final int position;
    final EqualizerDao presetStore;
    final Dialog dialog;

    PresetRenameListener(HomeEqualizerFragment fragment, EditText nameInput, int position, EqualizerDao presetStore, Dialog dialog) {
        this.fragment = fragment;
        this.nameInput = nameInput;
        this.position = position;
        this.presetStore = presetStore;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Text made only of spaces counts as blank: "   " trims to "" and goes to the else branch.
        if (!this.nameInput.getText().toString().trim().equals("")) {
            try {
                // The check covers every preset, including the one being renamed, so entering its
                // current name also shows the already-exists toast and leaves the dialog open.
                for (int i = 0; i < this.fragment.presetList.size(); i++) {
                    if (this.nameInput.getText().toString().trim().equals(this.fragment.presetList.get(i).getName())) {
                        ToastUtils.show(Toast.makeText(this.fragment.getActivity(), this.fragment.getActivity().getString(R.string.already_exists), Toast.LENGTH_SHORT));
                        return;
                    }
                }
                // Compared against the old name before setName below changes it, so the label
                // follows the rename only when this preset is the one shown.
                if (this.fragment.presetNameView.getText().toString().equals(this.fragment.presetList.get(this.position).getName())) {
                    this.fragment.presetNameView.setText(this.nameInput.getText().toString());
                }
                // The stored name is the untrimmed text while the duplicate check used the trimmed
                // text: " Rock" is checked as "Rock" but saved as " Rock".
                this.presetStore.renamePreset(this.fragment.presetList.get(this.position).getId(), this.nameInput.getText().toString());
                this.fragment.presetList.get(this.position).setName(this.nameInput.getText().toString());
                this.fragment.presetAdapter.notifyDataSetChanged();
                InputMethodManager imm = (InputMethodManager) this.fragment.getActivity().getSystemService("input_method");
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(this.nameInput.getWindowToken(), 0);
                }
                this.fragment.saveButton.setTextColor(this.fragment.getActivity().getResources().getColor(R.color.filter_folder_line));
                this.dialog.dismiss();
                ToastUtils.show(Toast.makeText(this.fragment.getActivity(), R.string.success, Toast.LENGTH_SHORT));
            } catch (Exception e) {
                Logger.error("HomeEqualizerFragment", " e=" + e.getMessage());
            }
        } else {
            ToastUtils.show(Toast.makeText(this.fragment.getActivity(), "The equalizer preset name can not be null.", Toast.LENGTH_SHORT));
        }
    }
}
