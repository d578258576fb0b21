/*
 * Shows artwork images loaded from URLs and reports which one the user taps. Each bind starts a
 * Glide bitmap request for the row's URL and sends the result to a RoundedArtworkTarget, which
 * draws it with rounded corners. The same bind attaches an ArtworkClickListener, which looks up
 * the URL in urls and calls onItemClickListener.
 */
package com.fenvaro.musiclib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class InternetArtAdapter extends RecyclerView.Adapter<InternetArtAdapter.ArtworkViewHolder> {
    /**
     * ArtworkClickListener reads this list directly at click time, so it returns whatever URL the
     * current list holds at that position.
     */
    List<String> urls;
    Context context;
    public OnItemClickListener onItemClickListener = null;

    public InternetArtAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
        notifyDataSetChanged();
    }

    @Override
    public ArtworkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_internet_art_work, parent, false);

        return new ArtworkViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ArtworkViewHolder holder, int position) {
        // Glide.with(context) ties the request to that context's lifecycle.
        RequestBuilder request = Glide.with(context).asBitmap();
        String artworkUrl = urls.get(position);

        request.load(artworkUrl);

        RequestBuilder requestOptions;
        // The default icon shows while loading and when loading fails. DiskCacheStrategy.ALL keeps
        // both the downloaded data and the decoded result on disk.
        requestOptions = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) request.placeholder(R.drawable.all_default_icon))
                .error(R.drawable.all_default_icon)).diskCacheStrategy(DiskCacheStrategy.ALL);

        requestOptions.into(new RoundedArtworkTarget(this, holder.artworkView, holder));
        holder.artworkView.setOnClickListener(new ArtworkClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return urls.size() > 0 ? urls.size() : 0;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String url);
    }

    class ArtworkViewHolder extends RecyclerView.ViewHolder {
        ImageView artworkView;

        public ArtworkViewHolder(View itemView) {
            super(itemView);
            artworkView = itemView.findViewById(R.id.iv_icon);
        }
    }
}
