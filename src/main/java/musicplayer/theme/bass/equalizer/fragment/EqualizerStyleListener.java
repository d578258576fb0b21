/*
 * Handles taps on the equalizer preset list of a HomeEqualizerFragment. A tap makes that preset
 * current: it records the index, stores it under "eq_style", updates the name and icon, and
 * applies the preset. It then turns on the service equalizer when there is one, saves, closes the
 * preset popup and hides the save button. A long press opens the edit dialog for the preset.
 */
package musicplayer.theme.bass.equalizer.fragment;

import android.view.View;

import com.fenvaro.musiclib.adapter.EqualizerAdapter;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.util.Logger;

import musicplayer.theme.bass.equalizer.R;

class EqualizerStyleListener extends EqualizerAdapter.EqualizerItemListener {
    final HomeEqualizerFragment owner;

    EqualizerStyleListener(HomeEqualizerFragment owner){
        this.owner = owner;
    }

   @Override
    public void onPresetClick(int pos) {
        super.onPresetClick(pos);
        owner.presetIndex = pos;
        owner.defaultStyle = pos;
        PreferenceUtils.putPreference(owner.getActivity(), "eq_style", pos);
        owner.presetNameView.setText(owner.presetList.get(pos).getName() + "");
        owner.setPresetIcon(-1, pos);
        owner.applyPresetAt(pos);
       // The equalizer is enabled only when both the service and its equalizer exist; the preset
       // is still saved either way.
       if (owner.musicService != null && owner.musicService.equalizer != null) {
           owner.musicService.equalizer.setEnabled(true);
       }
       Logger.debug(EqualizerStyleListener.class.getSimpleName(),"##这里保存了哦");
       owner.saveCurrentEq();
        if (owner.presetPopup != null && owner.presetPopup.isShowing()) {
            owner.presetPopup.dismiss();
        }
       owner.saveButton.setTextColor(owner.getActivity().getResources().getColor(R.color.eq_close_color));
       owner.saveButton.setVisibility(View.GONE);
    }

    @Override
    public void onPresetLongClick(int pos) {
        super.onPresetLongClick(pos);
        owner.showEditPresetDialog(pos);
    }
}
