/*
 * Decides what a completed PIN entry does, using the lock state and saved PIN that PinFragment
 * read when it built this listener. There are three outcomes: with no saved PIN, the entry is
 * passed on to EmailFragment. A wrong PIN shakes the dots, vibrates and clears the pad. A match
 * opens the video list.
 */
package app.video.list;

import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.animation.TranslateAnimation;

import androidx.fragment.app.FragmentTransaction;

import com.fenvaro.pinview.pin.IndicatorDots;
import com.fenvaro.pinview.pin.PinInputListener;
import com.fenvaro.pinview.pin.PinLockView;

import musicplayer.theme.bass.equalizer.R;

class PinCheckListener extends PinInputListener {
    final PinFragment pinFragment;
    final boolean isLockEnabled;
    /**
     * This is a snapshot taken in PinFragment.onViewCreated, so a PIN saved later is not seen by
     * this listener.
     */
    final String savedPin;
    final IndicatorDots dots;
    final TranslateAnimation shakeAnimation;
    final Vibrator vibrator;
    final PinLockView pinLockView;

    PinCheckListener(PinFragment pinFragment, boolean isLockEnabled, String savedPin, IndicatorDots dots, TranslateAnimation shakeAnimation, Vibrator vibrator, PinLockView pinLockView) {
        this.pinFragment = pinFragment;
        this.isLockEnabled = isLockEnabled;
        this.savedPin = savedPin;
        this.dots = dots;
        this.shakeAnimation = shakeAnimation;
        this.vibrator = vibrator;
        this.pinLockView = pinLockView;
    }

    @Override
    public void onPinComplete(String input) {
        // The back-stack entry lets Back return to this pad from EmailFragment.
        if (!isLockEnabled) {
            FragmentTransaction ft = pinFragment.requireActivity().getSupportFragmentManager().beginTransaction();
            ft.addToBackStack(EmailFragment.TAG);
            ft.replace(R.id.fl_container, EmailFragment.newInstance(input), EmailFragment.TAG);
            ft.commit();
        } else if (!TextUtils.equals(input, savedPin)) {
            dots.startAnimation(shakeAnimation);
            // VibrationEffect exists only from API 26, so older releases use the millisecond
            // overload; both vibrate for 30 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(30);
            }
            pinLockView.clearPin();
        } else {
            // No back-stack entry is added, so this transaction cannot be popped back to the pad.
            FragmentTransaction ft = pinFragment.requireActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fl_container, new VideoListFragment(), VideoListFragment.TAG);
            ft.commit();
        }
    }
}
