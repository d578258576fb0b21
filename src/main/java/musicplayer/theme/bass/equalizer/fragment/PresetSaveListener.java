/*
 * Saves the current band levels as a new named preset: the trimmed name is checked for emptiness,
 * length and duplicates, the preset is inserted into the store and appended to the fragment's
 * list, and the service equalizer, the preset popup and the dialog are then brought up to date.
 */
package musicplayer.theme.bass.equalizer.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvaro.musiclib.model.equalizer.EqualizerDao;
import com.fenvaro.musiclib.model.equalizer.EqualizerPreset;

import common.ui.toast.util.ToastUtils;
import musicplayer.theme.bass.equalizer.R;

class PresetSaveListener implements View.OnClickListener {
    final HomeEqualizerFragment fragment;
    final EditText nameInput;
    final Dialog dialog;

    PresetSaveListener(HomeEqualizerFragment fragment, EditText nameInput, Dialog dialog) {
        this.fragment = fragment;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String presetName = this.nameInput.getText().toString().trim();
        // Creates the popup if it is missing, because the isShowing() call further down reads it
        // without a null check.
        if (this.fragment.presetPopup == null) {
            this.fragment.showPresetPopup();
        }
        if (presetName == null || presetName.isEmpty()) {
            ToastUtils.show(Toast.makeText(this.fragment.getActivity(), "The equalizer preset name can not be null.", Toast.LENGTH_SHORT));
        } else if (presetName.length() >= 80) {
            ToastUtils.show(Toast.makeText(this.fragment.getActivity(), "The equalizer preset name can not more then 80 words.", Toast.LENGTH_SHORT));
        } else {
            EqualizerPreset saveEq = new EqualizerPreset();
            saveEq.setName(presetName);
            int[] bands = new int[5];
            // Copies the first five levels into a new array, so later slider moves do not alter
            // the saved preset; currentBands must hold at least five entries.
            System.arraycopy(this.fragment.currentBands, 0, bands, 0, bands.length);
            saveEq.setBands(bands);
            EqualizerDao dao = new EqualizerDao(this.fragment.getActivity());
            // A duplicate name returns here, leaving the dialog open and nothing stored.
            for (int i = 0; i < this.fragment.presetList.size(); i++) {
                if (saveEq.getName().equals(this.fragment.presetList.get(i).getName())) {
                    ToastUtils.show(Toast.makeText(this.fragment.getActivity(), this.fragment.getActivity().getString(R.string.already_exists), Toast.LENGTH_SHORT));
                    return;
                }
            }
            int id = dao.insertPreset(saveEq);
            // A negative id from insertPreset means the insert failed; the list stays as it was,
            // but the steps after this if/else still run.
            if (id < 0) {
                ToastUtils.show(Toast.makeText(this.fragment.getActivity(), "Fail", Toast.LENGTH_SHORT));
            } else {
                saveEq.setId(id);
                this.fragment.presetList.add(saveEq);
                this.fragment.presetNameView.setText(presetName);
                if (this.fragment.presetAdapter != null) {
                    // The new preset is the last list entry, so only that row is announced as
                    // inserted.
                    this.fragment.presetAdapter.notifyItemInserted(this.fragment.presetList.size() - 1);
                }
                this.fragment.saveButton.setTextColor(this.fragment.getActivity().getResources().getColor(R.color.filter_folder_line));
                this.fragment.saveButton.setVisibility(View.GONE);
                ToastUtils.show(Toast.makeText(this.fragment.getActivity(), "Success", Toast.LENGTH_SHORT));
            }
            // The service equalizer receives the whole list, whether or not the insert succeeded.
            if (!(this.fragment.musicService == null || this.fragment.musicService.equalizer == null)) {
                this.fragment.musicService.equalizer.setPresets(this.fragment.presetList);
            }
            if (this.fragment.presetPopup.isShowing()) {
                this.fragment.presetPopup.dismiss();
                this.fragment.setPresetIcon(-1, this.fragment.defaultStyle);
            }
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
        }
    }
}
