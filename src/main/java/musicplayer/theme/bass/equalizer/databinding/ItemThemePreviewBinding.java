/*
 * Abstract binding for a theme preview item that exposes only its preview ImageView, passing the
 * binding component, root and field count up to ViewDataBinding.
 */
package musicplayer.theme.bass.equalizer.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class ItemThemePreviewBinding extends ViewDataBinding {

    public final ImageView previewImage;

    protected ItemThemePreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                      ImageView previewImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.previewImage = previewImage;
    }


}
