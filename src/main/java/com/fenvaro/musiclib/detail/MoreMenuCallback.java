/*
 * Receives the actions picked in a MoreDialog opened from the search dialog and carries them out
 * against that SearchFragmentDialog. The artwork, image and crop actions each start an activity
 * for result with their own request code. The dialog's onActivityResult later matches that code to
 * decide what to save or reload. A completed delete reruns the current search and marks the dialog
 * to ignore the next list-update broadcast.
 */
package com.fenvaro.musiclib.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.fenvaro.musiclib.activity.ImageFileActivity;
import com.fenvaro.musiclib.activity.InternetArtWorkActivity;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.ringtone.CropActivity;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.view.dialog.MoreDialog;

class MoreMenuCallback implements MoreDialog.MoreDialogListener {
    final SearchFragmentDialog fragment;

    MoreMenuCallback(SearchFragmentDialog searchFragmentDialog) {
        fragment = searchFragmentDialog;
    }

    @Override
    public void onSongClick(View view, Music track) {

    }

    @Override
    public void openInternetArtwork(Music track) {
        // Each action returns early when the fragment is detached, since every intent here needs
        // the activity as its context.
        if (fragment.getActivity() == null) return;
        Intent intent = new Intent(fragment.getActivity(), InternetArtWorkActivity.class);
        intent.putExtra("title", track.getTitle());
        intent.putExtra("id", track.getId());
        // Request code 103 is matched in onActivityResult, which reads an "imagePath" extra and
        // saves it as the selected track's thumbnail.
        fragment.startActivityForResult(intent, 103);
        // The cover-update broadcast goes out as soon as the artwork screen starts, not after it
        // returns; SearchReceiver answers it by redrawing the list with the current track
        // highlighted.
        fragment.getActivity().sendBroadcast(new Intent( "musicplayer.theme.bass.equalizer.action.UPDATE_COVER"));
    }

    @Override
    public void openImagePicker(Music track) {
        if (fragment.getActivity() == null) return;
        Intent intent2 = new Intent(fragment.getActivity(), ImageFileActivity.class);
        // Request code 102 makes onActivityResult store the returned cover path under the selected
        // track's id.
        fragment.startActivityForResult(intent2, 102);
    }

    @Override
    public void openCropper(Music track) {
        if (fragment.getActivity() == null) return;
        Logger.debug(MoreMenuCallback.class.getSimpleName(), "##send pause action");
        // Playback is paused by broadcast before the cropper opens; the crop screen then gets the
        // track both as the intent data URI and as string extras in a bundle.
        fragment.getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.PAUSE"));
        Intent intent = new Intent(fragment.getActivity(), CropActivity.class);
        Uri uri = Uri.parse(track.getSongPath());
        intent.setData(uri);
        Bundle bundle = new Bundle();
        // The id is converted to a string here, unlike the raw id passed to the artwork screen.
        bundle.putString("id", String.valueOf(track.getId()));
        bundle.putString("title", track.getTitle());
        bundle.putString("artist", track.getArtist());
        bundle.putString("path", track.getSongPath());
        intent.putExtra("bundle", bundle);
        // Request code 104 together with result code 101 makes onActivityResult reload the whole
        // library on a background thread.
        fragment.startActivityForResult(intent, 104);
    }


    @Override
    public void onDeleteSuccess() {
        //由于会接收到UPDATE_LISTVIEW 广播，所以跳过这次更新
        fragment.skipNextUpdate = true;
        // The search is rerun with the dialog's current query; SearchReceiver resets
        // skipNextUpdate when it swallows the next UPDATE_LISTVIEW broadcast.
        fragment.new SearchTask().execute(fragment.query);
    }


}
