/*
 * Shows a small centered dialog offering three cover actions: reset, online search or a local
 * file. Each tap forwards to the listener, if one is set, and then always dismisses, so a listener
 * cannot keep the dialog open. onCreate inflates the layout, starts the entry animation and binds
 * views. It applies the width and background last, because applyStyle needs the container found in
 * bindViews.
 */
package com.fenvaro.musiclib.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.util.ThemeResources;

import musicplayer.theme.bass.equalizer.R;

public class CoverPickerDialog extends TransparentDialog implements View.OnClickListener {

    public interface CoverPickerListener {
        void pickOnline();

        void pickLocal();

        void resetCover();
    }

    private TextView resetView;
    private TextView onlineView;
    private TextView localView;

    private Context context;
    private LayoutInflater inflater;
    private View rootView;
    private LinearLayout container;
    private int bgColor;
    private boolean useImageBg;
    private CoverPickerListener listener;

    public CoverPickerDialog(Context context, boolean useImageBg) {
        super(context);
        this.context = context;
        this.useImageBg = useImageBg;
        inflater = LayoutInflater.from(context);
    }

    private void applyStyle() {
        final Window window = getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The width is the screen width in pixels scaled by CooApplication.overlayAlpha. For
        // example, 1080 px with a factor of 0.8 would give 864 px.
        params.width = (int) (dm.widthPixels * CooApplication.overlayAlpha);
        window.setAttributes(params);
        if (useImageBg) {
            // colorPosition indexes ThemeResources.themeSelectors, so it must stay inside that
            // array's bounds.
            container.setBackgroundResource(ThemeResources.themeSelectors[CooApplication.getInstance().colorPosition]);
        } else {
            if (bgColor != 0) {
                container.setBackgroundColor(context.getResources().getColor(bgColor));
            }
        }
    }

    private void bindViews() {
        container = rootView.findViewById(R.id.ll_cover_dialog);
        resetView = rootView.findViewById(R.id.tv_cover_reset);
        onlineView = rootView.findViewById(R.id.tv_cover_online);
        localView = rootView.findViewById(R.id.tv_cover_local);

        resetView.setOnClickListener(this);
        onlineView.setOnClickListener(this);
        localView.setOnClickListener(this);
    }

    public void setListener(CoverPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cover_reset) {
            if (listener != null) {
                // The listener runs before dismiss. So ArtistAlbumCoverListener starts its
                // activity or sends its broadcasts while this dialog is still showing.
                listener.resetCover();
            }
            CoverPickerDialog.this.dismiss();
        } else if (id == R.id.tv_cover_online) {
            if (listener != null) {
                listener.pickOnline();
            }
            CoverPickerDialog.this.dismiss();
        } else if (id == R.id.tv_cover_local) {
            if (listener != null) {
                listener.pickLocal();
            }
            CoverPickerDialog.this.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the root's XML layout size is not applied. The window
        // width set in applyStyle governs instead.
        rootView = inflater.inflate(R.layout.dialog_cover, null);
        setContentView(rootView);
        showWithAnimation(rootView);
        bindViews();
        applyStyle();
    }
}
