/*
 * Pager page that shows one theme preview image, chosen by the index passed to newInstance and
 * stored under "theme_select_number" in the arguments. onCreate sizes the image target from the
 * screen; onCreateView inflates the binding, binds the image view and loads the image through
 * Glide. bindImageView must therefore run before loadThemeImage, and arguments must be set,
 * because getArguments() is read without a check.
 */
package musicplayer.theme.bass.equalizer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvaro.musiclib.util.ThemeResources;
import com.fenvaro.visualizerlib.utils.DisplayUtils;

import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.databinding.ItemThemePreviewBinding;

public class ThemeSelectFragment extends Fragment {
    private ImageView themeImage;
    private int themeIndex;
    private int imageWidth;
    private int imageHeight;
    private ItemThemePreviewBinding binding;


    private void loadThemeImage() {
        themeIndex = getArguments().getInt("theme_select_number");
        // Glide decodes at imageWidth by imageHeight; themeIndex must lie within
        // ThemeResources.themePreviews.
        RequestBuilder heightWidth = (RequestBuilder) Glide.with(getActivity()).load(Integer.valueOf(ThemeResources.themePreviews[themeIndex])).override(imageWidth, imageHeight);
        heightWidth.into(themeImage);
    }

    private void bindImageView() {
        themeImage = binding.previewImage;
    }

    /**
     * Factory that stores the theme index in the arguments bundle.
     */
    public static ThemeSelectFragment newInstance(int i) {
        Bundle bundle = new Bundle();
        ThemeSelectFragment themeSelectFragment = new ThemeSelectFragment();
        bundle.putInt("theme_select_number", i);
        themeSelectFragment.setArguments(bundle);
        return themeSelectFragment;
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        binding = (ItemThemePreviewBinding) DataBindingUtil.inflate(layoutInflater, R.layout.fragment_theme_select, viewGroup, false);
        View view = binding.getRoot();
        bindImageView();
        loadThemeImage();
        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // For a 1080 by 1920 screen: 1080 × 0.554 × 1.2 = 717.98, cast to 717, and 1920 × 0.57357
        // × 1.2 = 1321.5, cast to 1321.
        imageWidth = (int) (DisplayUtils.getScreenWidth(getActivity()) * 0.554f * 1.2f);
        imageHeight = (int) (DisplayUtils.getScreenHeight(getActivity()) * 0.57357f * 1.2f);
    }
}
