/*
 * Shows the theme picker: a pager of theme previews, the theme title and a horizontal row of
 * gradient color circles, one per theme. onCreateView inflates the binding, bindViews caches the
 * views and sizes the bottom bar, then setupContent fills the pager and the color row from
 * ThemeResources and marks the application's stored color position as selected. onResume turns the
 * pager to that index, and tapping the start view stores pendingTheme as the new color position
 * and replaces this screen with MainActivity. Page changes go to a PresetPageChangeListener and
 * circle taps to a ThemeCircleListener, both built around this fragment.
 */
package musicplayer.theme.bass.equalizer.fragment;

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

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.util.ThemeResources;
import com.fenvaro.visualizerlib.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.activity.MainActivity;
import musicplayer.theme.bass.equalizer.adapter.EffectPagerAdapter;
import musicplayer.theme.bass.equalizer.databinding.FragmentThemeSelectBinding;
import musicplayer.theme.bass.equalizer.util.Logger;
import musicplayer.theme.bass.equalizer.util.ViewUtils;
import musicplayer.theme.bass.equalizer.view.ThemeCircleView;

public class ThemeSelectFragment2 extends Fragment implements View.OnClickListener {

    private FragmentThemeSelectBinding binding;
    private RecyclerView colorRecyclerView;
    private TextView leftTab;
    private TextView titleView;
    private TextView rightTab;
    ViewPager pager;
    private ImageView imageView;
    FrameLayout frame;
    private LinearLayout container;
    private RelativeLayout transitionRoot;

    /**
     * Index of the theme chosen when the screen was built; read from the application in
     * setupContent and used by onResume to pick the starting page.
     */
    int selectedIndex;
    /**
     * Theme index saved as the application's color position when the start view is tapped.
     */
    int pendingTheme;
    ColorAdapter colorAdapter;
    /**
     * Last page whose title was shown; starting at -1 makes the first slideToPage slide from the
     * left for any index from 0 up.
     */
    private int currentPosition = -1;
    /**
     * When true, setupContent schedules refreshRunnable 100 ms after building the color row.
     */
    private boolean animateOnStart = true;
    /**
     * Scroll callback stored in pageScrollListener and set through setPageScrollListener.
     */
    public interface PageScrollListener {
        void onPageScrolled(int i, float f, int i2);
    }

    // Shows the title of the given page, sliding in from the side the user moved towards
    final void slideToPage(int pageNumber) {
        // Equal indexes take the else branch: from page 2, moving to 3 slides in from the left,
        // while moving to 2 or 1 slides from the right.
        if (currentPosition < pageNumber) {
            titleView.setText(ThemeResources.themeNames[pageNumber]);
            // Hiding the title before beginDelayedTransition and showing it after gives the
            // transition a visibility change to animate.
            titleView.setVisibility(View.GONE);
            TransitionManager.beginDelayedTransition(transitionRoot, new Slide(Gravity.LEFT));
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(ThemeResources.themeNames[pageNumber]);
            titleView.setVisibility(View.GONE);
            TransitionManager.beginDelayedTransition(transitionRoot, new Slide(Gravity.RIGHT));
            titleView.setVisibility(View.VISIBLE);
        }
        currentPosition = pageNumber;
    }

    private Typeface typeface;
    PageScrollListener pageScrollListener;
    /**
     * Built during field initialization with this fragment; setupContent attaches it to the pager.
     */
    private ViewPager.OnPageChangeListener pageListener = new PresetPageChangeListener(this);

    public void setPageScrollListener(PageScrollListener listener) {
        this.pageScrollListener = listener;
    }

    /**
     * One color circle: color and variant are the two gradient entries of a theme, and selected
     * sets the circle's checked state.
     */
    public static class ColorItem {
        boolean selected;
        int color, variant;

        public ColorItem(int color, int variant) {
            this.color = color;
            this.variant = variant;
        }

