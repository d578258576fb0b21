/*
 * Glide listener that restyles its ImageView by load outcome: a failed load switches the view to a
 * padded, centered look on a placeholder color, and a successful one restores edge-to-edge
 * cropping with no padding.
 */
package app.media.video.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import musicplayer.theme.bass.equalizer.R;

final class ImageViewCallback implements RequestListener<Drawable> {

    final ImageView imageView;

    ImageViewCallback(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // FIT_CENTER plus padding keeps whatever drawable Glide shows after the failure whole and
        // inset inside the view, instead of cropped to fill it.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int padding = imageView.getContext().getResources()
                .getDimensionPixelOffset(R.dimen.default_padding);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setBackgroundResource(R.color.colorPlaceHolder);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Zeroing the padding undoes what an earlier failure on this same view set. Returning
        // false leaves placing the image to Glide.
        imageView.setPadding(0, 0, 0, 0);
        return false;
    }
}
