/*
 * Handles taps, "more" taps and long presses on rows of the folder list, reading and changing the
 * fragment's adapter, view model, selection flag and action mode. A tap opens a popup menu that
 * plays every video in the folder, renames the folder through a dialog, or hands it to the
 * fragment's delete dialog. A long press starts the fragment as a support action mode and turns on
 * selection mode. After that, the "more" handler toggles rows and keeps the action mode title as
 * selected/total instead of opening the folder details screen.
 */
package app.video.list;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.ads.AdManager;
import app.adapter.FolderListAdapter;
import app.model.Group;
import app.media.video.util.KeyboardUtils;
import common.ui.toast.util.ToastUtils;

import com.fenvaro.video.service.VideoPlayBackgroundService;
import com.fenvaro.video.ui.activity.FolderDetailsActivity;
import com.fenvaro.video.ui.activity.VideoPlayActivity;
import com.fenvaro.video.ui.widget.player.AudioEffectManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import musicplayer.theme.bass.equalizer.R;

class VideoFolderItemListener implements FolderListAdapter.OnFolderClickListener {
    /**
     * Every callback reaches the fragment through this field, and each requireActivity call throws
     * if the fragment is no longer attached to an activity.
     */
    final VideoFolderFragment fragment;

    VideoFolderItemListener(VideoFolderFragment videoFolderFragment) {
        fragment = videoFolderFragment;
    }