        public int getVariant() {
            return variant;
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
     * colorAdapter keeps this same list; setupContent clears and refills it so a rebuilt view does
     * not add duplicate circles.
     */
    ArrayList<ColorItem> colorItems = new ArrayList<>();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler();
    /**
     * Posted by setupContent and removed in onDestroyView(), so a pending refresh does not outlive the
     * fragment.
     */
    private Runnable refreshRunnable = new ThemeRefreshRunnable(this);

    /**
     * startColor is used as an index into themeNames for the title, so it must be a valid theme
     * index.
     */
    private void updateTabs(int startColor) {
        titleView.setTextColor(Color.WHITE);
        rightTab.setTextColor(Color.WHITE);
        leftTab.setTextColor(Color.WHITE);
        leftTab.setBackground(getResources().getDrawable(R.drawable.style_shape_tv));
        rightTab.setBackground(getResources().getDrawable(R.drawable.style_shape_corner_tv));
        titleView.setText(ThemeResources.themeNames[startColor]);
    }

    void setupContent() {
        // Needs the fragment attached: getActivity() supplies the fragment manager, the assets and
        // the application.
        EffectPagerAdapter pagerAdapter = new EffectPagerAdapter(getActivity().getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageListener);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ARLRDBD.TTF");
        titleView.setTypeface(typeface);
        // The app-wide colorPosition decides which circle starts checked and which page onResume()
        // opens.
        selectedIndex = ((CooApplication) getActivity().getApplication()).colorPosition;

        updateTabs(selectedIndex);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorRecyclerView.setLayoutManager(layoutManager);
        colorItems.clear();

        // Loops over themeColors but reads themeGradients, so themeGradients needs at least as
        // many rows; a selectedIndex outside this range leaves every circle unchecked.
        for (int i = 0; i < ThemeResources.themeColors.length; i++) {
            ColorItem colorItem = new ColorItem(ThemeResources.themeGradients[i][0], ThemeResources.themeGradients[i][1]);

            if (selectedIndex == i) {
                colorItem.setSelected(true);
            }
            colorItems.add(colorItem);
        }

        colorAdapter = new ColorAdapter(colorItems, getActivity());
        colorRecyclerView.setAdapter(colorAdapter);
        // Rows are bound on layout, after this call; a row bound while listener is null gets no
        // click handlers.
        colorAdapter.setListener(new ThemeCircleListener(this));
        if (animateOnStart) {
            // Runs after 100 ms if onDestroyView() has not removed it first.
            handler.postDelayed(refreshRunnable, 100);
        }
        colorAdapter.notifyDataSetChanged();


    }

    void bindViews() {
        // rightTab is the only view given this fragment as its click handler.
        colorRecyclerView = binding.colorList;
        leftTab = binding.skipText;
        titleView = binding.themeTitleText;
        rightTab = binding.startText;
        pager = (ViewPager) binding.themePager;
        frame = binding.rootFrame;
        imageView = binding.topImage;
        container = binding.bottomLayout;
        transitionRoot = binding.titleLayout;
        rightTab.setOnClickListener(this);

        int screenWidth = ViewUtils.getScreenWidth(getActivity());
        int screenHeight = ViewUtils.getScreenHeight(getActivity());

        // The bottom bar takes the full width and 22% of the screen height, e.g. 440 px on a 2000
        // px tall screen.
        ViewUtils.setSize(container, screenWidth, (int) (screenHeight * 0.22f));
        ViewUtils.setMargins2(titleView, 0, 10, 0, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(refreshRunnable);
    }

    public static class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {


        /**
         * Holds the list object passed in, so changes to the fragment's colorItems show here after
         * a notify call.
         */
        private List<ColorItem> colors;
        private Context context;
        ColorPickListener listener;
        /**
         * Holds the full screen width; each cell's side is a sixth of it, e.g. 180 px on a 1080 px
         * wide screen.
         */
        private int itemSize;


        public void setListener(ColorPickListener listener) {
            this.listener = listener;
        }

        public ColorAdapter(List<ColorItem> colors, Context context) {
            this.context = context;
            this.colors = colors;
            this.itemSize = DisplayUtils.getScreenWidth(context);
        }

        public interface ColorPickListener {

            void onColorClick(ThemeCircleView circleView, int position);

            void onColorLongClick(ThemeCircleView circleView, int position);
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {
            holder.circleView.setColors(colors.get(position).getColor(), colors.get(position).getVariant());
            // Each bind copies the selected flag again, so changing it only shows after a notify
            // call.
            holder.circleView.setChecked(colors.get(position).isSelected());
            holder.circleView.setRadiusDP(24);

            // New listener objects are created on every bind.
            if (listener != null) {
                holder.circleView.setOnClickListener(new ColorClickListener(this, holder));
                holder.circleView.setOnLongClickListener(new ColorLongClickListener(this, holder));
            }
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_theme_color_pick, parent, false);
            // six color circles fit across the screen
            view.getLayoutParams().width = itemSize / 6;
            view.getLayoutParams().height = itemSize / 6;
            return new ColorViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        class ColorViewHolder extends RecyclerView.ViewHolder {

            ThemeCircleView circleView;

            public ColorViewHolder(View itemView) {
                super(itemView);
                circleView = itemView.findViewById(R.id.itcp_circleView);
            }
        }


    }

    @Override
    public void onClick(View v) {
        // Only a tap on the view with id fts_start_tv is acted on.
        if (v.getId() == R.id.fts_start_tv) {
            ((CooApplication) getActivity().getApplication()).setColorPosition(pendingTheme);
            // The choice is stored on the application before MainActivity starts, and finish()
            // removes this screen after the fade transition is set.
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            getActivity().finish();

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Any Throwable from moving the pager is logged and the current page is left as it
            // was.
            pager.setCurrentItem(selectedIndex);
        } catch (Throwable e) {
            Logger.error("", "异常##" + e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = (FragmentThemeSelectBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_theme_select2, container, false);
        View view = binding.getRoot();
        // Must come before setupContent, which reads the views cached here.
        bindViews();
        setupContent();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
