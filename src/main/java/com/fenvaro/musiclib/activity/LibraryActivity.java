/*
 * Hosts the music library as tabbed pages in a ViewPager. The screen also offers a more menu for
 * sort, view-mode, scan and settings actions, a search dialog and an optional ad banner. onCreate
 * binds views, picks the start page from the music_page extra or the saved key_current_pager
 * preference, then initLibrary wires up the pager, popup, broadcast receiver, sweep animation and
 * ads. currentPage is shared state: onPageSelected updates and saves it, and the menu listeners
 * read it to choose which preference key to write. Sort and view-mode choices write preferences
 * and broadcast so the list pages reload, while ActionReceiver reacts to app broadcasts by closing
 * the screen, swapping the page transformer or refreshing the play state.
 */
package com.fenvaro.musiclib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.marquee.MarqueeHelper;
import com.fenvaro.marquee.MarqueeSweepGradientView;
import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.library.LibraryFragmentAdapter;
import com.fenvaro.musiclib.detail.SearchFragmentDialog;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.service.MusicService;
import com.fenvaro.musiclib.b.StylePageTransformer;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.view.dialog.LibraryMorePopupWindow;
import com.fenvaro.musiclib.view.dialog.SortPopupWindow;
import com.fenvaro.musiclib.view.dialog.ViewModePopupWindow;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.activity.SettingActivity;

import net.fenvaro.android.xmlparser.AdsHelper;
import net.fenvaro.android.xmlparser.AppInfo;
import net.fenvaro.android.xmlparser.AppInfoListener;
import net.fenvaro.android.xmlparser.ads.AdsManager;
import net.fenvaro.android.xmlparser.view.GiftSwitchView;

public class LibraryActivity extends BaseActivity implements ViewPager.OnPageChangeListener, AppInfoListener, View.OnClickListener {
    private final String tag = "ML9_" + LibraryActivity.class.getSimpleName();
    private ViewPager viewPager;
    private LibraryFragmentAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ImageView backButton, moreButton, searchButton;
    private LibraryMorePopupWindow popupMenu;
    /**
     * Page 0 is used when nothing is named or restored.
     */
    private int currentPage = 0;
    private ActionReceiver actionReceiver;
    private CooApplication app;
    /**
     * Read once in initLibrary and read again on each UPDATE_MUSIC broadcast.
     */
    MusicService musicService;
    private RelativeLayout libraryLayout;
    private LinearLayout contentLayout;
    private ImageView coverImage, bgImage;
    MarqueeSweepGradientView sweepView;
    private FrameLayout adContainer;

