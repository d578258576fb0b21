/*
 * Shows a list of lyric file paths, each row with the file name and its folder, and supplies
 * section letters for fast scrolling. Tapping a row opens a confirmation dialog through
 * FileItemClickListener. Confirming goes through BindLyricDialogListener to bindLyric, which hands
 * the file to LocalLyricProvider.loadAndCopyLyrics under the app's current song title. bindLyric
 * then broadcasts a lyric-replace action, shows a toast, and closes the host if it is
 * AllLyricActivity.
 */
package com.fenvaro.musiclib.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.activity.AllLyricActivity;
import com.fenvaro.musiclib.lyric.localLyric.LocalLyricProvider;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.view.TipDialog;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;

import java.io.File;
import java.util.List;

import common.ui.toast.util.ToastUtils;

import musicplayer.theme.bass.equalizer.R;

public class LyricFileAdapter extends RecyclerView.Adapter<LyricFileAdapter.FileViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    /**
     * Full file paths, one per row; BindLyricDialogListener reads it directly to find the
     * confirmed file.
     */
    List<String> files;
    private Activity activity;
    private Music music;
    /**
     * Scratch values overwritten on every bind; they hold only the last row bound.
     */
    private String fileName;
    private String parentPath;
    private CooApplication app;

    public LyricFileAdapter(Activity activity, List<String> files, Music music) {
        this.activity = activity;
        this.files = files;
        this.music = music;
        this.app = (CooApplication) activity.getApplication();
    }

    public void setMusic(Music music) {
        this.music = music;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        File file = new File(files.get(position));
        try {
            // Example: "/storage/Lyrics/song.lrc" gives the name "song.lrc" here and the folder
            // "/storage/Lyrics/" below. If a step throws, the row falls back to the raw path and
            // an empty folder.
            fileName = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/") + 1);
        } catch (Exception e) {
            fileName = files.get(position);
        }
        try {
            parentPath = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("/") + 1);
        } catch (Exception e) {
            parentPath = "";
        }
        holder.titleView.setText(fileName);
        holder.subtitleView.setText(parentPath);
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public String getSectionName(int i) {
        if (files == null || files.size() == 0) {
            return "";
        }
        try {
            File file = new File(files.get(i));
            // Takes the first character of the file name. Names starting with a digit share the
            // section "#", and an empty name makes charAt throw, which yields "".
            Character ch = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/") + 1).charAt(0);
            if (Character.isDigit(ch)) {
                return "#";
            } else {
                return Character.toString(ch);
            }
        } catch (Exception e) {

        }
        return "";
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {
        final LyricFileAdapter adapter = LyricFileAdapter.this;
        private final View itemView;
        private final TextView titleView;
        private final TextView subtitleView;

        public FileViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = itemView.findViewById(R.id.item_file_title);
            subtitleView = itemView.findViewById(R.id.item_file_subtitle);
            this.itemView.setOnClickListener(new FileItemClickListener(this, LyricFileAdapter.this));
        }

        final void showBindDialog() {
            // A dialog cannot be shown on a destroyed activity, so a late tap does nothing.
            if (activity.isDestroyed()) return;
            final TipDialog dialog = new TipDialog(activity, activity.getResources().getString(R.string.bind_lyric), activity.getResources().getString(R.string.bind_lyric_tip));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            dialog.setActionListener(new BindLyricDialogListener(this, dialog));
        }
    }

    public void bindLyric(String path) {
        // Nothing happens without a current song, since the lyric is bound to that song's title.
        if (app == null || app.currentMusic() == null) return;
        File file = new File(path);
        String fileName = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/") + 1);
        LocalLyricProvider.loadAndCopyLyrics(activity,
                fileName.replace(".lrc", ""), path, app.currentMusic().getTitle());
        activity.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.REPLACE_LYRIC"));
        ToastUtils.show(Toast.makeText(activity, "Bind success!", Toast.LENGTH_SHORT));
        // Only AllLyricActivity closes after binding; any other host stays open.
        if (activity instanceof AllLyricActivity) {
            activity.finish();
        }
    }
}
