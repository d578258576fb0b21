package musicplayer.theme.bass.equalizer.fragment;

import android.media.AudioManager;
import android.widget.Toast;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.EqualizerAdapter;

import common.ui.toast.util.ToastUtils;

import musicplayer.theme.bass.equalizer.R;

/**
 * Applies the room preset picked from the popup list.
 */
class PresetSelectListener extends EqualizerAdapter.EqualizerItemListener {

    final HomeSoundEffectFragment fragment;

    @Override
    public void onPresetClick(int i) {
        super.onPresetClick(i);
        // Stops early when getActivity() is null, because the toast and string lookup below depend on it.
        if(fragment.getActivity() == null)
            return;
        // The music volume is read fresh on every click.
        fragment.streamVolume = fragment.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Presets cannot be applied while the music volume is muted
        if(fragment.streamVolume == 0) {
            // The popup is still closed, so a rejected pick does not leave it open.
            ToastUtils.show(Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.boost_zero), Toast.LENGTH_SHORT));
            if(fragment.presetPopup != null)
                fragment.presetPopup.dismiss();
            return;
        }
        // The same i indexes presets and roomIcons, so both need matching length and order.
        fragment.selectedRoomIndex = i;
        String s = fragment.presets.get(i).getName();
        CooApplication.getInstance().setEqRoom(i);
        fragment.applyRoomStyle(fragment.roomStyleText, -1, R.drawable.rect_shape, R.drawable.eq_button02_icon, fragment.roomIcons[i], fragment.selectedRoomIndex);
        fragment.roomStyleText.setText((new StringBuilder()).append("").append(s).toString());
        // Only indices 0 to 6 update presetIndex. Any other index keeps the previous value.
        if(i == 0) {
            fragment.presetIndex = 0;
        } else if(i == 1) {
            fragment.presetIndex = 1;
        } else if(i == 2) {
            fragment.presetIndex = 2;
        } else if(i == 3) {
            fragment.presetIndex = 3;
        } else if(i == 4) {
            fragment.presetIndex = 4;
        } else if(i == 5) {
            fragment.presetIndex = 5;
        } else if(i == 6) {
            fragment.presetIndex = 6;
        }
        if(fragment.musicService != null && fragment.musicService.equalizer != null) {
            fragment.musicService.equalizer.setReverbPreset(fragment.presetIndex);
            if(fragment.musicService != null && fragment.musicService.equalizer != null) {
                // Preset 0 turns the equalizer off, and any other preset turns it on.
                if(fragment.presetIndex != 0)
                    fragment.musicService.equalizer.setEnabled(true);
                else
                    fragment.musicService.equalizer.setEnabled(false);
            }
        }
        // A single 20 ms buzz with no initial delay. A repeat of -1 plays the pattern once.
        fragment.vibrator.vibrate(new long[] {
                0L, 20L
        }, -1);
        if(fragment.presetPopup != null)
            fragment.presetPopup.dismiss();
    }

    PresetSelectListener(HomeSoundEffectFragment homesoundeffectfragment) {
        fragment = homesoundeffectfragment;
    }
}
