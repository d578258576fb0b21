/*
 * Binds the preview item layout, which has no variables. It maps the root and one image into two
 * slots, keeps the root FrameLayout privately and gives the ImageView to the base class. It then
 * requests a rebind whose executeBindings only clears the dirty state.
 */
package musicplayer.theme.bass.equalizer.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import musicplayer.theme.bass.equalizer.R;

public class ItemThemePreviewBindingImpl extends ItemThemePreviewBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fts_preview_iv, 1);
    }
    /**
     * This holds the slot 0 root, since the base class has no field for it.
     */
    private final FrameLayout previewFrame;

    /**
     * It starts nonzero, so hasPendingBindings is true until executeBindings first clears it.
     */
    private long mDirtyFlags = -1L;

    public ItemThemePreviewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Two slots: the root and fts_preview_iv at index 1.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemThemePreviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            );
        // This must be assigned before the setTag call below, which uses it to clear the root's
        // layout tag.
        this.previewFrame = (FrameLayout) bindings[0];
        this.previewFrame.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    @Override
    protected void executeBindings() {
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
