/*
 * Shows a titled message dialog built from the dialog_default_tip layout. It has a confirm button,
 * a cancel button and a third button that starts hidden. The views are built in onCreate, so the
 * title and message given to the constructor are only read then. Clicks are routed by view id to
 * the TipActionListener set through setActionListener. Confirming also shows a loading spinner,
 * which is hidden when the dialog leaves the window.
 */
package com.fenvaro.musiclib.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvaro.musiclib.CooApplication;

import musicplayer.theme.bass.equalizer.R;

public class TipDialog extends Dialog {

    private TipActionListener actionListener;

    private String title;
    private String message;
    private Context context;
    private ProgressBar progressBar;

    public TipDialog(Context context, String title, String message) {
        super(context, R.style.AlertDialog);
        this.context = context;
        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Hides the spinner that confirm showed, so a later showing of this dialog starts without
        // it.
        progressBar.setVisibility(View.GONE);
    }

    public void setupViews() {
        View mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_default_tip, null);

        setContentView(mContentView);

        final TextView signOutBtn = mContentView.findViewById(R.id.button3);
        final TextView cancelBtn = mContentView.findViewById(R.id.button2);
        final TextView thirdButton = mContentView.findViewById(R.id.button1);
        // button1 is hidden here and nothing in this class shows it again, so onAlternate fires
        // only if other code makes it visible.
        thirdButton.setVisibility(View.GONE);
        progressBar = mContentView.findViewById(R.id.pb_loading);

        ((TextView) mContentView.findViewById(R.id.title)).setText(title);
        ((TextView) mContentView.findViewById(R.id.content)).setText(message);

        // One listener class serves all three buttons and tells them apart by id.
        // setActionListener must run before any click, because actionListener is called without a
        // null check.
        signOutBtn.setOnClickListener(new TipButtonClickListener());
        cancelBtn.setOnClickListener(new TipButtonClickListener());
        thirdButton.setOnClickListener(new TipButtonClickListener());

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int mWidth = metrics.widthPixels; // 得到宽度
        // The window width is the screen width times CooApplication.overlayAlpha. With a factor of
        // 0.8, for example, a 1080 px wide screen gives a dialog 864 px wide.
        layoutParams.width = (int) (mWidth * CooApplication.overlayAlpha);
        dialogWindow.setAttributes(layoutParams);
    }

    /**
     * Callbacks for the three buttons: button3 calls onConfirm, button2 calls onCancel and button1
     * calls onAlternate.
     */
    public interface TipActionListener {
        void onAlternate();

        void onConfirm();

        void onCancel();
    }

    public void setActionListener(TipActionListener listener) {
        actionListener = listener;
    }

    private class TipButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.button3) {
                // The spinner is shown before onConfirm runs and stays until the dialog detaches;
                // the dialog does not dismiss itself on any button.
                progressBar.setVisibility(View.VISIBLE);
                actionListener.onConfirm();
            } else if (id == R.id.button2) {
                actionListener.onCancel();
            } else if (id == R.id.button1) {
                actionListener.onAlternate();
            }
        }
    }
}
