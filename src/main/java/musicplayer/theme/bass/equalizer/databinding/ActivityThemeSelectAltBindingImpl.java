/*
 * Binds the theme-select activity layout, which has no variables. On construction it maps the
 * inflated views into a nine-slot array, passes the typed views to ActivityThemeSelectBinding and
 * requests a rebind. executeBindings then only clears the dirty state, so hasPendingBindings turns
 * false after that first pass.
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

public class ActivityThemeSelectAltBindingImpl extends ActivityThemeSelectBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each view id maps to its slot in the bindings array; slot 0 is the root, so ids take 1
        // to 8, e.g. ats_color_rv lands in slot 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ats_theme_top_iv, 1);
        sViewsWithIds.put(R.id.ats_theme_vp, 2);
        sViewsWithIds.put(R.id.ats_skipTv, 3);
        sViewsWithIds.put(R.id.ats_title_rl, 4);
        sViewsWithIds.put(R.id.ats_themeTitleTv, 5);
        sViewsWithIds.put(R.id.ats_bottom_ll, 6);
        sViewsWithIds.put(R.id.ats_color_rv, 7);
        sViewsWithIds.put(R.id.ats_start_tv, 8);
    }

    /**
     * Starts nonzero, so hasPendingBindings() reports pending work until executeBindings() first runs.
     */
    private long mDirtyFlags = -1L;

    public ActivityThemeSelectAltBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 9 slots: the root plus the eight ids above; the count must grow with the map.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityThemeSelectAltBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0, as no observable fields are tracked; casts follow slot order, e.g.
        // bindings[6] becomes bottomLayout.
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
        // This clears the root's layout tag once mapping is done, then setRootTag links this
        // binding to the root view.
        this.rootFrame.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so a rebind only marks the state clean.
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
