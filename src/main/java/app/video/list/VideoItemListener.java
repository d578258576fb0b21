/*
 * Handles taps, secondary clicks and long presses on rows of a video list, working directly on the
 * owning VideoListFragment's adapter, view model, action mode and recycler view. A tap opens a
 * popup menu offering play, decrypt, delete and details, with cut, rename and share hidden. A
 * first long press starts a support action mode, vibrates briefly and switches the adapter into
 * selection mode. After that, long presses and onMoreClick toggle a row's selection. The
 * fragment's inSelectionMode flag is the shared state that picks which branch each handler takes.
 */
package app.video.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.model.Record;
import app.adapter.PrivateVideoAdapter;

import com.fenvaro.video.ui.widget.player.AudioEffectManager;

import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

class VideoItemListener implements PrivateVideoAdapter.OnVideoActionListener {
    /**
     * The fragment whose package-visible fields are read and written directly by every handler
     * here.
     */
    final VideoListFragment owner;

    VideoItemListener(VideoListFragment videoListFragment) {
        owner = videoListFragment;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onItemClick(View view, int position) {
        // Anchored to the tapped row view so the menu opens beside that row.
        PopupMenu popupMenu = new PopupMenu(owner.requireActivity(), view);
        popupMenu.inflate(R.menu.menu_video_item);
        popupMenu.getMenu().findItem(R.id.action_cut).setVisible(false);
        popupMenu.getMenu().findItem(R.id.action_rename).setVisible(false);
        popupMenu.getMenu().findItem(R.id.action_share).setVisible(false);
        // Items in this list are already encrypted, so the encrypt action decrypts them
        popupMenu.getMenu().findItem(R.id.action_encrypt).setTitle(R.string.decrypt);
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            // The record is fetched when an entry is chosen, using the position captured when the
            // menu was opened.
            Record video = this.owner.adapter.getItem(position);
            final int itemId = menuItem.getItemId();
            if (itemId == R.id.action_play) {
                this.owner.playVideo(position);
            } else if (itemId == R.id.action_encrypt) {
                // The result is observed with the fragment as lifecycle owner. Once it emits, the
                // record is removed from the playlist only if audio is playing in the background
                // or the floating window is showing.
                owner.viewModel.setVideoChecked(video, false).observe(owner, videos -> {
                    if (AudioEffectManager.getInstance(owner.requireActivity().getApplicationContext()).isPlayingInBackground() || AudioEffectManager.getInstance(owner.requireActivity().getApplicationContext()).isFloatingWindowShowing()) {
                        List<Record> arrayList = new ArrayList<>(1);
                        arrayList.add(video);
                        owner.removeFromPlaylist(arrayList);
                    }
                });
            } else if (itemId == R.id.action_delete) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.requireActivity());
                builder.setTitle(R.string.delete_warning);
                // Deletion runs only on confirmation. The single record is wrapped in a list
                // because deleteVideos takes a list.
                builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                    List<Record> arrayList = new ArrayList<>(1);
                    arrayList.add(video);
                    this.owner.deleteVideos(arrayList);
                    dialogInterface.dismiss();
                });
                builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                });
                builder.show();
            } else if (itemId == R.id.action_details) {
                this.owner.showDetails(video);
            } else {
                popupMenu.dismiss();
            }
            // Returning false marks the menu click as not consumed.
            return false;
        });
        popupMenu.show();
    }

    @Override
    public void onMoreClick(View view, int position) {
        // Outside selection mode, this click plays the video instead of selecting it.
        if (!this.owner.inSelectionMode) {
            owner.playVideo(position);
            return;
        }
        this.owner.adapter.toggleSelection(position);
        if (this.owner.actionMode != null) {
            // The title shows selected over total, e.g. 3 of 10 rows selected gives "3/10".
            this.owner.actionMode.setTitle(this.owner.adapter.getSelectedVideos().size() + "/" + this.owner.adapter.getItemCount());
            // Once every row is selected, the select-all entry becomes unselect-all. Any smaller
            // count restores select-all.
            if (this.owner.adapter.getSelectedVideos().size() == this.owner.adapter.getItemCount()) {
                this.owner.actionMode.getMenu().findItem(R.id.action_select_all).setTitle(R.string.action_unselect_all);
            } else {
                this.owner.actionMode.getMenu().findItem(R.id.action_select_all).setTitle(R.string.action_select_all);
            }
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // A position with no item does nothing and leaves the press unconsumed.
        if (this.owner.adapter.getItem(position) == null) {
            return false;
        }
        if (!this.owner.inSelectionMode) {
            ((AppCompatActivity) this.owner.requireActivity()).startSupportActionMode(this.owner);
            SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) this.owner.recyclerView.getItemAnimator();
            if (simpleItemAnimator != null) {
                // Turns off change animations so rows that are redrawn on selection toggles don't
                // cross-fade.
                simpleItemAnimator.setSupportsChangeAnimations(false);
            }
            Vibrator vibrator = (Vibrator) this.owner.requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A 30 ms pulse at the default amplitude (-1). Older releases use the plain
                // duration overload.
                vibrator.vibrate(VibrationEffect.createOneShot(30, -1));
            } else {
                vibrator.vibrate(30);
            }
            this.owner.inSelectionMode = true;
            this.owner.adapter.setSelectionMode(this.owner.inSelectionMode);
            return false;
        }
        // Already in selection mode, a long press acts like a selection click and is consumed.
        onMoreClick(view, position);
        return true;
    }
}