    @Override
    public void onItemClick(View view, int i) {
        // Lets the play-all observer act only on the first result it receives.
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        PopupMenu popupMenu = new PopupMenu(fragment.requireActivity(), view, Gravity.END);
        popupMenu.inflate(R.menu.menu_folder_item);
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            // The folder is looked up by position when a menu item is chosen, not when the row was
            // tapped, so it reflects whatever the adapter holds at that moment.
            Group folder = fragment.adapter.getFolder(i);
            if (menuItem.getItemId() == R.id.action_play_all) {
                // Only the first record's file is checked. An empty folder or a missing first file
                // shows a toast and returns false without loading anything.
                if (folder.getRecords().isEmpty() || !new File(folder.getRecords().get(0).getPath()).exists()) {
                    Toast makeText = Toast.makeText(fragment.requireActivity(), R.string.video_not_exist, Toast.LENGTH_SHORT);
                    ToastUtils.show(makeText);
                    return false;
                } else {
                    atomicBoolean.set(true);
                    // The observer is bound to the fragment itself and stays registered. The flag
                    // is set just before observing and cleared on the first delivery, so any later
                    // emission from the same data does not replace the playlist again.
                    fragment.viewModel.loadFolderVideos(folder.getOwner().getId(), fragment.sortKey).observe(fragment, list -> {
                        if (atomicBoolean.get()) {
                            atomicBoolean.set(false);
                            if (list != null && !list.isEmpty()) {
                                // If playback is already running, the current position goes to the
                                // fragment first and a broadcast tells the background service the
                                // playlist changed. Otherwise the play screen is started. Both
                                // branches set the new list, turn off online playback and reset
                                // the index to 0, in that order.
                                if (AudioEffectManager.getInstance(fragment.requireActivity().getApplicationContext()).isPlayingInForeground() || AudioEffectManager.getInstance(fragment.requireActivity().getApplicationContext()).isPlayingInBackground()) {
                                    fragment.updatePlayPosition(AudioEffectManager.getInstance(fragment.requireActivity().getApplicationContext()).getCurrentPosition());
                                    AudioEffectManager.getInstance(fragment.requireActivity().getApplicationContext()).setPlaylist(list);
                                    AudioEffectManager.getInstance(fragment.requireActivity().getApplicationContext()).setOnlinePlayback(false);
                                    AudioEffectManager.getInstance(fragment.requireActivity().getApplicationContext()).setCurrentIndex(0);
                                    Intent intent = new Intent(VideoPlayBackgroundService.ACTION_UPDATE_PLAYLIST);
                                    fragment.requireActivity().sendBroadcast(intent);
                                } else {
                                    AudioEffectManager.getInstance(fragment.requireActivity().getApplicationContext()).setPlaylist(list);
                                    AudioEffectManager.getInstance(fragment.requireActivity().getApplicationContext()).setOnlinePlayback(false);
                                    AudioEffectManager.getInstance(fragment.requireActivity().getApplicationContext()).setCurrentIndex(0);
                                    fragment.startActivity(new Intent(fragment.requireActivity(), VideoPlayActivity.class));
                                }
                            }
                        }
                    });
                }
            } else if (menuItem.getItemId() == R.id.action_rename) {
                View dialogView = LayoutInflater.from(fragment.requireActivity()).inflate(R.layout.layout_dialog_rename, null, false);
                AppCompatEditText appCompatEditText = dialogView.findViewById(R.id.et_rename);
                appCompatEditText.setText(folder.getOwner().getName());
                KeyboardUtils.showKeyboard(fragment.requireActivity(), appCompatEditText);
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireActivity(), R.style.AppTheme_VideoAlertDialog);
                builder.setTitle(R.string.action_rename);
                builder.setView(dialogView);
                builder.setCancelable(true);
                // No listener is passed here; one is attached to the button after the dialog is
                // shown, so an empty name does not close the dialog.
                builder.setPositiveButton(R.string.ok, null);
                builder.setNegativeButton(R.string.cancel, (dialogInterface, which) -> {
                    KeyboardUtils.hideKeyboard(fragment.requireActivity(), appCompatEditText);
                    dialogInterface.dismiss();
                });
                AlertDialog dialog = builder.show();
                // The button exists only once the dialog is shown.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view3 -> {
                    // Null text counts as empty and spaces are trimmed, so "  Clips " becomes
                    // "Clips" and "   " becomes "", which is rejected below.
                    String newName = appCompatEditText.getText() == null ? "" : appCompatEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(newName)) {
                        // An unchanged name sends no request and just closes the dialog. A new
                        // name is checked through the view model on the view lifecycle, and a null
                        // or false result shows the failure toast.
                        if (!TextUtils.equals(newName, folder.getOwner().getName())) {
                            fragment.viewModel.checkFolderInFolder(folder.getOwner(), newName).observe(fragment.getViewLifecycleOwner(), renamed -> {
                                if (renamed == null || !renamed) {
                                    Toast makeText = Toast.makeText(fragment.requireActivity(), fragment.getString(R.string.rename_fail), Toast.LENGTH_SHORT);
                                    ToastUtils.show(makeText);
                                }
                            });
                        }
                        // The dialog closes before the rename result arrives, so a failure appears
                        // only as a toast.
                        KeyboardUtils.hideKeyboard(fragment.requireActivity(), appCompatEditText);
                        dialog.dismiss();
                        return;
                    }
                    // Reached only for an empty name. The dialog stays open so the user can
                    // correct it.
                    Toast makeText = Toast.makeText(fragment.requireActivity(), R.string.rename_empty, Toast.LENGTH_SHORT);
                    ToastUtils.show(makeText);
                });
            } else if (menuItem.getItemId() == R.id.action_delete) {
                // A one-element list lets a single folder go through the same delete dialog used
                // for multi-selection.
                List<Group> list = new ArrayList<>(1);
                list.add(folder);
                fragment.showDeleteDialog(list);
            }
            // Rename, delete and any other item report the click as handled; only the
            // missing-video case returns false.
            return true;
        });
    }

    @Override
    public void onMoreClick(View view, int i) {
        // In selection mode a "more" tap toggles the row instead of opening it.
        if (fragment.selectMode) {
            fragment.adapter.toggleSelection(i);
            if (fragment.actionMode != null) {
                // With 3 of 10 folders selected the title reads "3/10". When all 10 are selected,
                // the select-all item switches to its unselect-all label.
                fragment.actionMode.setTitle(fragment.adapter.getSelectedFolders().size() + "/" + fragment.adapter.getItemCount());
                if (fragment.adapter.getSelectedFolders().size() == fragment.adapter.getItemCount()) {
                    fragment.actionMode.getMenu().findItem(R.id.action_select_all).setTitle(R.string.action_unselect_all);
                } else {
                    fragment.actionMode.getMenu().findItem(R.id.action_select_all).setTitle(R.string.action_select_all);
                }
            }
        } else {
            Intent intent = new Intent(fragment.requireActivity(), FolderDetailsActivity.class);
            // The details screen gets the folder id and name as extras, both read from the adapter
            // at tap time.
            intent.putExtra("folder_id", fragment.adapter.getFolder(i).getOwner().getId());
            intent.putExtra("folder_name", fragment.adapter.getFolder(i).getOwner().getName());
            fragment.startActivity(intent);
            AdManager.stop();
        }
    }

    @Override
    public boolean onItemLongClick(View view, int i) {
        // A position with no folder does nothing and reports the press as not handled.
        if (fragment.adapter.getFolder(i) == null) {
            return false;
        }
        // Once selection mode is on, a long press acts like a "more" tap and toggles the row.
        if (fragment.selectMode) {
            onMoreClick(view, i);
            return true;
        }
        ((AppCompatActivity) fragment.requireActivity()).startSupportActionMode(fragment);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) fragment.folderList.getItemAnimator();
        Vibrator vibrator = (Vibrator) fragment.requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // API 26 and above use a 30 ms one-shot effect at default amplitude; older versions call
        // the plain duration overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(30);
        }
        if (itemAnimator != null) {
            // Change animations are turned off so rows redraw in place when their selection state
            // changes.
            itemAnimator.setSupportsChangeAnimations(false);
        }
        // The pressed row is not selected here; only the mode is switched on for the fragment and
        // the adapter.
        fragment.selectMode = true;
        fragment.adapter.setSelectionMode(fragment.selectMode);
        return false;
    }
}
