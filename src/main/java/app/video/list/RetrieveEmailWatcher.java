/*
 * Checks EmailFragment's first email field as the user types, in both modes. onTextChanged hides
 * the field's error, and afterTextChanged shows it again if the text fails the pattern, so the
 * error reflects only the current text. It also enables or disables the confirm button, with a
 * stricter condition in setup mode.
 */
package app.video.list;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.AppCompatButton;

import musicplayer.theme.bass.equalizer.R;

class RetrieveEmailWatcher implements TextWatcher {
    final EmailFragment fragment;

    RetrieveEmailWatcher(EmailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        boolean matches = fragment.emailPattern.matcher(editable.toString()).matches();
        // An empty field also fails the pattern, so clearing the text shows the error.
        if (!matches) {
            fragment.emailLayout.setErrorEnabled(true);
            fragment.emailLayout.setError(fragment.getResources().getString(R.string.email_error));
        }
        // Retrieval needs only a valid, non-empty first field. Setup also needs the confirm field
        // to be non-empty, while SetupEmailWatcher checks that field's format.
        if (fragment.retrieveMode) {
            AppCompatButton appCompatButton = fragment.confirmButton;
            boolean enabled = false;
            if ((!matches || fragment.emailInput.getText() == null || fragment.emailInput.getText().length() == 0 ? false : true)) {
                enabled = true;
            }
            appCompatButton.setEnabled(enabled);
        } else {
            AppCompatButton appCompatButton = fragment.confirmButton;
            boolean enabled = false;
            if ((!matches || fragment.emailInput.getText() == null ||
                    fragment.emailInput.getText().length() == 0 || fragment.confirmEmailInput.getText() == null ||
                    fragment.confirmEmailInput.getText().length() == 0 ? false : true)) {
                enabled = true;
            }
            appCompatButton.setEnabled(enabled);
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        fragment.emailLayout.setErrorEnabled(false);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

}
