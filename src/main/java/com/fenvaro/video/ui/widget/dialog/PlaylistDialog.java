/*
 * Shows the playlist passed in the arguments in a vertical RecyclerView with the current entry
 * highlighted, and sizes its window in onStart. Row taps and removals are handled by a
 * PlaylistItemListener that reads and changes this dialog's package-visible activity, adapter,
 * titleView and position fields, then reports to the host activity through PlaylistListener. The
 * fullscreen flag picks the theme and shape, as in the other options dialog. setPosition moves the
 * highlight later, but only once onViewCreated has built the adapter.
 */
package com.fenvaro.video.ui.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PlaylistAdapter;
import app.model.Record;

import java.util.ArrayList;

import musicplayer.theme.bass.equalizer.R;

public class PlaylistDialog extends AppCompatDialogFragment {
    public static final String TAG = "l";

    /**
     * The list, start position and fullscreen flag all travel in the arguments and are read back
     * in onCreate.
     */
    public static PlaylistDialog newInstance(ArrayList<Record> videoList, int position, boolean fullscreen) {
        PlaylistDialog dialog = new PlaylistDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("video_list", videoList);
        args.putInt("position", position);
        args.putBoolean("is_fullscreen", fullscreen);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Package-visible so PlaylistItemListener can use them; position is the highlighted row, -1
     * when no position was given.
     */
    Activity activity;
    private boolean fullscreen;
    PlaylistAdapter adapter;
    AppCompatTextView titleView;
    int position;
    private ArrayList<Record> videoList;

    /**
     * adapter is created in onViewCreated and only when a list was supplied, so this must be
     * called after that or it throws NullPointerException.
     */
    public void setPosition(int position) {
        this.position = position;
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            videoList = getArguments().getParcelableArrayList("video_list");
            // A missing position defaults to -1, which onViewCreated treats as no selection.
            position = getArguments().getInt("position", -1);
            fullscreen = getArguments().getBoolean("is_fullscreen", false);
        }
        setStyle(STYLE_NO_FRAME, fullscreen ? R.style.AppTheme_Video_Dialog_FullScreen : R.style.AppTheme_Video_Dialog_Normal);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requireDialog().setCanceledOnTouchOutside(true);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = requireDialog().getWindow();
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(layoutParams);
                }
            }
        }
        return inflater.inflate(R.layout.layout_dialog_playlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.tv_playlist);
        RecyclerView playListView = view.findViewById(R.id.rv_play_list);
        playListView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        playListView.setLayoutManager(linearLayoutManager);
        playListView.setItemAnimator(new DefaultItemAnimator());
        if (videoList != null) {
            // The title fills its format with the item count; PlaylistItemListener rewrites it the
            // same way after each removal.
            titleView.setText(String.format(getString(R.string.play_list), videoList.size()));
            adapter = new PlaylistAdapter(requireActivity(), videoList);
            playListView.setAdapter(adapter);
            // A negative position leaves the adapter without a selected row.
            if (position >= 0) {
                adapter.setSelectedIndex(position);
            }
            adapter.setListener(new PlaylistItemListener(this));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = requireDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.0f;
            DisplayMetrics dm = getResources().getDisplayMetrics();
            if (!fullscreen) {
                window.setGravity(Gravity.TOP);
                // Above three items, or with no list, the sheet is half the screen tall; otherwise
                // it is one row taller than the items, e.g. 2 items with a 150 px row height give
                // 450 px, and an empty list one row.
                if (videoList == null || videoList.size() > 3) {
                    window.setLayout(dm.widthPixels, (int) (dm.heightPixels * 0.5));
                } else {
                    int itemHeight = getResources().getDimensionPixelSize(R.dimen.playlist_item_height);
                    window.setLayout(dm.widthPixels, (videoList.size() + 1) * itemHeight);
                }
            } else {
                window.setGravity(Gravity.END);
                // Fullscreen uses the same end-edge panel, 55% of the width and full height.
                window.setLayout((int) (dm.widthPixels * 0.55), dm.heightPixels);
            }
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    public interface PlaylistListener {

        void onPlaylistItemSelected(int position);

        void onPlaylistItemDeleted(int position);
    }
}
