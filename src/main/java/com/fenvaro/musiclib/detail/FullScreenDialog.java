/*
 * Base dialog fragment that applies a full-screen theme when it is created and styles the window's
 * status and navigation bars each time it starts. show() turns an IllegalStateException into a
 * return value of -1 instead of letting it propagate.
 */
package com.fenvaro.musiclib.detail;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.SystemUiUtils;

import musicplayer.theme.bass.equalizer.R;

public class FullScreenDialog extends DialogFragment {

    private CooApplication application;

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            return super.show(transaction, tag);
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so that it applies when the dialog is built.
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen_Theme);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        application = CooApplication.getInstance();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                // The guard is needed because setStatusBarColor exists only from API 21.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(getResources().getColor(R.color.status_bar_color));
                }
                Logger.debug("","##go to set dialog virtual");
                SystemUiUtils.setDialogNavigationBar(getDialog());
            }
        }
    }
}
