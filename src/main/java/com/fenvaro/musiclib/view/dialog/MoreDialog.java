/*
 * Runs each action from the one-song sheet, which the pager's fragments report back through the
 * two listener interfaces. Almost every action ends by dismissing this fragment. Follow-up dialogs
 * and broadcasts therefore use the prompt's or dialog's own context, or the application instance,
 * so they can finish after this sheet is gone. Playing data is changed directly on the shared
 * CooApplication. Other screens learn of changes through broadcasts and through
 * MoreDialogListener.
 */
package com.fenvaro.musiclib.view.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.library.LibraryMoreFragmentAdapter;
import com.fenvaro.musiclib.detail.MusicActionFragment;
import com.fenvaro.musiclib.detail.RemoveActionFragment;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.RecentPlayDao;
import com.fenvaro.musiclib.util.MusicLibraryUtils;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.util.SystemUiUtils;

import java.util.ArrayList;
import java.util.List;

import common.ui.toast.util.ToastUtils;
import musicplayer.theme.bass.equalizer.R;

/**
 * Action sheet of one song. Page 0 (MusicActionFragment): play next, add to queue, add to playlist,
 * ringtone, artwork, details, share, delete. Inside a user playlist (musicType "playlist_music")
 * page 1 (RemoveActionFragment) removes the song from that playlist. The cover pickers and the
 * ringtone cutter are started by the host through the listener, with its own request codes.
 */
