/*
 * Theme picker shown on first launch and later: a pager of effect previews plus a horizontal row
 * of color dots built from ThemeResources, with a title that slides in from the direction of page
 * travel. onCreate binds and sizes the views, fills the pager and dots, and posts two delayed
 * runnables. The ats_start_tv click saves the color position to the application and opens
 * MainActivity; on first install both buttons also write is_first_install as false.
 */
package musicplayer.theme.bass.equalizer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.util.ThemeResources;
import com.fenvaro.visualizerlib.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.adapter.EffectPagerAdapter;
import musicplayer.theme.bass.equalizer.databinding.ActivityThemeSelectBinding;
import musicplayer.theme.bass.equalizer.util.Logger;
import musicplayer.theme.bass.equalizer.util.Preferences;
import musicplayer.theme.bass.equalizer.view.ThemeCircleView;

import net.fenvaro.android.xmlparser.AdsHelper;

public class ThemeSelectActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView startButton, skipButton, titleText;
    ViewPager viewPager;
    FrameLayout frameLayout;
    private ImageView backgroundImage;
    private LinearLayout layoutContainer;
    private RelativeLayout rootLayout;
    ColorAdapter colorAdapter;
    private Typeface typeface;
    /**
     * binding is the color position the ats_start_tv click passes to setColorPosition;
     * savedThemeIndex is the application's stored position, read in setupViews and reapplied in
     * onResume.
     */
    int currentPage, savedThemeIndex, binding;
    private ActivityThemeSelectBinding dataBinding;
    /**
     * Starts at -1, so the first updatePage call, for any valid page, slides the title in from the
     * left.
     */
    private int selectedIndex = -1;
    /**
     * isFirstInstall is reloaded from the is_first_install preference in setupViews and decides
     * what both clicks and onDestroy do.
     */
    boolean isFirstInstall = true, flagShown = true;
    ArrayList<ThemeColor> themeColors = new ArrayList<>();
    Handler handler = new Handler();
    private ViewPager.OnPageChangeListener pageChangeListener = new ThemePageChangeListener(this);

    /**
     * Posted in setupViews only on first install; both click branches and onDestroy remove it.
     */
    Runnable firstInstallRunnable = new ThemeAutoSwitchPoster(this);

    /**
     * Posted on every setupViews call with the same 100 ms delay, queued after
     * firstInstallRunnable when both are posted.
     */
    private Runnable showPageRunnable = new ThemeBarHidePoster(this);

    /**
     * Sets the title to the theme name and slides it in from the left when pageIndex is above the
     * last shown index, else from the right; for example 2 then 3 slides from the left, and 3 then
     * 1 from the right.
     */
    final void updatePage(int pageIndex) {
        if (selectedIndex < pageIndex) {
            titleText.setText(ThemeResources.themeNames[pageIndex]);
            // Hiding the title before beginDelayedTransition and showing it after gives the
            // transition a visibility change to animate; pageIndex must be a valid themeNames
            // index.
            titleText.setVisibility(View.GONE);
            TransitionManager.beginDelayedTransition(rootLayout, new Slide(Gravity.LEFT));
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setText(ThemeResources.themeNames[pageIndex]);
            titleText.setVisibility(View.GONE);
            TransitionManager.beginDelayedTransition(rootLayout, new Slide(Gravity.RIGHT));
            titleText.setVisibility(View.VISIBLE);
        }
        selectedIndex = pageIndex;
    }

    /**
     * Resets the title and both buttons to white text and fixed backgrounds; colorIndex picks only
     * the title's theme name, not any color.
     */
    private void updateColorViews(int colorIndex) {
        titleText.setTextColor(Color.WHITE);
        skipButton.setTextColor(Color.WHITE);
        startButton.setTextColor(Color.WHITE);
        startButton.setBackground(getResources().getDrawable(R.drawable.style_shape_tv));
        skipButton.setBackground(getResources().getDrawable(R.drawable.style_shape_corner_tv));
        titleText.setText(ThemeResources.themeNames[colorIndex]);
    }

    /**
     * Needs bindViews to have run, since it uses viewPager, titleText and recyclerView.
     */
    void setupViews() {
        EffectPagerAdapter adapter = new EffectPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/ARLRDBD.TTF");
        titleText.setTypeface(typeface);

        // The cast requires the application to be a CooApplication; colorPosition is the stored
        // theme index.
        savedThemeIndex = ((CooApplication) this.getApplication()).colorPosition;
        updateColorViews(savedThemeIndex);

        //颜色列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        themeColors.clear();
        // Needs themeGradients to have at least themeColors.length rows of two values, used as a
        // dot's color and shadow color; only the entry at savedThemeIndex starts selected, so
        // index 2 checks just the third dot.
        for (int i = 0; i < ThemeResources.themeColors.length; i++) {
            ThemeColor themeColor = new ThemeColor(ThemeResources.themeGradients[i][0], ThemeResources.themeGradients[i][1]);
            if (savedThemeIndex == i)
                themeColor.setSelected(true);
            themeColors.add(themeColor);
        }
        colorAdapter = new ColorAdapter(themeColors, this);
        recyclerView.setAdapter(colorAdapter);
        colorAdapter.setListener(new ThemeColorSelectListener(this));

        isFirstInstall = (boolean) Preferences.getValue(this, "is_first_install", true);
        if (isFirstInstall) {
            handler.postDelayed(firstInstallRunnable, 100);
        }
        handler.postDelayed(showPageRunnable, 100);
    }

    void bindViews() {
        recyclerView = dataBinding.colorList;
        startButton = dataBinding.skipText;
        titleText = dataBinding.themeTitleText;
        skipButton = dataBinding.startText;
        viewPager = (ViewPager) dataBinding.themePager;
        frameLayout = dataBinding.rootFrame;
        backgroundImage = dataBinding.topImage;
        layoutContainer = dataBinding.bottomLayout;
        rootLayout = dataBinding.titleLayout;

        startButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);


        // The bottom layout gets full screen width and 26% of the height, and the title a 7% top
        // margin; a 2000 px tall screen gives 520 px and 140 px.
        int screenWidth = SystemUiUtils.getScreenWidth(this);
        int screenHeight = SystemUiUtils.getScreenHeight(this);
        SystemUiUtils.setViewSize(layoutContainer, screenWidth, (int) (screenHeight * 0.26f));
        SystemUiUtils.setViewMargins(titleText, 0, (int) (screenHeight * 0.07f), 0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ats_skipTv:
                // The pending first-install runnable is removed first so it cannot fire after the
                // user has chosen.
                handler.removeCallbacks(firstInstallRunnable);
                // On first install the flag is cleared in memory and in preferences before
                // MainActivity opens; otherwise the screen just closes.
                if (isFirstInstall) {
                    isFirstInstall = false;
                    Preferences.putValue(this, "is_first_install", false);
                    startActivity(new Intent(this, MainActivity.class));
                    overridePendingTransition(R.anim.activity_fade_in, (R.anim.activity_fade_out));
                    finish();
                } else {
                    finish();
                    overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);
                }
                break;
            case R.id.ats_start_tv:
                handler.removeCallbacks(firstInstallRunnable);
                //当下一步操作时，才保存颜色
                ((CooApplication) getApplication()).setColorPosition(binding);
                // The color is already saved at this point; both branches open MainActivity, and
                // only a first install also writes is_first_install.
                if (isFirstInstall) {
                    isFirstInstall = false;
                    Preferences.putValue(this, "is_first_install", false);
                    startActivity(new Intent(this, MainActivity.class));
                    overridePendingTransition(R.anim.activity_fade_in, (R.anim.activity_fade_out));
                    finish();
                } else {
                    startActivity(new Intent(this, MainActivity.class));
                    overridePendingTransition(R.anim.activity_fade_in, (R.anim.activity_fade_out));
                    finish();
                }
                break;
        }
    }

    /**
     * One dot's data: fill color, shadow color and whether it shows as checked; only selected
     * changes after construction.
     */
    public static class ThemeColor {
        int color;
        int shadowColor;
        boolean selected;

        public ThemeColor(int color, int shadowColor) {
            this.color = color;
            this.shadowColor = shadowColor;
        }

        public int getShadowColor() {
            return shadowColor;
        }

        public int getColor() {
            return color;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Binds ThemeColor entries to circle views sized to a sixth of the screen width, and forwards
     * clicks and long clicks to its listener through handlers made per item.
     */
    public static class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        private List<ThemeColor> colors;
        private Context context;
        private int itemSize;

        class ColorViewHolder extends RecyclerView.ViewHolder {
            ThemeCircleView colorView;

            public ColorViewHolder(View itemView) {
                super(itemView);
                colorView = itemView.findViewById(R.id.itcp_circleView);
            }
        }

        public ColorAdapter(List<ThemeColor> colors, Context context) {
            this.context = context;
            this.colors = colors;
            // Screen width is read once; each item is a square a sixth of it wide, so 1080 px
            // gives 180 px.
            itemSize = DisplayUtils.getScreenWidth(context);
        }

        OnColorPickListener listener;

        public void setListener(OnColorPickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(ColorViewHolder viewHolder, int i) {
            viewHolder.colorView.setColors(colors.get(i).getColor(), colors.get(i).getShadowColor());
            viewHolder.colorView.setChecked(colors.get(i).isSelected());
            viewHolder.colorView.setRadiusDP(24);
            if (listener != null) {
                // New handlers taking the holder are made on every bind and replace those from a
                // recycled view's previous bind; with no listener set, none are attached.
                viewHolder.colorView.setOnClickListener(new ThemeDotClickListener(this, viewHolder));
                viewHolder.colorView.setOnLongClickListener(new ThemeItemLongClickListener(this, viewHolder));
            }
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_theme_color_pick, viewGroup, false);
            // Inflating with the parent but attachToRoot false is what supplies these layout
            // params, which are then overwritten to the same value in both dimensions for a square
            // item.
            itemView.getLayoutParams().width = itemSize / 6;
            itemView.getLayoutParams().height = itemSize / 6;
            return new ColorViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        public interface OnColorPickListener {
            void onColorClick(ThemeCircleView circleView, int position);

            void onColorLongClick(ThemeCircleView circleView, int position);
        }

    }

    /**
     * Order matters: the binding must exist before bindViews reads it, and bindViews must fill the
     * view fields before setupViews uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_theme_select);
        SystemUiUtils.setFullScreenNavigationBar(this);
        bindViews();
        setupViews();
    }

    /**
     * Removes the pending first-install runnable so it cannot run after destruction;
     * AdsHelper.release runs only while isFirstInstall is still true, that is, on a first install
     * neither button finished.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null)
            handler.removeCallbacks(firstInstallRunnable);
        if (isFirstInstall)
            AdsHelper.release();

    }

    /**
     * Shows the pager page for the saved theme index on every resume; any throwable is logged
     * rather than rethrown.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            viewPager.setCurrentItem(savedThemeIndex);
        } catch (Throwable th) {
            Logger.debugTagged("", "异常##" + th.getMessage());
        }
    }

}
