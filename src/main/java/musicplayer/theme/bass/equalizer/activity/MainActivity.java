/*
 * Runs the main screen of a music player: a library fragment in the central container, a bottom
 * pager that mirrors the play queue with play, playlist and seek controls, a side drawer menu,
 * bottom navigation that switches library modes, banner ads, a marquee light effect and a sleep
 * countdown. onCreate binds views. initData then builds the handler, the polling tasks, the
 * broadcast receiver and the pager adapter, but only once storage access is granted; otherwise
 * onResume runs it later. When the service binds, onServiceReady calls updatePlayState, which
 * copies app.playQueue into musicList, moves the pager to the current song and starts the
 * one-second progress polling through MainHandler. UpdateReceiver broadcasts keep that state in
 * sync afterwards.
 */
package musicplayer.theme.bass.equalizer.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.media.video.util.VideoUtils;

import com.fenvaro.marquee.MarqueeActivity;
import com.fenvaro.marquee.MarqueeHelper;
import com.fenvaro.marquee.MarqueeSettings;
import com.fenvaro.marquee.MarqueeSmallCircleView;
import com.fenvaro.marquee.MarqueeSweepGradientView;
import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.activity.MusicLibraryActivity;
import com.fenvaro.musiclib.callback.FragmentNavigator;
import com.fenvaro.musiclib.callback.RefreshListener;
import com.fenvaro.musiclib.callback.VisibilityListener;
import com.fenvaro.musiclib.detail.FullScreenDialog;
import com.fenvaro.musiclib.detail.LibraryDetailFragment;
import com.fenvaro.musiclib.detail.LibraryFragment;
import com.fenvaro.musiclib.detail.SearchFragmentDialog;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.service.MusicService;
import com.fenvaro.musiclib.sort.SortManager;
import com.fenvaro.musiclib.util.DimensionUtil;
import com.fenvaro.musiclib.util.MusicServiceConnector;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.util.ThemeResources;
import com.fenvaro.visualizerlib.manager.VisualizerConfig;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.google.android.material.navigation.NavigationView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import lib.player.aidl.MediaService;

import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.adapter.PlayBottomAdapter;
import musicplayer.theme.bass.equalizer.dialog.PlaylistFragmentDialog;
import musicplayer.theme.bass.equalizer.dialog.SleepModeDialog;
import musicplayer.theme.bass.equalizer.dialog.TransformFragment;
import musicplayer.theme.bass.equalizer.dialog.WidgetFragment;
import musicplayer.theme.bass.equalizer.util.Logger;
import musicplayer.theme.bass.equalizer.util.VideoLauncher;

import net.fenvaro.android.xmlparser.AdsHelper;
import net.fenvaro.android.xmlparser.AppInfo;
import net.fenvaro.android.xmlparser.AppInfoListener;
import net.fenvaro.android.xmlparser.GiftActivity;
import net.fenvaro.android.xmlparser.ads.AdsManager;
import net.fenvaro.android.xmlparser.view.DrawerIcon;

/**
 * Acts as the listener for most of its own widgets and library callbacks, so routing is resolved
 * here. Service binding reaches onServiceReady, pager swipes reach the page callbacks, bottom
 * navigation and folder-first changes reach mode switches, and fragment open and close reach
 * addRefreshListener and removeRefreshListener.
 */
public class MainActivity extends MusicLibraryActivity implements MusicLibraryActivity.ServiceReadyListener, View.OnClickListener, ViewPager.OnPageChangeListener, AppInfoListener, PlayBottomAdapter.ItemClickListener, BottomNavigationView.OnNavigationItemSelectedListener, SortManager.FolderFirstListener, FragmentNavigator, VisibilityListener {

    /**
     * Used as the log tag in handleIntent, onCreate and onNewIntent.
     */
    private final String TAG = "MainActivity";
    //底部列表
    private LinearLayout playBottomLayout;
    //进度条
    private SeekBar progressBar;
    //底部列表适配器
    private PlayBottomAdapter pagerAdapter;
    //底部列表ViewPager
    ViewPager playPager;
    //播放/暂停
    private ImageView playButton;
    //列表
    private ImageView playlistButton;
    //背景图
    private ImageView backgroundImage;
    //播放进度刷新
    private ProgressTask progressTask;
    //DrawerLayout
    private DrawerLayout drawerLayout;
    //DrawerLayout里面的NavigationView
    NavigationView navigationView;
    //主页左边按钮
    private ImageView leftIcon;
    //底部动画布局
    private LinearLayout bottomAnimLayout;
    /**
     * Its alpha is set from app.coverAlpha each time the cover background is applied.
     */
    private ImageView coverImage;
    //侧滑式菜单的背景
    private RelativeLayout menuLayout;
    private ImageView menuCover;
    private ImageView menuBackground;
    //跑马灯开关
    MenuItem marqueeItem;
    private MarqueeSmallCircleView smallCircleView;
    MarqueeSweepGradientView sweepView;
    private CheckBox floatingCheckBox;
    private MenuItem floatingItem;
    RelativeLayout bannerAdLayout;
    CooApplication app;
    //是否已显示滑动提示
    private boolean slideTipShown;
    private LinearLayout mainLayout;
    private MenuItem sleepTimerItem;
    SleepTimerTask sleepTimerTask;
    TextView sleepTimeText;
    private BottomNavigationView bottomNav;
    private List<Music> musicList;
    /**
     * Passed to startActivityForResult for the marquee screen; onActivityResult compares against
     * it to refresh the marquee views.
     */
    public final int MARQUEE_REQUEST_CODE = 12;
    private LinearLayout containerLayout;
    private FrameLayout fragmentContainer;
    private View emptyView;
    private RefreshListener fragmentListener;
    private Animation fadeOutAnimation;
    private Animation fadeInAnimation;
    //首页View
    LibraryFragment trackFragment;
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    /**
     * Static, so it is shared by every instance. onShow sets it and onHide clears it, and each
     * also broadcasts the new value.
     */
    public static boolean showingNavigation;
    /**
     * True while the play and playlist buttons are faded out during a swipe, so each fade-out is
     * paired with exactly one fade-in once the pager settles.
     */
    boolean buttonsHidden;
    boolean pageScrolling;
    /**
     * handler
     */
    MainHandler handler;
    //底部进度
    int bottomProgress;
    int selectedIndex;
    //推荐item角标
    TextView badgeText;
    //跑马灯是否关闭
    boolean marqueeOff;
    /**
     * Limits the equalizer status broadcast in onServiceReady to the first service binding of this
     * instance.
     */
    private boolean eqStatusSent;
    /**
     * Loaded from "key_marquee_state" in setupMarquee and set true when the drawer's marquee item
     * is chosen. refreshFloatingSwitch shows the dotted left icon while it is false.
     */
    boolean marqueeEnabled;
    private TextView noMusicText;
    /**
     * Guards FINISH_APP_ACTION so that stopping the service and restarting the screen happen only
     * once, even if the broadcast repeats.
     */
    private boolean finishing;
    /**
     * Seconds left on the sleep timer. startSleepTimer computes it, and SleepTimerTask counts it
     * down by one on each tick.
     */
    int sleepSeconds;
    //侧滑菜单推广布局
    View promotionLayout;
    ImageView promotionIcon;
    TextView promotionText;
    /**
     * Last playback position read by ProgressTask, in the units getCurrentPosition returns, with
     * negative readings clamped to 0.
     */
    private int playProgress;
    //底部控制
    private RelativeLayout bottomControlLayout;
    int lastPosition;
    int lastIndex;
    /**
     * Set once playback has been seen while the slide tip is still pending; it lets
     * updatePlayState update the pager hint again after a pause.
     */
    private boolean wasPlaying;
    /**
     * A 600 ms delayed task posted by onPageSelected. Code that moves the pager itself removes it
     * afterwards, so its own setCurrentItem call does not set off the delayed action.
     */
    Runnable pageChangeTask;
    /**
     * Becomes true on the first user drag. Until then onPageScrolled leaves the play and playlist
     * buttons alone during scrolls the code starts itself.
     */
    boolean pagerSwiped;

