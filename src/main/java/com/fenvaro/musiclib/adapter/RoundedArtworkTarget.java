/*
 * A Glide target that shows a loaded bitmap in an InternetArtAdapter cell with rounded corners,
 * using the adapter's context for resources.
 */
package com.fenvaro.musiclib.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

// Shows the loaded artwork with rounded corners.
class RoundedArtworkTarget extends BitmapImageViewTarget {
    final InternetArtAdapter adapter;
    final InternetArtAdapter.ArtworkViewHolder holder;

    RoundedArtworkTarget(InternetArtAdapter adapter, ImageView imageView, InternetArtAdapter.ArtworkViewHolder viewHolder) {
        super(imageView);
        this.adapter = adapter;
        holder = viewHolder;
    }

    @Override
    protected void setResource(Bitmap bitmap) {
        // The base call puts the plain bitmap on the view, and the rounded drawable then replaces
        // it, with a corner radius of 15 pixels.
        super.setResource(bitmap);
        RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(adapter.context.getResources(), bitmap);
        dr.setCornerRadius(15f);
        holder.artworkView.setImageDrawable(dr);
    }
}
