/*
 * Shows a set of radio buttons for actions on a track (play next, add to queue, add to playlist,
 * ringtone, artwork, details, share, delete) and forwards each tap to one registered
 * MusicActionListener. onCreateView inflates the layout and binds every button to this fragment as
 * its click handler. onClick then maps the tapped view id to exactly one listener method. The
 * listener is read only when a click arrives, so setActionListener may be called before or after
 * the view exists. onResume makes the hosting window's status bar transparent each time the
 * fragment resumes.
 */
package com.fenvaro.musiclib.detail;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenvaro.musiclib.util.Logger;

import musicplayer.theme.bass.equalizer.R;

public class MusicActionFragment extends Fragment implements View.OnClickListener {

    /**
     * The play-next button is kept so onClick can hand that exact view to the listener; the other
     * buttons are only looked up and wired in bindViews.
     */
    private RadioButton playNextButton,addQueueButton, addPlaylistButton, addRingtoneButton, deleteButton,shareButton,
    artworkButton,detailButton;
    /**
     * Stays null until setActionListener is called; every click path checks it first, so taps
     * before that are dropped.
     */
    private MusicActionListener listener;


    /**
     * Expects a view inflated from the fragment_first_pager layout; each id below must exist
     * there, since a null lookup would make the following setOnClickListener call throw.
     */
    private void bindViews(View view) {
        playNextButton = (RadioButton) view.findViewById(R.id.rb_play_next);
        addQueueButton= (RadioButton) view.findViewById(R.id.rb_add_queue);
        addPlaylistButton = (RadioButton) view.findViewById(R.id.rb_add_playlist);
        addRingtoneButton = (RadioButton) view.findViewById(R.id.rb_add_ringtone);
        artworkButton=view.findViewById(R.id.rb_artwork);
        detailButton=view.findViewById(R.id.rb_detail);
        shareButton=view.findViewById(R.id.rb_share);
        deleteButton=view.findViewById(R.id.rb_delete);

        playNextButton.setOnClickListener(this);
        addQueueButton.setOnClickListener(this);
        addPlaylistButton.setOnClickListener(this);
        addQueueButton.setOnClickListener(this);
        addRingtoneButton.setOnClickListener(this);
        artworkButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void initListeners() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        try {
            // Inflated without a parent, so the container's layout params are not applied; any
            // Throwable is logged and leaves view null.
            view = inflater.inflate(R.layout.fragment_first_pager, null);
        } catch (Throwable e) {
            Logger.debug("","Error##"+e.getMessage());
        }
        // Returning null gives the fragment no UI and skips binding, so no button lookup runs
        // against a view that does not exist.
        if (view == null) {
            return null;
        }
        bindViews(view);
        initListeners();

        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_play_next:
                if (listener != null) {
                    // This is the only case that passes a view to the listener, the play-next
                    // button itself; every other case calls a method without arguments.
                    listener.onViewClicked(playNextButton);
                }
                break;
            case R.id.rb_add_queue:
                if (listener != null) {
                    listener.onAddToQueue();
                }
                break;
            case R.id.rb_add_playlist:
                if (listener != null) {
                    listener.onAddToPlaylist();
                }
                break;
            case R.id.rb_add_ringtone:
                if (listener != null) {
                    listener.onAddToRingtone();
                }
                break;
            case R.id.rb_artwork:
                if (listener != null) {
                    listener.onArtwork();
                }
                break;
            case R.id.rb_detail:
                if (listener != null) {
                    listener.onDetail();
                }
                break;
            case R.id.rb_share:
                if (listener != null) {
                    listener.onShare();
                }
                break;
            case R.id.rb_delete:
                if (listener != null) {
                    listener.onDelete();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity()!=null){
            Window window = getActivity().getWindow();
            // setStatusBarColor exists only from API 21, hence the version check; older devices
            // keep their current status bar colour.
            if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                /*  set the status bar color  */
                window.setStatusBarColor(getResources().getColor(R.color.transparent));
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null silences all buttons from then on.
     */
    public void setActionListener(MusicActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callback contract for the host, with one method per button; each is invoked from onClick on
     * the main thread.
     */
    public interface MusicActionListener {
        void onViewClicked(View view);
        void onAddToQueue();
        void onAddToPlaylist();
        void onShare();
        void onAddToRingtone();
        void onArtwork();
        void onDetail();
        void onDelete();
    }
}
