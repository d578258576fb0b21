/*
 * The layout is built in code, with a full-size preview behind a switch row and a width seek bar.
 * The bar's progress of 0 to 18 becomes a stored width of 2 to 20 by adding 2. Both controls write
 * through MarqueeHelper's preferences as they change. showState then swaps the icon and thumb,
 * enables the bar, and starts or stops the preview and hides it. The result is set to OK before
 * any change.
 */
package com.fenvaro.marquee;

/*
 * Stand-in for the maker's marquee library: the edge light's settings screen. A running preview,
 * a switch that turns the light on or off ("key_marquee_state"), and a seek bar for the border
 * width, styled by the current MarqueeSettings. Returns RESULT_OK to its host.
 */

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;

public class MarqueeActivity extends Activity {
    MarqueeSweepGradientView preview;
    Switch stateSwitch;
    SeekBar widthBar;
    private ImageView stateIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MarqueeSettings settings = MarqueeSettings.current;
        if (settings.defaultMode) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        int pad = (int) (16 * getResources().getDisplayMetrics().density);

        FrameLayout root = new FrameLayout(this);
        preview = new MarqueeSweepGradientView(this);
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout controls = new LinearLayout(this);
        controls.setOrientation(LinearLayout.VERTICAL);
        controls.setPadding(pad * 2, pad * 2, pad * 2, pad * 2);
        if (settings.themeEnabled && settings.themeColor != 0) {
            controls.setBackgroundResource(settings.themeColor);
        }

        LinearLayout stateRow = new LinearLayout(this);
        stateIcon = new ImageView(this);
        stateRow.addView(stateIcon, new LinearLayout.LayoutParams(pad * 2, pad * 2));
        stateSwitch = new Switch(this);
        stateSwitch.setText("Edge light");
        if (settings.themeEnabled && settings.themeColor != 0) {
            stateSwitch.setTextColor(Color.WHITE);
        }
        stateRow.addView(stateSwitch, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        stateRow.setVisibility(settings.soundVisible ? LinearLayout.VISIBLE : LinearLayout.GONE);
        controls.addView(stateRow);

        widthBar = new SeekBar(this);
        widthBar.setMax(18);
        widthBar.setVisibility(settings.seekBarVisible ? SeekBar.VISIBLE : SeekBar.GONE);
        widthBar.getProgressDrawable().setTint(settings.seekBarColor);
        widthBar.setProgressBackgroundTintList(android.content.res.ColorStateList.valueOf(settings.normalColor));
        controls.addView(widthBar);

        root.addView(controls, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        setContentView(root);

        stateSwitch.setChecked(MarqueeHelper.isEnabled(this));
        widthBar.setProgress(MarqueeHelper.getEdgeWidth(this) - 2);
        showState(stateSwitch.isChecked());
        stateSwitch.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> {
            MarqueeHelper.setEnabled(this, checked);
            showState(checked);
        });
        widthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                MarqueeHelper.setEdgeWidth(MarqueeActivity.this, progress + 2);
                preview.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        setResult(RESULT_OK);
    }

    private void showState(boolean on) {
        MarqueeSettings settings = MarqueeSettings.current;
        int icon = on ? settings.soundOnIcon : settings.soundOffIcon;
        if (icon != 0) {
            stateIcon.setImageResource(icon);
        }
        int thumb = on ? settings.thumbOnIcon : settings.thumbOffIcon;
        if (thumb != 0) {
            widthBar.setThumb(getResources().getDrawable(thumb));
        }
        widthBar.setEnabled(on);
        preview.setRunning(on);
        preview.setVisibility(on ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
    }
}
