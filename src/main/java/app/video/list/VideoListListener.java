/*
 * Handles taps on the video list for its fragment. A plain tap plays an item or, in selection
 * mode, toggles it; a long press enters selection mode; the overflow button opens a per-item menu
 * for play, trim, encrypt, share, rename, delete and details. It reads and changes the fragment's
 * state directly, including its adapter, view model, selection flag, action mode and recycler
 * view. Most actions hand off to fragment methods or to view-model calls whose results arrive
 * through observers.
 */
package app.video.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;

import common.ui.toast.util.ToastUtils;
import app.model.Record;
import app.adapter.VideoListAdapter;
import app.media.video.util.AppPreferences;
import app.media.video.util.KeyboardUtils;

import com.fenvaro.video.trimmer.VideoTrimmer;
import com.fenvaro.video.ui.activity.PrivateVideosActivity;
import com.fenvaro.video.ui.widget.player.AudioEffectManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import musicplayer.theme.bass.equalizer.R;

class VideoListListener implements VideoListAdapter.ItemClickListener {

    final VideoListFragment2 fragment;

    VideoListListener(VideoListFragment2 fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMoreClick(View anchor, final int position) {
        // The record is captured here, when the menu opens; every action except play works on this
        // captured record, while play goes back through the position.
        final Record record = fragment.adapter.getItem(position);

        PopupMenu popupMenu = new PopupMenu(fragment.requireActivity(), anchor, Gravity.END);
        popupMenu.inflate(R.menu.menu_video_item);
        // Ẩn nút cắt video trong cây menu item khi video không đúng định dạng cho phép
        popupMenu.getMenu().findItem(R.id.action_cut).setVisible(record.getPath().toLowerCase(Locale.ROOT).endsWith(".mp4"));

        // Mở now more configurations popup menu command button using this method
        popupMenu.show();
        // Set click listener on menu list
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_play) {
                // Play a video
                fragment.playVideo(position);

            } else if (item.getItemId() == R.id.action_cut) {
                // Use video trimmer view to cut video
                if (!TextUtils.isEmpty(record.getPath()) && new File(record.getPath()).exists()) {
                    // Only paths ending in ".mp4", in any letter case, show this action. A missing
                    // file makes the action do nothing.
                    new VideoTrimmer.Builder(fragment.requireActivity(), record.getPath())
                            .build()
                            .start(65281);
                }

            } else if (item.getItemId() == R.id.action_encrypt) {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireActivity());
                builder.setTitle(R.string.encrypt_title);
                builder.setMessage(R.string.encrypt_message);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    // A PIN stored under pin_code in the default preferences decides the path.
                    // With none, no encryption starts and the private videos screen opens with the
                    // record as its video extra; with one, the record is marked through the view
                    // model.
                    String code = AppPreferences.getInstance(fragment.requireActivity()).getString("pin_code", "");
                    if (TextUtils.isEmpty(code)) {
                        Intent intent = new Intent(fragment.requireActivity(), PrivateVideosActivity.class);
                        intent.putExtra("video", record);
                        fragment.startActivity(intent);
                    } else {
                        // Encrypt
                        fragment.viewModel
                                .setVideoChecked(record, true)
                                .observe(fragment, enable -> {
                                    // The result is observed with the fragment itself as lifecycle
                                    // owner; a null or false value counts as failure and shows the
                                    // fail toast.
                                    if (enable != null && enable) {
                                        // Only when a video is playing in the background or in a floating window
                                        if (AudioEffectManager.getInstance(fragment.requireActivity().getApplicationContext()).isPlayingInBackground() ||
                                                AudioEffectManager.getInstance(fragment.requireActivity().getApplicationContext()).isFloatingWindowShowing()
                                        ) {
                                            // After a successful encrypt the record also leaves the
                                            // play queue, but only while background playback or the
                                            // floating window is active. Otherwise only the toast shows.
                                            List<Record> records = new ArrayList<>(1);
                                            records.add(record);
                                            fragment.removeFromSelection(records);
                                        }
                                        ToastUtils.show(Toast.makeText(fragment.requireActivity(), R.string.encrypt_success, Toast.LENGTH_SHORT));
                                    } else {
                                        ToastUtils.show(Toast.makeText(fragment.requireActivity(), R.string.encrypt_fail, Toast.LENGTH_SHORT));
                                    }
                                });
                    }
                });
                builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                builder.show();

            } else if (item.getItemId() == R.id.action_share) {
                // Share selected items
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                File file = new File(record.getPath());

                shareIntent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                        FileProvider.getUriForFile(fragment.requireActivity(), fragment.requireActivity().getApplication().getPackageName() + ".video_fileprovider", file) : Uri.fromFile(file));
                // A wildcard type lets any app that accepts a stream appear in the chooser.
                shareIntent.setType("*/*");
                fragment.startActivity(Intent.createChooser(shareIntent, fragment.getString(R.string.action_share)));

            } else if (item.getItemId() == R.id.action_rename) {
                @SuppressLint("InflateParams")
                View view = LayoutInflater.from(fragment.requireActivity()).inflate(R.layout.layout_dialog_rename, null, false);
                AppCompatEditText editText = view.findViewById(R.id.et_rename);
                editText.setText(record.getTitle());

                KeyboardUtils.showKeyboard(fragment.requireActivity(), editText);

                //Creates a dialog that displays a video file name input field

                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireActivity(), R.style.AppTheme_VideoAlertDialog);
                builder.setTitle(R.string.action_rename);
                builder.setView(view);
                builder.setCancelable(true);
                // The positive button gets no listener here; after show() a click listener is set
                // on the button itself. That keeps the dialog open unless the code dismisses it,
                // so an empty name can be rejected in place.
                builder.setPositiveButton(R.string.ok, null);
                builder.setNegativeButton(R.string.cancel, (dialog1, which) -> {
                    KeyboardUtils.hideKeyboard(fragment.requireActivity(), editText);
                    dialog1.dismiss();
                });

                AlertDialog dialog = builder.show();
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                    // Input is trimmed, so "  clip  " becomes "clip" and a name of only spaces
                    // counts as empty; a null Editable is treated as empty too.
                    String text = editText.getText() == null ? "" : editText.getText().toString().trim();
                    if (!TextUtils.isEmpty(text)) {
                        // An unchanged name skips the rename call but still closes the dialog.
                        if (!TextUtils.equals(text, record.getTitle())) {

                            //Set a new name for the video
                            fragment.viewModel
                                    .checkVideoInFolder(record, text)
                                    .observe(fragment.getViewLifecycleOwner(), enable -> {
                                        // Only failure is reported; a successful rename shows
                                        // nothing here. This observer uses the view lifecycle, so
                                        // it stops when the fragment's view is destroyed.
                                        if (enable == null || !enable) {
                                            ToastUtils.show(Toast.makeText(fragment.requireActivity(), fragment.getString(R.string.rename_fail), Toast.LENGTH_SHORT));
                                        }
                                    });
                        }
                        // The dialog closes right after the rename starts, without waiting for the
                        // observed result.
                        KeyboardUtils.hideKeyboard(fragment.requireActivity(), editText);
                        dialog.dismiss();
                    } else {
                        // The dialog stays open so the user can correct the name.
                        ToastUtils.show(Toast.makeText(fragment.requireActivity(), R.string.rename_empty, Toast.LENGTH_SHORT));
                    }
                });
            } else if (item.getItemId() == R.id.action_delete) {
                // Delete selected items
                List<Record> records = new ArrayList<>(1);
                records.add(record);
                // Delete reuses the multi-item dialog by wrapping the record in a one-element
                // list.
                fragment.showDeleteDialog(records);

            } else if (item.getItemId() == R.id.action_details) {
                // Display information when the user selects the video.
                fragment.showDetails(record);
            }
            // Every click is reported as handled, including ids that match no branch.
            return true;
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        if (fragment.selectMode) {
            fragment.adapter.toggleSelection(position);
            // Selection still toggles when no action mode is active; only the title and menu
            // update is skipped.
            if (fragment.actionMode != null){
                // The title reads selected over total, so 3 of 10 items gives "3/10"; the
                // select-all entry flips to unselect-all only when every item is selected, as at
                // "10/10".
                fragment.actionMode.setTitle(fragment.adapter.getSelectedItems().size() + "/" + fragment.adapter.getItemCount());
                if (fragment.adapter.getSelectedItems().size() == fragment.adapter.getItemCount()){
                    fragment.actionMode.getMenu().findItem(R.id.action_select_all).setTitle(R.string.action_unselect_all);
                }else {
                    fragment.actionMode.getMenu().findItem(R.id.action_select_all).setTitle(R.string.action_select_all);
                }
            }
        } else {
            // Play a video
            fragment.playVideo(position);
        }
    }

    /**
     * Callback method to be invoked operating selection when an item in this AdapterView has
     * been clicked and held.
     *
     * @param view The view within the AdapterView that was clicked and held.
     * @param position The position of the view in the list.
     * @return true when already in selection mode, false otherwise.
     */
    @Override
    public boolean onItemLongClick(View view, int position) {
        // A position with no record is ignored and nothing changes.
        if (fragment.adapter.getItem(position) == null) return false;
        if (fragment.selectMode) {
            // In selection mode a long press behaves like a tap and toggles the item.
            onItemClick(view, position);
            return true;
        } else {
            // Displays the option bar that highlights the selected item
            ((AppCompatActivity) fragment.requireActivity()).startSupportActionMode(fragment);
            // The cast expects the recycler view's animator to be a SimpleItemAnimator, as the
            // default one is; a null animator is allowed.
            SimpleItemAnimator itemAnimator = (SimpleItemAnimator) fragment.recyclerView.getItemAnimator();
            Vibrator mVibrator = (Vibrator) fragment.requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
            // VibrationEffect needs API 26; older versions fall back to the plain 30 ms vibrate
            // call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mVibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                mVibrator.vibrate(30);
            }

            if (itemAnimator != null) {
                // Turning off change animations stops rows from cross-fading each time their
                // selection highlight changes.
                itemAnimator.setSupportsChangeAnimations(false);
            }
            // The flag is set and then pushed to the adapter so it can switch its item views into
            // selection mode.
            fragment.selectMode = true;
            fragment.adapter.setSelectionMode(fragment.selectMode);
        }
        return false;
    }
}
