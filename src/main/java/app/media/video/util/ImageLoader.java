package app.media.video.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import musicplayer.theme.bass.equalizer.R;

/**
 * Class dùng load ảnh
 */
public class ImageLoader {

    /**
     *
     * @param uri Url của file ảnh
     * @param imageView hiển thị bức ảnh lên view
     */
    public static void loadThumbnail(String uri, ImageView imageView) {
        Drawable placeHolder = ContextCompat.getDrawable(imageView.getContext(), R.drawable.ic_play_arrow_black_24dp);
        // SRC_IN keeps the icon's shape and replaces its colour with this fixed value.
        placeHolder.setColorFilter(-5329234, PorterDuff.Mode.SRC_IN);
        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext())
                .load(uri);
        builder.thumbnail(0.7f);

        builder = builder.placeholder(placeHolder)
                .centerCrop();

        // Set callback to handle errors
        builder.listener(new ImageViewCallback(imageView));
        builder.into(imageView);
    }
}
