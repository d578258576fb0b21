/*
 * Shows a centered confirm/cancel prompt built on TransparentDialog. The constructor stores the
 * title, message and theme flag. onCreate inflates the layout, starts the entry animation, binds
 * the two buttons, sets the window width to 85% of the screen and fills in the texts and
 * background. Both buttons only forward to PromptListener and do nothing when no listener is set;
 * the dialog never dismisses itself, so the listener has to close it.
 */
package com.fenvaro.musiclib.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.util.ThemeResources;

import musicplayer.theme.bass.equalizer.R;

/**
 * 中间弹出的提示框
 */
public class PromptDialog extends TransparentDialog implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private View contentView;
    private TextView titleText;
    private TextView contentText;
    private Button cancelButton;
    private Button okButton;
    private LinearLayout bgLayout;
    private boolean useTheme;
    private String title;
    private String content;
    private int backgroundColor;

    private PromptListener listener;

    public PromptDialog(Context context, boolean useTheme, String title, String content) {
        super(context);
        this.context = context;
        this.useTheme = useTheme;
        this.title = title;
        this.content = content;
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * The theme takes priority: with useTheme set, the background comes from the selector at the
     * app's current colorPosition. Otherwise a nonzero backgroundColor is resolved as a colour
     * resource id, and 0 leaves the layout's background.
     */
    private void populate() {
        titleText.setText(title);
        contentText.setText(content);
        if (useTheme) {
            CooApplication app = CooApplication.getInstance();
            bgLayout.setBackgroundResource(ThemeResources.themeSelectors[app.colorPosition]);
        } else if (backgroundColor != 0) {
            bgLayout.setBackgroundColor(context.getResources().getColor(backgroundColor));
        }
    }

    private void adjustWidth() {
        Window win = getWindow();
        WindowManager.LayoutParams p = win.getAttributes();
        // The width is truncated to an int. For example, a 1080-pixel-wide display gives 918
        // pixels.
        p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
        win.setAttributes(p);
    }

    private void bindViews() {
        titleText = (TextView) contentView.findViewById(R.id.tv_prompt_title);
        contentText = (TextView) contentView.findViewById(R.id.tv_prompt_content);
        cancelButton = (Button) contentView.findViewById(R.id.btn_prompt_cancel);
        okButton = (Button) contentView.findViewById(R.id.btn_prompt_ok);
        bgLayout = (LinearLayout) contentView.findViewById(R.id.ll_prompt_bg);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * 设置确认/取消事件回调
     */
    public void setListener(PromptListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_prompt_cancel) {
            if (listener != null) {
                listener.cancel();
            }
        } else if (id == R.id.btn_prompt_ok) {
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = inflater.inflate(R.layout.dialog_prompt, null);
        setContentView(contentView);
        showWithAnimation(contentView);
        // bindViews must come before populate, because populate writes to the views it looks up.
        bindViews();
        adjustWidth();
        populate();
    }

    /**
     * cancel and onConfirm are called on the matching button tap; neither one closes the dialog.
     */
    public interface PromptListener {
        void onConfirm();
        void cancel();
    }
}
