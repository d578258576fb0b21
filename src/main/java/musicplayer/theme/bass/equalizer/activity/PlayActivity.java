/*
 * Drives the main playback screen: a four-page ViewPager kept in step with a radio group, a title
 * and artist header, transport buttons, a progress seek bar, a favorite toggle, ad and gift views,
 * and marquee light effects. Player commands leave as broadcasts (toggle, previous, next, pause,
 * add favorite). State comes back through ActionReceiver and the bound MediaService, with the
 * MusicService singleton as a fallback when no binding exists. onCreate binds views and reads the
 * requested start page, but setupContent, which creates the adapter, handler, progress updater and
 * receiver, runs on Android M and later only once read-storage permission is granted. While
 * playback runs, ProgressUpdater re-posts itself every second through MainHandler; onDestroy saves
 * the position and restoreProgress seeks back to it when the service is ready or the player
 * reports prepared.
 */
package musicplayer.theme.bass.equalizer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.marquee.MarqueeHelper;
import com.fenvaro.marquee.MarqueeSettings;
import com.fenvaro.marquee.MarqueeSmallCircleView;
import com.fenvaro.marquee.MarqueeSweepGradientView;
import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.activity.MusicLibraryActivity;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.ringtone.CropActivity;
import com.fenvaro.musiclib.service.MusicService;
import com.fenvaro.musiclib.util.AppConfig;
import com.fenvaro.musiclib.b.StylePageTransformer;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.MusicLibraryUtils;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.util.ThemeResources;
import com.fenvaro.visualizerlib.manager.VisualizerConfig;
import com.umeng.analytics.MobclickAgent;

import lib.player.aidl.MediaService;
import common.ui.toast.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.adapter.MainPagerAdapter;
import musicplayer.theme.bass.equalizer.dialog.HomeMoreFragmentDialog;
import musicplayer.theme.bass.equalizer.dialog.HomeSoundDialog;
import musicplayer.theme.bass.equalizer.dialog.PlaylistFragmentDialog;
import musicplayer.theme.bass.equalizer.util.DrawableUtils;
import musicplayer.theme.bass.equalizer.util.ExecutionTimer;

import net.fenvaro.android.xmlparser.AdsHelper;
import net.fenvaro.android.xmlparser.GiftEntity;
import net.fenvaro.android.xmlparser.GiftListener;
import net.fenvaro.android.xmlparser.ads.AdsManager;
import net.fenvaro.android.xmlparser.view.GiftSwitchView;

/**
 * Implements the page, click, radio, gift and service-ready callbacks itself, so every listener
 * wired in bindViews and setupContent routes back into this instance.
 */
public class PlayActivity extends MusicLibraryActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, GiftListener, MusicLibraryActivity.ServiceReadyListener {

    public interface ReadyListener {
        void onReady();
    }

    public interface DestroyListener {
        void onDestroy2();
    }

    /**
     * Log tag used by ActionReceiver when it logs each received action.
     */
    private final String tag = "MainActivity";
    private int pageIndex = 0;

    private ViewPager pager;
    private ImageView bgImage;
    private LinearLayout mainLayout;
    private ImageView coverImage;
    private GiftSwitchView topAdsView, leftGiftView;
    private ImageView settingsButton;
    private TextView nameText;
    private TextView artistText;
    private ImageView moreButton;
    private RadioGroup pagerGroup;
    private LinearLayout artistLayout;
    private ImageView playModeButton;
    private ImageView previousButton;
    private ImageView playButton;
    private ImageView nextButton;
    private ImageView playlistButton;
    private ImageView ringtoneButton;
    private TextView durationText;
    private SeekBar seekBar;
    private TextView progressText;
    private TextView zoomText;
    private ImageView soundButton;
    private RadioButton playRadio, eqRadio, rotateRadio, spectrumRadio;
    private RadioButton favoriteRadio;

    MarqueeSweepGradientView sweepView;
    private MarqueeSmallCircleView smallCircleView;
    private RelativeLayout bannerContainer;
    private MainPagerAdapter pagerAdapter;