    /**
     * musicList exists before any view or adapter, so refreshMusicList and the PlayBottomAdapter
     * constructor always get a list and not null.
     */
    public MainActivity() {
        musicList = new ArrayList<>();
        pageChangeTask = new MainPagerSync(this);
    }

    /**
     * Copies app.playQueue into musicList and shows or hides the "no music" text. An empty queue
     * also stops progress polling. A null app or queue additionally resets the seek bar to 0. It
     * locks on the activity so two callers cannot interleave a clear and an addAll on musicList.
     * The first branch uses noMusicText without a null check, so bindViews must already have run.
     */
    private void refreshMusicList() {
        synchronized (this) {
            if (app != null && app.playQueue != null) {
                if (musicList != null) {
                    musicList.clear();
                    musicList.addAll(app.playQueue);
                }
                if (app.playQueue.size() == 0) {
                    noMusicText.setVisibility(View.VISIBLE);
                    if (handler != null) {
                        handler.removeCallbacks(progressTask);
                    }
                } else {
                    noMusicText.setVisibility(View.GONE);
                }
            } else if (noMusicText != null) {
                noMusicText.setVisibility(View.VISIBLE);
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
                if (handler != null) {
                    handler.removeCallbacks(progressTask);
                }
            }
        }
    }

    /**
     * Puts the shared LibraryFragment into frame_layout under its class name as tag. If a fragment
     * with that tag is already there, it is removed and the pending transactions are run before
     * the add. Otherwise nothing happens when trackFragment.isAdded() is true. Any exception is only
     * logged, so a failed transaction leaves the container as it was.
     */
    private void showTrackFragment() {
        // Created once and reused. Later calls re-add the same instance rather than building a new
        // fragment.
        if (trackFragment == null) {
            trackFragment = new LibraryFragment();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        try {
            // Looks the fragment up by its class simple name, the same tag used in both replace
            // calls below.
            if (getSupportFragmentManager().findFragmentByTag(LibraryFragment.class.getSimpleName()) != null) {
                Logger.debugTagged("", "##first remove then add");
                // The old instance is removed in its own transaction and executed at once, so the
                // same object is detached before the replace below adds it again.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(trackFragment);
                ft.commit();
                getSupportFragmentManager().executePendingTransactions();
                transaction.replace(R.id.frame_layout, trackFragment, LibraryFragment.class.getSimpleName());
                // Each add installs a fresh callback and data listener, so the fragment reports
                // back to this activity after a re-add.
                trackFragment.setCallback(new musicplayer.theme.bass.equalizer.activity.MainActivity.HomeFragmentListener());
                trackFragment.setDataListener(this);
                Bundle bundle = new Bundle();
                // Arguments tell the fragment to skip its padding and to open the "track" page.
                bundle.putBoolean("isSetPadding", false);
                bundle.putString("music_page", "track");
                trackFragment.setArguments(bundle);
                // Adding to the back stack lets the back key undo this replace. onBackPressed,
                // however, only pops for detail fragments through their listener.
                transaction.addToBackStack(null);
                transaction.commit();
                // Runs the commit at once, so the fragment is attached before initData goes on to
                // refreshMusicList and the pager setup.
                getSupportFragmentManager().executePendingTransactions();
            } else {
                // Skips the add when the instance is already attached or another fragment already
                // holds the tag, so repeated calls do not stack copies.
                if (trackFragment.isAdded() || getSupportFragmentManager().findFragmentByTag(LibraryFragment.class.getSimpleName()) != null) {
                    return;
                }
                Logger.debugTagged("", "##fragment replace");
                transaction.replace(R.id.frame_layout, trackFragment, LibraryFragment.class.getSimpleName());
                trackFragment.setCallback(new musicplayer.theme.bass.equalizer.activity.MainActivity.HomeFragmentListener());
                trackFragment.setDataListener(this);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSetPadding", false);
                bundle.putString("music_page", "track");
                trackFragment.setArguments(bundle);
                transaction.addToBackStack(null);
                transaction.commit();
                getSupportFragmentManager().executePendingTransactions();
            }
        } catch (Throwable e) {
            Logger.debugTagged("", "Error##" + e.getMessage());
        }
    }

    /**
     * Translates library fragment events into navigation. Expand opens the player on its equalizer
     * page, collapse pauses ads and opens settings, and the back button opens the drawer.
     */
    class HomeFragmentListener implements LibraryFragment.LibraryCallback {

        public HomeFragmentListener() {
        }

        @Override
        public void onPlayActivityRequested() {
        }

        @Override
        public void onExpand() {
            // The extra "home_show_pager" with "home_equalizer" tells PlayActivity which page to
            // show first.
            Intent intent = new Intent(MainActivity.this, PlayActivity.class);
            intent.putExtra("home_show_pager", "home_equalizer");
            startActivity(intent);
            overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
        }

        @Override
        public void onCollapse() {
            // Ads are paused before leaving for settings; the drawer's settings entry does the
            // same.
            AdsManager.getInstance().pauseAds();
            Intent intent = new Intent(MainActivity.this, SettingActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
        }

        @Override
        public void onBackButtonClicked(ImageView imageView) {
            // Stores the fragment's icon so refreshFloatingSwitch can later switch it between the
            // plain and dotted images.
            leftIcon = imageView;
            drawerLayout.openDrawer(Gravity.START);
        }

        @Override
        public void onBackButtonShown(ImageView imageView) {
            leftIcon = imageView;
            // Refreshes at once, so the new icon shows the current overlay, ad and marquee state.
            refreshFloatingSwitch();
        }
    }

    /**
     * AlarmManager.cancel matches an alarm by an equal PendingIntent: same action, request code 0,
     * application context. This clears any PAUSE alarm registered that way. Called when the stored
     * stop time has already passed and when the countdown ends.
     */
    private void cancelSleepTimer() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("musicplayer.theme.bass.equalizer.action.PAUSE");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplication(), 0, intent, 0);
        am.cancel(pendingIntent);
    }

    /**
     * Handles only the add-widget and search actions from the launching intent; any other action
     * or a null action does nothing. Runs at the start of initData, before app is assigned, and
     * for each intent that reaches the running screen.
     */
    private void handleIntent() {
        // Reads getIntent(), so onNewIntent must call setIntent first or the old action would be
        // handled again.
        if (getIntent() != null && getIntent().getAction() != null) {
            String action = getIntent().getAction();
            Logger.debugTagged(TAG, "##getAction=" + action);
            switch (action) {
                case "musicplayer.theme.bass.equalizer.add_widget": {
                    // Opens the widget dialog; the drawer's small_parts entry opens the same
                    // dialog.
                    FullScreenDialog fullScreenDialogFragment = new WidgetFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fullScreenDialogFragment.show(transaction, "WidgetFragment");
                    break;
                }
                case "musicplayer.theme.bass.equalizer.search_songs": {
                    // Opens search with an empty argument bundle.
                    SearchFragmentDialog dialog = new SearchFragmentDialog();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    Bundle bundle = new Bundle();
                    dialog.setArguments(bundle);
                    dialog.show(transaction, "SearchFragmentDialog");
                    break;
                }
            }
        }
    }

    /**
     * Returns the pager position of the current song. It takes the first queue entry whose id
     * matches, but prefers app.currentIndex when that slot holds the same id, so duplicate songs
     * resolve to the one actually playing. Example: queue ids [7, 3, 7], current id 7,
     * currentIndex 2: the loop matches at 0, slot 2 also has id 7, result 2. With currentIndex 1
     * (id 3) the result is 0. With no match or null data the result is 0.
     */
    private int findCurrentIndex() {
        if (this.app != null && this.app.currentMusic() != null && this.app.playQueue != null) {
            for (int i = 0; i < this.app.playQueue.size(); i++) {
                if (this.app.playQueue.get(i).getId() == this.app.currentMusic().getId()) {
                    int sIndex = i;
                    if (this.app.currentIndex < this.app.playQueue.size() && this.app.playQueue.get(this.app.currentIndex).getId() == this.app.currentMusic().getId()) {
                        sIndex = this.app.currentIndex;
                    }
                    return sIndex;
                }
            }
        }
        return 0;
    }

