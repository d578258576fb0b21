/*
 * Supplies the five top-level library tabs to a ViewPager. All five fragments are built once in
 * the constructor, and getItem() hands back those same instances, so each fragment keeps its state
 * across page changes. Tab titles come from ThemeResources.tabTitleResIds by position. The second
 * constructor differs only in passing a FragmentNavigator to each fragment.
 */
package com.fenvaro.musiclib.adapter.library;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;

import com.fenvaro.musiclib.callback.FragmentNavigator;
import com.fenvaro.musiclib.detail.AlbumsFragment;
import com.fenvaro.musiclib.detail.ArtistsFragment;
import com.fenvaro.musiclib.detail.FolderFragment;
import com.fenvaro.musiclib.detail.PlaylistFragment;
import com.fenvaro.musiclib.detail.TracksFragment;
import com.fenvaro.musiclib.util.ThemeResources;

public class LibraryFragmentAdapter extends FragmentPagerAdapter {
    private final String logTag = "LibraryFragmentAdapter";

    public final int[] titleIds;
    /**
     * Fixed page count. getItem() covers exactly the indexes 0 to 4.
     */
    private final int pageCount = 5;
    private Context context;

    /**
     * Page order by index: 0 TracksFragment, 1 ArtistsFragment, 2 AlbumsFragment, 3
     * PlaylistFragment, 4 FolderFragment. Follow getItem(int) for this, not the field names.
     */
    public TracksFragment tracksFragment = null;
    public ArtistsFragment albumsFragment = null;
    public AlbumsFragment artistsFragment = null;
    public FolderFragment moreFragment = null;
    public PlaylistFragment foldersFragment = null;

    public LibraryFragmentAdapter(androidx.fragment.app.FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        // titleIds must hold at least pageCount entries, since getPageTitle(int) indexes it with each page
        // position.
        titleIds = ThemeResources.tabTitleResIds;
        tracksFragment = new TracksFragment();
        albumsFragment = new ArtistsFragment();
        artistsFragment = new AlbumsFragment();
        foldersFragment = new PlaylistFragment();
        moreFragment = new FolderFragment();
    }

    public LibraryFragmentAdapter(androidx.fragment.app.FragmentManager fm, Context context, FragmentNavigator listener) {
        super(fm);
        this.context = context;
        titleIds = ThemeResources.tabTitleResIds;
        tracksFragment = new TracksFragment(listener);
        albumsFragment = new ArtistsFragment(listener);
        artistsFragment = new AlbumsFragment(listener);
        foldersFragment = new PlaylistFragment(listener);
        moreFragment = new FolderFragment(listener);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }


    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return tracksFragment;
            case 1:
                return albumsFragment;
            case 2:
                return artistsFragment;
            case 3:
                return foldersFragment;
            case 4:
                return moreFragment;
        }
        // Indexes outside 0 to 4 give null; getCount() keeps the pager from asking for them.
        return null;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        // The resource id at index i is resolved through the stored context, so titles follow that
        // context's resources.
        return context.getString(titleIds[i]);
    }
}
