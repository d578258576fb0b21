/*
 * Lets the user pick a sensitivity from 0 to 1 with a seek bar. populate reads the saved value
 * under key_sensitivity_adjustment, defaulting to 0.8, shows it and moves the bar to the value
 * times 100. Each bar change divides the progress by 100 to update sensitivity and its label. OK
 * hands the current value to SensitivityListener through SensitivityOkListener; this dialog
 * neither saves the value nor dismisses itself.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.util.ThemeResources;

import musicplayer.theme.bass.equalizer.R;

public class SensitivityDialog extends TransparentDialog implements SeekBar.OnSeekBarChangeListener {

    private LayoutInflater inflater;
    private View contentView;
    private Context context;
    private boolean useTheme;

    private LinearLayout rootLayout;
    private TextView valueText;
    private SeekBar seekBar;
    private Button okButton;

    SensitivityListener listener;
    /**
     * Package-visible so that SensitivityOkListener can read the latest value when OK is tapped.
     */
    float sensitivity;

    private final String tag = "ML9_SensitivityDialog";

    public SensitivityDialog(Context context, boolean useTheme) {
        super(context);
        this.useTheme = useTheme;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    private void populate() {
        // The stored preference is cast to Float, so it must have been saved as a float.
        sensitivity = (Float) PreferenceUtils.getPreference(context, "key_sensitivity_adjustment", Float.valueOf(0.8f));
        valueText.setText(sensitivity + "");
        // 0.8 becomes progress 80, and the int cast drops anything finer, so 0.805 becomes 80.
        // Because the change listener is already attached, this call also rewrites sensitivity as
        // progress divided by 100.
        seekBar.setProgress((int) (sensitivity * 100));
        okButton.setOnClickListener(new SensitivityOkListener(this));

        if (useTheme) {
            CooApplication app = CooApplication.getInstance();
            rootLayout.setBackgroundResource(ThemeResources.themeSelectors[app.colorPosition]);
        }
    }

    private void bindViews() {
        rootLayout = (LinearLayout) contentView.findViewById(R.id.dialog_sensitivity_root_ll);
        valueText = (TextView) contentView.findViewById(R.id.tv_sensitivity);
        seekBar = (SeekBar) contentView.findViewById(R.id.seek_bar);
        // A maximum of 100 gives steps of 0.01 in sensitivity.
        seekBar.setMax(100);
        okButton = (Button) contentView.findViewById(R.id.btn_sensitivity_ok);

        Window win = getWindow();
        WindowManager.LayoutParams p = win.getAttributes();
        // The window is fixed at 85% of the display width, truncated to an int.
        p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
        win.setAttributes(p);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = inflater.inflate(R.layout.dialog_sensitivity, null);
        setContentView(contentView);
        showWithAnimation(contentView);
        bindViews();
        populate();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so changes made in code update sensitivity too. Progress 37
        // gives 0.37.
        sensitivity = (float) progress / 100;
        valueText.setText(sensitivity + "");

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void setListener(SensitivityListener listener) {
        this.listener = listener;
    }

    public interface SensitivityListener {
        void onSensitivityChanged(float sensitivity);
    }
}
