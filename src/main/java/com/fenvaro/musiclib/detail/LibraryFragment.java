/*
 * Shows a full-screen tabbed music library: a ViewPager filled by LibraryFragmentAdapter and
 * linked to a TabLayout, with back, more, search and app-recommendation buttons. onCreateView
 * binds the views, picks the starting page from the arguments or the saved "key_current_pager"
 * preference, and then builds the pager, the more-menu, a broadcast receiver and the SortManager
 * mode listener. The current page index is shared state: page swipes and SortManager mode changes
 * both update it and save it, and the sort and view-mode popups read it to choose which preference
 * to write before they broadcast UPDATE_LISTVIEW or CHANGE_SHOW_VIEW. setDataListener must be
 * called before the view is created, because the adapter receives the listener only once, in
 * setupPager. onDestroyView clears the mode listener and unregisters the receiver.
 */
package com.fenvaro.musiclib.detail;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.library.LibraryFragmentAdapter;
import com.fenvaro.musiclib.callback.FragmentNavigator;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.sort.SortManager;
import com.fenvaro.musiclib.b.StylePageTransformer;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.view.dialog.LibraryMorePopupWindow;
import com.fenvaro.musiclib.view.dialog.SortPopupWindow;
import com.fenvaro.musiclib.view.dialog.ViewModePopupWindow;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import musicplayer.theme.bass.equalizer.R;
import net.fenvaro.android.xmlparser.AdsHelper;
import net.fenvaro.android.xmlparser.AppInfo;
import net.fenvaro.android.xmlparser.AppInfoListener;
import net.fenvaro.android.xmlparser.GiftActivity;

/**
 * The class itself implements the pager, click, app-info and sort-mode listener interfaces, so a
 * single instance receives all of these events and each of them works on the same fields.
 */
public class LibraryFragment extends FullScreenDialog implements ViewPager.OnPageChangeListener, View.OnClickListener, AppInfoListener, SortManager.ModeListener {
    private final String tag = "ML9_LibraryFragment";

