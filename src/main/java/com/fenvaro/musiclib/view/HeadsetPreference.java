/*
 * Shows a settings row whose one checkbox stands for three headset click preferences:
 * key_one_click, key_double_click and key_third_click. The box is checked only when all three are
 * true, and tapping the row writes the same new value to all three. Tapping the summary opens
 * HeadsetDialog instead. onCreateView supplies the custom layout whose ids onBindView looks up.
 */
package com.fenvaro.musiclib.view;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import h6.HeadsetDialog;

import k6.SharedPrefs;


public class HeadsetPreference extends Preference {
    /**
     * Mirrors the checkbox and is reset from the stored values on every bind.
     */
    private boolean headsetEnabled;


    public HeadsetPreference(Context context) {
        this(context, null);
    }

    public HeadsetPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadsetPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.pref_ll);
        TextView tvSummary = (TextView) view.findViewById(R.id.pref_summary);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.pref_checkbox);

        boolean oneOperation = (boolean) SharedPrefs.get(getContext(), "key_one_click", true);
        boolean doubleOperation = (boolean) SharedPrefs.get(getContext(), "key_double_click", true);
        boolean thirdOperation = (boolean) SharedPrefs.get(getContext(), "key_third_click", true);
        // If any one key has been switched off elsewhere, the box shows unchecked, so the next tap
        // turns all three on.
        if (oneOperation && doubleOperation && thirdOperation) {
            checkBox.setChecked(true);
            headsetEnabled = true;
        } else {
            checkBox.setChecked(false);
            headsetEnabled = false;
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                headsetEnabled = !headsetEnabled;
                checkBox.setChecked(headsetEnabled);
                SharedPrefs.put(getContext(), "key_one_click", headsetEnabled);
                SharedPrefs.put(getContext(), "key_double_click", headsetEnabled);
                SharedPrefs.put(getContext(), "key_third_click", headsetEnabled);
            }
        });
        tvSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new HeadsetDialog(getContext()).show();
            }
        });
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The base view is discarded. The returned layout must contain pref_ll, pref_summary and
        // pref_checkbox, or onBindView dereferences null.
        super.onCreateView(parent);
        return LayoutInflater.from(getContext()).inflate(R.layout.preference_headset, parent, false);
    }

}
