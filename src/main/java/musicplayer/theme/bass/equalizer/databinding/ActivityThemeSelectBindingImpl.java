/*
 * Binds the theme-select activity layout, which has no variables. It maps the root and eight
 * id-tagged views into nine slots and passes them, cast, to ActivityThemeSelectBinding. It then
 * requests a rebind whose executeBindings only clears the dirty state, so hasPendingBindings
 * reports work until that pass runs.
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

public class ActivityThemeSelectBindingImpl extends ActivityThemeSelectBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each view id maps to a slot index in the bindings array; slot 0 holds the root, so ids
        // take 1 to 8, e.g. ats_theme_vp is slot 2.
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

    public ActivityThemeSelectBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 9 is the array size: the root plus eight mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityThemeSelectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields, hence 0; each cast must match its slot, e.g. bindings[2] becomes
        // themePager and bindings[0] the root FrameLayout.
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
        // This clears the root's layout tag after mapping, then setRootTag ties this binding to
        // the root view.
        this.rootFrame.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing to evaluate, so this only marks the binding clean.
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
     * Sets a single dirty bit before calling requestRebind().
     */
    public void markAllDirty() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

}
