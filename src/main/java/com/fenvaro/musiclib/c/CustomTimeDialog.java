/*
 * Dialog with a numeric text field and two buttons, stretched to full screen width. Either button
 * reads the typed text as an int, passes it to the listener's matching method, then dismisses the
 * dialog. When applyTheme is true, the root view takes a background chosen by the application's
 * current colour index.
 */
package com.fenvaro.musiclib.c;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.ThemeResources;

import musicplayer.theme.bass.equalizer.R;

public class CustomTimeDialog extends Dialog implements View.OnClickListener {
    private final String tag = "CustomSleepDialog";

    private Context context;
    private LayoutInflater inflater;
    private View dialogView;

    private EditText timeInput;//输入框
    private TextView cancelButton;//取消
    private TextView okButton;//确定

    /**
     * Set only in the constructor; read once in onCreate.
     */
    private boolean applyTheme = false;

    private CustomTimeListener listener;

    public CustomTimeDialog(Context context, boolean applyTheme) {
        super(context);

        this.context = context;
        this.applyTheme = applyTheme;

        inflater = LayoutInflater.from(this.context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent; the dialog window becomes its container through setContentView.
        dialogView = inflater.inflate(R.layout.dialog_custom_week, null);
        setContentView(dialogView);
        // bindViews looks up views inside dialogView, so it must run after the inflate above.
        bindViews();

        applyThemeBackground();
    }


    private void applyThemeBackground() {
        if (applyTheme) {
            // colorPosition must be a valid index into themeSelectors, or this line throws.
            int le = ThemeResources.themeSelectors[CooApplication.getInstance().colorPosition];
            dialogView.setBackgroundResource(le);
        }
    }

    private void bindViews() {

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // Window takes the display's full pixel width, e.g. 1080 on a 1080-pixel-wide screen.
        lp.width = d.widthPixels;
        dialogWindow.setAttributes(lp);

        timeInput = (EditText) dialogView.findViewById(R.id.et_custom_time);
        cancelButton = (TextView) dialogView.findViewById(R.id.tv_custom_cancel);
        okButton = (TextView) dialogView.findViewById(R.id.tv_custom_ok);
        // Puts the cursor after any preset text so typing appends.
        timeInput.setSelection(timeInput.getText().length());

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * 监听器
     */
    public void setListener(CustomTimeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Cancel also parses the field and reports the typed value, not just the close.
        if (view.getId() == R.id.tv_custom_cancel) {
            //取消
            if (listener != null) {
                int time = 0;
                try {
                    // Empty, non-numeric or out-of-range text makes parseInt throw, leaving time
                    // at 0; "-5" parses to -5.
                    time = Integer.parseInt(timeInput.getText().toString());
                } catch (Throwable e) {
                    Logger.debug("", "Error##" + e.getMessage());
                }
                listener.onCustomTimeCancel(time);
            }
            // Runs whether or not a listener was set.
            dismiss();
        } else if (view.getId() == R.id.tv_custom_ok) {
            //确定
            if (listener != null) {
                int time = 0;
                try {
                    time = Integer.parseInt(timeInput.getText().toString());
                } catch (Throwable e) {
                    Logger.debug("", "Error##" + e.getMessage());
                }
                listener.onCustomTimeConfirm(time);
            }
            dismiss();
        }
    }

    /**
     * Both methods receive the parsed value, or 0 when the text could not be parsed.
     */
    public interface CustomTimeListener {
        public void onCustomTimeCancel(int time);

        public void onCustomTimeConfirm(int time);
    }
}
