/*
 * Shows scan folders as rows with a checkbox, name, path, song count and a forward icon, and
 * reports taps to a FolderActionListener. Binding copies each ScanFolder's selected flag into the
 * checkbox. It then attaches a FolderCheckListener and a FolderClickListener that carry that row's
 * position, and both read folderActionListener when an event fires. The adapter never writes
 * isSelected, so whoever receives onFolderChecked has to update the ScanFolder for the tick to
 * survive a rebind.
 */
package com.fenvaro.musiclib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.model.entity.ScanFolder;

import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    private final String tag = "ML9_ImageFileAdapter";
    private Context context;
    private List<ScanFolder> folders;
    /**
     * The listener classes read this field when an event fires, so a listener set after binding
     * still receives events from rows already wired.
     */
    public FolderActionListener folderActionListener;

    public FolderAdapter(Context context, List<ScanFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    public void setFolderActionListener(FolderActionListener folderActionListener) {
        this.folderActionListener = folderActionListener;
    }

    public void setFolders(List<ScanFolder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_filter_floder, parent, false);
        FolderViewHolder vh = new FolderViewHolder(view);
        return vh;
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {

        holder.pathText.setText(folders.get(position).getFolderPath());
        holder.nameText.setText(folders.get(position).getFolderName());
        // folder_num is formatted with getFolderCount() as its argument to give the count line's
        // text.
        holder.countText.setText(context.getString(R.string.folder_num, folders.get(position).getFolderCount()));
        // Detach the old listener first. A recycled holder still carries the listener of the row
        // it showed before, and the setChecked below would otherwise report that row's position as
        // a check change.
        holder.checkBox.setOnCheckedChangeListener(null);
        if (folders.get(position).isSelected()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.checkBox.setOnCheckedChangeListener(new FolderCheckListener(this, position));
        // Only the forward icon triggers onFolderClick, while the checkbox feeds onFolderChecked.
        holder.nextIcon.setOnClickListener(new FolderClickListener(this, position));

    }

    @Override
    public int getItemCount() {
        return folders != null ? folders.size() : 0;
    }

    public interface FolderActionListener {
        void onFolderClick(int position);

        void onFolderChecked(boolean isChecked, int position);
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView nameText, pathText, countText;
        ImageView nextIcon;

        public FolderViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_folder);
            nameText = (TextView) itemView.findViewById(R.id.tv_folder_name);
            pathText = (TextView) itemView.findViewById(R.id.tv_folder_path);
            countText = (TextView) itemView.findViewById(R.id.tv_folder_count);
            nextIcon = (ImageView) itemView.findViewById(R.id.iv_filter_folder_next);
        }
    }
}
