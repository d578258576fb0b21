/*
 * Binds the landscape theme-select fragment layout, which has no variables. It maps the root and
 * eight id-tagged views into nine slots, hands them to FragmentThemeSelectBinding, then requests a
 * rebind whose executeBindings only clears the dirty state.
 */
package musicplayer.theme.bass.equalizer.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import musicplayer.theme.bass.equalizer.R;

public class FragmentThemeSelectBindingLandImpl extends FragmentThemeSelectBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 holds the root, so ids go to slots 1 to 8, e.g. fts_skipTv is slot 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fts_theme_top_iv, 1);
        sViewsWithIds.put(R.id.fts_theme_vp, 2);
        sViewsWithIds.put(R.id.fts_skipTv, 3);
        sViewsWithIds.put(R.id.fts_title_rl, 4);
        sViewsWithIds.put(R.id.fts_themeTitleTv, 5);
        sViewsWithIds.put(R.id.fts_bottom_ll, 6);
        sViewsWithIds.put(R.id.fts_color_rv, 7);
        sViewsWithIds.put(R.id.fts_start_tv, 8);
    }

    /**
     * Starts nonzero, so hasPendingBindings() reports pending work until executeBindings() first runs.
     */
    private long mDirtyFlags = -1L;

    public FragmentThemeSelectBindingLandImpl(DataBindingComponent bindingComponent, View root) {
        // Nine slots: the root plus eight ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentThemeSelectBindingLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields are observed; each cast must match its slot, e.g. bindings[4] becomes
        // titleLayout.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[6]
            , (RecyclerView) bindings[7]
            , (FrameLayout) bindings[0]
            , (TextView) bindings[3]
            , (TextView) bindings[8]
            , (TextView) bindings[5]
            , (ImageView) bindings[1]
            , (View) bindings[2]
            , (RelativeLayout) bindings[4]
            );
        // This clears the root's layout tag after mapping, then setRootTag ties the binding to the
        // root view.
        this.rootFrame.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    @Override
    protected void executeBindings() {
        // No expressions, so running bindings only clears the flag.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets one dirty bit and then calls requestRebind().
     */
    public void markAllDirty() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

}
