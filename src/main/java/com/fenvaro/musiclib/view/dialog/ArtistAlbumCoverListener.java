/*
 * Connects the cover picker's three choices to the album dialog. The local and online choices
 * start activities from the dialog fragment, so their results come back to that fragment's
 * onActivityResult. Reset clears the stored cover directly. It reads the fragment's
 * package-private libraryName and albumId, so those must already hold the dialog's arguments when
 * a choice is made.
 */
package com.fenvaro.musiclib.view.dialog;

import android.content.Intent;

import com.fenvaro.musiclib.activity.ImageFileActivity;
import com.fenvaro.musiclib.activity.InternetArtWorkActivity;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.util.Logger;

class ArtistAlbumCoverListener implements CoverPickerDialog.CoverPickerListener {
    final ArtistAlbumDialog fragment;

    ArtistAlbumCoverListener(ArtistAlbumDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void pickLocal() {
        Logger.debug(ArtistAlbumCoverListener.class.getSimpleName(),
                "##goto choose local picture");
        Intent intent = new Intent(fragment.getActivity(), ImageFileActivity.class);
        // Request code 102 must match the onActivityResult branch that reads key_cover_path.
        // Starting from the fragment, not its activity, is what routes the result to that branch.
        fragment.startActivityForResult(intent, 102);
    }

    @Override
    public void pickOnline() {
        Intent intent = new Intent(fragment.getActivity(), InternetArtWorkActivity.class);
        intent.putExtra("title", fragment.libraryName);
        intent.putExtra("id", fragment.albumId);
        // Code 103 pairs with the branch that reads imagePath from the result extras.
        fragment.startActivityForResult(intent, 103);
    }

    @Override
    public void resetCover() {
        // With no attached activity there is no context for preferences or broadcasts, so the
        // reset does nothing.
        if (fragment.getActivity() == null) return;
        PreferenceUtils.putPreference(fragment.getActivity(), String.valueOf(fragment.albumId), "");
        PreferenceUtils.putPreference(fragment.getActivity(), "cover_thumbnail_" + fragment.albumId, "");
        fragment.getActivity().sendBroadcast(new Intent("musicplayer" +
                ".theme.bass.equalizer" +
                ".action.UPDATE_COVER"));
        fragment.getActivity().sendBroadcast(new Intent("musicplayer" +
                ".theme.bass.equalizer" +
                ".action.UPDATE_NOTIFICATION"));
    }
}
