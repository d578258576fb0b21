/*
 * Asks for a playlist name and creates the playlist through MusicLibraryUtils. The OK button runs
 * createPlaylist, which rejects an empty name, a name that matches an existing playlist, and a
 * name over 100 characters. Each rejection shows a toast and leaves the dialog open. On success it
 * shows a toast, notifies the optional listener and dismisses. onCreate inflates, animates and
 * binds views, then applies the style, since the style needs the container.
 */
package com.fenvaro.musiclib.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.entity.Playlist;
import com.fenvaro.musiclib.util.MusicLibraryUtils;
import com.fenvaro.musiclib.util.ThemeResources;

import common.ui.toast.util.ToastUtils;

import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class CreatePlaylistDialog extends TransparentDialog implements View.OnClickListener {

    public interface OnPlaylistCreatedListener {
        void onPlaylistCreated();
    }

    private final String TAG = "ML9_CreatePlaylistDialog";

    private Context context;
    private LayoutInflater inflater;
    private View rootView;
    private LinearLayout container;
    private EditText nameInput;
    private Button cancelButton;
    private Button okButton;
    private int bgColor;
    private boolean useImageBg;
    private OnPlaylistCreatedListener listener;

    public CreatePlaylistDialog(Context context, boolean useImageBg) {
        super(context);
        this.context = context;
        this.useImageBg = useImageBg;
        inflater = LayoutInflater.from(context);
    }

    private void createPlaylist() {
        if (context == null) {
            return;
        }
        // Trimmed first, so a name of only spaces counts as empty. Leading and trailing spaces
        // never reach the duplicate check or storage.
        String name = nameInput.getText().toString().trim();
        // The existing playlists are read before any check, even when the name then proves empty.
        List<Playlist> playlists = new MusicLibraryUtils().getPlaylists(context);
        if (TextUtils.isEmpty(name)) {
            Toast toast = Toast.makeText(context, context.getString(R.string.name_is_null), Toast.LENGTH_SHORT);
            ToastUtils.show(toast);
            return;
        } else if (containsName(playlists, name)) {
            Toast toast = Toast.makeText(context, context.getString(R.string.already_exists), Toast.LENGTH_SHORT);
            ToastUtils.show(toast);
            return;
        } else if (name.trim().length() > 100) {
            Toast toast =
                    Toast.makeText(context, context.getString(R.string.name_limit), Toast.LENGTH_SHORT);
            ToastUtils.show(toast);
            return;
        } else {
            // Reached only after all three checks pass. Each failing branch returns before the
            // success toast below.
            MusicLibraryUtils.getOrCreatePlaylist(context, name);
        }

        Toast toast = Toast.makeText(context, context.getString(R.string.widget_create_success),
                Toast.LENGTH_SHORT);
        ToastUtils.show(toast);

        if (listener != null) {
            listener.onPlaylistCreated();
        }

        CreatePlaylistDialog.this.dismiss();
    }

    private void applyStyle() {
        final Window window = getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Nine tenths of the screen width, so 1080 px gives 972 px.
        params.width = (int) (dm.widthPixels * 0.9);
        window.setAttributes(params);

        if (useImageBg) {
            container.setBackgroundResource(ThemeResources.themeSelectors[CooApplication.getInstance().colorPosition]);
        } else if (bgColor != 0) {
            container.setBackgroundColor(context.getResources().getColor(bgColor));
        }
    }

    private void bindViews() {
        nameInput = rootView.findViewById(R.id.et_create_playlist);
        cancelButton = rootView.findViewById(R.id.btn_create_playlist_cancel);
        okButton = rootView.findViewById(R.id.btn_create_playlist_ok);
        container = rootView.findViewById(R.id.ll_create_playlist);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    public void setListener(OnPlaylistCreatedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_create_playlist_cancel) {
            CreatePlaylistDialog.this.dismiss();
        } else if (id == R.id.btn_create_playlist_ok) {
            createPlaylist();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.dialog_create_playlist, null);
        setContentView(rootView);
        showWithAnimation(rootView);
        bindViews();
        applyStyle();
    }

    // whether a name is included in a list
    private boolean containsName(List<Playlist> playlists, String name) {
        // Returns on the first match. An empty playlist list gives false, and a playlist with a
        // null name never matches.
        for (int i = 0; i < playlists.size(); i++) {
            if (name.equals(playlists.get(i).name)) {
                return true;
            }
        }
        return false;
    }
}