    /**
     * init ads
     */
    private void initAds() {
        // Initialises the ads manager only once per process and reuses it on later calls.
        if (!AdsManager.getInstance().isInitialized()) {
            AdsManager.getInstance().init(this, 5, false);
        }
        //Get AD
        AdsHelper.loadAppList(this, this, "V2/MediaAppList.xml");
        Logger.debugTagged("", "##初始化ad");
        AdsHelper.loadAds(this);
        // With "remove_ads" set, both the drawer's remove-ads entry and the banner are hidden and
        // no banner is requested.
        if ((boolean) PreferenceUtils.getPreference(this, "remove_ads", false)) {
            navigationView.getMenu().findItem(R.id.slide_remove_ads).setVisible(false);
            bannerAdLayout.setVisibility(View.GONE);
        } else {
            bannerAdLayout.setVisibility(View.VISIBLE);
            navigationView.getMenu().findItem(R.id.slide_remove_ads).setVisible(true);
            AdsManager.getInstance().loadBanner(this, bannerAdLayout, false, new MainPanelCallback(this));
        }
    }

    /**
     * The order matters. The intent is handled first. Next the handler and both tasks exist before
     * anything posts to them. The receiver is registered, and its non-null field also stops
     * onResume from running this method a second time. The track fragment is shown before the
     * queue is copied, and the adapter is built from the filled musicList. Timers, ads, drawer,
     * marquee and animations follow.
     */
    private void initData() {
        Logger.debugTagged("", "##initData");
        slideTipShown = (boolean) PreferenceUtils.getPreference(this, "text_tip_slide_skip", false);
        handleIntent();
        app = CooApplication.getInstance();
        this.handler = new MainActivity.MainHandler(this);
        this.sleepTimerTask = new SleepTimerTask(this);
        this.progressTask = new MainActivity.ProgressTask(this);
        this.registerUpdateReceiver();
        // Reads the appearance preferences off the main thread; the cover backgrounds are applied
        // when it finishes.
        new SettingsLoadTask().execute();
        //Main view
        showTrackFragment();
        refreshMusicList();
        pagerAdapter = new PlayBottomAdapter(this, musicList);
        playPager.setAdapter(pagerAdapter);
        pagerAdapter.setListener(this);
        //sleep time
        startSleepTimer();
        refreshFloatingSwitch();
        //init Ads
        initAds();
        setupDrawer();
        setupMarquee();
        //设置底部动画
        setupBottomAnimations();
        //动画渐变
        initFadeAnimations();
    }

    /**
     * 跑马灯
     */
    private void setupMarquee() {
        // Reads the saved marquee state, styles the marquee the same way applyMarqueeStyle does,
        // and then draws the circle and sweep views.
        marqueeEnabled = (boolean) PreferenceUtils.getPreference(MainActivity.this, "key_marquee_state", false);
        int circleColor = getResources().getColor(R.color.gray_alpha);
        int circleStrokeColor = getResources().getColor(R.color.filter_seekBar_bg);
        marqueeItem.setIcon(R.drawable.sidebar_marquee);
        MarqueeSettings.Builder builder = new MarqueeSettings.Builder();
        builder.setSoundOnIcon(R.drawable.home_sound_on);
        builder.setSoundOffIcon(R.drawable.home_sound_off);
        builder.setThumbOnIcon(R.drawable.eq_seekbar_thumb_on);
        builder.setThumbOffIcon(R.drawable.eq_seekbar_thumb_off);
        builder.setSeekBarColor(circleStrokeColor);
        builder.setNormalColor(circleColor);
        builder.setSoundVisible(true);
        builder.setSeekBarVisible(true);
        builder.setThumbColor(circleStrokeColor);
        builder.setThemeEnabled(true);
        // The theme color is picked by the app's colorPosition index into
        // ThemeResources.themeSelectors.
        builder.setThemeColor(ThemeResources.themeSelectors[CooApplication.getInstance().colorPosition]);
        builder.setFirstColor("#00cef6");
        builder.setSecondColor("#00ff4f");
        builder.setThirdColor("#fffa00");
        builder.apply();
        // Posting to the sweep view makes the updater run on the UI thread only after the view has
        // handled its pending layout work.
        sweepView.post(new MainProgressUpdater(this));
        MarqueeHelper.updateCircleView(MainActivity.this, smallCircleView);
        try {
            // Before the service is bound, mediaService is null and the sweep view is left alone.
            // onResume and UPDATE_MUSIC refresh it later.
            if (mediaService != null) {
                MarqueeHelper.updateSweepView(MainActivity.this, sweepView, marqueeOff ? false : mediaService.isPlaying());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same style as setupMarquee, but with default mode turned off and no view updates.
     * onNewIntent reapplies it after a theme change.
     */
    private void applyMarqueeStyle() {
        int circleColor = getResources().getColor(R.color.gray_alpha);
        int circleStrokeColor = getResources().getColor(R.color.filter_seekBar_bg);
        MarqueeSettings.Builder builder = new MarqueeSettings.Builder();
        builder.setDefaultMode(false);
        builder.setSoundOnIcon(R.drawable.home_sound_on);
        builder.setSoundOffIcon(R.drawable.home_sound_off);
        builder.setThumbOnIcon(R.drawable.eq_seekbar_thumb_on);
        builder.setThumbOffIcon(R.drawable.eq_seekbar_thumb_off);
        builder.setSeekBarColor(circleStrokeColor);
        builder.setNormalColor(circleColor);
        builder.setSoundVisible(true);
        builder.setSeekBarVisible(true);
        builder.setThumbColor(circleStrokeColor);
        builder.setThemeEnabled(true);
        builder.setThemeColor(ThemeResources.themeSelectors[CooApplication.getInstance().colorPosition]);
        builder.setFirstColor("#00cef6");
        builder.setSecondColor("#00ff4f");
        builder.setThirdColor("#fffa00");
        builder.apply();
    }

    private UpdateReceiver updateReceiver;

    /**
     * Listens for 13 app actions. onReceive runs on the main thread because no handler is passed,
     * and onDestroy unregisters the receiver.
     */
    private void registerUpdateReceiver() {
        updateReceiver = new musicplayer.theme.bass.equalizer.activity.MainActivity.UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_BOTTOMLIST_MUSIC");
        filter.addAction("musicplayer.theme.bass.equalizer.UPDATE_SHUFFLE_LIST");
        filter.addAction("musicplayer.theme.bass.equalizer.action.create_floating");
        filter.addAction("musicplayer.theme.bass.equalizer.action.CANCEL_REQUEST_PERMISSION");
        filter.addAction("musicplayer.theme.bass.equalizer.action.CHANGE_MODE");
        filter.addAction("musicplayer.theme.bass.equalizer.action.FINISH_APP_ACTION");
        filter.addAction("musicplayer.theme.bass.equalizer.MEDIAPLAYER_PREPARED_FINISH");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_MESSAGE");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_COVER");
        filter.addAction("musicplayer.theme.bass.equalizer.action.GO_TO_PLAY_ACTIVITY");
        filter.addAction("musicplayer.theme.bass.equalizer.action.SERVICE_LOAD_DATA_FINISH");
        filter.addAction("musicplayer.theme.bass.equalizer.action.update_main_bottom");
        registerReceiver(updateReceiver, filter);
    }

    /**
     * 更新悬浮窗开关状态
     */
    final void refreshFloatingSwitch() {
        // On API 23 and above, the overlay permission decides the floating item's icon and the
        // open flag. Below that, the icon is plain and open stays false.
        boolean open = false;
        //check floating switch
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(MainActivity.this)) {
                floatingItem.setIcon(R.drawable.sidebar_slide);
                open = true;
            } else {
                floatingItem.setIcon(R.drawable.sidebar_slide_dot);
                open = false;
            }
        } else {
            floatingItem.setIcon(R.drawable.sidebar_slide);
        }
        //is show ad
        boolean showAD = false;
        if (AdsHelper.isAdReady((Context) this)) {
            showAD = true;
        }
        //Home pager leftIcon
        if (leftIcon != null) {
            // The plain left icon appears only when all three hold: overlay allowed, an ad ready,
            // and the marquee enabled. Any false shows the dotted icon.
            if (!open || !showAD || !marqueeEnabled) {
                leftIcon.setImageResource(R.drawable.homepage_left_icon_dot);
            }else {
                leftIcon.setImageResource(R.drawable.homepage_left_icon);
            }
        }
        // setChecked fires FloatingSwitchListener only when the state really changes, so a refresh
        // can broadcast create_floating. That broadcast comes back here, finds the box already
        // checked, and stops.
        if ((boolean) PreferenceUtils.getPreference(this, "open_floating", false)) {
            floatingCheckBox.setChecked(true);
        } else {
            floatingCheckBox.setChecked(false);
        }
    }

