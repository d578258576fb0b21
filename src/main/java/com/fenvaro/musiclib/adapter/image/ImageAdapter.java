/*
 * Shows a list of image paths as a RecyclerView of ImageViews, loads each path with Glide and
 * reports taps through OnItemClickListener. The adapter keeps the list it is given, and setItems
 * swaps in a new one and redraws every row. Each bind attaches an ImageClickListener that holds
 * the bound position. That listener reads the public listener field only at tap time, so a
 * listener set after binding still gets the taps.
 */
package com.fenvaro.musiclib.adapter.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;

import musicplayer.theme.bass.equalizer.R;

public class ImageAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private final String tag = "ML9_ImageFileAdapter";
    /**
     * Kept by reference, not copied. A null list shows zero rows, because getItemCount returns 0
     * for it.
     */
    private ArrayList<String> items;
    private Context context;

    public ImageAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    public OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public void setItems(ArrayList<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_image, parent, false);
        return new ImageAdapter.ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageAdapter.ImageViewHolder holder, int position) {

        // skipMemoryCache(true) makes each bind bypass Glide's in-memory cache instead of reusing
        // a bitmap already in memory. dontAnimate stops the fade-in when a recycled view receives
        // a new image.
        RequestBuilder req = (RequestBuilder) Glide.with(context)
                .load(items.get(position))
                .dontAnimate();
        ((RequestBuilder) req.skipMemoryCache(true)).into(holder.icon);

        // The position is fixed at bind time. Each bind replaces the recycled view's click
        // listener with a fresh one for its new position.
        holder.icon.setOnClickListener(new ImageClickListener(this, position));

    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        public ImageViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_show_icon);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


}
