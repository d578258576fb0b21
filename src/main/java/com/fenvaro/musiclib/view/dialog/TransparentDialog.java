/*
 * Serves as the base of the small popup dialogs here. It applies the dialog_tran style and
 * provides showWithAnimation, which subclasses call from onCreate after setContentView.
 */
package com.fenvaro.musiclib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.b.ViewAnimator;

import musicplayer.theme.bass.equalizer.R;

public class TransparentDialog extends Dialog {

    private ViewAnimator animHelper = new ViewAnimator();
    private CooApplication app;

    public TransparentDialog(Context context) {
        super(context, R.style.dialog_tran);
        app = CooApplication.getInstance();
    }

    public void showWithAnimation(View view) {
        // A new ViewAnimator replaces the one created with the field on each call.
        animHelper = new ViewAnimator();
        animHelper.setDuration(700L);
        animHelper.animate(view, app.fadeDuration);
    }
}