    /**
     * 设置底部动画
     */
    private void setupBottomAnimations() {
        // 60 dp in pixels; a device where this gives 180 px slides the layout 180 px.
        int px = DimensionUtil.dpToPx(this, 60.0f);
        // showAnimator moves bottomAnimLayout from 0 down to px over 400 ms, and hideAnimator
        // moves it from px back to 0. Each has its own listener for the end or the start.
        ObjectAnimator showBottomNavOnHomeFrag = ObjectAnimator.ofFloat(bottomAnimLayout, "translationY", 0, px).setDuration(400);
        showBottomNavOnHomeFrag.addListener(new MainAnimatorEndListener(this));
        showAnimator = new AnimatorSet();
        showAnimator.play(showBottomNavOnHomeFrag);
        showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator hideAnim = ObjectAnimator.ofFloat(bottomAnimLayout, "translationY", px, 0).setDuration(400);
        hideAnim.addListener(new MainAnimatorStartListener(this));
        hideAnimator = new AnimatorSet();
        hideAnimator.play(hideAnim);
        hideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // A negative bottom margin of px lets the container extend into the space the sliding
        // layout frees.
        SystemUiUtils.setViewMargins(containerLayout, 0, 0, 0, -px);
    }

    /**
     * "sleep_to_time" holds an absolute stop time in milliseconds. Integer division truncates, so
     * 90,500 ms ahead gives 90 seconds. The default 0 gives a negative count, which clears the
     * countdown and cancels the alarm. It uses handler, so it only works after initData has
     * created it.
     */
    private void startSleepTimer() {
        long stopTime = (long) PreferenceUtils.getPreference(MainActivity.this, "sleep_to_time", 0L);
        sleepSeconds = (int) ((stopTime - System.currentTimeMillis()) / 1000);
        if (sleepSeconds > 0) {
            if (handler != null) {
                handler.removeCallbacks(sleepTimerTask);
                handler.postDelayed(sleepTimerTask, 1000);
            }
        } else {
            if (handler != null) {
                handler.removeCallbacks(sleepTimerTask);
            }
            cancelSleepTimer();
        }
    }

    /**
     * Must run after setContentView, and before initData, which uses these views.
     */
    private void bindViews() {
        bottomControlLayout = findViewById(R.id.main_bottom_control_rl);
        containerLayout = findViewById(R.id.main_container_ll);
        emptyView = findViewById(R.id.main_empty);
        menuLayout = findViewById(R.id.menuLayout);
        bottomNav = findViewById(R.id.main_bottom_nav);
        mainLayout = findViewById(R.id.ll_main);
        bottomAnimLayout = findViewById(R.id.am_bottom_ll);
        fragmentContainer = findViewById(R.id.frame_layout);
        playPager = findViewById(R.id.playViewPager);
        playBottomLayout = findViewById(R.id.playBottom);
        playButton = findViewById(R.id.iv_playBtn);
        playlistButton = findViewById(R.id.iv_playlist);
        backgroundImage = findViewById(R.id.iv_main_bg);
        drawerLayout = findViewById(R.id.drawerLayout);
        noMusicText = findViewById(R.id.tv_no_music);
        navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(new MainActivity.DrawerItemListener());
        navigationView.setItemIconTintList(null);
        coverImage = findViewById(R.id.iv_main_cover);
        menuBackground = findViewById(R.id.iv_menuLayout_bg);
        menuCover = findViewById(R.id.iv_menuLayout_cover);
        sweepView = findViewById(R.id.sweepView);
        // These views live in the action views of drawer menu items, so they are looked up through
        // the menu and not the layout.
        smallCircleView = navigationView.getMenu().findItem(R.id.marquee).getActionView().findViewById(R.id.marqueeSmallCircleView);
        floatingCheckBox = navigationView.getMenu().findItem(R.id.slide_music).getActionView().findViewById(R.id.cb_slide_music);
        floatingItem = navigationView.getMenu().findItem(R.id.slide_music);
        badgeText = navigationView.getMenu().findItem(R.id.app_recommend).getActionView().findViewById(R.id.tv_badge);
        marqueeItem = navigationView.getMenu().findItem(R.id.marquee);
        sleepTimerItem = navigationView.getMenu().findItem(R.id.slide_sleep_timer);
        sleepTimeText = navigationView.getMenu().findItem(R.id.slide_sleep_timer).getActionView().findViewById(R.id.tv_slide_time);
        LinearLayout headerLayout = (LinearLayout) navigationView.getHeaderView(0);
        promotionLayout = headerLayout.findViewById(R.id.promotion_play_icon_layout);
        promotionIcon = headerLayout.findViewById(R.id.promotion_play_icon_layout_icon);
        promotionText = headerLayout.findViewById(R.id.promotion_play_icon_layout_app_info);
        progressBar = findViewById(R.id.home_seek_bar);
        bannerAdLayout = findViewById(R.id.fl_banner_ads);
        playBottomLayout.setOnClickListener(this);
        playPager.setOnPageChangeListener(this);
        floatingCheckBox.setOnCheckedChangeListener(new MainActivity.FloatingSwitchListener());
        playButton.setOnClickListener(this);
        playlistButton.setOnClickListener(this);
        // Registers for the service binding callback, which arrives in onServiceReady.
        setServiceReadyListener(this);
        bottomNav.setItemIconTintList(null);
        // The listener is set before setSelectedItemId below, so restoring the saved page also
        // fires onNavigationItemSelected and switches the library mode.
        bottomNav.setOnNavigationItemSelectedListener(this);
        bottomNav.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        SortManager.getInstance().setFolderFirstListener(this);
        // "key_current_pager" holds a page number from 0 to 4; navIdForPage maps any other value
        // to the playlist tab.
        int currentPager = (int) PreferenceUtils.getPreference(this, "key_current_pager", 0);
        bottomNav.setSelectedItemId(navIdForPage(currentPager));
        SystemUiUtils.applyWindowInsetsWithCallback(this, mainLayout, true, this);
    }

    /**
     * 渐变动画
     */
    private void initFadeAnimations() {
        // Both fades last 200 ms and are used by onPageScrolled to hide and show the play and
        // playlist buttons.
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(200);
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(200);
    }


