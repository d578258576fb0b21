/*
 * Checks the confirm email field of EmailFragment's setup mode, in the same way as
 * RetrieveEmailWatcher, but shows errors on the confirm field's layout.
 */
package app.video.list;

import android.text.Editable;
import android.text.TextWatcher;

import musicplayer.theme.bass.equalizer.R;

class SetupEmailWatcher implements TextWatcher {
    final EmailFragment fragment;

    SetupEmailWatcher(EmailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        boolean matches = fragment.emailPattern.matcher(editable.toString()).matches();
        if (!matches) {
            fragment.confirmEmailLayout.setErrorEnabled(true);
            fragment.confirmEmailLayout.setError(fragment.getResources().getString(R.string.email_error));
        }
        // The button is enabled only when this field's text matches the pattern and both fields
        // are non-empty; for example, valid text here with an empty first field leaves the button
        // disabled.
        fragment.confirmButton.setEnabled(!matches || fragment.emailInput.getText() == null ||
                fragment.emailInput.getText().length() == 0 || fragment.confirmEmailInput.getText() == null ||
                fragment.confirmEmailInput.getText().length() == 0 ? false : true);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Clearing the error before each change lets afterTextChanged show it again only when the
        // new text fails.
        fragment.confirmEmailLayout.setErrorEnabled(false);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

}
