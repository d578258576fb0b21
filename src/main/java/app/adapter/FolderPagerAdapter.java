package app.adapter;

import androidx.fragment.app.A;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.n;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager适配器
 */
public class FolderPagerAdapter extends A {
    /**
     * Parallel to titles: addFragment appends to both, so index i gives page i's fragment and its
     * title.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public FolderPagerAdapter(n fm) {
        super(fm);
    }

    @Override
    public CharSequence a(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment c(int position) {
        return fragments.get(position);
    }

    @Override
    public int a() {
        return fragments.size();
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
