/*
 * Shows a lock-screen player over the keyguard: a clock, the current track's title, artist, cover,
 * favorite state, play mode and a scrolling lyric, plus buttons that send control broadcasts.
 * onCreate finds the views and, when storage can be read, initPlayer creates the main-thread
 * handler, binds the music service and registers the receivers. onResume and each UPDATE_MUSIC
 * broadcast then run refreshMusicInfo, which redraws only what differs from the cached isPlaying,
 * playMode and lastMusicId. Lyrics load off the main thread and return through ActivityHandler to
 * showLyrics, and LyricRefreshTask then moves the highlighted line from the player position. A
 * right swipe past a third of the screen width finishes the activity, and shorter swipes animate
 * back.
 */
package musicplayer.theme.bass.equalizer.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.activity.BaseActivity;
import com.fenvaro.musiclib.lastfm.LastFmImages;
import com.fenvaro.musiclib.lyric.LyricView;
import com.fenvaro.musiclib.lyric.localLyric.LocalLyricProvider;
import com.fenvaro.musiclib.lyric.localLyric.LrcLine;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.service.MusicService;
import com.fenvaro.musiclib.util.AppConfig;
import com.fenvaro.musiclib.util.CacheManager;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.MusicLibraryUtils;
import com.fenvaro.musiclib.util.MusicServiceConnector;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.util.ThemeResources;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lib.player.aidl.MediaService;

import musicplayer.theme.bass.equalizer.view.LockScreenView;

/**
 * 锁屏、解锁 页面
 */
