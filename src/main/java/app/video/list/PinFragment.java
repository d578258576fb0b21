/*
 * Shows a four-digit PIN pad that either sets a new PIN or checks the stored one, depending on
 * whether the "pin_code" preference is empty. onViewCreated reads that preference once, then sets
 * the label and the forget link. It builds a shake animation and gets the vibrator, and hands
 * these to PinCheckListener, which acts on each finished entry.
 */
package app.video.list;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.media.video.util.AppPreferences;

import com.fenvaro.pinview.pin.IndicatorDots;
import com.fenvaro.pinview.pin.PinLockView;

import musicplayer.theme.bass.equalizer.R;

public class PinFragment extends Fragment {
    public static final String TAG = "fa";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pin, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        IndicatorDots indicatorDots = view.findViewById(R.id.pin_indicator_dots);
        PinLockView pinLockView = view.findViewById(R.id.pin_view);
        AppCompatTextView tvInputPin = view.findViewById(R.id.tv_input_pin);
        AppCompatTextView tvForgetPin = view.findViewById(R.id.tv_forget_pin);

        // A missing "pin_code" yields the default, so isLockEnabled is false, the label asks to
        // set a PIN and the forget link is hidden.
        String savedPin = AppPreferences.getInstance(requireActivity()).getString("pin_code", "");
        boolean isLockEnabled = !TextUtils.isEmpty(savedPin);
        tvInputPin.setText(isLockEnabled ? R.string.enter_pin_code : R.string.set_pin);
        tvForgetPin.setVisibility(isLockEnabled ? View.VISIBLE : View.GONE);
        tvForgetPin.setOnClickListener(v -> {
            // An EmailFragment already registered under its tag is reused; otherwise the set-up
            // variant is created. The back-stack entry lets Back return here.
            EmailFragment emailFragment = (EmailFragment) requireActivity().getSupportFragmentManager().findFragmentByTag(EmailFragment.TAG);
            emailFragment = emailFragment != null ? emailFragment : EmailFragment.newSetupInstance();
            FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
            ft.addToBackStack(EmailFragment.TAG);
            ft.replace(R.id.fl_container, emailFragment, EmailFragment.TAG);
            ft.commit();
        });

        Vibrator vibrator = (Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Moves 7.5 px either side for 100 ms; two REVERSE repeats make three passes, about 300
        // ms, used as the wrong-PIN shake.
        final TranslateAnimation shakeAnimation = new TranslateAnimation(-7.5f, 7.5f, 0, 0);
        shakeAnimation.setInterpolator(new OvershootInterpolator());
        shakeAnimation.setDuration(100);
        shakeAnimation.setRepeatCount(2);
        shakeAnimation.setRepeatMode(Animation.REVERSE);

        // The pad and the attached dots both work to a length of four digits.
        pinLockView.setPinLength(4);
        indicatorDots.setIndicatorType(0);
        pinLockView.attachIndicatorDots(indicatorDots);

        pinLockView.setPinLockListener(new PinCheckListener(this, isLockEnabled, savedPin, indicatorDots, shakeAnimation, vibrator, pinLockView));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up button is routed to the activity's back handling, and the item still
        // falls through to super.
        if (item.getItemId() == android.R.id.home) {
            requireActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
