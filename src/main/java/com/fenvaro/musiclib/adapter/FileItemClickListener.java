/*
 * Handles a tap on a lyric file row by asking that row's holder to show the bind-lyric
 * confirmation dialog.
 */
package com.fenvaro.musiclib.adapter;

import android.view.View;

import com.fenvaro.musiclib.adapter.LyricFileAdapter.FileViewHolder;

class FileItemClickListener implements View.OnClickListener {
    final FileViewHolder viewHolder;
    final LyricFileAdapter adapter;

    FileItemClickListener(FileViewHolder fileViewHolder, LyricFileAdapter lyricFileAdapter) {
        viewHolder = fileViewHolder;
        adapter = lyricFileAdapter;
    }

    @Override
    public void onClick(View v) {
        viewHolder.showBindDialog();
    }
}
