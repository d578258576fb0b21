/*
 * Pages through image file paths in a ViewPager, creating a new ZoomImageView in instantiateItem
 * and removing it again in destroyItem. The view itself is returned as the page key, which
 * isViewFromObject compares by identity. Images load from File objects through Glide without its
 * memory cache.
 */
package com.fenvaro.musiclib.adapter.image;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvaro.musiclib.view.ZoomImageView;

import java.io.File;
import java.util.List;

public class ZoomImagePagerAdapter extends PagerAdapter {

    private List<String> imagePaths;
    private Context context;
    /**
     * Records the position of the page most recently instantiated. Because ViewPager also builds
     * neighbouring pages, this can differ from the page on screen.
     */
    private int currentPosition = 0;

    public ZoomImagePagerAdapter(Context context, List<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths != null ? imagePaths.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View parent, Object object) {
        return parent == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // The default result is POSITION_UNCHANGED, so notifyDataSetChanged keeps the existing
        // page views instead of recreating them.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        currentPosition = position;
        // A new view is made for every page. No view is reused across positions.
        ZoomImageView zoomImageView = new ZoomImageView(context);
        // With a null list an empty ZoomImageView is still added, though getCount returns 0 in
        // that case.
        if (imagePaths != null) {
            File file = new File(imagePaths.get(position));
            ((RequestBuilder) Glide.with(context).load(file).skipMemoryCache(true)).into(zoomImageView);
        }
        container.addView(zoomImageView);
        return zoomImageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
