/*
 * Shows a bottom sheet of actions for one playlist: play it, rename it, set the period of the
 * last-added list, or delete it. onCreate inflates the layout and binds the buttons, and then
 * setupState hides the actions that do not apply to this playlist. A rename passes through three
 * hops: RenameDialog calls RenameListener on the UI thread, which starts a RenameTask thread that
 * runs renamePlaylist. That method posts message 1 or 2 to a main-looper handler, which holds the
 * dialog only through a weak reference and shows the result.
 */
package com.fenvaro.musiclib.view.dialog;

import common.ui.toast.util.ToastUtils;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.c.WeekEditDialog;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.entity.Playlist;
import com.fenvaro.musiclib.util.MusicLibraryUtils;
import com.fenvaro.musiclib.util.ThemeStyles;

import java.lang.ref.WeakReference;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class PlaylistMoreDialog extends Dialog implements View.OnClickListener {

    Context context;
    private LayoutInflater inflater;
    private View rootView;

    private RadioButton playButton;
    private RadioButton renameButton;
    private RadioButton lastAddedButton;
    private RadioButton deleteButton;
    private TextView cancelText;

    Playlist playlist;
    /**
     * Called from the handler after a successful rename; it may be left null, in which case only
     * the toast and dismiss happen.
     */
    RenamedListener listener;
    /**
     * Created in setupState, so it is null until onCreate has run; renamePlaylist returns early in
     * that case.
     */
    MusicLibraryUtils playlistManager;

    private ImageView bgImage;
    private ImageView coverBgImage;

    private CooApplication app;

    /**
     * Created in setupState; renamePlaylist sends its result codes here from the worker thread.
     */
    private WeakMessageHandler handler;

    public PlaylistMoreDialog(Context context, Playlist playlist) {
        super(context, R.style.dialog_Fullscreen);
        this.context = context;
        this.playlist = playlist;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Must run after bindViews because it toggles the bound buttons. The fixed name Favorites and
     * the recently-played name leave only Play; the last-added name shows Play and the period
     * button; any other playlist shows Play, Rename and Delete.
     */
    private void setupState() {
        app = CooApplication.getInstance();
        handler = new WeakMessageHandler(this);
        playlistManager = new MusicLibraryUtils();

        if ("Favorites".equals(playlist.name) ||
                app.getResources().getString(R.string.playlist_recently_played).equals(playlist.name)) {
            deleteButton.setVisibility(View.GONE);
            renameButton.setVisibility(View.GONE);
            lastAddedButton.setVisibility(View.GONE);
        } else {
            if (app.getResources().getString(R.string.playlist_last_added).equals(playlist.name)) {
                deleteButton.setVisibility(View.GONE);
                renameButton.setVisibility(View.GONE);
                lastAddedButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
                renameButton.setVisibility(View.VISIBLE);
                lastAddedButton.setVisibility(View.GONE);
            }
        }

        app.applyBackgroundResource(bgImage);

        // The cover layer changes only when lyricVisible is set; otherwise it keeps the visibility
        // given in the layout.
        if (app.lyricVisible) {
            coverBgImage.setVisibility(View.VISIBLE);
            coverBgImage.setAlpha(app.coverAlpha);
        }
    }

    /**
     * All five clickable views are routed to this dialog's onClick, which dispatches on the view
     * id.
     */
    private void bindViews() {
        playButton = (RadioButton) rootView.findViewById(R.id.rb_playlist_more_play);
        renameButton = (RadioButton) rootView.findViewById(R.id.rb_playlist_more_rename);
        lastAddedButton = (RadioButton) rootView.findViewById(R.id.rb_playlist_more_weekends);
        deleteButton = (RadioButton) rootView.findViewById(R.id.rb_playlist_more_delete);
        cancelText = (TextView) rootView.findViewById(R.id.tv_playlist_more_cancel);
        bgImage = (ImageView) rootView.findViewById(R.id.iv_playlist_bg);
        coverBgImage = (ImageView) rootView.findViewById(R.id.iv_playlist_cover_bg);
        playButton.setOnClickListener(this);
        renameButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        lastAddedButton.setOnClickListener(this);
    }

    /*
    播放歌单
     */
    private void playPlaylist() {
        // Loads the playlist's tracks by id and swaps them into the app's play queue only when a
        // queue already exists; the toggle-play broadcast is sent in either case.
        CooApplication app = CooApplication.getInstance();
        List<Music> musics = playlistManager.getPlaylistMusics(context, playlist.id);
        if (app.musicList != null) {
            app.replaceMusicList(musics);
        }
        context.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
    }

    @Override
    public void onClick(View v) {
        // Play and Cancel dismiss this sheet. Rename, the period button and Delete open a second
        // dialog on top and leave this one showing.
        int id = v.getId();
        if (id == R.id.tv_playlist_more_cancel) {
            dismiss();
        } else if (id == R.id.rb_playlist_more_play) {
            playPlaylist();
            dismiss();
        } else if (id == R.id.rb_playlist_more_rename) {
            if (playlist == null || context == null) {
                return;
            }
            RenameDialog renameDialog = new RenameDialog(context, playlist.name, true);
            renameDialog.setListener(new RenameListener());
            renameDialog.show();
        } else if (id == R.id.rb_playlist_more_weekends) {
            if (playlist == null || context == null) {
                return;
            }
            WeekEditDialog weekEditDialog = new WeekEditDialog(context, true);
            weekEditDialog.setListener(new PeriodSelectListener(this));
            weekEditDialog.show();
        } else if (id == R.id.rb_playlist_more_delete) {
            PromptDialog promptDialog = new PromptDialog(context, true, context.getString(R.string.tip), context.getString(R.string.delete_list_tip));
            promptDialog.setListener(new DeleteConfirmListener(this, promptDialog));
            promptDialog.show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.dialog_playlist_more, null);
        setContentView(rootView);
        // bindViews must come before setupState, because setupState changes the visibility of the
        // buttons that bindViews looks up.
        bindViews();
        setupState();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the dialog is shown. It reapplies a full-width, wrap-height window
        // anchored to the bottom, with a bottom-to-top animation.
        setCanceledOnTouchOutside(true); 
        Window win = getWindow();

        WindowManager.LayoutParams p = win.getAttributes();
        int animStyle = ThemeStyles.getBottomToTopStyle();
        win.getAttributes().windowAnimations = animStyle;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Assigning flags replaces every window flag with FLAG_DIM_BEHIND alone.
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;//使Activity被遮盖时也会变暗
        p.dimAmount = 0.5f; // 背景灰度 0 -1,1为全黑。0为透明
        win.setGravity(Gravity.BOTTOM);
        win.setAttributes(p);
    }

    /**
     * Callback for the screen that opened this sheet; it fires once a rename has been written.
     */
    public interface RenamedListener {
        void onRenamed();
    }

    public void setListener(RenamedListener listener) {
        this.listener = listener;
    }


    /**
     * Checks the text from RenameDialog on the UI thread. An empty name shows a toast and keeps
     * the dialog open, and an unchanged name just closes it. Any other name is handed to a new
     * thread, because renamePlaylist reads and rewrites the playlist store.
     */
    class RenameListener implements RenameDialog.RenameCallback {

        // 供 RenameTask 访问外部对话框
        final PlaylistMoreDialog outer = PlaylistMoreDialog.this;

        @Override
        public void onRename(String newName, RenameDialog dialog) {
            if (TextUtils.isEmpty(newName)) {
                ToastUtils.show(Toast.makeText(context, context.getString(R.string.name_is_null), Toast.LENGTH_SHORT));
            } else {
                if (newName.equals(playlist.name)) {
                    dialog.dismiss();
                    return;
                }
                Thread addThread = new Thread(new RenameTask(this, newName, dialog),
                        "\u200bcom.fenvaro.musiclib.view.dialog.PlaylistMoreDialog$RenameListener");
                addThread.start();
            }
        }
    }

    /**
     * Runs on the RenameTask thread. The rename is done as copy-and-replace: it reads the old
     * playlist's track ids, removes that playlist, gets or creates a playlist under the new name
     * and writes the ids into it. The renamed list therefore ends up under the id returned for the
     * new name. On success it posts 1 and dismisses the rename dialog.
     */
    final void renamePlaylist(String newName, RenameDialog dialog) {
        if (context == null || playlistManager == null) {
            return;
        }

        // An unchanged name returns without any message, so the rename dialog stays as it is.
        if (newName.equals(playlist.name)) {
            return;
        }

        boolean exsited = false;
        long playlistId = playlist.id;

        List<Playlist> playlists = playlistManager.getPlaylists(context);
        // Matching uses exact, case-sensitive equals. With playlists Rock and Jazz, renaming Jazz
        // to Rock posts 2 and changes nothing, while renaming it to rock goes through.
        for (int i = 0; i < playlists.size(); i++) {
            if (newName.equals(playlists.get(i).name)) {
                exsited = true;
                if (handler != null) {
                    handler.sendEmptyMessage(2);
                }
                break;
            }
        }
        if (!exsited) {
            // The track ids are collected from the old id before it is removed, and then attached
            // to the new id.
            List<Long> musics = playlistManager.getPlaylistMusicIds(context, playlistId);
            playlistManager.removePlaylist(context, playlistId);
            long newPlaylistId = MusicLibraryUtils.getOrCreatePlaylist(context, newName);
            playlistManager.updatePlaylistMembers(context, newPlaylistId, musics);

            if (handler != null) {
                handler.sendEmptyMessage(1);
                dialog.dismiss();
            }
        }
    }

    /**
     * Bound to the main looper, so the toasts, the listener call and the dismiss run on the UI
     * thread even though messages come from the rename thread. A what of 1 means the rename
     * succeeded and 2 means the name is taken. Other codes are ignored, as is any message that
     * arrives after the dialog has been collected.
     */
    private static class WeakMessageHandler extends Handler {

        private WeakReference dialogRef;

        public WeakMessageHandler(PlaylistMoreDialog dialog) {
            super(Looper.getMainLooper());
            dialogRef = new WeakReference(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlaylistMoreDialog dialog = (PlaylistMoreDialog) dialogRef.get();
            if (dialog != null) {
                switch (msg.what) {
                    case 1:
                        ToastUtils.show(Toast.makeText(dialog.context, dialog.context.getString(R.string.rename_success), Toast.LENGTH_SHORT));
                        if (dialog.listener != null) {
                            dialog.listener.onRenamed();
                        }
                        dialog.dismiss();
                        break;
                    case 2:
                        ToastUtils.show(Toast.makeText(dialog.context, dialog.context.getString(R.string.already_exists), Toast.LENGTH_SHORT));
                        break;
                }
            }

        }
    }


}
