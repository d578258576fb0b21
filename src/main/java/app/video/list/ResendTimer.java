/*
 * Counts down what is left of EmailFragment's two-minute resend wait and writes the remaining
 * seconds onto the confirm button. When time is up, it restores the send label, enables or
 * disables the button from the current input, and attaches the email watcher.
 */
package app.video.list;

import android.os.CountDownTimer;

import musicplayer.theme.bass.equalizer.R;

class ResendTimer extends CountDownTimer {
    final EmailFragment fragment;

    ResendTimer(EmailFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        fragment.confirmButton.setText(R.string.send);
        if (fragment.emailInput.getText() != null) {
            boolean matches = fragment.emailPattern.matcher(fragment.emailInput.getText().toString()).matches();
            fragment.confirmButton.setEnabled((!matches || fragment.emailInput.getText().length() == 0) ? false : true);
        }
        // Attached only at this point, so typing during the countdown does not change the button.
        fragment.emailInput.addTextChangedListener(fragment.emailWatcher);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds come from integer division: with 74,300 ms left, "74s" is placed into the
        // resend string.
        fragment.confirmButton.setText(String.format(fragment.getString(R.string.resend), millisUntilFinished / 1000L + "s"));
    }
}
