/*
 * Dialog showing a message with cancel and OK buttons, each reporting to an optional listener.
 * onCreate inflates the layout, passes it to showWithAnimation, looks up the views, then fills the
 * text, sets the width and optionally a theme background. Neither button dismisses the dialog, so
 * closing is left to the listener.
 */
package com.fenvaro.musiclib.c;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.util.ThemeResources;
import com.fenvaro.musiclib.view.dialog.TransparentDialog;

import musicplayer.theme.bass.equalizer.R;

public class PermissionDialog extends TransparentDialog implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private View dialogView;

    private TextView titleView;
    private String message;
    private Button cancelButton;
    private Button okButton;
    private LinearLayout rootLayout;

    private boolean applyTheme = false;

    private PermissionListener listener;

    public PermissionDialog(Context context, boolean applyTheme, String message) {
        super(context);

        this.context = context;
        this.applyTheme = applyTheme;
        this.message = message;

        // Taps outside do not close the dialog; no call here turns off closing with the back key.
        this.setCanceledOnTouchOutside(false);
        inflater = LayoutInflater.from(this.context);
    }


    private void setupContent() {

        // String concatenation turns a null message into the text "null".
        titleView.setText("" + message);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // Width is 90% of the display width, e.g. 1080 pixels gives 972.
        lp.width = (int) ((double) d.widthPixels * 0.9d);//dialog width
        dialogWindow.setAttributes(lp);

        if (applyTheme) {
            int le = ThemeResources.themeSelectors[CooApplication.getInstance().colorPosition];
            rootLayout.setBackgroundResource(le);
        }
    }

    private void bindViews() {
        titleView = (TextView) dialogView.findViewById(R.id.tv_permission_title);
        cancelButton = (Button) dialogView.findViewById(R.id.btn_permission_cancel);
        okButton = (Button) dialogView.findViewById(R.id.btn_permission_ok);
        rootLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_permission_root_ll);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialogView = inflater.inflate(R.layout.dialog_permission, null);
        setContentView(dialogView);

        showWithAnimation(dialogView);

        // setupContent uses titleView and rootLayout, so bindViews must run first or setupContent
        // throws a NullPointerException.
        bindViews();

        setupContent();
    }

    @Override
    public void onClick(View view) {
        // Only calls the listener; the dialog stays open until something dismisses it.
        if (view.getId() == R.id.btn_permission_cancel) {
            if (listener != null) {
                listener.onPermissionCancel();
            }
        } else if (view.getId() == R.id.btn_permission_ok) {
            if (listener != null) {
                listener.onPermissionOk();
            }
        }
    }

    public interface PermissionListener {

        public void onPermissionCancel();

        public void onPermissionOk();
    }
}
