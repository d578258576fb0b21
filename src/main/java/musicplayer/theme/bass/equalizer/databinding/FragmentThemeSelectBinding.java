/*
 * Abstract holder for the theme-select fragment layout's views. The constructor forwards the
 * binding component, root and local field count to ViewDataBinding and stores each view in a
 * public final field for callers to use directly.
 */
package musicplayer.theme.bass.equalizer.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentThemeSelectBinding extends ViewDataBinding {

    public final LinearLayout bottomLayout;

    public final RecyclerView colorList;

    public final FrameLayout rootFrame;

    public final TextView skipText;

    public final TextView startText;

    public final TextView themeTitleText;

    public final ImageView topImage;

    /**
     * Declared as a plain View, so callers must cast it before using pager methods.
     */
    public final View themePager;

    public final RelativeLayout titleLayout;

    /**
     * Arguments bind by position: subclasses must follow this order, as mixing up the three
     * TextViews would compile but wire the wrong views.
     */
    protected FragmentThemeSelectBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                         LinearLayout bottomLayout, RecyclerView colorList, FrameLayout rootFrame,TextView skipText
            ,TextView startText, TextView themeTitleText, ImageView topImage, View themePager, RelativeLayout titleLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomLayout = bottomLayout;
        this.colorList = colorList;
        this.rootFrame = rootFrame;
        this.skipText = skipText;
        this.themeTitleText = themeTitleText;
        this.startText = startText;
        this.topImage = topImage;
        this.themePager = themePager;
        this.titleLayout = titleLayout;
    }


}
