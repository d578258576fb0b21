/*
 * Handles the answer to the clear-playlist prompt that PlaylistFragmentDialog opens. On confirm it
 * empties the shared song list and play queue, resets the owner's adapter and count, and tells
 * playback to stop. It then closes the prompt and the playlist dialog; cancel closes only the
 * prompt.
 */
package musicplayer.theme.bass.equalizer.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.view.dialog.PromptDialog;

import musicplayer.theme.bass.equalizer.R;

class ClearPlaylistListener implements PromptDialog.PromptListener {
    final PromptDialog dialog;
    final PlaylistFragmentDialog owner;

    ClearPlaylistListener(PlaylistFragmentDialog owner, PromptDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void onConfirm() {
        // An IllegalStateException anywhere in this block, including one from either dismiss call,
        // is caught and ignored.
        try {
            // The lists are cleared only when app, musicList and getActivity() are all present. The prompt
            // is dismissed and dismiss() runs either way.
            if (!(owner.app == null || owner.app.musicList == null || owner.getActivity() == null)) {
                owner.app.musicList.clear();
                // The queue has its own null check, so a missing queue does not stop the song list
                // from being cleared.
                if (owner.app.playQueue != null) {
                    owner.app.playQueue.clear();
                }
                owner.adapter.setMusicList(owner.app.musicList, null);
                // The count is written as 0 directly because the list was just emptied.
                owner.sizeText.setText(owner.getActivity().getString(R.string.playlist_song, new Object[]{Integer.valueOf(0)}));
                if (owner.getActivity() != null) {
                    Logger.debug(getClass().getSimpleName(), "##stop action");
                    owner.getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.STOP"));
                    owner.getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_MESSAGE"));
                }
            }
            dialog.dismiss();
            owner.dismiss();
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void cancel() {
        dialog.dismiss();
    }
}
