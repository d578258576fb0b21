/*
 * Theme picker screen hosting ThemeSelectFragment2. The fragment reports its page scrolling here,
 * and the background color blends between neighbouring theme colors as it scrolls. Both the system
 * back key and the back view close the screen with a right slide-out.
 */
package musicplayer.theme.bass.equalizer.activity;

import android.animation.ArgbEvaluator;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import com.fenvaro.musiclib.activity.BaseActivity;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.util.ThemeResources;

import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.databinding.ActivityThemeSettingBinding;
import musicplayer.theme.bass.equalizer.fragment.ThemeSelectFragment2;

public class ThemeSelectSlideActivity extends BaseActivity implements View.OnClickListener, ThemeSelectFragment2.PageScrollListener {
    private LinearLayout contentLayout;
    private RelativeLayout backgroundLayout;
    private LinearLayout footerLayout;

    /**
     * Generated binding for the slide layout; it must be set in onCreate before bindViews reads
     * its views.
     */
    private ActivityThemeSettingBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_theme_select_slide);
        bindViews();
        setupFragment();
    }

    private void setupFragment() {
        ThemeSelectFragment2 fragment = new ThemeSelectFragment2();
        // The listener is set before the commit, so scroll callbacks from the fragment reach
        // onPageScrolled from its first page.
        fragment.setPageScrollListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.atss_theme_fl, fragment);
        transaction.commit();
    }

    private void bindViews() {
        contentLayout = binding.rootLayout;
        backgroundLayout = binding.themeRoot;
        footerLayout = binding.toolbarLayout;
        binding.themeBack.setOnClickListener(this);
        SystemUiUtils.setViewBottomMargin(this, contentLayout);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        // positionOffset from 0 to 1 blends the current page's color into the next; on the last
        // page both ends use the same color so the index never passes the array, and offset 0.5
        // between pages 2 and 3 gives their midpoint.
        int resultColor = (Integer) argbEvaluator.evaluate(positionOffset, ThemeResources.themeColors[position], ThemeResources.themeColors[position == ThemeResources.themeColors.length - 1 ? position : position + 1]);
        backgroundLayout.setBackgroundColor(resultColor);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.atss_theme_back:
                finish();
                overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);
                break;
        }

    }
}
