/*
 * Asks the user for a filter value in a dimmed dialog that is centred and 90 percent of the screen
 * width. onCreate inflates the layout, binds the views, sizes the window and then fills the
 * preview, in that order. Cancel calls onCancel and OK passes the raw field text to onConfirm.
 * Neither button dismisses the dialog, so the callback is expected to close it; with no callback
 * set, the buttons do nothing.
 */
package com.fenvaro.musiclib.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Selection;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.util.ThemeResources;

import musicplayer.theme.bass.equalizer.R;

public class FilterTimeDialog extends TransparentDialog implements View.OnClickListener {

    private Context context;
    private FilterTimeCallback callback;

    private View rootView;
    private EditText filterEdit;
    private TextView cancelButton;
    private TextView okButton;
    private TextView filterPreview;
    private LinearLayout rootLayout;
    private boolean useThemeBackground;
    private LayoutInflater inflater;

    public FilterTimeDialog(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    private void initContent() {
        // Places the cursor after any existing text in the field.
        Selection.setSelection(filterEdit.getText(), filterEdit.getText().length());
        // The preview shows the field's current text trimmed, taken once when the dialog opens.
        filterPreview.setText(filterEdit.getText().toString().trim());
        if (useThemeBackground) {
            rootLayout.setBackgroundResource(ThemeResources.themeSelectors[CooApplication.getInstance().colorPosition]);
        }
    }

    private void initWindow() {
        Window window = getWindow();
        // Touching outside the dialog does not close it, which leaves the two buttons as the way
        // out.
        setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams windowParams = window.getAttributes();
        WindowManager wm = window.getWindowManager();
        int screenWidth = wm.getDefaultDisplay().getWidth();

        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 1081 px gives 972.9 +
        // 0.5, which becomes 973.
        windowParams.width = (int) (screenWidth * 0.9 + 0.5);
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Assigning rather than OR-ing replaces every window flag with FLAG_DIM_BEHIND, which dims
        // the screen behind the dialog to half strength.
        windowParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowParams.dimAmount = 0.5f;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(windowParams);
    }

    private void bindViews() {
        filterEdit = rootView.findViewById(R.id.et_filter_time);
        cancelButton = rootView.findViewById(R.id.tv_filter_time_cancel);
        okButton = rootView.findViewById(R.id.tv_filter_time_ok);
        filterPreview = rootView.findViewById(R.id.tv_show_filter_time);
        rootLayout = rootView.findViewById(R.id.dialog_filter_root_ll);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    public void setCallback(FilterTimeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_filter_time_cancel) {
            if (callback != null) callback.onCancel();
        } else if (id == R.id.tv_filter_time_ok) {
            // Passes the text untrimmed, unlike the preview.
            if (callback != null) callback.onConfirm(filterEdit.getText().toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.dialog_filter_time, null);
        setContentView(rootView);
        showWithAnimation(rootView);
        bindViews();
        initWindow();
        initContent();
    }

    public interface FilterTimeCallback {
        void onCancel();
        void onConfirm(String time);
    }
}
