/*
 * Abstract holder for the theme-setting activity layout's six views. The constructor forwards the
 * binding component, root and local field count to ViewDataBinding and keeps each view in a public
 * final field.
 */
package musicplayer.theme.bass.equalizer.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ActivityThemeSettingBinding extends ViewDataBinding {

    public final LinearLayout rootLayout;

    public final RelativeLayout themeRoot;

    public final ImageView themeBack;

    public final FrameLayout themeFrame;

    public final TextView themeTitle;

    public final LinearLayout toolbarLayout;

    /**
     * Subclasses must pass views in this parameter order; the two LinearLayouts share a type, so
     * swapping them would compile but bind the wrong views.
     */
    protected ActivityThemeSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                          LinearLayout rootLayout, RelativeLayout themeRoot, ImageView themeBack,
                                          FrameLayout themeFrame, TextView themeTitle, LinearLayout toolbarLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.themeRoot = themeRoot;
        this.themeBack = themeBack;
        this.themeFrame = themeFrame;
        this.themeTitle = themeTitle;
        this.toolbarLayout = toolbarLayout;
    }


}
