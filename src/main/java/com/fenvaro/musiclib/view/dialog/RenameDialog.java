/*
 * Shows a centered single-field dialog for entering a new name. onCreate inflates the layout,
 * starts the entry animation, binds the views and prefills the field with the current name, with
 * the cursor at its end. onStart then sizes the window, asks for the soft keyboard and dims what
 * lies behind. Cancel dismisses the dialog, while OK passes the trimmed text and the dialog itself
 * to RenameCallback, which decides whether and when to dismiss.
 */
package com.fenvaro.musiclib.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.util.ThemeResources;

import musicplayer.theme.bass.equalizer.R;

public class RenameDialog extends TransparentDialog implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private View contentView;

    private EditText nameEdit;

    private Button cancelButton;
    private Button okButton;
    private LinearLayout bgLayout;

    private RenameCallback listener;

    private boolean useTheme;
    /**
     * -1 is the unset marker, so opaque white (0xFFFFFFFF as an int) cannot be chosen here. Unlike
     * in PromptDialog, the value is used directly as a colour and not as a resource id.
     */
    private int backgroundColor = -1;

    private String name;

    public RenameDialog(Context context, String name, boolean useTheme) {
        super(context);
        this.context = context;
        this.name = name;
        this.useTheme = useTheme;
        this.inflater = LayoutInflater.from(context);
    }

    /*
     *预加数据
     */
    private void populate() {
        nameEdit.setText(name);

        // The selection is skipped for a null or empty name; with Rock, the cursor lands at index
        // 4.
        if (!TextUtils.isEmpty(name)) {
            nameEdit.setSelection(name.length());
        }
        
        if (useTheme) {
            CooApplication app = CooApplication.getInstance();
            // The theme selector wins over any backgroundColor whenever useTheme is set.
            bgLayout.setBackgroundResource(ThemeResources.themeSelectors[app.colorPosition]);
        } else {
            if (backgroundColor != -1) {
                bgLayout.setBackgroundColor(backgroundColor);
            }
        }
    }

    private void bindViews() {
        nameEdit = (EditText) contentView.findViewById(R.id.et_rename);
        cancelButton = (Button) contentView.findViewById(R.id.btn_rename_cancel);
        okButton = (Button) contentView.findViewById(R.id.btn_rename_ok);
        bgLayout = (LinearLayout) contentView.findViewById(R.id.ll_rename);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * 设置重命名事件回调
     */
    public void setListener(RenameCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_rename_cancel) {
            dismiss();
        } else if (id == R.id.btn_rename_ok) {
            if (listener != null) {
                // The text is trimmed, so "  Jazz " reaches the callback as Jazz and input made
                // only of spaces arrives empty. Without a callback, OK does nothing.
                listener.onRename(nameEdit.getText().toString().trim(), this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = inflater.inflate(R.layout.dialog_rename, null);
        setContentView(contentView);
        showWithAnimation(contentView);
        bindViews();
        populate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setCanceledOnTouchOutside(true);
        Window win = getWindow();

        WindowManager.LayoutParams p = win.getAttributes();
        // The width fraction is CooApplication.overlayAlpha and not a fixed factor, so the dialog
        // width follows that shared value.
        p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * CooApplication.overlayAlpha);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Keeps the keyboard open for the text field whenever the window is shown.
        p.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        // Assigning flags clears every other window flag, leaving only the dim.
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;//使Activity被遮盖时也会变暗
        p.dimAmount = 0.5f; // 背景灰度 0 -1,1为全黑。0为透明
        win.setGravity(Gravity.CENTER);
        win.setAttributes(p);
    }

    public interface RenameCallback {
        void onRename(String newName, RenameDialog dialog);
    }
}
