/*
 * Shows a bottom sheet of actions for one folder's songs: play them, add them to a playlist, queue
 * them, or cancel. onCreateView binds the views, reads folderPath from the arguments and only then
 * calls initData, whose LoadMusicTask loads the folder's songs into musicList in the background
 * and sets loaded. Play and queue act only once loaded is true, and both dismiss the sheet either
 * way. DeleteHandler delivers a delete-success message on the main thread through a weak
 * reference, so a pending message does not keep a closed dialog alive.
 */
package com.fenvaro.musiclib.view.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.MusicLibraryUtils;
import com.fenvaro.musiclib.util.ThemeStyles;
import common.ui.toast.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class FolderMoreDialog extends DialogFragment implements View.OnClickListener {

    private MusicLibraryUtils repository;
    private CooApplication app;
    private final String tag = "FolderMoreDialog";

    private String folderPath = "";
    private String folderName = "";
    /**
     * Filled by LoadMusicTask; the same list object is replaced into the player, appended to the
     * queue or handed to AddToPlaylistDialog.
     */
    private List<Music> musicList = new ArrayList<>();
    /**
     * Set to true only in LoadMusicTask.onPostExecute, even when the load returned null.
     */
    private boolean loaded = false;
    private DeleteListener deleteListener;
    private DeleteHandler deleteHandler;

    private RadioButton playRadio;
    private RadioButton addPlaylistRadio;
    private RadioButton queueRadio;
    private TextView cancelText;
    private ImageView backgroundImage;
    private ImageView coverImage;

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            return super.show(transaction, tag);
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_more_folder, container, false);
        bindViews(view);
        // Must come before initData, because LoadMusicTask reads folderPath when it runs.
        readArguments();
        initData();
        return view;
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            folderPath = bundle.getString("folderPath", "");
            // folderPath falls back to "" but folderName becomes null when its key is absent. If
            // getArguments() returns null, both keep their "" defaults.
            folderName = bundle.getString("folderName");
        }
    }

    private void initData() {
        repository = new MusicLibraryUtils();
        app = CooApplication.getInstance();
        deleteHandler = new DeleteHandler(this);
        app.applyBackgroundResource(backgroundImage);
        // When lyrics are visible, the cover layer is shown at the app's coverAlpha over the
        // themed background.
        if (app.lyricVisible) {
            coverImage.setAlpha(app.coverAlpha);
            coverImage.setVisibility(View.VISIBLE);
        }
        // A new load starts each time the view is created, so musicList is refilled on every
        // recreation.
        new LoadMusicTask().execute();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rb_folder_play) {
            if (app == null || app.musicList == null || getActivity() == null || musicList == null)
                return;
            // Only play once the folder's songs have finished loading
            if (loaded) {
                // The player's list is replaced with this folder's songs before TOGGLE_PLAY is
                // broadcast, so playback uses the new list; a tap before loading finishes only
                // closes the sheet.
                app.replaceMusicList(musicList);
                getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
            }
            dismiss();
        } else if (id == R.id.rb_folder_add_playlist) {
            AddToPlaylistDialog addDialog = new AddToPlaylistDialog();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // musicList is passed even if loading has not finished, in which case it may still be
            // empty. This sheet stays open and is closed by PlaylistDialogCallback.cancel.
            addDialog.setMusicList(musicList);
            addDialog.show(transaction, "AddPlaylistFragmentDialog");
            addDialog.setCallback(new PlaylistDialogCallback(this));
        } else if (id == R.id.rb_folder_queue) {
            // Logs how many songs are loaded, at error level, each time queue is tapped.
            Logger.error(tag, "==" + musicList.size());
            if (loaded && app != null && app.musicList != null && getActivity() != null) {
                app.addMusicList(musicList);
                ToastUtils.show(Toast.makeText(getActivity(), getString(R.string.add_success), Toast.LENGTH_SHORT));
            }
            dismiss();
        } else if (id == R.id.tv_folder_cancel) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Transparent, full-width dialog anchored to the bottom of the screen
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Set on the attributes object before setAttributes below, so the bottom-to-top animation
        // applies together with gravity and width.
        window.getAttributes().windowAnimations = ThemeStyles.getBottomToTopStyle();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams dialogParams = window.getAttributes();
        dialogParams.gravity = Gravity.BOTTOM;
        dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(dialogParams);
    }

    private void bindViews(View view) {
        playRadio = view.findViewById(R.id.rb_folder_play);
        addPlaylistRadio = view.findViewById(R.id.rb_folder_add_playlist);
        queueRadio = view.findViewById(R.id.rb_folder_queue);
        cancelText = view.findViewById(R.id.tv_folder_cancel);
        backgroundImage = view.findViewById(R.id.iv_folder_bg);
        coverImage = view.findViewById(R.id.iv_folder_cover_bg);
        playRadio.setOnClickListener(this);
        addPlaylistRadio.setOnClickListener(this);
        queueRadio.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    /**
     * onPostExecute clears the list and appends the result on the main thread and only then sets
     * loaded.
     */
    class LoadMusicTask extends AsyncTask<String, String, List<Music>> {
        @Override
        protected List<Music> doInBackground(String... params) {
            // Runs off the main thread and reads folderPath set by readArguments.
            return repository.getFolderMusics(getActivity(), folderPath, false);
        }

        @Override
        protected void onPostExecute(List<Music> musicList1) {
            super.onPostExecute(musicList1);
            // Clears before appending so a repeated load does not duplicate songs; a null result
            // leaves the list empty but still marks it loaded.
            if (musicList != null && musicList.size() > 0) {
                musicList.clear();
            }
            if (musicList1 != null) {
                musicList.addAll(musicList1);
            }
            loaded = true;
        }
    }

    public interface DeleteListener {
        void onDeleted();
    }

    /**
     * Bound to the main looper so handleMessage can show toasts and dismiss. The dialog is held
     * weakly, and messages that arrive after it has been collected are dropped.
     */
    private static class DeleteHandler extends Handler {
        private WeakReference dialogRef;

        public DeleteHandler(FolderMoreDialog dialog) {
            super(Looper.getMainLooper());
            dialogRef = new WeakReference(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FolderMoreDialog dialog = (FolderMoreDialog) dialogRef.get();
            if (dialog == null) return;
            // Only what == 1 is handled: it shows a toast, notifies deleteListener if one is set,
            // then dismisses. Other codes are ignored.
            if (msg.what == 1) {
                ToastUtils.show(Toast.makeText(dialog.getActivity(), dialog.getString(R.string.delete_success), Toast.LENGTH_SHORT));
                if (dialog.deleteListener != null) {
                    dialog.deleteListener.onDeleted();
                }
                dialog.dismiss();
            }
        }
    }
}
