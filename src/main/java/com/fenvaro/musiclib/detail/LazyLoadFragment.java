/*
 * Runs loadData automatically at most once, when the activity has been created and the fragment is
 * visible to the user, in whichever order these two events arrive. lazyLoad(true) runs loadData on
 * every call, regardless of either flag.
 */
package com.fenvaro.musiclib.detail;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class LazyLoadFragment extends Fragment {

    protected boolean isViewCreated;
    protected boolean isVisibleToUser;
    protected boolean isDataLoaded;

    public abstract void loadData();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        lazyLoad(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        lazyLoad(false);
    }

    protected void lazyLoad(boolean forcedLoad) {
        if (forcedLoad) {
            loadData();
            isDataLoaded = true;
            return;
        }

        // All three conditions must hold, so visibility that arrives before onActivityCreated
        // waits until onActivityCreated runs.
        if (isVisibleToUser && isViewCreated && !isDataLoaded) {
            loadData();
            isDataLoaded = true;
        }
    }

}
