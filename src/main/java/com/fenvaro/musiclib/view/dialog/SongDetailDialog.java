/*
 * Shows one song's title, album, artist, duration, file size and path, with cancel and edit
 * actions. onCreate inflates the layout, starts the entry animation and binds views, which also
 * sets the window width. It then fills the fields from the song. Both actions notify the optional
 * listener and dismiss. Edit first opens an EditMusicDialog for the same song.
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
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.util.ThemeResources;

import musicplayer.theme.bass.equalizer.R;

public class SongDetailDialog extends TransparentDialog implements View.OnClickListener {

    public interface OnDetailActionListener {
        void onAction();
    }

    private final String TAG = "ML9_DetailDialog";

    private Context context;
    private LayoutInflater inflater;
    private View rootView;
    /**
     * May be null. bindSong then leaves every field at its layout text and also skips the
     * background.
     */
    private Music song;
    private LinearLayout container;
    private TextView titleView;
    private TextView albumView;
    private TextView artistView;
    private TextView timeView;
    private TextView sizeView;
    private TextView pathView;
    private TextView cancelView;
    private TextView editView;
    private int bgColor;
    private boolean useImageBg;
    private OnDetailActionListener listener;

    public SongDetailDialog(Context context, Music song, boolean useImageBg) {
        super(context);
        this.context = context;
        this.song = song;
        this.useImageBg = useImageBg;
        inflater = LayoutInflater.from(context);
    }

    private void bindSong() {
        if (song == null) {
            return;
        }

        titleView.setText(song.getTitle());
        albumView.setText(song.getAlbum());
        artistView.setText(song.getArtist());
        pathView.setText(song.getSongPath());
        // The duration is formatted by SystemUiUtils. The size is computed from the file at the
        // song's path, not stored on the song, and the empty-string concatenation turns any return
        // type into text.
        timeView.setText(SystemUiUtils.formatDuration(song.getDuration()));
        sizeView.setText(""+SystemUiUtils.formatFileSize(song.getSongPath()));

        // The background is set here rather than in a separate style method, so a null song also
        // leaves the layout's default background.
        if (useImageBg) {
            container.setBackgroundResource(ThemeResources.themeSelectors[CooApplication.getInstance().colorPosition]);
        } else if (bgColor != 0) {
            container.setBackgroundColor(context.getResources().getColor(bgColor));
        }
    }

    private void bindViews() {
        container = rootView.findViewById(R.id.ll_dialog);
        titleView = rootView.findViewById(R.id.tv_dialog_title);
        albumView = rootView.findViewById(R.id.tv_dialog_album);
        artistView = rootView.findViewById(R.id.tv_dialog_artist);
        timeView = rootView.findViewById(R.id.tv_dialog_time);
        sizeView = rootView.findViewById(R.id.tv_dialog_size);
        pathView = rootView.findViewById(R.id.tv_dialog_path);
        cancelView = rootView.findViewById(R.id.tv_dialog_cancel);
        editView = rootView.findViewById(R.id.tv_dialog_edit);

        cancelView.setOnClickListener(this);
        editView.setOnClickListener(this);

        // Width is the screen width times CooApplication.overlayAlpha, the same sizing
        // CoverPickerDialog uses.
        final Window window = getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        params.width = (int) (dm.widthPixels * CooApplication.overlayAlpha);
        window.setAttributes(params);
    }

    public void setListener(OnDetailActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_dialog_cancel) {
            if (listener != null) {
                listener.onAction();
            }

            SongDetailDialog.this.dismiss();
        } else if (id == R.id.tv_dialog_edit) {
            // With no context, edit does nothing and the dialog stays open. Otherwise the edit
            // dialog is shown before this one dismisses. The listener is called last here, whereas
            // cancel calls it before dismissing.
            if (context != null) {
                new EditMusicDialog(context, song, true).show();
                SongDetailDialog.this.dismiss();

                if (listener != null) {
                    listener.onAction();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.dialog_detail, null);
        setContentView(rootView);
        showWithAnimation(rootView);
        bindViews();
        bindSong();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


}