public class LockScreenActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "LockScreenActivity";

    private LockScreenView lockView;
    private RelativeLayout unlockLayout;
    private LinearLayout lockContentLayout;
    private TextView hourText;
    private TextView dateText;
    private TextView weekText;
    private TextView nameText;
    private TextView artistText;
    private ImageView modeButton;
    private ImageView previousButton;
    private ImageView playButton;
    private ImageView nextButton;
    private ImageView favoriteButton;
    private ImageView coverImage;
    private LyricView lyricView;
    private TextView noLyricText;
    /**
     * Last list accepted by showLyrics; getLyricIndex searches it and returns 0 while it is null.
     */
    List<LrcLine> lyricList;
    RelativeLayout lockLayout;
    private CooApplication app;
    private MusicLibraryUtils musicHelper;
    /**
     * Read by getLyricIndex for position and duration; while it is null both count as 0, so the
     * index is 0.
     */
    MediaService player = null;
    MusicService musicService;
    /**
     * Runs on the main looper and is set to null in onDestroy, which also ends the
     * LyricRefreshTask chain because that task only reposts while this is non-null.
     */
    LockScreenActivity.ActivityHandler handler;

    /**
     * Last state drawn on the play button; refreshMusicInfo sets the icon only when the service
     * state differs from it.
     */
    private boolean isPlaying;
    private Music currentMusic;
    /**
     * Id of the track whose cover, lyrics and titles are shown. It is shared by refreshMusicInfo
     * and updateLyrics and starts at 0.
     */
    private long lastMusicId;
    /**
     * Last play mode drawn on the mode button, starting at 0; refreshMusicInfo compares
     * app.playMode against it.
     */
    private int playMode;
    /**
     * True while the screen is on and the activity is resumed: set by onResume and screen-on,
     * cleared by onPause and screen-off. It gates refreshMusicInfo and the clock update.
     */
    private boolean resumed;
    /**
     * Set by the favorite button so the next refreshMusicInfo only redraws the favorite icon
     * before clearing it.
     */
    private boolean favoriteClicked;
    private MusicServiceConnector.ServiceToken serviceBinding;
    private LyricRefreshTask lyricRefresher;
    private ScreenStateReceiver screenReceiver;
    /**
     * Last position and duration read by getLyricIndex; a failed read keeps the previous values.
     */
    private int lyricPosition, lyricDuration;
    /**
     * Key of the extra that dialogReceiver reads for the dismiss reason; the two values below are
     * the reasons it acts on.
     */
    final String updateLyrics = "reason";
    final String recentAppsReason = "recentapps";
    final String homeKeyReason = "homekey";

    /**
     * Initialization
     */
    private void initPlayer() {
        // Set first because every later refresh returns early while app is null.
        app = CooApplication.getInstance();
        app.applyCoverBackground(coverImage);
        musicService = MusicService.instance;
        //给这个页面实例化一个handler（更新lrc歌词用的）
        handler = new LockScreenActivity.ActivityHandler(this);
        lyricRefresher = new LockScreenActivity.LyricRefreshTask(this);
        // Paired with stopAnimation in onDestroy.
        lockView.startAnimation();
        //拿出正在播放的歌曲
        currentMusic = app.currentMusic();
        musicHelper = new MusicLibraryUtils();
        //绑定服务
        serviceBinding = MusicServiceConnector.bindService(this, serviceConnection);
        //注册广播
        registerReceivers();
        // Reuses the stored desktop lyric size, 13 when unset, for the lock-screen lyric; the
        // float default means the stored value is read as a float.
        final float textSize = (float) com.fenvaro.musiclib.model.PreferenceUtils.getPreference(this, "key_desktop_lyric_size", 13f);
        lyricView.setTextSize(textSize);
    }

    /**
     * Updates the favorite icon based on the current music status.
     */
    private void updateFavoriteIcon() {
        // Returns before musicHelper is used when there is no application or no current track.
        if (app == null || app.currentMusic() == null)
            return;
        // Asks the helper by track id on each call, so the icon follows whatever it reports at
        // refresh time.
        if (musicHelper.isFavorite(LockScreenActivity.this, app.currentMusic().getId()))
            favoriteButton.setImageResource(musicplayer.theme.bass.equalizer.R.drawable.homepage_favourite_lock_on);
        else
            favoriteButton.setImageResource(musicplayer.theme.bass.equalizer.R.drawable.homepage_favourite);
    }

    /**
     * Register broadcast receivers.
     * <p>
     * A {@link ScreenStateReceiver} listens for the update music broadcast and the
     * screen off, screen on and time tick actions of the system; {@code dialogReceiver}
     * listens for the close system dialogs action.
     */
    private void registerReceivers() {
        // Kept in a field so onDestroy can unregister the same instance.
        screenReceiver = new ScreenStateReceiver();
        /*
         * Listen for the update music broadcast, screen on/off and time tick actions.
         */
        IntentFilter lockFilter = new IntentFilter();
        lockFilter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC");
        lockFilter.addAction(Intent.ACTION_SCREEN_OFF);
        lockFilter.addAction(Intent.ACTION_SCREEN_ON);
        lockFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(screenReceiver, lockFilter);

        /*
         * Listen for the close system dialogs action.
         */
        IntentFilter dialogFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(dialogReceiver, dialogFilter);
    }

    /**
     * Maps each action to a flag and then acts on it; any other action leaves the flag at -1 and
     * is ignored.
     */
    class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int flag = -1;
            switch (action) {
                case "musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC":
                    flag = 0;
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    flag = 1;
                    break;
                case Intent.ACTION_SCREEN_ON:
                    flag = 2;
                    break;
                case Intent.ACTION_TIME_TICK:
                    flag = 3;
                    break;
            }
            switch (flag) {
                case 0:
                    refreshMusicInfo();//刷新播放页面
                    break;
                case 1:
                    // Marks the screen as off so refreshMusicInfo skips redrawing until it is back
                    // on.
                    resumed = false;
                    break;
                case 2:
                    resumed = true;
                    break;
                case 3:
                    // The clock is only redrawn while the screen is on; onResume redraws it when
                    // the user returns.
                    if (resumed) {
                        updateTimeDisplay();//锁屏界面更新时间
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Close system dialogs.
     */
    BroadcastReceiver dialogReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra, or a reason other than the home key or recent apps, leaves the lock
            // screen open; those two reasons finish it.
            String reason = intent.getStringExtra(updateLyrics);
            if (reason != null) {
                if (reason.equals(homeKeyReason)) {
                    Logger.debug(TAG, "## homekey it should be show");
                    LockScreenActivity.this.finish();
                } else if (reason.equals(recentAppsReason)) {
                    Logger.debug(TAG, "## recentapps it should be show");
                    LockScreenActivity.this.finish();
                }
            }
        }
    };

    /**
     * Find views and set up click listeners.
     */
    private void findViews() {
        // Must run after setContentView; initPlayer and the refresh methods use these fields.
        hourText = findViewById(musicplayer.theme.bass.equalizer.R.id.tv_lock_hour);   //时 分
        dateText = findViewById(musicplayer.theme.bass.equalizer.R.id.tv_lock_data);   //日期（月，日）
        weekText = findViewById(musicplayer.theme.bass.equalizer.R.id.tv_lock_week);   //周  星期几
        nameText = findViewById(musicplayer.theme.bass.equalizer.R.id.tv_lock_name);     //歌曲名
        artistText = findViewById(musicplayer.theme.bass.equalizer.R.id.tv_lock_artist);
        lyricView = findViewById(musicplayer.theme.bass.equalizer.R.id.lock_lyric);
        modeButton = findViewById(musicplayer.theme.bass.equalizer.R.id.iv_lock_mode);
        previousButton = findViewById(musicplayer.theme.bass.equalizer.R.id.iv_lock_previous);
        playButton = findViewById(musicplayer.theme.bass.equalizer.R.id.iv_lock_play);
        nextButton = findViewById(musicplayer.theme.bass.equalizer.R.id.iv_lock_next);
        favoriteButton = findViewById(musicplayer.theme.bass.equalizer.R.id.iv_lock_favorite);
        unlockLayout = findViewById(musicplayer.theme.bass.equalizer.R.id.unlock_layout);
        lockView = findViewById(musicplayer.theme.bass.equalizer.R.id.iv_lock);
        lockContentLayout = findViewById(musicplayer.theme.bass.equalizer.R.id.ll_lock);
        noLyricText = findViewById(musicplayer.theme.bass.equalizer.R.id.tv_lock_no_lyric);
        coverImage = findViewById(musicplayer.theme.bass.equalizer.R.id.iv_lock_bg);   //背景图片
        lockLayout = findViewById(musicplayer.theme.bass.equalizer.R.id.rl_lock);
        // Only the five control buttons get click listeners; swipes are handled in onTouchEvent.
        modeButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
    }

    /**
     * Refresh the song information such as title and artist,
     * Load the album cover image,
     * Start lyrics refresh.
     */
    final void refreshMusicInfo() {
        if (app == null) return;
        currentMusic = app.currentMusic();
        if (currentMusic == null) {
            return;
        }
        // While the screen is off nothing is redrawn; the next resume or UPDATE_MUSIC broadcast
        // catches up.
        if (!resumed) {
            Logger.debug("", "## 此时属于锁屏状态，不用刷新所有东西~");
            return;
        }

        // After a favorite click, this refresh only redraws the favorite icon and returns,
        // skipping play state, mode and track checks for that one broadcast.
        if (favoriteClicked) {
            updateFavoriteIcon();
            favoriteClicked = false;
            return;
        }

        //判断歌曲是否播放并更换歌曲暂停图片
        MusicService service = MusicService.instance;
        // A missing service counts as not playing.
        boolean isPlay = service != null && service.isPlaying2();
        // Because isPlaying starts false, a paused first refresh keeps the icon the layout already
        // shows.
        if (isPlaying != isPlay) {
            updatePlayPauseIcon(isPlay);
            isPlaying = isPlay;
        }

        //播放模式
        if (playMode != app.playMode) {
            updatePlayModeIcon(app.playMode);
            playMode = app.playMode;
        }

        // For the same track the play state and mode were handled above, so cover, lyrics,
        // favorite icon and titles stay as drawn.
        if (lastMusicId == currentMusic.getId()) {
            Logger.debug("", "## 此时音乐id和上一首歌相同，不用刷新歌曲名称，时间,播放");
            return;
        }
        //刷新喜欢图标
        updateFavoriteIcon();
        //刷新封面
        loadCover(coverImage);
        //刷新歌词
        updateLyrics();
        //重置歌曲名称和艺术家
        if (nameText != null && artistText != null) {
            nameText.setText(currentMusic.getTitle());
            artistText.setText(currentMusic.getArtist());
        }
        // Stored only after updateLyrics has run, because updateLyrics starts a lyric load only
        // while lastMusicId still differs from the track id; setting it earlier would skip the
        // load.
        lastMusicId = currentMusic.getId();
    }

    private void updateTimeDisplay() {
        try {
            // HH:mm gives 24-hour time such as 21:05; this pattern uses the default locale while
            // the date uses US.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");

            //显示时分
            String timeString = df.format(new Date());
            hourText.setText(timeString);
            //显示月日
            SimpleDateFormat dateFormate = new SimpleDateFormat("MM-dd", Locale.US);
            String dateString = dateFormate.format(new Date());
            dateText.setText(dateString);
            //显示周几
            String[] weeks = getResources().getStringArray(musicplayer.theme.bass.equalizer.R.array.weeks);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the weeks array must hold
            // seven names starting with Sunday; Wednesday, 4, reads weeks[3].
            int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            weekText.setText(weeks[day - 1]);
        } catch (java.lang.Throwable ex) {
            // Any failure in the clock update is logged instead of thrown.
            Logger.debug("", "Error##" + ex.getMessage());
        }
    }

    private void updatePlayModeIcon(int playmode) {
        int[] playModeRes = {
                musicplayer.theme.bass.equalizer.R.drawable.home_normal_mode,
                musicplayer.theme.bass.equalizer.R.drawable.home_cycle_mode,
                musicplayer.theme.bass.equalizer.R.drawable.home_single_cycle_mode,
                musicplayer.theme.bass.equalizer.R.drawable.home_shuffle_mode};
        // Mode 0 or below shows the normal icon; mode n from 1 to 4 shows entry n-1, so mode 3
        // shows the single-cycle icon and mode 1 also shows the normal one.
        if (playmode <= 0) {
            modeButton.setImageResource(playModeRes[0]);
        } else {
            modeButton.setImageResource(playModeRes[playmode - 1]);
        }
    }

    /**
     * 根据播放进度找出当前歌词行
     *
     * @return 当前歌词行的下标
     */
    public int getLyricIndex() {
        // A failed remote call is swallowed, leaving both fields at their last values.
        try {
            lyricPosition = player == null ? 0 : player.getCurrentPosition();
            lyricDuration = player == null ? 0 : player.getDuration();
        } catch (Exception e) {
        }
        // Also returns 0 once the position reaches the duration, which includes both being 0 with
        // no player.
        if (lyricPosition >= lyricDuration || lyricList == null) {
            return 0;
        }
        // Picks the line whose time is at or before the position while the next line's time is
        // strictly after it. With times 0, 5000 and 9000, position 6000 gives 1 and 9500 gives 2.
        // Exactly 5000 gives 1.
        for (int i = 0; i < lyricList.size(); i++) {
            if (i < lyricList.size() - 1) {
                // A position before the first line's time gives 0.
                if (lyricPosition < lyricList.get(i).getTime() && i == 0) {
                    return i;
                }
                if (lyricPosition >= lyricList.get(i).getTime()
                        && lyricPosition < lyricList.get(i + 1).getTime()) {
                    return i;
                }
            }
            // The last line is chosen once the position reaches its time; with a single line this
            // is the only check that can match.
            if (i == lyricList.size() - 1
                    && lyricPosition >= lyricList.get(i).getTime()) {
                return i;
            }
        }
        // Reached only when no line matched, for example when the times are out of order.
        return 0;

    }

    /**
     * service 回调
     */
    private ServiceConnection serviceConnection = new LockScreenServiceConnection(this);

    public void updateLyrics() {
        Logger.debug("","##go to updateLyrics");
        if (handler != null){
            // Restarts the refresher one second from now, replacing any pending run, even when no
            // track is loaded.
            handler.removeCallbacks(lyricRefresher);
            handler.postDelayed(lyricRefresher, 1000);
        }
        if (app == null || app.currentMusic() == null) return;
        Music temp = app.currentMusic();
        if (temp == null) return;
        // Only a new track id resets the view and starts a load; the id is stored first so
        // repeated calls for one track start just one load.
        if (lastMusicId != temp.getId()) {
            lastMusicId = temp.getId();
            lyricView.reset();
            // The load starts on CacheManager's shared executor.
            CacheManager.getExecutor().execute(new LyricLoadTask(temp.getId(), temp.getTitle(), temp.getArtist(), temp.getSongPath()));
        }
    }

    /**
     * Captures the track's id, title, artist and path when created, so a later track change does
     * not alter what this task loads.
     */
    class LyricLoadTask implements Runnable{
        private long musicId;
        private String songPath;
        private String title;
        private String safeArtist;
        public LyricLoadTask(long musicId, String title, String artist, String path){
            this.title = title;
            try{
                // A null artist makes replace throw, and the catch stores an empty string.
                this.safeArtist = artist.replace("/", "_");
            }catch(Exception e){
                this.safeArtist = "";
            }
            this.musicId = musicId;
            this.songPath = path;
        }
        @Override
        public void run() {
            // Passes the captured id so the result can be matched to its own track.
            loadLocalLyric(LockScreenActivity.this, title, songPath, musicId);
        }
    }

    //子线程加载歌词
    private void loadLocalLyric(Context context, final String title, final String path, long musicId) {
        // Runs on the executor thread and starts one more thread, which runs the package-level
        // LyricLoadTask rather than the inner class of the same name.
        final LocalLyricProvider provider = new LocalLyricProvider();
        // The task keeps the id it was started for. showLyrics compares it with the current track
        // and drops lyrics that belong to an earlier one.
        Thread t = new Thread(new musicplayer.theme.bass.equalizer.activity.LyricLoadTask(this, provider, context, title, path, musicId),
                "\u200bmusicplayer.theme.bass.equalizer.activity.LockScreenActivity");
        t.start();
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity in memory; once
     * it is collected, messages do nothing.
     */
    static class ActivityHandler extends Handler {
        private WeakReference activityRef;

        public ActivityHandler(LockScreenActivity activity) {
            // Bound to the main looper so showLyrics touches views on the UI thread whichever
            // thread sends the message.
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LockScreenActivity activity = (LockScreenActivity) this.activityRef.get();
            // Only message 1 is handled. It shows the list its task loaded, tagged with the id of
            // the track it was loaded for.
            if (activity != null && msg.what == 1) {
                musicplayer.theme.bass.equalizer.activity.LyricLoadTask task = (musicplayer.theme.bass.equalizer.activity.LyricLoadTask) msg.obj;
                activity.showLyrics(task.lyricList, task.musicId);
            }

        }
    }

    private void showLyrics(List<LrcLine> lyrics, long musicId) {
        if (app == null)
            return;
        if (app.currentMusic() == null) return;
        Music temp = app.currentMusic();
        if (temp == null)
            return;
        // A musicId of 0 skips the track check. An accepted list becomes lyricList, which
        // getLyricIndex reads.
        if (musicId != 0 && temp != null && musicId != temp.getId())
            return;
        lyricList = lyrics;
        if (lyricView == null){
            Logger.debug(TAG,"no tvLyrics="+lyricView);
            return;
        }
        // Set visible again because an earlier empty result hides the view.
        lyricView.setVisibility(View.VISIBLE);
        lyricView.reset();
        lyricView.setText("");
        if (lyrics != null && lyrics.size() > 0) {
            lyricView.setLyricList(lyrics);
            // The list is set before the index so the highlight matches the current position right
            // away.
            lyricView.setIndex(getLyricIndex());
        } else {
            // An empty or null result hides the view and clears its list.
            lyricView.setVisibility(View.GONE);
            lyricView.setLyricList(null);
            lyricView.setText(getString(musicplayer.theme.bass.equalizer.R.string.lyrics_no_find));
            lyricView.setText("");
        }
    }

    /**
     * Holds the activity weakly; each run moves the highlight and reposts itself two seconds
     * later, removing any queued copy first so only one chain runs.
     */
    private static final class LyricRefreshTask implements Runnable {

        private WeakReference activityRef;

        public LyricRefreshTask(LockScreenActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void run() {
            LockScreenActivity activity = (LockScreenActivity) this.activityRef.get();
            if (activity != null) {
                activity.lyricView.setIndex(activity.getLyricIndex());
                // Stops rescheduling once onDestroy has set handler to null.
                if (activity.handler != null) {
                    activity.handler.removeCallbacks(activity.lyricRefresher);
                    activity.handler.postDelayed(activity.lyricRefresher, 2000);
                }
            }
        }
    }

    /**
     * Called when attached to window.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window win = getWindow();
        // Lets the window show above the keyguard and dismisses a keyguard that needs no
        // credentials.
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case musicplayer.theme.bass.equalizer.R.id.iv_lock_mode:
                // The mode icon is redrawn here at once, without waiting for a broadcast.
                app.switchPlayMode();
                updatePlayModeIcon(app.playMode);
                break;
            case musicplayer.theme.bass.equalizer.R.id.iv_lock_previous:
                // Previous and next only broadcast; the screen updates when an UPDATE_MUSIC
                // broadcast arrives.
                sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.PREVIOUS"));
                break;
            case musicplayer.theme.bass.equalizer.R.id.iv_lock_play:
                sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
                // Restarts the lyric refresher one second later so the highlight follows the new
                // play state.
                if (handler != null) {
                    handler.removeCallbacks(lyricRefresher);
                    handler.postDelayed(lyricRefresher, 1000);
                }
                break;
            case musicplayer.theme.bass.equalizer.R.id.iv_lock_next:
                sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.NEXT"));
                break;
            case musicplayer.theme.bass.equalizer.R.id.iv_lock_favorite:
                // Set before the broadcast so the refresh that follows only redraws the favorite
                // icon.
                favoriteClicked = true;
                sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.ADD_FAVORITE_ACTION"));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUiUtils.setSystemBarsLight(this, false, false);
        SystemUiUtils.setFullScreenNavigationBar(this);
        setContentView(musicplayer.theme.bass.equalizer.R.layout.activity_lock_screen);
        try {
            findViews();
            // On Android 6 and later initPlayer runs only with storage read permission; without it
            // there is no handler, receiver or service binding, and the screen shows only its
            // views.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canReadStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (canReadStorage){
                    initPlayer();
                }
            } else {
                initPlayer();
            }
        } catch (OutOfMemoryError e) {
            // An out-of-memory error while finding views or initialising is caught and a
            // collection requested, leaving the activity partly set up.
            System.gc();
        }
    }

    /**
     * Called when the activity is about to be destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws for a receiver that was never registered, as when initPlayer
        // was skipped; the catch keeps the rest of the teardown running.
        try {
            unregisterReceiver(dialogReceiver);
            unregisterReceiver(screenReceiver);
        } catch (java.lang.Throwable ex) {
            Logger.debug("", "Error##" + ex.getMessage());
        }
        MusicServiceConnector.unbindService(serviceBinding);
        if (handler != null) {
            // Removes the pending refresher and any undelivered lyric messages; setting handler to
            // null also stops LyricRefreshTask from reposting.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        try {
            // Stops the animation started in initPlayer; errors are only logged.
            lockView.stopAnimation();
        }catch(java.lang.Throwable th){
            Logger.debug("","异常##" + th.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("", "##onPause ");
        // Stops refreshMusicInfo from redrawing until the next resume.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("", "##onResume");
        resumed = true;
        // app can still be null here when initPlayer was skipped.
        if (app == null) app = CooApplication.getInstance();
        refreshMusicInfo();
        updateTimeDisplay();
    }

    /**
     * Raw screen x of the finger at ACTION_DOWN; every swipe distance is measured from it.
     */
    private float touchDownX = 0;
    private float touchX = 0;

    // 向右滑动超过屏幕宽度的三分之一时解锁，否则回弹
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchDownX = event.getRawX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                touchX = event.getRawX();
                float dx = touchX - touchDownX;
                // The layout follows the finger in both directions, so a left drag moves it left.
                lockLayout.setTranslationX(dx);
                break;
            }
            case MotionEvent.ACTION_UP: {
                float dx = event.getRawX() - touchDownX;
                // A width of 1080 gives a threshold of 360: a 400 px right swipe finishes, while
                // 200 px or any left swipe animates back.
                if (dx > AppConfig.screenWidth / 3) {
                    // Called before finish so the exit uses the slide-out animation.
                    overridePendingTransition(0, musicplayer.theme.bass.equalizer.R.anim.slide_right_out);
                    finish();
                } else {
                    slideBack(dx);
                }
                break;
            }
        }
        // The event is still passed to the superclass after handling.
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (hasFocus) {
                // Reapplied each time the window gains focus: the navigation bar is hidden in
                // sticky immersive mode, where it returns on an edge swipe and hides again.
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
            }
        }
    }

    //view slidingBack animation
    private void slideBack(float currentPosition) {
        // Animates from the release offset back to 0 over 500 ms with deceleration; the listeners
        // built with this activity receive each value and the end.
        ValueAnimator animator = ValueAnimator.ofFloat(currentPosition, 0f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new LockScreenAnimatorListener(this));
        animator.addListener(new LockScreenAnimatorEndListener(this));
        animator.start();
    }

    private void updatePlayPauseIcon(boolean playing) {
        if (playButton != null) {
            // The playing state shows homepage_play and the paused state shows homepage_pause.
            playButton.setImageResource(playing ?
                    musicplayer.theme.bass.equalizer.R.drawable.homepage_play : musicplayer.theme.bass.equalizer.R.drawable.homepage_pause);
        }
    }

    /**
     * Load and display the album cover for the current track.
     *
     * @param view The ImageView to display the album cover.
     */
    private void loadCover(ImageView view) {
        try {
            // A stored thumbnail under cover_thumbnail_<id> comes first, then local album art;
            // with neither, the image is cleared and the background taken from the theme selector
            // at the app's color position.
            Music nowPlaying = app.currentMusic();
            if (nowPlaying != null) {
                final String pathCover = (String) com.fenvaro.musiclib.model.PreferenceUtils.getPreference(getApplication(), "cover_thumbnail_" + nowPlaying.getId(), "");
                if (!TextUtils.isEmpty(pathCover)) { //hava cover path
                    // Both Glide loads decode at 120 by 150 dp.
                    Glide.with(this)
                            .load(pathCover)
                            .override(com.fenvaro.musiclib.util.DimensionUtil.dpToPx(this, 120.0F), com.fenvaro.musiclib.util.DimensionUtil.dpToPx(this, 150.0F))
                            .into(view);
                } else {//from album
                    String path = LastFmImages.getLocalAlbumArt(this, nowPlaying.getAlbumId());
                    if (!TextUtils.isEmpty(path)) { //load cover from album
                        Glide.with(this)
                                .load(path)
                                .override(com.fenvaro.musiclib.util.DimensionUtil.dpToPx(this, 120.0F), com.fenvaro.musiclib.util.DimensionUtil.dpToPx(this, 150.0F))
                                .into(view);
                    } else if (TextUtils.isEmpty(path)) { //sat cover default
                        Logger.debug("","## go  to this");

                        // Clearing the drawable lets the theme background show through.
                        view.setImageDrawable(null);
                        view.setBackgroundResource(ThemeResources.themeSelectors[CooApplication.getInstance().colorPosition]);

                    }
                }
            }
        } catch (OutOfMemoryError ex) {
            // An out-of-memory error during loading is logged after a collection is requested, and
            // the view keeps what it had.
            System.gc();
            Logger.error("LockScreenActivity", "memoryError=" + ex.getMessage());
        }
    }

}
