/*
 * Lists Music entries in a RecyclerView, each row showing a cover image, title and artist from
 * adapter_filter_detail. onCreateViewHolder inflates a row, and its holder caches the three views.
 * onBindViewHolder fills them from the Music at that position. setMusics swaps in a new list and
 * redraws every row, and a null list yields zero rows.
 */
package com.fenvaro.musiclib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.view.CircleImageView;

import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class FilterDetailAdapter extends CoverAdapter<FilterDetailAdapter.DetailViewHolder> {

    private final String tag = "ML9_ImageFileAdapter";
    private Context context;
    private List<Music> musics;

    public FilterDetailAdapter(Context context, List<Music> musics) {
        this.context = context;
        this.musics = musics;
    }

    /**
     * The list is stored by reference, so edits made to it later show only after another notify
     * call.
     */
    public void setMusics(List<Music> musics) {
        this.musics = musics;
        notifyDataSetChanged();
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {

        // The cover goes through CoverAdapter's loadCover, with all_default_icon passed as the
        // drawable resource for this row.
        loadCover(context, holder.iconView, musics.get(position), R.drawable.all_default_icon);

        holder.nameText.setText(musics.get(position).getTitle());
        holder.artistText.setText(musics.get(position).getArtist());

    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_filter_detail, parent, false);
        DetailViewHolder vh = new DetailViewHolder(view);
        return vh;
    }

    @Override
    public int getItemCount() {
        return musics != null ? musics.size() : 0;
    }

    class DetailViewHolder extends RecyclerView.ViewHolder {
        CircleImageView iconView;
        TextView nameText, artistText;

        public DetailViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_detail_name);
            artistText = (TextView) itemView.findViewById(R.id.tv_detail_artist);
            iconView = (CircleImageView) itemView.findViewById(R.id.iv_detail_icon);
        }
    }
}
