/*
 * Lists image files as rows showing the file name, the getTrackLength value and a Glide thumbnail
 * of the file path, and reports row taps through OnItemClickListener. Each FileInfo supplies both
 * the text and the path to load. The list is held by reference, and setItems replaces it and
 * redraws all rows. Every bind attaches an ImageFileItemClickListener to the row container with
 * that bind's position. The listener reads the adapter's public listener field only when tapped,
 * so setListener may be called before or after binding.
 */
package com.fenvaro.musiclib.adapter.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvaro.musiclib.model.entity.FileInfo;

import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class ImageFileAdapter extends RecyclerView.Adapter<ImageFileAdapter.ImageFileViewHolder> {

    private final String tag = "ML9_ImageFileAdapter";
    /**
     * Not copied. If it is null, getItemCount reports zero rows and onBindViewHolder is never
     * reached.
     */
    private List<FileInfo> items;
    private Context context;

    public ImageFileAdapter(Context context, List<FileInfo> items) {
        this.context = context;
        this.items = items;
    }

    public ImageFileAdapter.OnItemClickListener listener;

    public void setListener(ImageFileAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }


    public void setItems(List<FileInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ImageFileAdapter.ImageFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_image_file, parent, false);
        return new ImageFileAdapter.ImageFileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageFileAdapter.ImageFileViewHolder holder, int position) {

        holder.title.setText(items.get(position).getFileName());
        // Concatenating with an empty string turns the number into text. An int passed straight to
        // setText would be taken as a string resource id instead.
        holder.count.setText("" + items.get(position).getTrackLength());

        // The image comes from the file path, bypassing Glide's memory cache. dontAnimate avoids a
        // fade when a recycled row shows a different file.
        RequestBuilder req = (RequestBuilder) Glide.with(context)
                .load(items.get(position).getFilePath())
                .dontAnimate();
        ((RequestBuilder) req.skipMemoryCache(true)).into(holder.icon);
        // The click target is the whole ll_file container, not just the icon. The position is
        // captured now, and the next bind of this view replaces the listener.
        holder.container.setOnClickListener(new ImageFileItemClickListener(this, position));

    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    class ImageFileViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView count;
        LinearLayout container;
        ImageView icon;

        public ImageFileViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            count = itemView.findViewById(R.id.tv_count);
            container = itemView.findViewById(R.id.ll_file);
            icon = itemView.findViewById(R.id.iv_file_icon);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


}
