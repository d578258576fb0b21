/*
 * Lets the user change a song's title, album and artist in a themed dialog. onCreate inflates the
 * layout, bindViews wires the fields and buttons, and initContent sizes the window and fills the
 * fields from the Music passed in, so bindViews has to run before initContent. OK runs saveEdits,
 * which checks the input, writes the tags through MusicLibraryUtils and updates the Music object
 * in place. UpdateMusicTask then copies the new tags into the application's musicList and
 * backupMusicList on the main thread and sends two update broadcasts.
 */
package com.fenvaro.musiclib.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.MusicLibraryUtils;
import com.fenvaro.musiclib.util.ThemeResources;
import common.ui.toast.util.ToastUtils;

import musicplayer.theme.bass.equalizer.R;

public class EditMusicDialog extends TransparentDialog implements View.OnClickListener {

    private Context context;
    /**
     * The song being edited, which may be null; saveEdits mutates this object directly once the
     * tags are written.
     */
    private Music music;
    private CooApplication app;
    private LayoutInflater inflater;

    private View dialogView;
    private EditText titleEdit;
    private EditText albumEdit;
    private EditText artistEdit;
    private TextView cancelButton;
    private TextView okButton;
    private LinearLayout rootLayout;
    private boolean useThemeBackground;
    /**
     * Read by initContent only when useThemeBackground is false; it holds 0 unless set elsewhere,
     * and 0 leaves the layout's own background in place.
     */
    private int backgroundColorRes;

    public EditMusicDialog(Context context, Music music, boolean useThemeBackground) {
        super(context);
        this.context = context;
        this.music = music;
        this.useThemeBackground = useThemeBackground;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * app is assigned before the null-context return, because updateMusicInLists reads it later.
     */
    private void initContent() {
        app = CooApplication.getInstance();
        if (this.context == null) {
            return;
        }
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Dialog width is the screen width in pixels scaled by CooApplication.overlayAlpha and
        // truncated to an int; the height is left as it was.
        params.width = (int) (this.context.getResources().getDisplayMetrics().widthPixels * CooApplication.overlayAlpha);
        window.setAttributes(params);
        if (music != null) {
            titleEdit.setText(music.getTitle());
            albumEdit.setText(music.getAlbum());
            artistEdit.setText(music.getArtist());
            // Moves the cursor to the end of each prefilled field; the null checks are needed
            // because length() is called on the getter's result.
            if (music.getTitle() != null) titleEdit.setSelection(music.getTitle().length());
            if (music.getAlbum() != null) albumEdit.setSelection(music.getAlbum().length());
            if (music.getArtist() != null) artistEdit.setSelection(music.getArtist().length());
            if (useThemeBackground) {
                // The background comes from the theme selector table, indexed by the app-wide
                // colorPosition.
                rootLayout.setBackgroundResource(ThemeResources.themeSelectors[CooApplication.getInstance().colorPosition]);
            } else {
                if (backgroundColorRes != 0) {
                    rootLayout.setBackgroundColor(context.getResources().getColor(backgroundColorRes));
                }
            }
        }
    }

    /**
     * Must run after onCreate has inflated dialogView, because every lookup goes through it.
     */
    private void bindViews() {
        titleEdit = dialogView.findViewById(R.id.et_edit_title);
        albumEdit = dialogView.findViewById(R.id.et_edit_album);
        artistEdit = dialogView.findViewById(R.id.et_edit_artist);
        cancelButton = dialogView.findViewById(R.id.tv_edit_cancel);
        okButton = dialogView.findViewById(R.id.tv_edit_ok);
        rootLayout = dialogView.findViewById(R.id.ll_edit);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_edit_cancel) {
            dismiss();
        } else if (id == R.id.tv_edit_ok) {
            // The raw field text goes to saveEdits untrimmed; the dialog is dismissed next even
            // when validation fails and only a toast explains why.
            saveEdits(titleEdit.getText().toString(),
                    albumEdit.getText().toString(),
                    artistEdit.getText().toString());
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogView = inflater.inflate(R.layout.dialog_edit, null);
        setContentView(dialogView);
        showWithAnimation(dialogView);
        bindViews();
        initContent();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast appears: empty
     * title, album, artist (after trimming), then artist, album, title longer than 59 characters.
     */
    private void saveEdits(String title, String album, String artist) {
        if (music == null || context == null) return;
        if (title.trim().isEmpty()) {
            ToastUtils.show(Toast.makeText(context, R.string.music_name_not_null, Toast.LENGTH_SHORT));
            return;
        }
        if (album.trim().isEmpty()) {
            ToastUtils.show(Toast.makeText(context, R.string.music_album_not_null, Toast.LENGTH_SHORT));
            return;
        }
        if (artist.trim().isEmpty()) {
            ToastUtils.show(Toast.makeText(context, R.string.music_artist_not_null, Toast.LENGTH_SHORT));
            return;
        }
        // The limit uses the untrimmed length, so 59 characters pass and 60 fail, even when some
        // of them are spaces.
        if (artist.length() >= 60) {
            ToastUtils.show(Toast.makeText(context, R.string.name_limit, Toast.LENGTH_SHORT));
            return;
        }
        if (album.length() >= 60) {
            ToastUtils.show(Toast.makeText(context, R.string.name_limit, Toast.LENGTH_SHORT));
            return;
        }
        if (title.length() >= 60) {
            ToastUtils.show(Toast.makeText(context, R.string.name_limit, Toast.LENGTH_SHORT));
            return;
        }
        // Nothing changed, nothing to save
        if (title.equals(music.getTitle()) && album.equals(music.getAlbum()) && artist.equals(music.getArtist())) {
            return;
        }

        // Tags are written first, then the in-memory Music is updated, then the task spreads the
        // change to the shared lists; a value from a null getter never equals the typed text, so
        // it always counts as changed.
        MusicLibraryUtils repository = new MusicLibraryUtils();
        repository.updateMusicTags(context, music.getId(), title, album, artist);
        music.setTitle(title);
        music.setAlbum(album);
        music.setArtist(artist);
        new UpdateMusicTask().execute();
        ToastUtils.show(Toast.makeText(context, context.getString(R.string.modify_name_success), Toast.LENGTH_SHORT));
    }

    /**
     * Every entry whose id matches gets all three tags copied, duplicates included, in both the
     * active and the backup list.
     */
    private void updateMusicInLists(Music music) {
        for (int i = 0; i < app.musicList.size(); i++) {
            if (app.musicList.get(i).getId() == music.getId()) {
                app.musicList.get(i).setTitle(music.getTitle());
                app.musicList.get(i).setAlbum(music.getAlbum());
                app.musicList.get(i).setArtist(music.getArtist());
            }
        }
        for (int i = 0; i < app.backupMusicList.size(); i++) {
            if (app.backupMusicList.get(i).getId() == music.getId()) {
                app.backupMusicList.get(i).setTitle(music.getTitle());
                app.backupMusicList.get(i).setAlbum(music.getAlbum());
                app.backupMusicList.get(i).setArtist(music.getArtist());
            }
        }
    }

    /**
     * doInBackground does no work, so the task only defers updateMusicInLists and the broadcasts
     * to onPostExecute on the main thread.
     */
    class UpdateMusicTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            updateMusicInLists(music);
            Logger.debug(UpdateMusicTask.class.getSimpleName(), "##发送广播");
            // Both broadcasts go out after the shared lists are updated, so receivers that reload
            // from them see the new tags.
            context.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_MESSAGE"));
            context.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW"));
        }
    }
}
