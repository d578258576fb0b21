/*
 * Handles the delete prompt opened from HomeMoreFragmentDialog, working on the fragment's
 * currentMusic, application and libraryHelper. On confirm it removes the song from the app,
 * deletes its file, removes it from recent plays and broadcasts intents so other screens refresh.
 */
package musicplayer.theme.bass.equalizer.dialog;

import android.content.Intent;
import android.widget.Toast;

import com.fenvaro.musiclib.model.RecentPlayDao;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.view.dialog.PromptDialog;

import common.ui.toast.util.ToastUtils;

import musicplayer.theme.bass.equalizer.R;

class DeleteSongCallback implements PromptDialog.PromptListener {

    final HomeMoreFragmentDialog fragment;
    final PromptDialog dialog;

    DeleteSongCallback(HomeMoreFragmentDialog fragment,PromptDialog dialog){
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        // Without a song, activity or application, only a toast is shown.
        if (fragment.currentMusic != null && fragment.getActivity() != null && fragment.application != null) {
            // Drop the current song from the play list and the mini-player's queue, delete it and refresh the player
            fragment.application.removeMusic(fragment.currentMusic.getId());
            // This broadcast is sent before the file is deleted.
            fragment.getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_BOTTOMLIST_MUSIC"));
            fragment.libraryHelper.deleteMusic(fragment.getActivity(), fragment.currentMusic.getSongPath());
            fragment.getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
            // A failure in the recent-plays cleanup is only logged, so the list refresh and both
            // dismissals still run.
            try {
                RecentPlayDao recent = new RecentPlayDao(fragment.getActivity().getApplicationContext());
                recent.removeRecent(fragment.currentMusic.getId());
                // getActivity returns null once the fragment is detached, so it is checked again
                // before each later broadcast.
                if (fragment.getActivity() != null) {
                    fragment.getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_RECENTLY_PLAYED"));
                }
                Logger.debug("", "##最近播放列表删除成功~");
            } catch (Throwable e) {
                Logger.debug("", "Error##" + e.getMessage());
            }
            if (fragment.getActivity() != null)
                fragment.getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW"));
        } else
            ToastUtils.show(Toast.makeText(fragment.getActivity(), fragment.getString(R.string.no_operate_music), Toast.LENGTH_SHORT));
        // Both dismissals run on every path, including the toast path; the prompt closes first,
        // then the host dialog.
        dialog.dismiss();
        fragment.dismiss();
    }

    @Override
    public void cancel() {
        dialog.dismiss();
        fragment.dismiss();
    }
}