public class MoreDialog extends DialogFragment implements MusicActionFragment.MusicActionListener,
        RemoveActionFragment.RemoveActionListener {

    private Music music;
    private MoreDialogListener listener;
    private String musicType;
    /**
     * -1 means no playlist. The removal page is offered only for a playlist id of 0 or more.
     */
    private long playlistId = -1;

    public void setMusic(Music music) {
        this.music = music;
    }

    public void setListener(MoreDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // With no arguments, musicType stays null and playlistId stays -1, so the pager gets no
        // removal page.
        if (getArguments() != null) {
            musicType = getArguments().getString("musicType");
            playlistId = getArguments().getLong("libraryPlayListId", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_more, container, false);
        MusicActionFragment actionFragment = new MusicActionFragment();
        actionFragment.setActionListener(this);
        RemoveActionFragment removeFragment = new RemoveActionFragment();
        removeFragment.setListener(this);
        ViewPager pager = view.findViewById(R.id.more_viewPager);
        pager.setAdapter(new LibraryMoreFragmentAdapter(getChildFragmentManager(), actionFragment, removeFragment,
                "playlist_music".equals(musicType) && playlistId >= 0));
        return view;
    }

    /**
     * Uses the application context so the toast can still be shown after this fragment has been
     * dismissed.
     */
    private void toast(int resId) {
        ToastUtils.show(Toast.makeText(CooApplication.getInstance(), resId, Toast.LENGTH_SHORT));
    }

    /**
     * Returns a new, mutable one-song list on each call, so whoever receives it can change it
     * without affecting other callers.
     */
    private List<Music> songAsList() {
        List<Music> list = new ArrayList<>();
        list.add(music);
        return list;
    }

    /**
     * "Play next" inserts the song just after currentIndex. With currentIndex 3 in a list of 10 it
     * goes to position 4, and with currentIndex 9 it goes to position 10, the end. Because of the
     * min, an index past the end appends instead of throwing.
     */
    @Override
    public void onViewClicked(View view) {
        CooApplication app = CooApplication.getInstance();
        if (app.musicList == null || app.musicList.isEmpty()) {
            // An empty or missing queue is replaced by the song alone, and it becomes the current
            // song.
            app.musicList = songAsList();
            app.currentIndex = 0;
        } else {
            app.musicList.add(Math.min(app.currentIndex + 1, app.musicList.size()), music);
        }
        toast(R.string.add_success);
        if (listener != null) {
            listener.onSongClick(view, music);
        }
        dismiss();
    }

    @Override
    public void onAddToQueue() {
        CooApplication.getInstance().addMusicList(songAsList());
        toast(R.string.add_success);
        dismiss();
    }

    @Override
    public void onAddToPlaylist() {
        AddToPlaylistDialog dialog = new AddToPlaylistDialog();
        dialog.setMusicList(songAsList());
        // Shown through the parent's fragment manager because this fragment is dismissed on the
        // next line.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "AddPlaylistFragmentDialog");
        dismiss();
    }

    @Override
    public void onShare() {
        SystemUiUtils.shareAudioFile(getActivity(), music.getSongPath());
        dismiss();
    }

    @Override
    public void onAddToRingtone() {
        if (listener != null) {
            // The ringtone cutter is opened by the host. With no listener, this action only closes
            // the sheet.
            listener.openCropper(music);
        }
        dismiss();
    }

    @Override
    public void onArtwork() {
        // The picker is a plain dialog on the activity, so it stays on screen after this sheet is
        // dismissed below.
        CoverPickerDialog dialog = new CoverPickerDialog(getActivity(), true);
        dialog.setListener(new CoverPickerDialog.CoverPickerListener() {
            @Override
            public void pickOnline() {
                if (listener != null) {
                    listener.openInternetArtwork(music);
                }
            }

            @Override
            public void pickLocal() {
                if (listener != null) {
                    listener.openImagePicker(music);
                }
            }

            @Override
            public void resetCover() {
                Intent update = new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_COVER");
                // Both the per-song cover value and its thumbnail value are set to an empty string
                // before the broadcast, so receivers read the reset values.
                PreferenceUtils.putPreference(dialog.getContext(), String.valueOf(music.getId()), "");
                PreferenceUtils.putPreference(dialog.getContext(), "cover_thumbnail_" + music.getId(), "");
                dialog.getContext().sendBroadcast(update);
            }
        });
        dialog.show();
        dismiss();
    }

    @Override
    public void onDetail() {
        SongDetailDialog dialog = new SongDetailDialog(getActivity(), music, true);
        dialog.show();
        dismiss();
    }

    @Override
    public void onDelete() {
        // The prompt outlives this fragment. onConfirm therefore uses the prompt's context and the
        // application toast, not the fragment's activity.
        PromptDialog prompt = new PromptDialog(getActivity(), true, getString(R.string.tip), getString(R.string.delete_music_tip));
        prompt.setListener(new PromptDialog.PromptListener() {
            @Override
            public void onConfirm() {
                // The file is deleted first. The recent-play record, the shared lists and each
                // screen are then updated in that order, with a broadcast after each change so
                // receivers see the state that change left.
                new MusicLibraryUtils().deleteMusic(prompt.getContext(), music.getSongPath());
                new RecentPlayDao(prompt.getContext().getApplicationContext()).removeRecent(music.getId());
                prompt.getContext().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_RECENTLY_PLAYED"));
                // the song leaves the play list, the mini-player's queue and the artist, album and search lists too
                CooApplication.getInstance().removeMusic(music.getId());
                prompt.getContext().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_BOTTOMLIST_MUSIC"));
                toast(R.string.delete_success);
                if (listener != null) {
                    listener.onDeleteSuccess();
                }
                // every list reloads; the one the row was removed from skips this once
                prompt.getContext().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW"));
                prompt.dismiss();
            }

            @Override
            public void cancel() {
                prompt.dismiss();
            }
        });
        prompt.show();
        dismiss();
    }

    @Override
    public void onRemove() {
        // The song is removed from the playlist whose id came from the "libraryPlayListId"
        // argument. This runs before dismiss, while getActivity is still attached.
        new MusicLibraryUtils().removeFromPlaylist(getActivity(), music.getId(), playlistId);
        getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_PLAYLIST"));
        toast(R.string.remove_success);
        if (listener != null) {
            listener.onDeleteSuccess();
        }
        dismiss();
    }

    /**
     * Implemented by the host screen. The image and cropper callbacks pass the song on so the host
     * can start those screens with its own request codes.
     */
    public interface MoreDialogListener {
        /** After "play next" put the song behind the playing one. */
        void onSongClick(View view, Music music);

        void openImagePicker(Music music);

        void openCropper(Music music);

        void openInternetArtwork(Music music);

        /** After the song was deleted or removed from the playlist. */
        void onDeleteSuccess();
    }
}