    private CooApplication app;
    private ActionReceiver receiver;
    /**
     * Request code compared in onActivityResult; a result carrying it resumes the sweep view and
     * resets the small circle view.
     */
    private final int refreshRequestCode = 12;
    private MusicLibraryUtils favoriteHelper;
    /**
     * Created in setupContent; the same instance is removed and re-posted, so at most one pending
     * progress refresh sits in the handler queue.
     */
    private ProgressUpdater progressUpdater;
    /**
     * Main-looper handler created in setupContent and set to null in onDestroy; every post of the
     * updater checks it for null, so before setup or after destroy no refresh is scheduled.
     */
    private MainHandler handler;
    /**
     * Local player singleton, read by refreshPlaybackUi when no MediaService binding is available
     * yet.
     */
    private MusicService musicService;
    /**
     * Last playback position in milliseconds, written by ProgressUpdater and shown on the seek bar
     * and progress text.
     */
    private int currentPosition = 0;
    /**
     * Read from the key_marquee_state preference in setupMarquee, default false.
     */
    private boolean marqueeEnabled = false;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Page the pager opens on; readStartPage may set it to 0 or 1 and setupContent reads it, so
     * readStartPage must run before setupContent.
     */
    private int startPage = 0;

    /**
     * Maps the home_show_pager extra to a page index: home_play gives 0 and home_equalizer gives
     * 1. A missing bundle, an absent extra or any other value matches no case and leaves startPage
     * at 0.
     */
    private void readStartPage() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String target = bundle.getString("home_show_pager", "");
            switch (target) {

                case "home_play":
                    startPage = 0;
                    break;

                case "home_equalizer":
                    startPage = 1;
                    break;

            }
        }
    }

    /**
     * Builds everything that needs storage access and the player, so it is called only after the
     * permission check in onCreate or from onRequestPermissionsResult.
     */
    private void setupContent() {
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
        pager.setAdapter(pagerAdapter);
        // With four pages and a limit of 4, every page fragment stays alive once created, so
        // switching tabs does not rebuild them.
        pager.setOffscreenPageLimit(4);
        pager.setOnPageChangeListener(this);

        // The radio checked here matches the start page; startPage 1 opens the equalizer page and
        // checks eqRadio, whose onCheckedChanged asks for the page already shown.
        pager.setCurrentItem(startPage);
        if (startPage == 0) {
            playRadio.setChecked(true);
        } else if (startPage == 1) {
            eqRadio.setChecked(true);
        }

        app = CooApplication.getInstance();
        favoriteHelper = new MusicLibraryUtils();
        // handler and progressUpdater must exist before updateSongInfo below, because it posts the
        // updater through the handler and silently skips the post while the handler is null.
        handler = new MainHandler(this);
        progressUpdater = new ProgressUpdater(this);
        // musicService is assigned before updateSongInfo too, since that method falls back to
        // refreshPlaybackUi when the MediaService binding is not ready.
        musicService = MusicService.getInstance();
        registerActionReceiver();
        updateSongInfo(true);
        // Preference reads for blur, skin, page effect and cover alpha run off the UI thread;
        // their values reach the views in LoadPrefsTask.onPostExecute.
        new LoadPrefsTask().execute();
        applyTopMargin(this, mainLayout);

        // The ad manager is initialised once per process; later calls see isInitialized and skip
        // init.
        if (!AdsManager.getInstance().isInitialized()) {
            AdsManager.getInstance().init(this, 5, false);
        }
        AdsHelper.setupGiftView(this, topAdsView);
        // remove_ads true hides the banner container and requests no banner; otherwise the
        // container is made visible before loading so the banner has a shown parent.
        if (!(boolean) PreferenceUtils.getPreference(this, "remove_ads", false)) {
            bannerContainer.setVisibility(View.VISIBLE);
            AdsManager.getInstance().loadBanner(this, bannerContainer, false, new PlayAdCallback(this));
        } else {
            bannerContainer.setVisibility(View.GONE);
        }

        setupMarquee();
    }

    /**
     * Checks the current song's id against favoriteHelper and mirrors the answer on favoriteRadio;
     * with no app or no current song the radio keeps its state.
     */
    private void updateFavoriteState() {
        if (app != null && app.currentMusic() != null) {
            if (favoriteHelper.isFavorite(PlayActivity.this, app.currentMusic().getId())) {
                favoriteRadio.setChecked(true);
            } else {
                favoriteRadio.setChecked(false);
            }
        }
    }

    /**
     * Reads the marquee switch state, builds MarqueeSettings with sound and thumb icons, seek bar
     * colours, the theme colour picked by the application's colorPosition and three sweep colours,
     * then applies them before the views are set up.
     */
    private void setupMarquee() {
        marqueeEnabled = (Boolean) PreferenceUtils.getPreference(this, "key_marquee_state", false);
        // colorOn becomes the normal colour; colorOff is used for both the seek bar and the thumb.
        int colorOn = getResources().getColor(R.color.gray_alpha);
        int colorOff = getResources().getColor(R.color.filter_seekBar_bg);
        MarqueeSettings.Builder builder = new MarqueeSettings.Builder();
        builder.setDefaultMode(false);
        builder.setSoundOnIcon(R.drawable.home_sound_on);
        builder.setSoundOffIcon(R.drawable.home_sound_off);
        builder.setThumbOnIcon(R.drawable.eq_seekbar_thumb_on);
        builder.setThumbOffIcon(R.drawable.eq_seekbar_thumb_off);
        builder.setSeekBarColor(colorOff);
        builder.setNormalColor(colorOn);
        builder.setSeekBarVisible(true);
        builder.setSoundVisible(true);
        builder.setThumbColor(colorOff);
        builder.setThemeEnabled(true);
        builder.setThemeColor(ThemeResources.themeSelectors[CooApplication.getInstance().colorPosition]);
        builder.setFirstColor("#00cef6");
        builder.setSecondColor("#00ff4f");
        builder.setThirdColor("#fffa00");
        builder.apply();
        // Posting queues PlayCoverUpdater on the UI thread, so it runs after the current setup
        // pass finishes.
        sweepView.post(new PlayCoverUpdater(PlayActivity.this));
        MarqueeHelper.setupSmallCircleView(PlayActivity.this, smallCircleView);
        try {
            // Before the service binding exists the sweep view is not updated here; onResume and
            // the UPDATE_MUSIC broadcast update it later.
            if (mediaService != null) {
                MarqueeHelper.updateSweepView(PlayActivity.this, sweepView, mediaService.isPlaying());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers for the app's own action broadcasts; actions without a case in ActionReceiver's
     * switch are only logged. onDestroy unregisters the receiver.
     */
    private void registerActionReceiver() {
        receiver = new ActionReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC");
        filter.addAction("musicplayer.theme.bass.equalizer.action.STOP");
        filter.addAction("musicplayer.theme.bass.equalizer.action.create_floating");
        filter.addAction("musicplayer.theme.bass.equalizer.action.TRANSFORM_CHANGE");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_ALL_MUSIC_LIST");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_MESSAGE");
        filter.addAction("musicplayer.theme.bass.equalizer.action.CANCEL_REQUEST_PERMISSION");
        filter.addAction("musicplayer.theme.bass.equalizer.action.CHANGE_MODE");
        filter.addAction("musicplayer.theme.bass.equalizer.action.FINISH_APP_ACTION");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_NOTIFICATION");
        filter.addAction("musicplayer.theme.bass.equalizer.GO_TO_EQ");
        filter.addAction("musicplayer.theme.bass.equalizer.MEDIAPLAYER_PREPARED_FINISH");
        registerReceiver(receiver, filter);
    }

    /**
     * Looks up every view, wires click and change listeners to this activity and tints the seek
     * bar thumb with the accent colour. It must run before readStartPage and setupContent, which
     * use these fields.
     */
    private void bindViews() {
        pager = findViewById(R.id.home_viewPager);
        bgImage = findViewById(R.id.iv_main_bg);
        mainLayout = findViewById(R.id.ll_main);
        coverImage = findViewById(R.id.iv_main_cover);
        topAdsView = findViewById(R.id.iv_top_ads);
        leftGiftView = findViewById(R.id.gift_left);
        settingsButton = findViewById(R.id.iv_main_settings);
        nameText = findViewById(R.id.tv_main_name);
        artistText = findViewById(R.id.tv_main_artist);
        moreButton = findViewById(R.id.iv_main_more);
        pagerGroup = findViewById(R.id.rg_main_pager);
        artistLayout = findViewById(R.id.ll_artist);
        playModeButton = findViewById(R.id.iv_play_mode);
        previousButton = findViewById(R.id.iv_main_previous);
        playButton = findViewById(R.id.iv_main_play);
        nextButton = findViewById(R.id.iv_main_next);
        playlistButton = findViewById(R.id.iv_main_playlist);
        ringtoneButton = findViewById(R.id.iv_main_ringtone);
        durationText = findViewById(R.id.tv_main_duration);
        seekBar = findViewById(R.id.seek_bar);
        progressText = findViewById(R.id.tv_main_progress);
        zoomText = findViewById(R.id.tv_main_zoom);
        soundButton = findViewById(R.id.iv_main_sound);
        playRadio = findViewById(R.id.rb_play);
        eqRadio = findViewById(R.id.rb_eq);
        rotateRadio = findViewById(R.id.rb_rotate);
        spectrumRadio = findViewById(R.id.rb_spectrum);
        favoriteRadio = findViewById(R.id.rb_favorite);
        sweepView = findViewById(R.id.sweepView);
        bannerContainer = findViewById(R.id.fl_banner_ads);

        favoriteRadio.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        playModeButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playlistButton.setOnClickListener(this);
        pagerGroup.setOnCheckedChangeListener(this);
        zoomText.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        topAdsView.setOnClickListener(this);
        ringtoneButton.setOnClickListener(this);
        // Registers this activity so onServiceReady receives the MediaService once it binds.
        setServiceReadyListener(this);
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener());
        Drawable thumb = getResources().getDrawable(R.drawable.eq_seekbar_thumb_lib);
        DrawableUtils.tint(thumb, getResources().getColor(R.color.colorAccent));
        seekBar.setThumb(thumb);

        // A grant reported to onRequestPermissionsResult with request code 1 is what runs
        // setupContent when the permission was missing at start.
        checkPermissions(this);
        SystemUiUtils.applyWindowInsets(this, mainLayout, true);
    }

    /**
     * Seek bar values are milliseconds, matching the max set from the player duration.
     */
    class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

        /**
         * Stores every change under key_save_play_progress, including the once-per-second updates
         * from ProgressUpdater, since fromUser is not checked.
         */
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            PreferenceUtils.putPreference(PlayActivity.this, "key_save_play_progress", progress);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        /**
         * The player moves only on release: the label shows whole seconds, e.g. progress 65000
         * gives formatTime(65), while seekTo receives the raw millisecond value.
         */
        public void onStopTrackingTouch(SeekBar seekBar) {
            progressText.setText(AppConfig.formatTime(seekBar.getProgress() / 1000) + " ");
            if (mediaService != null) {
                try {
                    mediaService.seekTo(seekBar.getProgress());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the current position under key_play_progress, which restoreProgress reads back;
     * without a binding nothing is written and the previous value remains.
     */
    private void saveProgress() {
        if (mediaService != null) {
            try {
                PreferenceUtils.putPreference(this, "key_play_progress", mediaService.getCurrentPosition());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    // Refreshes the seek bar and progress text, then reschedules itself every second.
    private static final class ProgressUpdater implements Runnable {
        /**
         * Raw weak reference, cast back to PlayActivity on each run.
         */
        private WeakReference activityRef;

        public ProgressUpdater(PlayActivity mainActivity) {
            activityRef = new WeakReference(mainActivity);
        }

        public void run() {
            // The weak reference lets a destroyed activity be collected; once it is gone the
            // runnable ends without rescheduling.
            PlayActivity mainActivity = (PlayActivity) activityRef.get();
            if (mainActivity != null) {
                try {
                    if (mainActivity.mediaService != null) {
                        // Without a binding the last known position is shown again. A negative
                        // reported position is clamped, e.g. -1 becomes 0, so the seek bar never
                        // goes below its minimum.
                        mainActivity.currentPosition = mainActivity.mediaService.getCurrentPosition();
                        if (mainActivity.currentPosition < 0) {
                            mainActivity.currentPosition = 0;
                        }
                    }
                    mainActivity.seekBar.setProgress(mainActivity.currentPosition);
                    mainActivity.progressText.setText(AppConfig.formatTime(mainActivity.currentPosition / 1000) + " ");
                    // Removing before posting keeps a single pending copy. After onDestroy sets
                    // handler to null the chain stops here, and any exception above skips the
                    // repost and ends it as well.
                    if (mainActivity.handler != null) {
                        mainActivity.handler.removeCallbacks(mainActivity.progressUpdater);
                        mainActivity.handler.postDelayed(mainActivity.progressUpdater, 1000L);
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Fallback used when no MediaService is bound: it takes duration and seek bar max from the
     * local player, shows homepage_play and restarts the one-second updater while playing, or
     * homepage_pause otherwise. With no local player either, the screen is reset to idle.
     */
    private void refreshPlaybackUi() {
        if (musicService != null) {
            durationText.setText(SystemUiUtils.formatDuration(musicService.getPlayerDuration()));
            seekBar.setMax(musicService.getPlayerDuration());
            if (musicService.isPlaying2()) {
                playButton.setImageResource(R.drawable.homepage_play);
                if (handler != null) {
                    handler.removeCallbacks(progressUpdater);
                    handler.postDelayed(progressUpdater, 1000L);
                }
            } else {
                playButton.setImageResource(R.drawable.homepage_pause);
            }
        } else {
            resetPlayerUi();
        }
    }

    /**
     * Shows the more-options dialog with a fade; PlayCoverCallback receives the dialog instance.
     * Any throwable from show, such as the state-loss IllegalStateException after
     * onSaveInstanceState, is logged instead of ending the app.
     */
    private void showMoreDialog() {
        HomeMoreFragmentDialog fragment = new HomeMoreFragmentDialog();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragment.setCallback(new PlayCoverCallback(this, fragment));
        try {
            fragment.show(transaction, "HomeMoreFragmentDialog");
        } catch (Throwable t) {
            Logger.debug("", "Error##" + t.getMessage());
        }
    }

    /**
     * Shows the idle state: zero times, no artist, the default title, favorite unchecked and the
     * not-playing icon. The seek bar position and max are left unchanged.
     */
    private void resetPlayerUi() {
        durationText.setText("00:00");
        progressText.setText("00:00");
        artistText.setText("");
        nameText.setText(getString(R.string.music_player));
        favoriteRadio.setChecked(false);
        playButton.setImageResource(R.drawable.homepage_pause);
    }

    /**
     * Modes map one-based onto the icon array: 0 or below and 1 both show order play, 2 repeat
     * list, 3 repeat one and 4 shuffle; mode must stay at or below 4 to index the four icons.
     */
    private void updatePlayModeIcon(int mode) {
        int[] drawables = {R.drawable.homepage_btn06_order_play, R.drawable.homepage_btn07_repeat_list, R.drawable.homepage_btn08_repeat_one, R.drawable.homepage_btn09_shuffle};
        if (mode <= 0) {
            playModeButton.setImageResource(drawables[0]);
        } else {
            playModeButton.setImageResource(drawables[mode - 1]);
        }
    }

    /**
     * Handles two results: the crop screen started from the ringtone button with request code
     * 0x68, which is 104, and results for refreshRequestCode.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.debug(PlayActivity.class.getSimpleName(), "##receiver cut music" + " resultCode=" + resultCode + " requestCode=" + requestCode);
        // Only result code 101 with hasCut true schedules MusicCutterRefresher, 500 ms later, on a
        // new Handler for this thread's looper.
        if (resultCode == 101 && requestCode == 104) {
            boolean hasCut = intent.getBooleanExtra("hasCut", false);
            Logger.debug(PlayActivity.class.getSimpleName(), "##receiver cut music" + " hasCut=" + hasCut);
            if (hasCut) {
                new Handler().postDelayed(new MusicCutterRefresher(this), 500L);
            }
        }
        // Independent of the crop result, a refreshRequestCode result resumes the sweep view as
        // playing and resets the small circle view.
        if (requestCode == refreshRequestCode) {
            MarqueeHelper.resumeSweepView(PlayActivity.this, sweepView, true);
            MarqueeHelper.setupSmallCircleView(PlayActivity.this, smallCircleView);
        }
    }

    /**
     * Finishes instead of the default back handling, using the same slide-right exit animation as
     * the settings button.
     */
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fragment_none,
                R.anim.fragment_right_out);
    }

    /**
     * Registered in setupContent on the main thread; each case updates the screen according to the
     * broadcast's action name.
     */
    class ActionReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.error(tag, " action==" + action);
            switch (action) {
                case "musicplayer.theme.bass.equalizer.action.STOP":
                    resetPlayerUi();
                    break;

                // Sent once the player is prepared; restoreProgress then seeks to the saved
                // position if playback has not started.
                case "musicplayer.theme.bass.equalizer.MEDIAPLAYER_PREPARED_FINISH":
                    restoreProgress(mediaService);
                    break;

                // Song info and the sweep view are refreshed only when a binding exists; the sweep
                // view follows the current playing state.
                case "musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC":
                    if (mediaService != null) {
                        updateSongInfo(false);
                        try {
                            MarqueeHelper.updateSweepView(PlayActivity.this, sweepView, mediaService.isPlaying());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case "musicplayer.theme.bass.equalizer.action.CHANGE_MODE":
                    if (app != null) {
                        updatePlayModeIcon(app.playMode);
                    }
                    break;

                // Finishing and restarting with the same intent rebuilds the whole screen while
                // keeping extras such as home_show_pager, so the same start page opens again.
                case "musicplayer.theme.bass.equalizer.action.TRANSFORM_CHANGE":
                    Intent sourceIntent = getIntent();
                    finish();
                    startActivity(sourceIntent);
                    break;

                case "musicplayer.theme.bass.equalizer.action.UPDATE_NOTIFICATION":
                    updateFavoriteState();
                    break;

                case "musicplayer.theme.bass.equalizer.action.UPDATE_MESSAGE":
                    updateSongInfo(false);
                    break;

                case "musicplayer.theme.bass.equalizer.action.FINISH_APP_ACTION":
                    finish();
                    break;
            }
        }
    }

    /**
     * Restores the position saved by saveProgress only when it is above 0 and the player is not
     * playing, so an active track is never jumped back. Max and duration are set before the
     * progress because setProgress clamps to the current max; a saved 90000 would otherwise be cut
     * to an old, smaller max.
     */
    private void restoreProgress(MediaService mediaService) {
        int mProgress = (int) PreferenceUtils.getPreference(PlayActivity.this, "key_play_progress", 0);
        if (mProgress > 0 && mediaService != null) {
            if (mediaService == null) {
                return;
            }
            try {
                if (!mediaService.isPlaying()) {
                    seekBar.setMax(mediaService.getDuration());
                    durationText.setText(SystemUiUtils.formatDuration(mediaService.getDuration()));
                    seekBar.setProgress(mProgress);
                    progressText.setText(SystemUiUtils.formatDuration(mProgress));
                    mediaService.seekTo(mProgress);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Layout, views and start page are set up every time; setupContent runs at once below Android
     * M, and from M on only if read-storage permission is already granted, otherwise a later grant
     * in onRequestPermissionsResult triggers it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_play);

        } catch (Throwable t) {
            Logger.debug("", "Error##" + t.getMessage());
            finish();
        }
        bindViews();
        readStartPage();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                setupContent();
            }
        } else {
            setupContent();
        }
    }

    /**
     * Saves the position for the next launch, releases the gift view, unregisters the receiver and
     * clears all pending handler work. receiver and handler stay null if setupContent never ran,
     * hence the checks.
     */
    protected void onDestroy() {
        super.onDestroy();
        saveProgress();
        if (topAdsView != null) {
            topAdsView.release();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(getApplication());
    }

    /**
     * Request code 1 runs setupContent only if the last permission in the array was granted and
     * grants are not outnumbered by denials. Denied then granted gives result true and count 0, so
     * setup runs; granted then denied leaves result false and nothing runs; an empty array also
     * runs nothing. On success key_first_init is stored as true.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            boolean result = false;
            int grantCount = 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                    grantCount++;
                } else {
                    result = false;
                    grantCount--;
                }
            }
            if (result && grantCount >= 0) {
                setupContent();
                PreferenceUtils.putPreference(this, "key_first_init", true);
            }
        }
    }

    /**
     * Each return to the screen refreshes song info, the play icon and the updater, and resumes
     * the sweep view with the current playing state when bound.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(getApplication());
        updateSongInfo(true);
        if (mediaService != null) {
            try {
                MarqueeHelper.resumeSweepView(PlayActivity.this, sweepView, mediaService.isPlaying());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        ExecutionTimer.getInstance().logElapsed("PlayActivity");
    }

    /**
     * Fills title and artist from the application's current song and the playback state from the
     * bound service, or via refreshPlaybackUi without a binding. It starts the one-second updater
     * while playing and removes it while paused, so progress ticks only during playback. With no
     * current song the header and times reset, the seek bar goes to 0 and the artist row is
     * hidden.
     */
    private void updateSongInfo(boolean updatePlayMode) {
        if (app == null) {
            app = CooApplication.getInstance();
        }
        if (app != null && app.currentMusic() != null) {
            nameText.setText(app.currentMusic().getTitle());
            artistText.setText(app.currentMusic().getArtist());
            artistLayout.setVisibility(View.VISIBLE);

            if (mediaService == null) {
                refreshPlaybackUi();
            } else {
                try {
                    seekBar.setProgress(mediaService.getCurrentPosition());
                    if (mediaService != null) {
                        durationText.setText(SystemUiUtils.formatDuration(mediaService.getDuration()));
                        seekBar.setMax(mediaService.getDuration());
                        if (mediaService.isPlaying()) {
                            playButton.setImageResource(R.drawable.homepage_play);
                            if (handler != null) {
                                handler.removeCallbacks(progressUpdater);
                                handler.postDelayed(progressUpdater, 1000L);
                            }
                        } else {
                            playButton.setImageResource(R.drawable.homepage_pause);
                            if (handler != null) {
                                handler.removeCallbacks(progressUpdater);
                            }
                        }
                    } else {
                        resetPlayerUi();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            updatePlayModeIcon(app.playMode);
            updateFavoriteState();
        } else {
            durationText.setText("00:00");
            progressText.setText("00:00");
            seekBar.setProgress(0);
            artistText.setText("");
            artistLayout.setVisibility(View.GONE);
            nameText.setText(getString(R.string.music_player));
        }
    }

    /**
     * Player actions are sent as broadcasts rather than direct service calls; only icon and dialog
     * changes happen locally.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_main_play:
                if (mediaService != null) {
                    try {
                        // The icon is flipped ahead of the toggle: while playing it switches to
                        // homepage_pause, the icon updateSongInfo shows for a paused player.
                        if (mediaService.isPlaying()) {
                            playButton.setImageResource(R.drawable.homepage_pause);
                        } else {
                            playButton.setImageResource(R.drawable.homepage_play);
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
                sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
                break;

            // Cycles the mode in the application and redraws the icon at once, without waiting for
            // a CHANGE_MODE broadcast.
            case R.id.iv_play_mode:
                app.switchPlayMode();
                updatePlayModeIcon(app.playMode);
                break;

            case R.id.iv_main_previous:
                sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.PREVIOUS"));
                break;

            case R.id.iv_main_next:
                sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.NEXT"));
                break;

            case R.id.tv_main_zoom:
                break;

            case R.id.iv_main_more:
                showMoreDialog();
                break;

            case R.id.iv_main_sound:
                HomeSoundDialog homeSoundDialog = new HomeSoundDialog();
                FragmentTransaction soundTransaction = getSupportFragmentManager().beginTransaction();
                soundTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                homeSoundDialog.show(soundTransaction, "HomeSoundDialog");
                break;

            // The settings button closes this screen with the same exit animation as back.
            case R.id.iv_main_settings:
                finish();
                overridePendingTransition(R.anim.fragment_none,
                        R.anim.fragment_right_out);
                break;

            case R.id.iv_main_playlist:
                DialogFragment dialogFragment = new PlaylistFragmentDialog();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                try {
                    dialogFragment.show(transaction, "PlaylistFragmentDialog");
                } catch (Throwable throwable) {
                    Logger.debug("", "Error##" + throwable.getMessage());
                }
                break;

            // With no current song a toast is shown. Otherwise playback is paused by broadcast and
            // the song's id, title, artist and path go in a bundle to CropActivity; request code
            // 0x68 is what onActivityResult matches as 104.
            case R.id.iv_main_ringtone:
                if (app == null || app.currentMusic() == null) {
                    ToastUtils.show(Toast.makeText(this, getString(R.string.play_no_found_error), Toast.LENGTH_SHORT));
                } else {
                    Logger.debug(PlayActivity.class.getSimpleName(), "##send pause action");
                    Intent intent = new Intent("musicplayer.theme.bass.equalizer.action.PAUSE");
                    sendBroadcast(intent);
                    Music music = app.currentMusic();
                    Intent cropIntent = new Intent(this, CropActivity.class);
                    cropIntent.setData(Uri.parse(music.getSongPath()));
                    Bundle bundle = new Bundle();
                    bundle.putString("id", String.valueOf(music.getId()));
                    bundle.putString("title", music.getTitle());
                    bundle.putString("artist", music.getArtist());
                    bundle.putString("path", music.getSongPath());
                    cropIntent.putExtra("bundle", bundle);
                    Logger.debug(PlayActivity.class.getSimpleName(), "##skip to CropActivity");
                    startActivityForResult(cropIntent, 0x68);
                }
                break;

            // Favorite state is not toggled locally; favoriteRadio is re-synced from stored
            // favorites only by updateFavoriteState, for example on UPDATE_NOTIFICATION.
            case R.id.rb_favorite:
                sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.ADD_FAVORITE_ACTION"));
                break;

            default:
                break;
        }
    }

    /**
     * Called once the base activity has a MediaService: restores the saved position and hands the
     * player's audio session id to the visualizer configuration.
     */
    @Override
    public void onServiceReady(MediaService service) {
        restoreProgress(service);
        try {
            VisualizerConfig.getInstance().setAudioSessionId(service.getAudioSessionId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gift data arrival shows the top gift view and hides the left one with INVISIBLE, which keeps
     * its layout space.
     */
    @Override
    public void onGiftsLoaded(ArrayList<GiftEntity> arrayList) {
        topAdsView.setVisibility(View.VISIBLE);
        leftGiftView.setVisibility(View.INVISIBLE);
        AdsHelper.setupGiftView(this, topAdsView);
    }

    /**
     * Sets top and bottom margins of the main layout from the navigation bar height. A bar of 96
     * px gives 53 on top (96 / 2 + 5) and 96 at the bottom; without a bar or with height 0, fixed
     * 40 and 30 are used. The params are cast to DrawerLayout.LayoutParams, so the view's parent
     * must be a DrawerLayout.
     */
    private void applyTopMargin(Context context, View mainLinearLayout) {
        int statusbarHeight = 0;

        if (SystemUiUtils.hasNavigationBar(this) && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            statusbarHeight = SystemUiUtils.getNavigationBarHeight(context);
        } else {
            statusbarHeight = SystemUiUtils.getNavigationBarHeight(context);
        }

        if (SystemUiUtils.hasNavigationBar(this) && statusbarHeight > 0) {
            ViewGroup.MarginLayoutParams lp = (DrawerLayout.LayoutParams) mainLinearLayout.getLayoutParams();
            lp.setMargins(0, statusbarHeight / 2 + 5, 0, statusbarHeight);
            mainLinearLayout.setLayoutParams(lp);
        } else {
            ViewGroup.MarginLayoutParams lp = (DrawerLayout.LayoutParams) mainLinearLayout.getLayoutParams();
            lp.setMargins(0, 40, 0, 30);
            mainLinearLayout.setLayoutParams(lp);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    /**
     * Keeps the radio group in step when the user swipes; checking a radio calls onCheckedChanged,
     * whose setCurrentItem targets the page already shown.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                playRadio.setChecked(true);
                break;

            case 1:
                eqRadio.setChecked(true);
                break;

            case 2:
                rotateRadio.setChecked(true);
                break;

            case 3:
                spectrumRadio.setChecked(true);
                break;
        }
    }

    /**
     * Tab clicks move the pager; the resulting onPageSelected checks the radio that is already
     * checked, so the two callbacks settle after one round.
     */
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (id) {
            case R.id.rb_play:
                playRadio.setChecked(true);
                pager.setCurrentItem(0);
                break;

            case R.id.rb_eq:
                eqRadio.setChecked(true);
                pager.setCurrentItem(1);
                break;

            case R.id.rb_rotate:
                rotateRadio.setChecked(true);
                pager.setCurrentItem(2);
                break;

            case R.id.rb_spectrum:
                spectrumRadio.setChecked(true);
                pager.setCurrentItem(3);
                break;
        }
    }

    /**
     * Bound to the main looper so ProgressUpdater always runs on the UI thread. It holds the
     * activity weakly so queued work does not keep a finished activity alive.
     */
    private static class MainHandler extends Handler {
        private WeakReference activityRef;

        public MainHandler(PlayActivity mainActivity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference(mainActivity);
        }

        public void handleMessage(Message message) {
            super.handleMessage(message);
            PlayActivity mainActivity = (PlayActivity) activityRef.get();
            if (mainActivity != null) {
                int i = message.what;
            }
        }
    }

    /**
     * Reads skin preferences into application fields on a background thread, then applies
     * background, cover alpha and page transformer on the UI thread. Defaults are blur 20, skin 0,
     * page effect 0 and alpha 100; with app null neither step does anything.
     */
    class LoadPrefsTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... string) {
            if (app != null) {
                app.blurValue = (Integer) PreferenceUtils.getPreference(PlayActivity.this, "key_blur_value", 20);
                app.skin = (Integer) PreferenceUtils.getPreference(PlayActivity.this, "key_skin", 0);
                app.tag = (String) PreferenceUtils.getPreference(PlayActivity.this, "key_custom_skin_path", "");
                app.pageEffectPosition = (Integer) PreferenceUtils.getPreference(PlayActivity.this, "key_view_pager_effect_position", 0);
                app.coverAlpha = (Integer) PreferenceUtils.getPreference(PlayActivity.this, "key_alpha_value", 100);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (app != null) {
                app.applyCoverBackground(bgImage);
                coverImage.setAlpha(app.coverAlpha);
                pager.setPageTransformer(true, new StylePageTransformer(app.pageEffectPosition));
            }
        }
    }

    /**
     * Listener slots set by other components; each setter replaces the previous listener, and
     * passing null clears it.
     */
    ReadyListener readyListener;
    DestroyListener destroyListener;

    public void setReadyListener(ReadyListener readyListener) {
        this.readyListener = readyListener;
    }

    public void setDestroyListener(DestroyListener destroyListener) {
        this.destroyListener = destroyListener;
    }

}
