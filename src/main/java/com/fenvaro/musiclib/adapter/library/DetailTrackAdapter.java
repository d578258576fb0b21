/*
 * Binds a checkable track list through the base adapter's convert path, with no ad rows, so
 * positions equal data indexes. Each bind sets title, artist, cover, checkbox state and an
 * existing-track marker, then applies keyword highlighting when a keyword is set.
 */
package com.fenvaro.musiclib.adapter.library;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvaro.musiclib.CooApplication;

import java.util.List;

import artwork.CoverArtPaths;

import display.DensityUtils;

import com.fenvaro.musiclib.model.Music;

import util.TextHighlighter;


public class DetailTrackAdapter extends BaseQuickAdapter<Music, BaseViewHolder> {
    /**
     * When true, every bound row hides the track icon.
     */
    private boolean hideIcon;
    private String keyword;

    public DetailTrackAdapter(int layoutResId, List<Music> data) {
        super(layoutResId, data);
    }

    public DetailTrackAdapter(int layoutResId, List<Music> data, boolean hideIcon) {
        super(layoutResId, data);
        this.hideIcon = hideIcon;
    }

    @Override
    protected void convert(BaseViewHolder helper, Music item) {
        // Binding is skipped entirely while the base adapter has no context, because cover paths,
        // image sizing and highlighting all need one.
        if (mContext == null) {
            return;
        }
        helper.setText(R.id.tv_track_title, item.getTitle());
        helper.setText(R.id.tv_track_artist, item.getArtist());
        String cover = CoverArtPaths.getTrackCover(mContext, item.getId(), item.getAlbumId());

        Glide.with(CooApplication.getInstance())
                .load(cover)
                .override(DensityUtils.dpToPx(mContext, 50))
                .f0(R.drawable.library_ic05_track)
                .j(R.drawable.library_ic05_track)
                .into((ImageView) helper.getView(R.id.iv_track_icon));
        // The checkbox is a registered child, so toggles reach the child-click listener along with
        // the row position.
        helper.addOnClickListener(R.id.cb_track);
        CheckBox checkBox = helper.getView(R.id.cb_track);
        // Set on every bind because recycled holders keep the previous track's checked state.
        checkBox.setChecked(item.isChecked());
        // A track marked as existing shows the marker instead of the checkbox, and both the row
        // and the checkbox are disabled so it cannot be selected.
        if (item.isExisting()) {
            helper.getView(R.id.iv_track_exist).setVisibility(View.VISIBLE);
            helper.getView(R.id.cb_track).setVisibility(View.GONE);

            helper.itemView.setEnabled(false);
            helper.getView(R.id.cb_track).setEnabled(false);
        } else {
            helper.getView(R.id.iv_track_exist).setVisibility(View.GONE);
            helper.getView(R.id.cb_track).setVisibility(View.VISIBLE);

            helper.itemView.setEnabled(true);
            helper.getView(R.id.cb_track).setEnabled(true);
        }
        if (hideIcon) {
            helper.setGone(R.id.iv_track_icon, true);
        } else {
            helper.setGone(R.id.iv_track_icon, false);
        }
        // Plain text was set first. A non-empty keyword replaces it with highlighted text, while a
        // null or empty keyword leaves it plain.
        if (!TextUtils.isEmpty(keyword)) {
            helper.setText(R.id.tv_track_title, TextHighlighter.highlight(mContext, item.getTitle(), keyword, R.color.filter_seekBar_bg));
            helper.setText(R.id.tv_track_artist, TextHighlighter.highlight(mContext, item.getArtist(), keyword, R.color.filter_seekBar_bg));
        }
    }

    public void setKeyword(String keyword) {
        // Every row is rebound so the highlighting matches the new keyword.
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    public void refreshItem(int index) {
        // The index is passed straight through, which matches this adapter's positions because it
        // inserts no extra rows.
        notifyItemChanged(index);
    }
}
