/*
 * Shows a slash-separated path as a row of breadcrumb segments and lets the user jump to any
 * ancestor. setPath splits the path into segments and also keeps it whole. Each holder listens for
 * taps on its segment, rebuilds the path up to that segment, resets the adapter to it and then
 * tells the PathSelectListener. Before the first setPath there are no rows.
 */
package com.fenvaro.musiclib.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class PathAdapter extends RecyclerView.Adapter<PathAdapter.PathViewHolder> {

    private List<String> pathParts;
    private String currentPath;
    private PathSelectListener pathSelectListener;

    public void setPath(String path) {
        // For "/storage/music", split gives ["", "storage", "music"] and the copy keeps the last
        // two. For "/", split gives an empty array, so the size is clamped at zero.
        String[] parts = path.split("/");
        // Skip the empty segment before the leading slash.
        String[] realParts = new String[Math.max(0, parts.length - 1)];
        // The first element is always dropped, so the path is expected to start with "/".
        for (int i = 0; i < parts.length - 1; i++) {
            realParts[i] = parts[i + 1];
        }
        pathParts = Arrays.asList(realParts);
        currentPath = path;
        notifyDataSetChanged();
    }

    @Override
    public PathViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_path, parent, false);
        return new PathViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PathViewHolder holder, int position) {
        String pathPart = pathParts.get(position);
        holder.pathText.setText(pathPart);
        holder.pathText.setTextColor(Color.WHITE);
    }

    @Override
    public int getItemCount() {
        return pathParts == null ? 0 : pathParts.size();
    }

    public void setPathSelectListener(PathSelectListener pathSelectListener) {
        this.pathSelectListener = pathSelectListener;
    }

    public interface PathSelectListener {
        void onPathSelected(String path);
    }

    public class PathViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView pathText;

        public PathViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            pathText = itemView.findViewById(R.id.path);
            pathText.setOnClickListener(this);
        }

        // Navigates to the path made of all segments up to the clicked one.
        @Override
        public void onClick(View v) {
            // With getAdapterPosition() at 1 and segments ["storage", "music", "x"], this gives "/storage/music".
            String selectedPath = joinPath(pathParts.subList(0, getAdapterPosition() + 1));
            // Tapping the last segment rebuilds the current path, so nothing is reset or reported.
            if (selectedPath.equals(currentPath)) {
                return;
            }
            // Resetting first trims the breadcrumb to the chosen segment before the listener runs.
            setPath(selectedPath);
            if (pathSelectListener != null) {
                pathSelectListener.onPathSelected(selectedPath);
            }
        }

        /**
         * Each segment gets a leading "/", so ["storage"] becomes "/storage", and an empty list
         * gives an empty string.
         */
        private String joinPath(List<String> pathParts) {
            StringBuilder path = new StringBuilder();
            for (int i = 0, size = pathParts.size(); i < size; i++) {
                path.append("/");
                path.append(pathParts.get(i));
            }
            return path.toString();
        }
    }
}
