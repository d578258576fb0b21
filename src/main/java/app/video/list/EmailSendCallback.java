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
        if (!fragment.Ca().isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onFinish() {
        if (fragment.w() != null) {
            AppPreferences.getInstance(fragment.w())
                    .putLong("last_send_time", System.currentTimeMillis());
            if (!fragment.w().isFinishing()) {
                progressDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.Ca());
                builder.a(R.string.email_send_success);
                builder.b(R.string.ok, (dialog, which) -> {
                    fragment.Ca().F().e();
                    dialog.dismiss();
                });
                builder.c();
            }
        }
    }

    @Override
    public void onFailure(String message) {
        if (fragment.w() != null) {
            if (!fragment.w().isFinishing()) {
                progressDialog.dismiss();
                ToastUtils.show(Toast.makeText(fragment.w(), R.string.email_send_fail, Toast.LENGTH_SHORT));
            }
        }
    }
}
