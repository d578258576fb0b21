/*
 * Crops each bitmap Glide passes through it to a circle. All instances are equal, share one hash
 * and write the same ID bytes to the disk cache key, so any circle-cropped result Glide has cached
 * can serve every later request that uses this transformation.
 */
package com.fenvaro.musiclib.sort;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that crops a cover to a circle (the round covers of the lists and the play
 * page).
 */
public class CircleTransformation extends BitmapTransformation {

    /**
     * Fed to the disk cache key so that circle-cropped results are cached apart from plain or
     * differently transformed ones.
     */
    private static final byte[] ID = "com.fenvaro.musiclib.sort.CircleTransformation".getBytes(Charset.forName("UTF-8"));

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleTransformation;
    }

    @Override
    public int hashCode() {
        return CircleTransformation.class.getName().hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID);
    }
}