    private ImageView backButton, moreButton, searchButton;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private LibraryFragmentAdapter pagerAdapter;
    private LibraryMorePopupWindow moreMenu;
    private PlaybackReceiver receiver;
    /**
     * Index of the visible pager page. The switches below handle 0 to 4, and the sort menu uses it
     * to choose a preference key (0 track, 1 artist, 2 album, 4 folder). It is persisted as
     * "key_current_pager".
     */
    private int currentPage = 0;
    private ImageView backgroundView;
    private RelativeLayout libraryLayout;
    private LinearLayout libraryContainer;
    private ImageView coverImage;
    /**
     * Stays true only when the fragment has no arguments; with arguments but no "isSetPadding"
     * key, getBoolean yields false. When true, the screen draws its own cover background and
     * bottom margin and the back button slides the layout out. When false, the back button is
     * handed to the callback.
     */
    private boolean isSetPadding = true;
    private FrameLayout adContainer;
    private ImageView appRecommendButton;
    private TextView appNumText;
    /**
     * Set in setupPager and read again by PlaybackReceiver for the current pageEffectPosition.
     */
    private CooApplication application;
    /**
     * Passed to the pager adapter only in setupPager, so a later call to setDataListener does not
     * reach the existing adapter.
     */
    private FragmentNavigator dataListener;
    /**
     * Read at each use rather than captured, so setCallback can be called at any time; while it is
     * null, every callback event is skipped.
     */
    private LibraryCallback callback;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_library, container, false);

        initViews(view);

        // currentPage has to be known before setupPager runs, because setupPager opens the pager
        // on it and passes it to the more-menu.
        restoreCurrentPage();

        setupPager();

        return view;
    }

    /**
     * "track" resumes the saved page, "artist" opens page 1 and "album" opens page 2. With no
     * arguments the saved page is used, defaulting to 0. Any other music_page value leaves
     * currentPage at its initial 0; for example "album" gives 2.
     */
    private void restoreCurrentPage() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isSetPadding = bundle.getBoolean("isSetPadding");
            switch (bundle.getString("music_page")) {
                case "track":
                    // track 页面使用上次保存的页
                    currentPage = (Integer) PreferenceUtils.getPreference(getActivity(), "key_current_pager", 0);
                    break;
                case "artist":
                    currentPage = 1;
                    break;
                case "album":
                    currentPage = 2;
                    break;
            }
        } else {
            currentPage = (Integer) PreferenceUtils.getPreference(getActivity(), "key_current_pager", 0);
        }
    }


    private void setupPager() {
        // Without an attached activity nothing is built: no adapter, menu, receiver or mode
        // listener is set up.
        if (getActivity() == null) return;

        application = CooApplication.getInstance();

        // Only when isSetPadding is true does this screen apply the cover background, the cover
        // alpha and the bottom margin from SystemUiUtils.
        if (isSetPadding) {
            application.applyCoverBackground(backgroundView);
            coverImage.setAlpha(application.coverAlpha);
            SystemUiUtils.setViewBottomMargin(getActivity(), libraryContainer);
        }

        //关联fragment与加载数据的回调
        pagerAdapter = new LibraryFragmentAdapter(getFragmentManager(), getActivity(), dataListener);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to six pages on each side of the current one alive, so pages are not destroyed
        // and rebuilt as the user moves between tabs.
        viewPager.setOffscreenPageLimit(6);
        viewPager.setCurrentItem(currentPage);//设置进入时默认页
        // The listener is added after setCurrentItem, so the initial selection does not reach
        // onPageSelected or its preference write.
        viewPager.addOnPageChangeListener(this);
        // The transformer style comes from application.pageEffectPosition; PlaybackReceiver
        // installs a new one when TRANSFORM_CHANGE arrives.
        viewPager.setPageTransformer(true, new StylePageTransformer(application.pageEffectPosition));

        // TabLayout:  设置tab显示的内容文字
        int tabCount = pagerAdapter.titleIds.length;//tab个数
        for (int i = 0; i < tabCount; i++) {//给每个tab设置文字
            TabLayout.Tab tab = tabLayout.newTab();//获取新tab
            tab.setTag(i);//此tab的值
            tab.setText(pagerAdapter.titleIds[i]);//tab的显示标题
        }

        // 初始化点击more出现popupWindow实例
        moreMenu = new LibraryMorePopupWindow(getActivity(), currentPage, true);
        moreMenu.setListener(new MoreMenuListener());

        // The back button goes to the callback only when isSetPadding is false, which matches
        // onClick: in that same mode, back presses are routed to the callback instead of the slide
        // animation.
        if (callback != null && !isSetPadding) {
            callback.onBackButtonShown(backButton);
        }

        // Each successful setup registers a new receiver; onDestroyView() unregisters it.
        registerActionReceiver();
        // onDestroyView sets this back to null, so mode changes stop once the view is gone.
        SortManager.getInstance().setModeListener(this);
    }

    // 注册跳转播放界面、切换动画改变的广播
    private void registerActionReceiver() {
        if (getActivity() == null) return;

        // A new receiver instance is created on each call; the field keeps only the latest one,
        // and that is the one onDestroyView unregisters.
        receiver = new PlaybackReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.theme.bass.equalizer.action.GO_TO_PLAY_ACTIVITY");//跳转音乐播放界面
        filter.addAction("musicplayer.theme.bass.equalizer.action.TRANSFORM_CHANGE");//动画渐变
        // Registered on the activity, so it must be unregistered from the same activity, as
        // onDestroyView does through getActivity().
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onModeChanged(int mode) {
        // SortManager mode numbers are used directly as page indexes, so mode 3 selects page 3.
        // Values outside 0 to 4 move no page but are still stored and saved.
        currentPage = mode;
        switch (currentPage) {
            case 0:
                viewPager.setCurrentItem(0);
                break;
            case 1:
                viewPager.setCurrentItem(1);
                break;
            case 2:
                viewPager.setCurrentItem(2);
                break;
            case 3:
                viewPager.setCurrentItem(3);
                break;
            case 4:
                viewPager.setCurrentItem(4);
                break;
        }

        // Written only while attached; restoreCurrentPage reads the same key back.
        if (getActivity() != null)
            PreferenceUtils.putPreference(getActivity(), "key_current_pager", currentPage);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so SortManager no longer calls onModeChanged on this fragment after its views
        // are torn down.
        SortManager.getInstance().setModeListener(null);
        // Any exception from unregisterReceiver is swallowed so teardown finishes; the receiver
        // field is not cleared afterward.
        if (receiver != null && getActivity() != null) {
            // 注销 receiver
            try {
                getActivity().unregisterReceiver(receiver);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Does nothing until initViews has found the empty view. Hiding uses GONE, so the hidden view
     * takes no layout space.
     */
    public void setEmptyViewHidden(boolean isHidden) {
        if (emptyView == null) return;

        emptyView.setVisibility(isHidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // With isSetPadding false, the callback decides what back does. Otherwise the whole
        // library layout is animated from 0 to its own width over 500 ms, for example 0 to 1080
        // for a 1080-pixel-wide layout.
        if (view.getId() == R.id.iv_library_back) {
            if (!isSetPadding) {
                if (callback != null) {
                    callback.onBackButtonClicked(backButton);
                }
            } else {
                animateView(libraryLayout, 0.0f, (float) libraryLayout.getWidth(), 500);
            }
        } else if (view.getId() == R.id.iv_more) {
            if (moreMenu != null) {
                // The popup was created with the page current at setup time, so the current page
                // is pushed into it again before each toggle.
                moreMenu.setSortMode(currentPage);
                moreMenu.toggleAt(moreButton);

            }
        } else if (view.getId() == R.id.iv_search) {

            // Each tap creates and shows a new search dialog, with an empty argument bundle,
            // through a fade transaction.
            SearchFragmentDialog dialog = new SearchFragmentDialog();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            Bundle args = new Bundle();
            dialog.setArguments(args);
            dialog.show(fragmentTransaction, "SearchFragmentDialog");
        } else if (view.getId() == R.id.iv_app_recommend) {
            if (getActivity() == null) return;

            startActivity(new Intent(getActivity(), GiftActivity.class));
            // Called right after startActivity so the custom animations apply to this launch.
            getActivity().overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting page n stores n, sets it as the pager's item, and reports n to SortManager's
        // folderFirstListener when one is set; for example, a swipe to page 4 reports 4. Indexes
        // above 4 only update currentPage and the saved preference.
        currentPage = position;
        switch (currentPage) {
            case 0:
                viewPager.setCurrentItem(0);
                if (SortManager.getInstance().folderFirstListener != null) {
                    SortManager.getInstance().folderFirstListener.onFolderFirstChanged(0);
                }
                break;
            case 1:
                viewPager.setCurrentItem(1);
                if (SortManager.getInstance().folderFirstListener != null) {
                    SortManager.getInstance().folderFirstListener.onFolderFirstChanged(1);
                }
                break;
            case 2:
                viewPager.setCurrentItem(2);
                if (SortManager.getInstance().folderFirstListener != null) {
                    SortManager.getInstance().folderFirstListener.onFolderFirstChanged(2);
                }
                break;
            case 3:
                viewPager.setCurrentItem(3);
                if (SortManager.getInstance().folderFirstListener != null) {
                    SortManager.getInstance().folderFirstListener.onFolderFirstChanged(3);
                }
                break;
            case 4:
                viewPager.setCurrentItem(4);
                if (SortManager.getInstance().folderFirstListener != null) {
                    SortManager.getInstance().folderFirstListener.onFolderFirstChanged(4);
                }
                break;
        }
        // Each selection overwrites the saved page, so the last tab viewed is the one
        // restoreCurrentPage picks for a "track" argument or when there are no arguments.
        PreferenceUtils.putPreference(getActivity(), "key_current_pager", currentPage);
    }

    @Override
    public void onResume() {
        super.onResume();

        // appNumText is null before initViews reaches it, or when initViews returned early, so the
        // badge update is skipped in that case.
        if (appNumText == null) return;

        // The badge shows the promotion count only when promotions are not hidden and the count is
        // positive. A count of 3 shows "3"; a count of 0 hides the badge. onAppInfoLoaded applies
        // the same rule when the app list arrives.
        if (!AdsHelper.isPromotionHidden() && AdsHelper.getPromotionCount() > 0) {
            appNumText.setText("" + AdsHelper.getPromotionCount());
            appNumText.setVisibility(View.VISIBLE);
        } else {
            appNumText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onAppInfoLoaded(ArrayList<AppInfo> appLists) {
        Logger.debug("", "##onAppInfoLaded in library");
        if (appNumText != null) {
            if (!AdsHelper.isPromotionHidden() && AdsHelper.getPromotionCount() > 0) {
                appNumText.setText("" + AdsHelper.getPromotionCount());
                appNumText.setVisibility(View.VISIBLE);
            } else {
                appNumText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The pager and tabs take no input while the main screen's bottom bar slides.
     */
    public void setInteractionEnabled(boolean enabled) {
        if (viewPager != null) {
            viewPager.setEnabled(enabled);
        }
        if (tabLayout != null) {
            tabLayout.setEnabled(enabled);
        }
    }

    public void setCallback(LibraryCallback callback) {
        this.callback = callback;
    }

    public void setDataListener(FragmentNavigator dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * Runs a linear float animation from start to end over the given number of milliseconds.
     * TranslationUpdateListener receives each frame together with the target view, and
     * AnimationEndListener is told when it ends; both are given this fragment.
     */
    private void animateView(final View view, final float start, final float end, long duration) {
        ValueAnimator anim = ValueAnimator.ofFloat(start, end);
        anim.setDuration(duration);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new TranslationUpdateListener(this, view));
        anim.addListener(new AnimationEndListener(this));
        anim.start();
    }

    private void initViews(View rootView) {
        // Looked up before the pager checks, so setEmptyViewHidden still works when initViews
        // returns early.
        emptyView = rootView.findViewById(R.id.library_empty_view);

        // If finding or casting the pager or tabs throws, or either one is missing, the host
        // activity is finished and binding stops, leaving the remaining view fields null.
        try {
            viewPager = (ViewPager) rootView.findViewById(R.id.my_fragment_viewPager);//对应的viewPager
            tabLayout = (TabLayout) rootView.findViewById(R.id.fragment_tabLayout);//对应的Tab
        } catch (Throwable ex) {
            Logger.debug("", "Error##" + ex.getMessage());
            if (getActivity() != null)
                getActivity().finish();
            return;
        }
        if (tabLayout == null) {
            Logger.debug("", "##mTabLayout wei null");
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

        if (viewPager == null) {
            Logger.debug("", "mViewPager == null");
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        // Links the tabs and the pager, so tapping a tab switches the page and swiping moves the
        // tab selection.
        tabLayout.setupWithViewPager(viewPager);

        backButton = (ImageView) rootView.findViewById(R.id.iv_library_back);
        backButton.setOnClickListener(this);

        moreButton = (ImageView) rootView.findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);

        searchButton = (ImageView) rootView.findViewById(R.id.iv_search);
        searchButton.setOnClickListener(this);

        backgroundView = (ImageView) rootView.findViewById(R.id.iv_library_bg);
        libraryLayout = (RelativeLayout) rootView.findViewById(R.id.rl_library);
        libraryContainer = (LinearLayout) rootView.findViewById(R.id.ll_library);
        coverImage = (ImageView) rootView.findViewById(R.id.iv_library_cover);
        adContainer = (FrameLayout) rootView.findViewById(R.id.install_ads);

        appRecommendButton = (ImageView) rootView.findViewById(R.id.iv_app_recommend);
        Logger.debug("", "##go to initView");
        appNumText = (TextView) rootView.findViewById(R.id.tv_app_num);

        appRecommendButton.setOnClickListener(this);
    }

    /**
     * Sort and view-as first dismiss the more-menu and then open a follow-up popup anchored at the
     * more button. Scan and settings are passed to the callback as onExpand and onCollapse.
     */
    class MoreMenuListener implements LibraryMorePopupWindow.MoreItemClickListener {

        @Override
        public void onSortClicked(RelativeLayout view) {
            if (getActivity() == null) return;

            // 点击排序弹出排序popupWindow
            moreMenu.dismiss();
            // A new sort popup is built on each tap, and its choices come back through
            // SortMenuListener.
            SortPopupWindow sortMenu = new SortPopupWindow(getActivity(), currentPage);
            sortMenu.setListener(new SortMenuListener());
            sortMenu.showAtView(moreButton);
        }

        @Override
        public void onViewAsClicked(RelativeLayout view) {
            if (getActivity() == null) return;

            // 点击列表展示弹出显示方式popupWindow
            moreMenu.dismiss();
            ViewModePopupWindow viewModeMenu = new ViewModePopupWindow(getActivity());
            viewModeMenu.setListener(new ShowViewListener());
            viewModeMenu.toggleAtView(moreButton);
        }

        @Override
        public void onScanClicked(TextView view) {
            if (callback != null) {
                callback.onExpand();
            }
        }

        @Override
        public void onSettingsClicked(TextView view) {
            if (callback != null) {
                callback.onCollapse();
            }
        }
    }

    /**
     * Each sort choice writes an ordering string under the preference key for the current page and
     * then broadcasts UPDATE_LISTVIEW. A choice with no key for the current page skips the write
     * but still broadcasts.
     */
    class SortMenuListener implements SortPopupWindow.SortListener {

        @Override
        public void onTrackNumberSort(TextView view) {

        }

        @Override
        public void onAlbumNumberSort(TextView view) {

        }

        @Override
        public void onAlbumSort(TextView view) {
            if (getActivity() == null) return;

            // Album order is stored only for the track page (0).
            if (currentPage == 0) {
                PreferenceUtils.putPreference(getActivity(), "key_sort_track", "album");
            }

            Intent intent3 = new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW");
            getActivity().sendBroadcast(intent3);
        }

        @Override
        public void onDurationSort(TextView view) {
            if (getActivity() == null) return;

            if (currentPage == 0) {
                PreferenceUtils.putPreference(getActivity(), "key_sort_track", "duration DESC");
            }

            Intent intent3 = new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW");
            getActivity().sendBroadcast(intent3);
        }

        @Override
        public void onYearSort(TextView view) {
            if (getActivity() == null) return;

            // Year order is stored for the track page (0) and the album page (2) only.
            if (currentPage == 0) {
                PreferenceUtils.putPreference(getActivity(), "key_sort_track", "year DESC");
            } else if (currentPage == 2) {
                PreferenceUtils.putPreference(getActivity(), "key_sort_album", "year DESC");
            }

            Intent intent3 = new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW");
            getActivity().sendBroadcast(intent3);
        }

        @Override
        public void onArtistSort(TextView view) {
            if (getActivity() == null) return;

            if (currentPage == 0) {
                PreferenceUtils.putPreference(getActivity(), "key_sort_track", "artist");
            } else if (currentPage == 2) {
                PreferenceUtils.putPreference(getActivity(), "key_sort_album", "artist");
            }

            Intent intent3 = new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW");
            getActivity().sendBroadcast(intent3);
        }

        @Override
        public void onAzSort(TextView view) {
            if (getActivity() == null) return;

            // A to Z stores a value for pages 4 (folder), 2 (album), 1 (artist) and 0 (track);
            // page 3 writes nothing.
            if (currentPage == 4) {
                PreferenceUtils.putPreference(getActivity(), "key_sort_folder", "title_key");
            } else if (currentPage == 2) {
                PreferenceUtils.putPreference(getActivity(), "key_sort_album", "album asc");
            } else if (currentPage == 1) {
                PreferenceUtils.putPreference(getActivity(), "key_sort_artist", "artist asc");
            } else if (currentPage == 0) {
                PreferenceUtils.putPreference(getActivity(), "key_sort_track", "title_key");
            }

            Intent intent3 = new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW");
            getActivity().sendBroadcast(intent3);
        }

        @Override
        public void onZaSort(TextView view) {

            if (getActivity() == null) return;

            // Mirrors onAzSort with descending values for the same pages.
            if (currentPage == 4) {
                PreferenceUtils.putPreference(getActivity(), "key_sort_folder", "title_key DESC");
            } else if (currentPage == 2) {
                PreferenceUtils.putPreference(getActivity(), "key_sort_album", "album DESC");
            } else if (currentPage == 1) {
                PreferenceUtils.putPreference(getActivity(), "key_sort_artist", "artist DESC");
            } else if (currentPage == 0) {
                PreferenceUtils.putPreference(getActivity(), "key_sort_track", "title_key DESC");
            }

            Intent intent3 = new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW");
            getActivity().sendBroadcast(intent3);
        }
    }

    /**
     * List passes true and grid passes false to PreferenceUtils.updateViewCount for the current
     * page. CHANGE_SHOW_VIEW is broadcast, with the page index stored under the action name as the
     * extra key, only when that call returns true.
     */
    class ShowViewListener implements ViewModePopupWindow.ViewModeListener {

        @Override
        public void onListClicked(TextView view) {
            if (getActivity() == null) return;

            if (PreferenceUtils.updateViewCount(getActivity(), true, currentPage)) {
                Intent intent = new Intent("musicplayer.theme.bass.equalizer.action.CHANGE_SHOW_VIEW");
                intent.putExtra("musicplayer.theme.bass.equalizer.action.CHANGE_SHOW_VIEW", currentPage);
                getActivity().sendBroadcast(intent);
            }
        }

        @Override
        public void onGridClicked(TextView view) {
            if (getActivity() == null) return;

            if (PreferenceUtils.updateViewCount(getActivity(), false, currentPage)) {
                Intent intent = new Intent("musicplayer.theme.bass.equalizer.action.CHANGE_SHOW_VIEW");
                intent.putExtra("musicplayer.theme.bass.equalizer.action.CHANGE_SHOW_VIEW", currentPage);
                getActivity().sendBroadcast(intent);
            }
        }
    }

    /**
     * Registered in registerActionReceiver and removed in onDestroyView().
     */
    private class PlaybackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles the two actions from registerActionReceiver: GO_TO_PLAY_ACTIVITY is passed
            // on to the callback, and TRANSFORM_CHANGE rebuilds the page transformer.
            String action = intent.getAction();
            if ("musicplayer.theme.bass.equalizer.action.GO_TO_PLAY_ACTIVITY".equals(action)) {
                if (callback != null) {
                    callback.onPlayActivityRequested();
                }
            } else if ("musicplayer.theme.bass.equalizer.action.TRANSFORM_CHANGE".equals(action)) {
                Logger.debug(PlaybackReceiver.class.getSimpleName(), "##receive action=" + action);
                // Builds a new transformer from the current pageEffectPosition so the new animation style
                // takes effect.
                viewPager.setPageTransformer(true, new StylePageTransformer(application.pageEffectPosition));
            }
        }
    }

    /**
     * onBackButtonShown comes from setupPager and onBackButtonClicked from onClick, both only when
     * isSetPadding is false. onExpand and onCollapse come from the more-menu's scan and settings
     * items, and onPlayActivityRequested comes from the GO_TO_PLAY_ACTIVITY broadcast.
     */
    public interface LibraryCallback {

        void onBackButtonShown(ImageView backButton);

        void onExpand();

        void onCollapse();

        void onBackButtonClicked(ImageView backButton);

        void onPlayActivityRequested();
    }
}