    private GiftSwitchView adSwitchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        bindViews();
        readPageFromIntent();
        initLibrary();
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.activity_viewPager);
        tabLayout = (TabLayout) findViewById(R.id.activity_tabLayout);
        // Tabs are taken from the pager adapter's page titles once initLibrary sets that adapter.
        tabLayout.setupWithViewPager(viewPager);
        backButton = (ImageView) findViewById(R.id.iv_library_back);
        backButton.setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        searchButton.setOnClickListener(this);
        adSwitchView = (GiftSwitchView) findViewById(R.id.iv_top_ads);
        backButton = (ImageView) findViewById(R.id.iv_library_back);
        backButton.setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        searchButton.setOnClickListener(this);
        bgImage = (ImageView) findViewById(R.id.iv_library_bg);
        libraryLayout = (RelativeLayout) findViewById(R.id.rl_library);
        contentLayout = (LinearLayout) findViewById(R.id.ll_library);
        coverImage = (ImageView) findViewById(R.id.iv_library_cover);
        sweepView = (MarqueeSweepGradientView) findViewById(R.id.sweepView);
        adContainer = (FrameLayout) findViewById(R.id.install_ads);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(tag, "nsc onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_library_back) {
            finish();
            // An enter animation of 0 means none; only the exit slide plays.
            overridePendingTransition(0, R.anim.fragment_right_out);
        } else if (id == R.id.iv_more) {
            if (popupMenu != null) {
                // currentPage is passed just before showing, so a page change since the popup was
                // built is reflected in the menu.
                popupMenu.setSortMode(currentPage);
                popupMenu.toggleAt(moreButton);
            }
        } else if (id == R.id.iv_search) {
            SearchFragmentDialog dialog = new SearchFragmentDialog();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            Bundle bundle = new Bundle();
            // The search dialog receives an empty argument bundle.
            dialog.setArguments(bundle);
            dialog.show(ft, "SearchFragmentDialog");
        }
    }

    private void readPageFromIntent() {
        // With no extras at all the saved page is restored. With extras, only "track" restores the
        // saved page, while "artist" gives page 1 and "album" gives page 2.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String musicPage = bundle.getString("music_page");
            // A missing "music_page" is treated like an unknown value. Unknown values keep page 0.
            switch (musicPage == null ? "" : musicPage) {
                case "track":
                    currentPage = (int) PreferenceUtils.getPreference(this, "key_current_pager", 0);
                    break;
                case "artist":
                    currentPage = 1;
                    break;
                case "album":
                    currentPage = 2;
                    break;
            }
        } else {
            currentPage = (int) PreferenceUtils.getPreference(this, "key_current_pager", 0);
        }
    }

    private void initLibrary() {
        app = CooApplication.getInstance();
        app.applyCoverBackground(bgImage);
        // The cover overlay takes its transparency from the app-wide coverAlpha value.
        coverImage.setAlpha(app.coverAlpha);
        SystemUiUtils.setViewBottomMargin(this, contentLayout);

        musicService = MusicService.getInstance();
        pagerAdapter = new LibraryFragmentAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to six pages on each side of the current one alive, so their fragments are not
        // torn down while swiping.
        viewPager.setOffscreenPageLimit(6);
        // The start page is set before the listener is added, so this call does not fire
        // onPageSelected or rewrite key_current_pager.
        viewPager.setCurrentItem(currentPage);
        viewPager.addOnPageChangeListener(this);
        // The transformer is built from the app-wide effect index; true draws pages in reverse
        // order.
        viewPager.setPageTransformer(true, new StylePageTransformer(app.pageEffectPosition));
        for (int i = 0; i < pagerAdapter.titleIds.length; ++i) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setTag(i);
            tab.setText(pagerAdapter.titleIds[i]);
        }
        // The popup starts with the page chosen at launch; onClick updates its sort mode later.
        popupMenu = new LibraryMorePopupWindow(this, currentPage, true);
        popupMenu.setListener(new PopupActionListener());

        registerActionReceiver();
        startSweepAnimation();
        AdsHelper.setupGiftView(this, adSwitchView);
        // remove_ads defaults to false, so the banner loads unless that flag was saved as true.
        if (!(boolean) PreferenceUtils.getPreference(this, "remove_ads", false)) {
            adContainer.setVisibility(View.VISIBLE);
            AdsManager.getInstance().loadBanner(this, adContainer, false, null);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    private void startSweepAnimation() {
        // Posted to the view's queue, so the runnable runs on the main thread once sweepView is
        // attached.
        sweepView.post(new LibraryUpdateRunnable(this));
    }

    private void registerActionReceiver() {
        actionReceiver = new ActionReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.theme.bass.equalizer.action.GO_TO_PLAY_ACTIVITY");
        filter.addAction("musicplayer.theme.bass.equalizer.action.TRANSFORM_CHANGE");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC");

        // Registered here and unregistered in onDestroy, matching the activity's lifetime.
        registerReceiver(actionReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adSwitchView != null) {
            adSwitchView.release();
        }
        if (actionReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered; the exception is
            // swallowed so teardown continues.
            try {
                unregisterReceiver(actionReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    public void onAppInfoLoaded(ArrayList<AppInfo> appInfos) {
        AdsHelper.setAppInfoList(appInfos);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // Positions outside 0 to 6 are still kept in currentPage and saved, but are not passed
        // back to the pager.
        if (position >= 0 && position <= 6) {
            viewPager.setCurrentItem(position);
        }
        // Saved so that a later launch with no extras, or with "track", reopens this page.
        PreferenceUtils.putPreference(this, "key_current_pager", position);
    }

    class PopupActionListener implements LibraryMorePopupWindow.MoreItemClickListener {
        @Override
        public void onSortClicked(RelativeLayout sortLayout) {

            // The more menu is closed before the sort menu opens, so only one popup shows at a
            // time.
            popupMenu.dismiss();

            // The sort menu gets the current page so it can match the visible list.
            SortPopupWindow sortMenu = new SortPopupWindow(LibraryActivity.this, currentPage);
            sortMenu.setListener(new SortMenuListener());
            sortMenu.showAtView(moreButton);
        }

        @Override
        public void onViewAsClicked(RelativeLayout viewAsLayout) {

            popupMenu.dismiss();

            ViewModePopupWindow viewMenu = new ViewModePopupWindow(LibraryActivity.this);
            viewMenu.setListener(new ViewModeClickListener());
            viewMenu.toggleAtView(moreButton);
        }

        @Override
        public void onScanClicked(TextView textView) {
            // The scan item sends the GO_TO_EQ broadcast and then closes this screen with the
            // slide-out animation.
            sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.GO_TO_EQ"));
            finish();
            overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);
        }

        @Override
        public void onSettingsClicked(TextView textView) {
            Intent intent = new Intent(LibraryActivity.this, SettingActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
        }
    }


    /**
     * Each choice writes a sort string under the key of the page it sorts, then broadcasts
     * UPDATE_LISTVIEW so the lists reload with it.
     */
    class SortMenuListener implements SortPopupWindow.SortListener {

        @Override
        public void onAlbumSort(TextView textView) {
            // Album sort always writes the track key, whatever page is showing.
            PreferenceUtils.putPreference(LibraryActivity.this, "key_sort_track", "album");
            sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW"));
        }

        @Override
        public void onDurationSort(TextView textView) {
            PreferenceUtils.putPreference(LibraryActivity.this, "key_sort_track", "duration DESC");
            sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW"));
        }

        @Override
        public void onYearSort(TextView textView) {
            // On page 2 this sorts the album list; on any other page it sorts the track list.
            PreferenceUtils.putPreference(LibraryActivity.this, currentPage == 2 ? "key_sort_album" : "key_sort_track", "year DESC");
            sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW"));
        }

        @Override
        public void onArtistSort(TextView textView) {
            PreferenceUtils.putPreference(LibraryActivity.this, currentPage == 2 ? "key_sort_album" : "key_sort_track", "artist");
            sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW"));
        }

        @Override
        public void onAzSort(TextView textView) {
            // page 4 is folders
            if (currentPage == 4) {
                // For example, on page 1 A-Z writes "artist asc" under key_sort_artist, and on
                // page 0 it writes "title_key" under key_sort_track.
                PreferenceUtils.putPreference(LibraryActivity.this, "key_sort_folder", "title_key");
            } else if (currentPage == 2) {
                PreferenceUtils.putPreference(LibraryActivity.this, "key_sort_album", "album asc");
            } else if (currentPage == 1) {
                PreferenceUtils.putPreference(LibraryActivity.this, "key_sort_artist", "artist asc");
            } else {
                PreferenceUtils.putPreference(LibraryActivity.this, "key_sort_track", "title_key");
            }
            sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW"));
        }

        @Override
        public void onZaSort(TextView textView) {
            // Mirrors onAzSort with descending orders under the same per-page keys.
            if (currentPage == 4) {
                PreferenceUtils.putPreference(LibraryActivity.this, "key_sort_folder", "title_key DESC");
            } else if (currentPage == 2) {
                PreferenceUtils.putPreference(LibraryActivity.this, "key_sort_album", "album DESC");
            } else if (currentPage == 1) {
                PreferenceUtils.putPreference(LibraryActivity.this, "key_sort_artist", "artist DESC");
            } else {
                PreferenceUtils.putPreference(LibraryActivity.this, "key_sort_track", "title_key DESC");
            }
            sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW"));
        }

        /**
         * Nothing is written and nothing is broadcast for this choice.
         */
        @Override
        public void onAlbumNumberSort(TextView textView) {

        }

        /**
         * Nothing is written and nothing is broadcast for this choice.
         */
        @Override
        public void onTrackNumberSort(TextView textView) {

        }
    }

    class ViewModeClickListener implements ViewModePopupWindow.ViewModeListener {

        @Override
        public void onListClicked(TextView textView) {
            Logger.debug("", "##click viewListClick");
            int sortMode = currentPage;
            // Already in list mode for this page, so return without broadcasting; this avoids
            // reloading lists for no change.
            if (!PreferenceUtils.updateViewCount(LibraryActivity.this, true, sortMode)) {
                return;
            }
            Intent intent = new Intent("musicplayer.theme.bass.equalizer.action.CHANGE_SHOW_VIEW");
            // The extra, keyed by the action string, carries the page index so receivers know
            // which page changed mode.
            intent.putExtra("musicplayer.theme.bass.equalizer.action.CHANGE_SHOW_VIEW", sortMode);
            sendBroadcast(intent);
        }

        @Override
        public void onGridClicked(TextView textView) {
            Logger.debug("", "##click viewGridClick");
            // The same as onListClicked, with false selecting grid mode.
            if (!PreferenceUtils.updateViewCount(LibraryActivity.this, false, currentPage)) {
                return;
            }
            Intent intent = new Intent("musicplayer.theme.bass.equalizer.action.CHANGE_SHOW_VIEW");
            intent.putExtra("musicplayer.theme.bass.equalizer.action.CHANGE_SHOW_VIEW", currentPage);
            sendBroadcast(intent);
        }
    }

    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Opening the play screen closes the library with the slide-out animation.
            if ("musicplayer.theme.bass.equalizer.action.GO_TO_PLAY_ACTIVITY".equals(action)) {

                finish();
                overridePendingTransition(0, R.anim.fragment_right_out);

            } else if ("musicplayer.theme.bass.equalizer.action.TRANSFORM_CHANGE".equals(action)) {
                Logger.debug(ActionReceiver.class.getSimpleName(), "##receive broadcast" + action);
                // A new transformer is needed for a changed pageEffectPosition to take effect.
                viewPager.setPageTransformer(true, new StylePageTransformer(app.pageEffectPosition));

            } else if ("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC".equals(action)) {
                // musicService is read again here, as the service may have started after
                // initLibrary.
                musicService = MusicService.getInstance();
                // The instance can be null, in which case the play state is left unchanged.
                if (musicService != null)
                    MarqueeHelper.updatePlayState(LibraryActivity.this, sweepView, musicService.isPlaying2());
            }
        }
    }
}
