/*
 * Binds the theme-setting activity layout, which has no variables. It maps the root and five
 * id-tagged views into six slots and hands them, cast, to ActivityThemeSettingBinding. It then
 * requests a rebind whose executeBindings only clears the dirty state.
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

import musicplayer.theme.bass.equalizer.R;

public class ActivityThemeSettingBindingImpl extends ActivityThemeSettingBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root RelativeLayout, so the five ids take slots 1 to 5, e.g. atss_theme_fl
        // is slot 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.atss_root_ll, 1);
        sViewsWithIds.put(R.id.atss_toolbar_ll, 2);
        sViewsWithIds.put(R.id.atss_theme_back, 3);
        sViewsWithIds.put(R.id.atss_theme_title, 4);
        sViewsWithIds.put(R.id.atss_theme_fl, 5);
    }

    /**
     * Starts nonzero, so hasPendingBindings() reports pending work until executeBindings() runs.
     */
    private long mDirtyFlags = -1L;

    public ActivityThemeSettingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six slots: the root plus five ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityThemeSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow slot order, e.g. bindings[0] becomes themeRoot and bindings[2]
        // toolbarLayout; 0 local fields are observed.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (RelativeLayout) bindings[0]
            , (ImageView) bindings[3]
            , (FrameLayout) bindings[5]
            , (TextView) bindings[4]
            , (LinearLayout) bindings[2]
            );
        // This clears the root's layout tag after mapping and links the binding to the root
        // through setRootTag.
        this.themeRoot.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions exist, so this only resets the dirty state.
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
