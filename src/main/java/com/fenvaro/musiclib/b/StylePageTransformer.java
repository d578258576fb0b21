/*
 * Animates ViewPager pages as they scroll, using one of six effects picked by the integer given to
 * the constructor. For each attached page, transformPage gets the page's offset from the centred
 * slot: 0 is centred, -1 one page left, 1 one page right. It passes that offset to one apply
 * method, which turns it into pivot, rotation, scale or alpha.
 */
package com.fenvaro.musiclib.b;

import android.view.View;

import androidx.viewpager.widget.ViewPager;


public class StylePageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_ALPHA = 0.5f;
    private final float pivotXRatio = 0.5f;
    private final float pivotYRatio = 0.5f;
    /**
     * Codes compared with style in transformPage; a style equal to none of them leaves every page
     * untouched.
     */
    private int styleNone = 0;
    private int styleZoom = 1;
    private int styleRotate = 2;
    private int styleSpin = 3;
    private int styleDepth = 4;
    private int styleFlip = 5;
    private int style = 0;

    private float minScale = 0.75f;
    private float lastOffset;

    public StylePageTransformer(int style) {
        this.style = style;
    }

    private void applyNone(View view, float position) {

    }

    private void applyRotate(View view, float position) {
        int width = view.getWidth();
        // pages in [-1, 0) turn around their right edge, all others around the left edge
        int pivot = 0;
        if (position < 0 && position >= -1) {
            pivot = width;
        }
        // Offsets of exactly -2 or 2 are pulled to -1 or 1, so those pages rest at a 90-degree
        // turn; other offsets are not clamped, so 1.5 gives 135 degrees.
        if (position == -2) {
            position = -1;
        } else if (position == 2) {
            position = 1;
        }
        view.setPivotX(pivot);
        view.setRotationY(90 * position);
    }

    private void applyZoom(View view, float position) {
        // Offset 0 gives 1.0 and offset ±1 gives 0.5; for 0.4 it is 0.6 * 0.5 + 0.5 = 0.8, and
        // alpha follows the same curve.
        float scale = (1 - Math.abs(position)) * 0.5f + MIN_ALPHA;
        float alpha = (1 - Math.abs(position)) * 0.5f + MIN_ALPHA;
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setAlpha(alpha);
    }

    private void applySpin(View view, float position) {
        view.setPivotX(view.getWidth() * pivotXRatio);
        view.setPivotY(0);
        view.setTranslationX(0.0f);

        view.setRotation(-15f * position);
        view.setRotation(position * 180);
    }

    private void applyDepth(View view, float position) {

        // Pages within one slot tilt 20 degrees per page of offset around their bottom centre, so
        // -0.5 gives -10 degrees; pages further out go back to 0.
        if (position < -1) { // [-Infinity,-1)
            view.setRotation(0);
        } else if (position <= 1) { // [-1,1]
            if (position < 0) { // [-1,0)
                lastOffset = position * 20;
                view.setPivotX(view.getMeasuredWidth() * 0.5f);
                view.setPivotY(view.getMeasuredHeight());
                view.setRotation(lastOffset);
            } else {// [0,1]
                lastOffset = position * 20;
                view.setPivotX(view.getMeasuredWidth() * 0.5f);
                view.setPivotY(view.getMeasuredHeight());
                view.setRotation(lastOffset);
            }
        } else { // (1,+Infinity]
            view.setRotation(0);
        }
    }

    private void applyFlip(View view, float position) {
        // A page left of centre narrows toward its left edge, and any other page toward its right
        // edge.
        view.setPivotX(position < 0 ? 0 : view.getWidth());
        // Width factor is 1 - |offset|: -0.25 gives 0.75 and 0.6 gives 0.4, reaching 0 one full
        // slot away.
        float scaleFactor = (position < 0 ? position + 1.0f : 1.0f - position);
        view.setScaleX(scaleFactor);
    }

    /**
     * Called for each attached page on every scroll step; one branch runs, or none if style
     * matches no code.
     */
    @Override
    public void transformPage(View view, float position) {

        if (style == styleNone) {
            applyNone(view, position);
        } else if (style == styleRotate) {
            applyRotate(view, position);
        } else if (style == styleZoom) {
            applyZoom(view, position);
        } else if (style == styleSpin) {
            applySpin(view, position);
        } else if (style == styleDepth) {
            applyDepth(view, position);
        } else if (style == styleFlip) {
            applyFlip(view, position);
        }

    }
}
