/*
 * Confirm and cancel callbacks for the delete-playlist prompt opened from a PlaylistMoreDialog.
 * Confirming removes the parent's playlist through its playlistManager, shows a success toast and
 * notifies the parent's listener. Either choice closes both dialogs.
 */
package com.fenvaro.musiclib.view.dialog;

import android.widget.Toast;

import common.ui.toast.util.ToastUtils;
import musicplayer.theme.bass.equalizer.R;

/**
 * 删除播放列表二次确认弹窗回调
 */
class DeleteConfirmListener implements PromptDialog.PromptListener {
    final PlaylistMoreDialog parentDialog;
    final PromptDialog confirmDialog;

    DeleteConfirmListener(PlaylistMoreDialog parentDialog, PromptDialog confirmDialog) {
        this.parentDialog = parentDialog;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onConfirm() {
        // Deletes the playlist before the toast and onRenamed, so the listener sees it
        // already gone.
        parentDialog.playlistManager.removePlaylist(parentDialog.context, parentDialog.playlist.id);
        ToastUtils.show(Toast.makeText(parentDialog.getContext(),
                parentDialog.context.getString(R.string.delete_success), Toast.LENGTH_SHORT));
        // The listener is optional. Without it, only the store is updated.
        if (null != parentDialog.listener) {
            parentDialog.listener.onRenamed();
        }
        // The prompt is closed before its parent. Cancel also closes the parent menu, not just the
        // prompt.
        confirmDialog.dismiss();
        parentDialog.dismiss();
    }

    @Override
    public void cancel() {
        confirmDialog.dismiss();
        parentDialog.dismiss();
    }
}
