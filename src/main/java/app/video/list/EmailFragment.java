/*
 * Runs the email screen of a PIN feature in one of two modes, chosen in onCreate: a non-empty
 * "pin_code" argument means setup, and no PIN means retrieval. In setup, the user types an email
 * twice. On confirm, the PIN and email are stored in AppPreferences, "pin_setup" is posted on
 * LiveDataBus, and the video list replaces this screen. In retrieval, the typed email must equal
 * the stored one, and the stored PIN is then mailed to it through MailBuilder, with
 * EmailSendCallback reporting the result. The watcher classes and ResendTimer read this fragment's
 * package-private fields directly, to check input and to allow at most one send every two minutes.
 */
package app.video.list;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.mail.MailBuilder;
import common.ui.toast.util.ToastUtils;
import app.media.video.util.AppPreferences;
import app.media.video.util.KeyboardUtils;

import com.fenvaro.video.ui.widget.livedatabus.LiveDataBus;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Pattern;

import musicplayer.theme.bass.equalizer.R;

public class EmailFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "ba";
    TextInputEditText emailInput;
    TextInputEditText confirmEmailInput;
    TextInputLayout emailLayout;
    TextInputLayout confirmEmailLayout;
    AppCompatButton confirmButton;
    private String pinCode;

    /**
     * True when no PIN was passed in; set in onCreate and read by the watchers and the timer.
     */
    boolean retrieveMode;

    /**
     * Compiled in onViewCreated before any watcher or timer that reads it is attached or started.
     */
    Pattern emailPattern;
    /**
     * Watches the first email field in both modes. It is attached at once, except in retrieval
     * during a resend countdown, when it is attached only after the countdown ends.
     */
    TextWatcher emailWatcher = new RetrieveEmailWatcher(this);
    private CountDownTimer resendTimer;

    /**
     * Passes no arguments, so pinCode stays null and the fragment opens in retrieval mode.
     */
    public static EmailFragment newSetupInstance() {
        return new EmailFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer writes to this fragment's button and reads its resources on every tick, so it
        // is stopped here instead of running on after the fragment is gone.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_confirm) {
            if (retrieveMode) {
                emailLayout.setErrorEnabled(false);
                if (emailInput.getText() == null) return;
                String id = emailInput.getText().toString().trim();
                // Mail is sent only when the trimmed input equals the stored email; otherwise an
                // error is shown under the field.
                if (TextUtils.equals(id,
                        AppPreferences.getInstance(requireActivity()).getString("pin_email", ""))) {
                    sendPinEmail(id, AppPreferences.getInstance(requireActivity()).getString("pin_code", ""));
                } else {
                    emailLayout.setErrorEnabled(true);
                    emailLayout.setError(getResources().getString(R.string.email_not_match));
                }
                KeyboardUtils.hideKeyboard(requireActivity(), emailInput);
            } else {
                // The email format is not checked here, because the watchers enable the confirm
                // button only when the input passes. Setup confirms only when the two trimmed
                // entries are identical.
                if (emailInput.getText() != null && confirmEmailInput.getText() != null) {
                    String email = emailInput.getText().toString().trim();
                    if (TextUtils.equals(email, confirmEmailInput.getText().toString().trim())) {
                        LiveDataBus.get().with("pin_setup", Boolean.class)
                                .setValue(true);
                        // The PIN and email are saved through root under the same keys that
                        // retrieval later reads.
                        AppPreferences.getInstance(requireActivity()).root("pin_code", pinCode);
                        AppPreferences.getInstance(requireActivity()).root("pin_email", email);
                        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fl_container, new VideoListFragment(), VideoListFragment.TAG);
                        transaction.commit();
                        // A second transaction removes this fragment itself once the replace has
                        // been committed.
                        transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                        transaction.remove(this);
                        transaction.commit();
                    } else {
                        ToastUtils.show(Toast.makeText(requireActivity(), R.string.email_not_match, Toast.LENGTH_SHORT));
                    }
                    if (emailInput.isFocused()) {
                        KeyboardUtils.hideKeyboard(requireActivity(), emailInput);
                    }
                    if (confirmEmailInput.isFocused()) {
                        KeyboardUtils.hideKeyboard(requireActivity(), confirmEmailInput);
                    }
                }
            }
        }
    }

    /**
     * Putting the PIN into the arguments makes onCreate choose setup mode; an empty PIN would
     * still mean retrieval.
     */
    public static EmailFragment newInstance(String pinCode) {
        EmailFragment fragment = new EmailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("pin_code", pinCode);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                             Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_email, viewGroup, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            KeyboardUtils.hideKeyboard(requireActivity(), emailInput);
            // The back stack is popped in both modes; in setup mode this fragment is also removed
            // by its own transaction.
            requireActivity().getSupportFragmentManager().popBackStack();
            if (!retrieveMode) {
                FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                transaction.remove(this);
                transaction.commit();
            }
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setHasOptionsMenu(true);

        TextView emailHintView = (AppCompatTextView) view.findViewById(R.id.tv_email_hint);
        TextView pinView = (AppCompatTextView) view.findViewById(R.id.tv_pin);
        emailLayout = (TextInputLayout) view.findViewById(R.id.ti_email);
        confirmEmailLayout = (TextInputLayout) view.findViewById(R.id.ti_confirm_email);
        emailInput = (TextInputEditText) view.findViewById(R.id.et_mail);
        confirmEmailInput = (TextInputEditText) view.findViewById(R.id.et_confirm_mail);
        confirmButton = (AppCompatButton) view.findViewById(R.id.btn_confirm);

        emailPattern = Pattern.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");

        emailInput.requestFocus();

        if (retrieveMode) {
            // A retrieval mail may be sent at most once every two minutes
            long lastSendTime = AppPreferences.getInstance(requireActivity()).getLong("last_send_time", 0);
            long currentTime = System.currentTimeMillis();
            long delta = currentTime - lastSendTime;
            // Example: if a mail was sent 45 s ago, delta is 45,000, so the timer runs for 75,000
            // ms and ticks each second. Until it finishes, the button shows the countdown and the
            // email watcher is not attached.
            if (delta < 120000) {
                resendTimer = new ResendTimer(this, (long) 120000 - delta, 1000);
                resendTimer.start();
            } else {
                confirmButton.setText(R.string.send);
                emailInput.addTextChangedListener(emailWatcher);
            }
        } else {
            confirmButton.setText(R.string.ok);
            emailInput.addTextChangedListener(emailWatcher);
        }
        confirmButton.setOnClickListener(this);

        // Added in both modes, even though the confirm field is hidden in retrieval.
        confirmEmailInput.addTextChangedListener(new SetupEmailWatcher(this));
        if (retrieveMode) {
            emailHintView.setText(R.string.retrieve_email);
            pinView.setVisibility(View.GONE);
            confirmEmailInput.setVisibility(View.GONE);
        } else {
            emailHintView.setText(R.string.set_email);
            pinView.setText("PIN: " + pinCode);
        }
        KeyboardUtils.showKeyboard(requireActivity(), emailInput);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            pinCode = arguments.getString("pin_code", "");
        }

        // pinCode is null when no arguments were given, and TextUtils.isEmpty treats null and ""
        // alike, so both mean retrieval.
        retrieveMode = TextUtils.isEmpty(pinCode);
    }

    /**
     * The progress dialog is created here, but it is shown by the callback's onStart and dismissed
     * by its onFinish or onFailure. Port 587 is the standard SMTP submission port, and the body
     * uses HTML line breaks around the PIN.
     */
    private void sendPinEmail(String email, String code) {
        ProgressDialog progressDialog = new ProgressDialog(requireActivity());
        progressDialog.setMessage(getString(R.string.sending));
        String body = "Your Video Player password is " + code + ". Please use it to access the private folder" +
                ".<br>If we send the wrong address, please ignore it, thank you.<br><br>The Video Player Team";
        MailBuilder builder = new MailBuilder();
        builder.setFrom("no-reply@mailer.example");
        builder.setSenderName("Video Player");
        builder.setPassword("YOUR_SMTP_PASSWORD");
        builder.setHost("smtp.mailgun.org");
        builder.setPort(587);
        builder.setDebug(true);
        builder.setTo(email);
        builder.setSubject("Retrieve password - Video Player");
        builder.setBody(body);
        builder.setListener(new EmailSendCallback(this, progressDialog));
        builder.send();
    }
}
