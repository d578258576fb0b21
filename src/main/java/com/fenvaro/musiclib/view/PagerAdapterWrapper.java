/*
 * Wraps another PagerAdapter and forwards every overridden PagerAdapter call to it unchanged. A
 * subclass can then override only the calls it needs to alter, and the rest keep the wrapped
 * adapter's behaviour. Page count, items, titles, widths, saved state and data-set observers all
 * come from the delegate. The wrapper holds no page state of its own.
 */
package com.fenvaro.musiclib.view;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewpager.widget.PagerAdapter;

class PagerAdapterWrapper extends PagerAdapter {
    /**
     * The adapter that every call is forwarded to. It is set once in the constructor and exposed
     * through getDelegate.
     */
    private final PagerAdapter delegate;

    protected PagerAdapterWrapper(PagerAdapter adapter){
        this.delegate = adapter;
    }

    public PagerAdapter getDelegate() {
        return this.delegate;
    }

    @Override
    public void startUpdate(ViewGroup viewGroup) {
        this.delegate.startUpdate(viewGroup);
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        this.delegate.destroyItem(viewGroup, position, object);
    }

    /**
     * Observers are registered on the delegate, so the delegate's notifyDataSetChanged reaches
     * them directly rather than through the wrapper.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        this.delegate.registerDataSetObserver(dataSetObserver);
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        this.delegate.restoreState(parcelable, classLoader);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return this.delegate.isViewFromObject(view, object);
    }

    @Override
    public int getCount() {
        return this.delegate.getCount();
    }

    /**
     * The delegate's answer, such as POSITION_NONE or POSITION_UNCHANGED, is returned as is.
     */
    @Override
    public int getItemPosition(Object object) {
        return this.delegate.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.delegate.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        return this.delegate.instantiateItem(viewGroup, position);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        this.delegate.unregisterDataSetObserver(dataSetObserver);
    }

    @Override
    public void finishUpdate(ViewGroup viewGroup) {
        this.delegate.finishUpdate(viewGroup);
    }

    @Override
    public void setPrimaryItem(ViewGroup viewGroup, int position, Object object) {
        this.delegate.setPrimaryItem(viewGroup, position, object);
    }

    /**
     * The width is the delegate's fraction of the pager width, for example 1.0 for a full page.
     */
    @Override
    public float getPageWidth(int position) {
        return this.delegate.getPageWidth(position);
    }

    /**
     * Only the delegate saves and restores state, so the wrapper adds nothing to the Parcelable.
     */
    @Override
    public Parcelable saveState() {
        return this.delegate.saveState();
    }
}