    /**
     * Stores the service's current position under "key_play_progress"; restoreProgress later seeks
     * back to it. Called on back press and in onDestroy.
     */
    private void savePlayProgress() {
        if (mediaService != null) {
            try {
                PreferenceUtils.putPreference(this, "key_play_progress", mediaService.getCurrentPosition());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void setupDrawer() {
        // The 999 and the DrawerIcon go straight to MainDrawerToggle.
        DrawerIcon helper = new DrawerIcon(this);
        drawerToggle = new MainDrawerToggle(this, this, drawerLayout, R.string.app_name, 999, helper);
        // syncState runs after the listener is attached, so the toggle's indicator matches whether
        // the drawer is already open.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    private ActionBarDrawerToggle drawerToggle;

    /**
     * 更新播放状态
     */
    private void updatePlayState() {
        if (app == null) {
            app = CooApplication.getInstance();
        }
        refreshMusicList();
        if (app != null && app.currentMusic() != null) {
            try {
                if (mediaService != null) {
                    if (mediaService.isPlaying()) {
                        progressBar.setMax(mediaService.getDuration());
                        playButton.setSelected(true);
                        if (handler != null) {
                            handler.removeCallbacks(progressTask);
                            handler.postDelayed(progressTask, 1000);
                        }
                    } else {
                        playButton.setSelected(false);
                        if (handler != null) {
                            handler.removeCallbacks(progressTask);
                        }
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            //底部父项
            pagerAdapter.setMusicList(musicList);
            //当前歌曲
            int sIndex = findCurrentIndex();
            //底部子项
            playPager.setCurrentItem(sIndex, false);
            //底部进度
            if (mediaService != null) {
                try {
                    if (!mediaService.isPlaying()) {
                        // Until the user has swiped once (slideTipShown false), the adapter's hint
                        // is updated. While playing it gets setPlaying(false) and wasPlaying is
                        // set. After a pause, and only if playback was seen, it gets
                        // setPlaying(true). Both use the last selected position.
                        if (!slideTipShown && wasPlaying && pagerAdapter != null) {
                            pagerAdapter.setPlaying(true, bottomProgress);
                        }
                    } else {
                        if (!slideTipShown) {
                            wasPlaying = true;
                            if (pagerAdapter != null) {
                                pagerAdapter.setPlaying(false, bottomProgress);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.debug("--异常##" + e.getMessage());
                }
            }
            if (handler != null) {
                // setCurrentItem above can fire onPageSelected, which posts pageChangeTask;
                // removing it here cancels that action for a move the code made itself.
                handler.removeCallbacks(pageChangeTask);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the marquee screen, the sweep view is redrawn as on unless marqueeOff,
        // and the small circle is redrawn.
        if (requestCode == MARQUEE_REQUEST_CODE) {
            MarqueeHelper.refreshSweepView(MainActivity.this, sweepView, marqueeOff ? false : true);
            MarqueeHelper.updateCircleView(MainActivity.this, smallCircleView);
        }
        // Every result is also passed to the marquee helper, whatever the request code.
        MarqueeHelper.handleResult(this, requestCode);
    }

    @Override
    public void onBackPressed() {
        // While a LibraryDetailFragment fills the container, back only notifies the registered
        // fragment listener. super.onBackPressed is not called anywhere here, so closing is left
        // to that listener or the exit dialog.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof LibraryDetailFragment) {
            if (fragmentListener != null)
                fragmentListener.onRefresh();
        } else {
            // Progress is saved before the drawer or exit dialog is handled, so a saved position
            // exists even if the user leaves from the dialog.
            savePlayProgress();
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                // The exit dialog is told whether the sweep view is visible, unless marqueeOff
                // forces false.
                MarqueeHelper.showExit(MainActivity.this, marqueeOff ? false : sweepView.getVisibility() == View.VISIBLE, new MainSideListener(this));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_playBtn:
                // Flips the button's selected state at once, before the broadcast below reaches
                // the player. The next updatePlayState sets it from the real service state.
                if (mediaService != null && playButton != null) {
                    try {
                        if (mediaService.isPlaying()) {
                            playButton.setSelected(false);
                        } else {
                            playButton.setSelected(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
                break;
            case R.id.iv_playlist:
                try {
                        PlaylistFragmentDialog fullScreenDialog = new PlaylistFragmentDialog();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        fullScreenDialog.show(transaction,"PlaylistFragmentDialog");
                }catch (Throwable e){
                    Logger.debugTagged("","Error##"+e.getMessage());
                }
                break;
            case R.id.playBottom:
                // Tapping the bottom bar toggles playback. With an empty queue and an empty
                // library list, both are first refilled from backupMusicList, and the local copy
                // and adapter follow.
                if (app != null && app.playQueue != null) {
                    if (app.playQueue.size() == 0) {
                        if (app != null && app.musicList != null && app.musicList.size() == 0 && app.backupMusicList != null) {
                            app.musicList.addAll(app.backupMusicList);
                            app.playQueue.addAll(app.backupMusicList);
                            musicList.clear();
                            musicList.addAll(app.playQueue);
                        }
                        if (noMusicText != null) {
                            // Checked again after the refill, so the text disappears only if the
                            // backup actually held songs.
                            if (app.playQueue.size() == 0) {
                                noMusicText.setVisibility(View.VISIBLE);
                            } else {
                                noMusicText.setVisibility(View.GONE);
                            }
                        }
                        if (pagerAdapter != null) {
                            pagerAdapter.setMusicList(musicList);
                        }
                        sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
                    } else {
                        if (noMusicText != null && pagerAdapter != null) {
                            noMusicText.setVisibility(View.GONE);
                            pagerAdapter.setMusicList(musicList);
                        }
                        sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
                    }
                }
                break;
        }
    }

    /**
     * bindViews runs before initData because initData uses those views. On API 23 and above,
     * initData waits for storage permission; without it, onResume starts the service and runs
     * initData once permission is granted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The navigation bar color is set before the layout is inflated, through setNavBarColor.
        setNavBarColor(this, getResources().getColor(R.color.black_thirty));
        setContentView(R.layout.activity_main);
        bindViews();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                initData();
            }
        } else {
            initData();
        }
        Logger.debugTagged(TAG, "##onCreate finish");
    }


    @Override
    protected void onDestroy() {
        // Progress is saved and the receiver unregistered. The handler is emptied and set to null,
        // so any task still running sees null and stops rescheduling.
        super.onDestroy();
        AdsHelper.release();
        savePlayProgress();
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        MarqueeHelper.release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before handleIntent, which reads getIntent().
        setIntent(intent);
        handleIntent();
        Logger.debugTagged(TAG, "##go to " + TAG + " onNewIntent...");
        //背景图设置
        try {
            // The Throwable catch also covers app still being null when initData has not run.
            app.applyCoverBackground(backgroundImage);
            // setAlpha(int) on an ImageView takes 0 to 255; coverAlpha comes from "key_alpha_value",
            // 100 by default.
            coverImage.setAlpha(app.coverAlpha);
            app.applyCoverBackground(menuBackground);
            menuCover.setAlpha(app.coverAlpha);
        } catch (Throwable e) {
            Logger.debugTagged("", "异常##" + e.getMessage());
        }
        // Restyles the marquee in case its theme changed while this screen was in the background.
        applyMarqueeStyle();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each grant adds 1 and each denial subtracts 1, but permissionResult keeps only the last
        // entry. Example: [granted, denied] gives false, so nothing is written. [denied, granted]
        // gives count 0 and true, so "key_first_init" is written.
        if (requestCode == 1) {
            boolean permissionResult = false;
            int permissionCount = 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    permissionResult = true;
                    permissionCount++;
                } else {
                    permissionResult = false;
                    permissionCount--;
                }
            }
            if (permissionResult && permissionCount >= 0) {
                Logger.debugTagged("", "##go to this");
                PreferenceUtils.putPreference(MainActivity.this, "key_first_init", true);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this.getApplication());
        // First-run path: when no rationale is to be shown, permission is granted,
        // "isFirstSetting" is unset and initData has not run (updateReceiver null), the flag is
        // stored, the service is started and bound, and initData runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                boolean iStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ? true : false;
                boolean firstSetting = (boolean) PreferenceUtils.getPreference(MainActivity.this, "isFirstSetting", false);
                if (iStatus && !firstSetting && updateReceiver == null) {
                    PreferenceUtils.putPreference(MainActivity.this, "isFirstSetting", true);
                    startService(new Intent(this, MusicService.class));
                    // Keeps the binding returned by the connector; the bound service reaches this
                    // screen through onServiceReady.
                    serviceBinding = MusicServiceConnector.bindService(this, serviceConnection);
                    Logger.debugTagged("", "##go to this initData on Resume");
                    initData();
                }
            }
        }
        // Ads resume and any pending promotion is shown on each resume, not just the first.
        AdsHelper.resumeAds(this);
        if (AdsHelper.hasPromotion()) {
            AdsHelper.showPromotion(this);
        }
        // Redraws the sweep view from live playback state, or as off while the service is not
        // bound.
        if (mediaService != null) {
            try {
                MarqueeHelper.refreshSweepView(MainActivity.this, sweepView, marqueeOff ? false : mediaService.isPlaying());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            MarqueeHelper.refreshSweepView(MainActivity.this, sweepView, false);
        }
        //show tag
        if (badgeText != null) {
            // VIP users get no badge; others see the count of new apps when it is above zero.
            if (!AdsHelper.isVip() && AdsHelper.getNewAppCount() > 0) {
                badgeText.setText("" + AdsHelper.getNewAppCount());
                badgeText.setVisibility(View.VISIBLE);
            } else {
                badgeText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdsHelper.onStart(this);
    }

    /**
     * Maps a play queue position to the same song's position in app.musicList. The fast path is
     * the same object at the same index. Otherwise it searches by id. Example: queue [B id 5],
     * library [A id 2, B id 5], idx 0: library slot 0 holds A, the search finds id 5 at 1, result
     * 1. Out of range, null lists or no match give 0.
     */
    final int mapIndex(int idx) {
        if (app != null && app.playQueue != null && idx < app.playQueue.size() && app.musicList != null) {
            if (idx < app.musicList.size() && app.musicList.get(idx) == app.playQueue.get(idx)) {
                return idx;
            } else {
                Music song = app.playQueue.get(idx);
                for (int i = 0; i < app.musicList.size(); i++) {
                    if (song.getId() == app.musicList.get(i).getId()) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Tells other screens, through "main_is_showing_navigation", that navigation is showing;
     * onHide sends false.
     */
    @Override
    public void onShow() {
        showingNavigation = true;
        Intent intent = new Intent("main_is_showing_navigation");
        intent.putExtra("is_showing_navigation", true);
        sendBroadcast(intent);
    }

    /**
     * Maps 0 track, 1 artist, 2 album, 3 playlist and 4 folder to tabs; other values are ignored.
     * Selecting a tab fires onNavigationItemSelected, which sends the same number back to the sort
     * manager's mode listener.
     */
    @Override
    public void onFolderFirstChanged(int folderInfo) {
        switch (folderInfo) {
            case 0:
                if (bottomNav != null) {
                    bottomNav.setSelectedItemId(R.id.bottom_nav_track);
                }
                break;
            case 1:
                if (bottomNav != null) {
                    bottomNav.setSelectedItemId(R.id.bottom_nav_artist);
                }
                break;
            case 2:
                if (bottomNav != null) {
                    bottomNav.setSelectedItemId(R.id.bottom_nav_album);
                }
                break;
            case 3:
                if (bottomNav != null) {
                    bottomNav.setSelectedItemId(R.id.bottom_nav_playlist);
                }
                break;
            case 4:
                if (bottomNav != null) {
                    bottomNav.setSelectedItemId(R.id.bottom_nav_folder);
                }
                break;
        }
    }

    @Override
    public void onHide() {
        showingNavigation = false;
        Intent intent = new Intent("main_is_showing_navigation");
        intent.putExtra("is_showing_navigation", false);
        sendBroadcast(intent);
    }

    /**
     * MainPageChange
     *
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        // Debounces selection. Each new page cancels the pending task and posts it 600 ms later,
        // so quick swipes run it once, for the last page.
        pageScrolling = false;
        bottomProgress = position;
        if (handler != null) {
            handler.removeCallbacks(pageChangeTask);
            handler.postDelayed(pageChangeTask, 600);
        }
    }


    /**
     * Navigation
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning true marks the tab selected. Unknown ids return false, so the bar keeps its
        // current tab. The mode numbers match onFolderFirstChanged.
        switch (item.getItemId()) {
            case R.id.bottom_nav_track:
                if (SortManager.getInstance().modeListener != null) {
                    SortManager.getInstance().modeListener.onModeChanged(0);
                }
                return true;
            case R.id.bottom_nav_album:
                if (SortManager.getInstance().modeListener != null) {
                    SortManager.getInstance().modeListener.onModeChanged(2);
                }
                return true;
            case R.id.bottom_nav_artist:
                if (SortManager.getInstance().modeListener != null) {
                    SortManager.getInstance().modeListener.onModeChanged(1);
                }
                return true;
            case R.id.bottom_nav_playlist:
                if (SortManager.getInstance().modeListener != null) {
                    SortManager.getInstance().modeListener.onModeChanged(3);
                }
                return true;
            case R.id.bottom_nav_folder:
                if (SortManager.getInstance().modeListener != null) {
                    SortManager.getInstance().modeListener.onModeChanged(4);
                }
                return true;
        }
        return false;
    }

    /**
     * Called when a fragment registers for back events. It stores the listener and plays
     * hideAnimator, moving the bottom layout from px back to 0. The animators are built first if
     * setupBottomAnimations has not run.
     */
    @Override
    public void addRefreshListener(RefreshListener listener) {
        fragmentListener = listener;
        if (bottomNav != null) {
            if (hideAnimator != null) {
                hideAnimator.start();
            } else {
                setupBottomAnimations();
                hideAnimator.start();
            }
        }

    }

    /**
     * Stores the passed listener and plays showAnimator, moving the bottom layout down by px,
     * building the animators if needed.
     */
    @Override
    public void removeRefreshListener(RefreshListener listener) {
        fragmentListener = listener;
        if (bottomNav != null) {
            if (showAnimator != null) {
                showAnimator.start();
            } else {
                setupBottomAnimations();
                showAnimator.start();
            }
        }
    }


    /**
     * Seeks to the saved position only when it is above 0 and the service is not playing, so an
     * active track is never jumped back. The seek bar max and value are set before the seek.
     */
    private void restoreProgress(MediaService mediaService) {
        int progress = (int) PreferenceUtils.getPreference(MainActivity.this, "key_play_progress", 0);
        if (progress > 0 && mediaService != null && mediaService != null) {
            try {
                if (!this.mediaService.isPlaying()) {
                    progressBar.setMax(mediaService.getDuration());
                    progressBar.setProgress(progress);
                    mediaService.seekTo(progress);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Arrives from the loadAppList call in initAds. The list is stored in AdsHelper first, then
     * forwarded to the track fragment if it exists.
     */
    @Override
    public void onAppInfoLoaded(ArrayList<AppInfo> arrayList) {
        AdsHelper.setAppInfoList(arrayList);
        AdsHelper.refreshAppInfo(this);
        Logger.debugTagged("", "##onAppInfoLaded");
        if (trackFragment != null) {
            trackFragment.onAppInfoLoaded(arrayList);
        }
    }


    /**
     * A tap on a pager item opens the player screen with the slide-in animation.
     */
    @Override
    public void onClick2(View view, View shareView, View dotView) {
        Intent intent = new Intent(this, PlayActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
    }

    /**
     * Runs when the media service binds: sends the equalizer status once, syncs play state and
     * pager, restores saved progress, hands the audio session id to the visualizer, and asks for a
     * notification update.
     */
    @Override
    public void onServiceReady(MediaService service) {
        if (CooApplication.getInstance().eqEnabled && !eqStatusSent) {
            eqStatusSent = true;
            sendBroadcast(new Intent("ask.com.kuxun.equalizer.eq.status"));
        }
        //更新播放状态
        updatePlayState();
        //恢复进度
        restoreProgress(service);
        try {
            // The visualizer attaches to the player's session id; a RemoteException skips it and
            // the missing-music log below.
            VisualizerConfig.getInstance().setAudioSessionId(service.getAudioSessionId());
            if (CooApplication.getInstance().currentMusic() == null) {
                Logger.debugTagged(this.getClass().getSimpleName(), "## display touch to Choose Music");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_NOTIFICATION"));
    }

    /**
     * 以动画方式把Fragment加入主容器
     */
    @Override
    public void showFragment(Fragment fragment, String tag) {
        Logger.debugTagged("", "##go to showDialog Fragment");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        // The four animators are the enter, exit, pop-enter and pop-exit animations, in that
        // order.
        transaction.setCustomAnimations(R.animator.fragment_slide_right_enter, R.animator.fragment_slide_left_exit,
                R.animator.fragment_slide_left_enter, R.animator.fragment_slide_right_exit);
        transaction.add(R.id.frame_layout, fragment, tag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 设置导航栏颜色
     */
    public static void setNavBarColor(Activity activity, int color) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面序号对应的底部导航item
     */
    private int navIdForPage(int page) {
        switch (page) {
            case 0:
                return R.id.bottom_nav_track;
            case 1:
                return R.id.bottom_nav_artist;
            case 2:
                return R.id.bottom_nav_album;
            case 3:
                return R.id.bottom_nav_playlist;
            case 4:
                return R.id.bottom_nav_folder;
            default:
                return R.id.bottom_nav_playlist;
        }
    }


    /**
     * Routes app broadcasts to screen updates on the main thread. Most branches copy the queue
     * again, hand it to the adapter and move the pager to findCurrentIndex.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC":
                    Logger.debugTagged(UpdateReceiver.class.getSimpleName(), "##go to updateMessage");
                    // Syncs the button, polling and pager first, then redraws the sweep view from
                    // live playback unless marqueeOff.
                    updatePlayState();
                    try{
                        if (mediaService != null){
                            MarqueeHelper.updateSweepView(MainActivity.this, sweepView, marqueeOff ? false : mediaService.isPlaying());
                        }
                    }catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                    // Like refreshMusicList, but polling is left running. The pager moves without
                    // animation, and the resulting pageChangeTask is cancelled.
                    case "musicplayer.theme.bass.equalizer.action.UPDATE_BOTTOMLIST_MUSIC":
                        if (app != null && app.playQueue != null) {
                            if (musicList != null) {
                                musicList.clear();
                                musicList.addAll(app.playQueue);
                            }
                            if (app.playQueue.size() == 0) {
                                noMusicText.setVisibility(View.VISIBLE);
                            } else {
                                noMusicText.setVisibility(View.GONE);
                            }
                        } else if (noMusicText != null) {
                            noMusicText.setVisibility(View.VISIBLE);
                        }
                        pagerAdapter.setMusicList(musicList);
                        playPager.setCurrentItem(findCurrentIndex(), false);
                        if (handler != null){
                            handler.removeCallbacks(pageChangeTask);
                        }
                        break;
                    case "musicplayer.theme.bass.equalizer.UPDATE_SHUFFLE_LIST":
                        if(app != null){
                            refreshMusicList();
                            pagerAdapter.setMusicList(musicList);
                            Logger.debugTagged(UpdateReceiver.class.getSimpleName(), "##这里更新了底部进度为："+bottomProgress);
                            playPager.setCurrentItem(findCurrentIndex());
                        }
                        break;
                    // Re-syncs the floating checkbox with the overlay permission on API 23 and
                    // above. The setChecked call may fire FloatingSwitchListener and rewrite
                    // "open_floating".
                    case "musicplayer.theme.bass.equalizer.action.CANCEL_REQUEST_PERMISSION":
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (Settings.canDrawOverlays(MainActivity.this)) {
                                floatingCheckBox.setChecked(true);
                            } else {
                                floatingCheckBox.setChecked(false);
                            }
                        }
                        break;
                    // Stops the service only when a connection exists and it is still running,
                    // then starts a new MainActivity and finishes this one.
                    case "musicplayer.theme.bass.equalizer.action.FINISH_APP_ACTION":
                        if (!finishing) {
                            finishing = true;
                            if (MainActivity.this.serviceConnection != null && SystemUiUtils.isServiceRunning(MainActivity.this, MusicService.class.getName())) {
                                stopService(new Intent(MainActivity.this, MusicService.class));
                            }
                            Intent intent2 = new Intent(MainActivity.this, MainActivity.class);
                            startActivity(intent2);
                            finish();
                        }
                        break;
                    // Restores the saved position once the player reports it is prepared.
                    case "musicplayer.theme.bass.equalizer.MEDIAPLAYER_PREPARED_FINISH":
                        restoreProgress(mediaService);
                        break;
                    case "musicplayer.theme.bass.equalizer.action.UPDATE_MESSAGE":
                        if (app != null) {
                            refreshMusicList();
                            pagerAdapter.setMusicList(musicList);
                            // An empty queue forces the play button into the not-playing state.
                            if (app.playQueue.size() == 0) {
                                playButton.setSelected(false);
                            }
                            playPager.setCurrentItem(findCurrentIndex());
                        }
                        break;
                    case "musicplayer.theme.bass.equalizer.action.UPDATE_COVER":
                        if (app != null) {
                            refreshMusicList();
                            pagerAdapter.setMusicList(musicList);
                            Logger.debugTagged(UpdateReceiver.class.getSimpleName(), "##receive UpdateCover broadcast："+bottomProgress);
                            playPager.setCurrentItem(findCurrentIndex());
                        }
                        break;
                    case "musicplayer.theme.bass.equalizer.action.GO_TO_PLAY_ACTIVITY":
                        Intent intent1 = new Intent(MainActivity.this, PlayActivity.class);
                        startActivity(intent1);
                        overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
                        break;
                    // Both actions fall through to the same refresh.
                    case "musicplayer.theme.bass.equalizer.action.SERVICE_LOAD_DATA_FINISH":
                    case "musicplayer.theme.bass.equalizer.action.update_main_bottom":
                        if (app != null) {
                            refreshMusicList();
                            pagerAdapter.setMusicList(musicList);
                            playPager.setCurrentItem(findCurrentIndex());
                        }
                        break;
                    case "musicplayer.theme.bass.equalizer.action.create_floating":
                        refreshFloatingSwitch();
                        break;
                }

            }
        }

        /**
         * Sliding transform listener
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            pageScrolling = true;
            if (!buttonsHidden && pagerSwiped) {
                if (playButton != null && playlistButton != null) {
                    playButton.setVisibility(View.GONE);
                    playlistButton.setVisibility(View.GONE);
                    playButton.startAnimation(fadeOutAnimation);
                    playlistButton.startAnimation(fadeOutAnimation);
                }
                buttonsHidden = true;
            }
            //when pager is slide fully, set pageScrolling false
            if (positionOffset == 0) {
                pageScrolling = false;
                if (buttonsHidden && pagerSwiped) {
                    if (playButton != null && playlistButton != null) {
                        playButton.setVisibility(View.VISIBLE);
                        playlistButton.setVisibility(View.VISIBLE);
                        playButton.startAnimation(fadeInAnimation);
                        playlistButton.startAnimation(fadeInAnimation);
                    }
                    buttonsHidden = false;
                }
            }
        }

        /**
         * Sliding listener
         *
         * @param state
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == 1) {
                pagerSwiped = true;
                if (!slideTipShown) {
                    slideTipShown = true;
                    if (pagerAdapter != null) {
                        pagerAdapter.resetHighlight();
                    }
                    PreferenceUtils.putPreference(this, "text_tip_slide_skip", true);
                }
            }
        }

        /**
         * Polls the player position into the seek bar every second by reposting itself. It holds
         * the activity through a WeakReference, so a queued post does not keep a destroyed
         * activity alive, and it stops once the handler is null or its callbacks are removed.
         */
        private static final class ProgressTask implements Runnable {
            private WeakReference activityRef;

            public ProgressTask(MainActivity activity) {
                this.activityRef = new WeakReference(activity);
            }

            @Override
            public void run() {
                final MainActivity activity = (MainActivity) activityRef.get();
                if (activity != null) {
                    try {
                        if (null != activity.mediaService) {
                            activity.playProgress = activity.mediaService.getCurrentPosition();
                            if (activity.playProgress < 0) {
                                activity.playProgress = 0;
                            }
                        }
                        activity.progressBar.setProgress(activity.playProgress);
                        if (activity.handler != null) {
                            activity.handler.removeCallbacks(activity.progressTask);
                            activity.handler.postDelayed(activity.progressTask, 1000);
                        }
                    } catch (Exception e) {
                        Logger.error("MainActivity", "MainPlayProgress ==" + e.getMessage());
                    }
                }
            }
        }

        /**
         * Also fires when refreshFloatingSwitch or the receiver calls setChecked with a new state,
         * so programmatic syncs rewrite the preference and broadcast as well.
         */
        class FloatingSwitchListener implements CompoundButton.OnCheckedChangeListener {
            /**
             * Checking stores "open_floating" and asks for the floating window. Unchecking clears
             * it and broadcasts removal.
             */
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    PreferenceUtils.putPreference(MainActivity.this, "open_floating", true);
                    sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.create_floating"));
                } else {
                    PreferenceUtils.putPreference(MainActivity.this, "open_floating", false);
                    sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.remove_floating"));
                }
            }
        }

        /**
         * Shows the remaining time, then decrements and reposts itself one second later. With
         * sleepSeconds 2 it shows 2, then 1, then 0, and on that third tick it clears the text,
         * broadcasts PAUSE, cancels the alarm and closes video playback.
         */
        static final class SleepTimerTask implements Runnable {
            private WeakReference activityRef;

            public SleepTimerTask(MainActivity activity) {
                this.activityRef = new WeakReference(activity);
            }

            @Override
            public void run() {
                final MainActivity activity = (MainActivity) activityRef.get();
                if (activity != null && activity.handler != null) {
                    activity.sleepTimeText.setText(SystemUiUtils.formatDuration(activity.sleepSeconds * 1000));
                    if (activity.sleepSeconds > 0) {
                        activity.sleepSeconds--;
                        activity.handler.removeCallbacks(activity.sleepTimerTask);
                        activity.handler.postDelayed(activity.sleepTimerTask, 1000);
                    } else {
                        activity.sleepTimeText.setText("");
                        activity.handler.removeCallbacks(activity.sleepTimerTask);
                        Logger.error("", "PlayProgress 111==" + " the sleep time is over!");
                        activity.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.PAUSE"));
                        activity.cancelSleepTimer();
                        VideoUtils.closeVideoPlayback(activity);
                    }
                }
            }
        }

        /**
         * Bound to the main looper, so messages run on the UI thread whatever thread sends them.
         * It holds the activity weakly.
         */
        static class MainHandler extends Handler {

            private WeakReference activityRef;

            public MainHandler(MainActivity activity) {
                super(Looper.getMainLooper());
                this.activityRef = new WeakReference(activity);
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                MainActivity activity = (MainActivity) activityRef.get();
                if (activity != null) {
                    switch (msg.what) {
                        case 5:
                            activity.sleepTimeText.setText(activity.sleepSeconds);
                            break;
                        //关闭侧滑菜单
                        case 10011:
                            try {
                                if (activity.drawerLayout != null && activity.drawerLayout.isDrawerOpen(Gravity.START)) {
                                    activity.drawerLayout.closeDrawers();
                                }
                            }catch (Throwable e){
                                Logger.debugTagged("","Error##"+e.getMessage());
                            }
                            break;
                    }

                }
            }
        }

        /**
         * Loads appearance settings in the background: blur 20, skin 0, page effect 0 and cover
         * alpha 100 by default. onPostExecute then applies the cover backgrounds and alpha on the
         * UI thread.
         */
        final class SettingsLoadTask extends AsyncTask<String, String, String> {

            @Override
            protected String doInBackground(String... params) {
                if (MainActivity.this.app != null) {
                    MainActivity.this.app.blurValue = (int) PreferenceUtils.getPreference(MainActivity.this, "key_blur_value", 20);
                    MainActivity.this.app.skin = (int) PreferenceUtils.getPreference(MainActivity.this, "key_skin", 0);
                    MainActivity.this.app.tag = (String) PreferenceUtils.getPreference(MainActivity.this, "key_custom_skin_path", "");
                    MainActivity.this.app.pageEffectPosition = (int) PreferenceUtils.getPreference(MainActivity.this, "key_view_pager_effect_position", 0);
                    MainActivity.this.app.coverAlpha = (int) PreferenceUtils.getPreference(MainActivity.this, "key_alpha_value", 100);
                }
                return null;
            }

            @Override
            protected void onPostExecute(String aVoid) {
                super.onPostExecute(aVoid);
                if (MainActivity.this.app != null) {
                    MainActivity.this.app.applyCoverBackground(MainActivity.this.backgroundImage);
                    MainActivity.this.coverImage.setAlpha(app.coverAlpha);
                    MainActivity.this.app.applyCoverBackground(MainActivity.this.menuBackground);
                    MainActivity.this.menuCover.setAlpha(app.coverAlpha);
                }
            }
        }

        /**
         * Handles drawer menu choices. Each ends by scheduling the drawer-close message, and
         * returning false leaves the tapped item unchecked.
         */
        class DrawerItemListener implements NavigationView.OnNavigationItemSelectedListener {
            final MainActivity activity = MainActivity.this;

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.slide_sleep_timer: {
                        SleepModeDialog sleepTimerDialog = new SleepModeDialog(MainActivity.this, true);
                        sleepTimerDialog.setListener(new SleepTimerListener(this));
                        sleepTimerDialog.show();
                        break;
                    }
                    case R.id.marquee: {
                        // Enabling the marquee is saved before the marquee screen opens, and its
                        // result returns through MARQUEE_REQUEST_CODE.
                        marqueeEnabled = true;
                        marqueeItem.setIcon(R.drawable.sidebar_marquee);
                        PreferenceUtils.putPreference(MainActivity.this, "key_marquee_state", true);
                        Intent intent = new Intent(MainActivity.this, MarqueeActivity.class);
                        startActivityForResult(intent, MARQUEE_REQUEST_CODE);
                        overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
                        break;
                    }
                    case R.id.slide_rate: {
                        try {
                            AdsHelper.rateApp((Context) MainActivity.this);
                        }catch (Throwable e){
                            Logger.debugTagged("","Error##"+e.getMessage());
                        }
                        break;
                    }
                    case R.id.slide_theme: {
                        Intent intent = new Intent(MainActivity.this, ThemeSelectSlideActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
                        break;
                    }
                    case R.id.effect: {
                        TransformFragment viewPageDialog = new TransformFragment();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        viewPageDialog.show(transaction, "ViewPageTransformDialog");
                        break;
                    }
                    case R.id.settings: {
                        AdsManager.getInstance().pauseAds();
                        Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
                        break;
                    }
                    case R.id.slide_video: {
                        // The video screen gets the first gradient color of the current theme
                        // position.
                        VideoLauncher.launchVideo(MainActivity.this, ThemeResources.themeGradients[CooApplication.getInstance().colorPosition][0]);
                        break;
                    }
                    case R.id.app_recommend: {
                        Intent intent = new Intent(MainActivity.this, GiftActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
                        break;
                    }
                    case R.id.small_parts: {
                        FullScreenDialog fullScreenDialogFragment = new WidgetFragment();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        fullScreenDialogFragment.show(transaction, "WidgetFragment");
                        break;
                    }
                    case R.id.slide_remove_ads: {
                        // The purchase result goes to RemoveAdsCallback, created with this
                        // listener.
                        AdsManager.getInstance().purchaseRemoveAds(MainActivity.this, new RemoveAdsCallback(this));
                        break;
                    }
                }
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(10011, 300);
                }
                return false;
            }
        }
}
