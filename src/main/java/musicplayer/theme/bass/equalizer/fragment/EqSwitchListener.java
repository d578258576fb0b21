/*
 * Applies the equalizer on/off switch: it records the new state on the fragment and the
 * application, saves it, and turns the effect engine on or off when a service equalizer exists.
 */
package musicplayer.theme.bass.equalizer.fragment;

import android.util.Log;
import android.widget.CompoundButton;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.service.MusicService;

class EqSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final HomeEqualizerFragment fragment;

    EqSwitchListener(HomeEqualizerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only a change that arrives while the button is pressed, a user toggle, gets through;
        // setChecked calls made from code are skipped.
        if (!compoundButton.isPressed()) {
            return;
        }
        if (this.fragment.musicService == null) {
            this.fragment.musicService = MusicService.getInstance();
        }
        // Switching on while effectMode is below 5 first releases the existing effects; effectMode
        // then becomes 7 on every path.
        if (CooApplication.effectMode < 5 && isChecked && this.fragment.musicService != null && this.fragment.musicService.equalizer != null) {
            this.fragment.musicService.equalizer.releaseEffects();
        }
        CooApplication.effectMode = 7;
        this.fragment.setEqEnabled(isChecked);
        CooApplication.getInstance().setEqEnabled(isChecked);
        this.fragment.saveCurrentEq();
        if (this.fragment.musicService != null && this.fragment.musicService.equalizer != null) {
            // While the application's initialized flag is set, the engine is left as it is and
            // only a log line is written.
            if (CooApplication.getInstance().initialized) {
                Log.e("Test##", "sorry, waitting for Acme EQ app closing their eq.");
            } else {
                this.fragment.musicService.equalizer.setEqualizerEnable(isChecked);
            }
        }
    }
}
