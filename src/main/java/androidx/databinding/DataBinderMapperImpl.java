/*
 * Picks the binding class for an inflated layout: getDataBinder compares the layout resource id
 * against four bound layouts in turn and builds the matching binding over the given component and
 * root view.
 */
package androidx.databinding;

import android.view.View;

import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.databinding.ActivityThemeSelectBindingImpl;
import musicplayer.theme.bass.equalizer.databinding.ActivityThemeSettingBindingImpl;
import musicplayer.theme.bass.equalizer.databinding.FragmentThemeSelectBindingImpl;
import musicplayer.theme.bass.equalizer.databinding.ItemThemePreviewBindingImpl;

/**
 * What the binding compiler generates for the app: the binding class of each bound layout.
 */
public class DataBinderMapperImpl {

    /**
     * Each branch passes the component and root straight to the binding's constructor, and the
     * first id that matches wins.
     */
    public static ViewDataBinding getDataBinder(DataBindingComponent component, View root, int layoutId) {
        if (layoutId == R.layout.activity_theme_select) {
            return new ActivityThemeSelectBindingImpl(component, root);
        } else if (layoutId == R.layout.activity_theme_select_slide) {
            return new ActivityThemeSettingBindingImpl(component, root);
        } else if (layoutId == R.layout.fragment_theme_select) {
            return new ItemThemePreviewBindingImpl(component, root);
        } else if (layoutId == R.layout.fragment_theme_select2) {
            return new FragmentThemeSelectBindingImpl(component, root);
        }
        // Any layout id outside the four gives null, so callers must check for it.
        return null;
    }
}
