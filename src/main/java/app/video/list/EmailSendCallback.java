/*
 * Reports the progress of the PIN retrieval mail back to EmailFragment. It shows the progress
 * dialog when sending starts; on the outcome it dismisses the dialog and tells the user. A success
 * also stores "last_send_time", which EmailFragment reads to limit how soon the next send can
 * happen; a failure stores nothing, so no countdown follows it.
 */
package app.video.list;

import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.mail.MailListener;
import common.ui.toast.util.ToastUtils;
import app.media.video.util.AppPreferences;

import musicplayer.theme.bass.equalizer.R;

class EmailSendCallback implements MailListener {
    final EmailFragment fragment;
    final ProgressDialog progressDialog;

    EmailSendCallback(EmailFragment fragment, ProgressDialog progressDialog) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onStart() {
        // requireActivity throws if the fragment is no longer attached; the dialog is shown only
        // while the activity is not finishing.
        if (!fragment.requireActivity().isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onFinish() {
        // getActivity is null once the fragment has detached; in that case the result is dropped
        // and no send time is recorded.
        if (fragment.getActivity() != null) {
            AppPreferences.getInstance(fragment.getActivity())
                    .putLong2("last_send_time", System.currentTimeMillis());
            if (!fragment.getActivity().isFinishing()) {
                progressDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireActivity());
                builder.setMessage(R.string.email_send_success);
                // Pressing OK pops the back stack, which leaves the email screen.
                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    fragment.requireActivity().getSupportFragmentManager().popBackStack();
                    dialog.dismiss();
                });
                builder.show();
            }
        }
    }

    @Override
    public void onFailure(String message) {
        if (fragment.getActivity() != null) {
            if (!fragment.getActivity().isFinishing()) {
                progressDialog.dismiss();
                ToastUtils.show(Toast.makeText(fragment.getActivity(), R.string.email_send_fail, Toast.LENGTH_SHORT));
            }
        }
    }
}
