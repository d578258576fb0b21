/*
 * Pages through an array of drawable ids. For each page it creates a ZoomImageView, loads the
 * image with Glide, and attaches a ZoomListener that reports taps through ZoomPageListener.
 */
package musicplayer.theme.bass.equalizer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.fenvaro.musiclib.view.ZoomImageView;

public class ZoomPagerAdapter extends PagerAdapter{
    private Context context;
    private int currentPosition = 0;
    private int[] imageIds;
    private int offset = 0;
    private int alpha = 255;
    /**
     * Set by every instantiateItem, so it refers to the page created last, which the pager may
     * have built ahead of the one on screen.
     */
    ZoomImageView currentView;
    ZoomPageListener listener;

    public ZoomPagerAdapter(Context context, int[] ids) {
        this.context = context;
        this.imageIds = ids;
    }

    @Override
    public int getCount() {
        return imageIds != null ? imageIds.length : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Keeps the default answer, so existing pages are not rebuilt when notifyDataSetChanged is
        // called.
        return super.getItemPosition(object);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        this.currentPosition = position;
        currentView = new ZoomImageView(context)
        ;
        // A null array also gives a count of zero, so the pager creates no pages in that case.
        if (imageIds != null) {
            com.bumptech.glide.Glide.with(context).load(Integer.valueOf(imageIds[position])).skipMemoryCache(true).into(currentView);
        }
        container.addView(currentView);
        currentView.setZoomImageViewListener(new ZoomListener(this, position));
        return currentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface ZoomPageListener {
        void onImageClick(int position,ZoomImageView zoomImageView);
    }
}
