/*
 * Shows a lock-screen player that sits over the keyguard, with a clock, weekday and date, the
 * current song's title, artist and artwork over a blurred copy, a round progress ring, and buttons
 * for favorite, previous, play/pause and next. onCreate inflates the layout, caches the views and
 * binds MusicService; once binding completes, initState registers two receivers, creates the
 * handler and fills every panel. The clock moves on through a one-shot alarm whose broadcast the
 * update receiver listens for. Progress refresh runs through progressTask on the handler between
 * onResume and onPause. Playback commands go out as broadcasts, and a rightward drag past half the
 * screen width finishes the activity.
 */
package com.fenvaro.musiclib.activity;

import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.lastfm.LastFmImages;
import com.fenvaro.musiclib.model.FavoriteStore;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.model.SongList;
import com.fenvaro.musiclib.service.MusicService;
import com.fenvaro.musiclib.util.AppConfig;
import com.fenvaro.musiclib.util.DimensionUtil;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.MusicServiceConnector;
import com.fenvaro.musiclib.view.RoundProgressBar;

import lib.player.aidl.MediaService;
import common.ui.toast.util.ToastUtils;
import jp.wasabeef.glide.transformations.BlurTransformation;
import musicplayer.theme.bass.equalizer.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScreenLockActivity extends BaseActivity implements View.OnClickListener {
    private final String tag = "ScreenLockActivity";
    TextView timeText;
    private TextView weekText;
    private TextView dateText;
    ImageView albumArt;
    private TextView songNameText, artistNameText;
    private ImageView favoriteButton, previousButton, playButton, nextButton, lockButton;
    private RoundProgressBar progressBar;
    ImageView backgroundImage;
    RelativeLayout mainLayout;

    /**
     * Key of the extra that ACTION_CLOSE_SYSTEM_DIALOGS broadcasts carry, followed by two of its
     * values, which tell a recent-apps press from a home press.
     */
    final String reasonKey = "reason";
    final String recentAppsKey = "recentapps";
    final String homeKey = "homekey";
    /**
     * Replaced by a new instance on each updateClockAndDate; formatTime calls setToNow on it, so
     * formatTime needs updateClockAndDate to have run at least once.
     */
    Time time;

    /**
     * Remote player interface; each use in this class checks it for null and catches
     * RemoteException.
     */
    MediaService player = null;
    MusicService musicService;
    CooApplication app;
    Handler handler;
    /**
     * Both are registered in initState and unregistered on detach from the window and on destroy.
     */
    BroadcastReceiver closeDialogReceiver = new CloseDialogReceiver(this), updateReceiver = new ScreenLockReceiver(this);
    private ServiceConnection serviceConnection = new ScreenLockServiceConnection(this);
    /**
     * Posted on the handler when the activity resumes and removed on pause, on a swipe-to-close
     * and on destroy.
     */
    Runnable progressTask = new ScreenLockTimeRunnable(this);
    private static Typeface clockFont;
    static {
        try {
            // Loaded once per class; if the system font file cannot be read, clockFont stays null.
            clockFont = Typeface.createFromFile("/system/fonts/AndroidClock.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept so onDetachedFromWindow can cancel the pending minute alarm; each updateClockAndDate
     * replaces both.
     */
    AlarmManager alarmManager = null;
    PendingIntent minuteAlarmIntent = null;

    /**
     * Builds a zero-padded 24-hour HH:mm string, for example 9:05 becomes 09:05 and 14:30 stays
     * 14:30; Time.hour runs 0 to 23, so the result is always five characters.
     */
    final String formatTime() {
        time.setToNow();
        int hour = time.hour;
        int minute = time.minute;
        StringBuilder sb = new StringBuilder();
        if (hour < 10) {
            sb.append("0");
        }
        sb.append(hour);
        sb.append(":");
        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute);
        return sb.toString();
    }

    /**
     * Needs bindViews to have run first, since it touches playButton, favoriteButton and the text
     * views. Runs once the service is bound; until then the handler is null and onResume posts
     * nothing.
     */
    final void initState() {
        app = (CooApplication) getApplication();
        musicService = MusicService.instance;
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeDialogReceiver, filter);

        AppConfig.screenLockHidden = false;
        AppConfig.init(this);
        // Above KitKat the status bar placeholder view is made visible and its height set to the
        // status bar height taken from AppConfig.init just above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            ImageView statusBar_ = (ImageView) findViewById(R.id.statusBar);
            statusBar_.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams para = statusBar_.getLayoutParams();
            para.height = AppConfig.statusBarHeight;
        }
        handler = new Handler();
        refreshFavoriteIcon();
        applySystemUi();
        IntentFilter filter1 = new IntentFilter();
        // "fenvaro.time.minute" is the action that the alarm in updateClockAndDate broadcasts.
        filter1.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC");
        filter1.addAction("fenvaro.time.minute");
        filter1.addAction("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY");
        registerReceiver(updateReceiver, filter1);
        // Fills the clock, progress ring and song info at once rather than waiting for the first
        // broadcast; the play button shows the _on image while playing.
        updateClockAndDate();
        updateProgress();
        updateSongInfo();
        playButton.setBackgroundResource(isPlaying() ? R.drawable.play_screen_on : R.drawable.play_screen);
    }

    private void bindViews() {
        timeText = (TextView) findViewById(R.id.tv_time);
        weekText = (TextView) findViewById(R.id.tv_week);
        dateText = (TextView) findViewById(R.id.tv_date);
        albumArt = (ImageView) findViewById(R.id.iv_album);
        songNameText = (TextView) findViewById(R.id.tv_songName);
        artistNameText = (TextView) findViewById(R.id.tv_artistName);
        favoriteButton = (ImageView) findViewById(R.id.iv_favorite);
        favoriteButton.setOnClickListener(this);
        previousButton = (ImageView) findViewById(R.id.iv_previous);
        previousButton.setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.iv_next);
        nextButton.setOnClickListener(this);
        lockButton = (ImageView) findViewById(R.id.iv_lock);
        lockButton.setOnClickListener(this);
        progressBar = (RoundProgressBar) findViewById(R.id.playProgress);
        backgroundImage = (ImageView) findViewById(R.id.iv_bg);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
    }

    /**
     * Returns false when the player is null or the remote call fails, because the RemoteException
     * is swallowed.
     */
    private boolean isPlaying() {
        boolean isPlay = false;
        try {
            if (player != null) {
                Logger.error(tag, "nsc =" + player.isPlaying());
            }
            isPlay = player != null && player.isPlaying();
        } catch (RemoteException e) {
        }
        return isPlay;
    }

    /**
     * Treats the first entry of app.songLists as the favorites playlist: its id is the target of
     * the add or remove, and its song count moves by one. Nothing changes, icon included, if the
     * lists are null or empty, there is no current song, or the store call returns false.
     */
    private void toggleFavorite() {
        if (app.songLists == null) {
            return;
        }
        FavoriteStore favoriteStore = new FavoriteStore(this);
        Music music = app.currentMusic();
        if (app.songLists.size() == 0) {
            return;
        }
        long favorite_id = app.songLists.get(0).getId();
        Drawable drawable = null;
        if (music == null) {
            return;
        } else if (favoriteStore.isFavorite(music.getId())) {
            drawable = getResources().getDrawable(R.drawable.screen_favorite);
            if (!favoriteStore.removeFromPlaylist(music.getId(), favorite_id)) return;
            // The in-memory flag and count change only after the store confirms the removal.
            music.setFavorite(false);
            if (app.songLists.size() > 0) {
                int song_count = app.songLists.get(0).getSongCounts();
                app.songLists.get(0).setSongCounts(song_count - 1);
            }
            // $title in the string resource is replaced with the song's title.
            ToastUtils.show(Toast.makeText(this, getResources().getString(R.string.remove_favorite_success)
                    .replace("$title", music.getTitle()), Toast.LENGTH_SHORT));
        } else {
            drawable = getResources().getDrawable(R.drawable.screen_favorite_on);
            if (!favoriteStore.addToPlaylist(music.getId(), favorite_id)) return;
            music.setFavorite(true);
            int song_count = app.songLists.get(0).getSongCounts();
            app.songLists.get(0).setSongCounts(song_count + 1);
            ToastUtils.show(Toast.makeText(this, getResources().getString(R.string.add_favorite_success)
                    .replace("$title", music.getTitle()), Toast.LENGTH_SHORT));
        }
        favoriteButton.setImageDrawable(drawable);
    }

    /**
     * Takes the icon from the Music object's own flag, not from the store; onWindowFocusChanged
     * reads the store instead.
     */
    private void refreshFavoriteIcon() {
        try {
            if (app == null) {
                app = (CooApplication) getApplication();
            }
            Music music = app.currentMusic();
            if (music != null) {
                Drawable drawable;
                if (!music.isFavorite()) {
                    drawable = getResources().getDrawable(R.drawable.screen_favorite);
                } else {
                    drawable = getResources().getDrawable(R.drawable.screen_favorite_on);
                }
                favoriteButton.setImageDrawable(drawable);
                // The lock hint drawable is cast to AnimationDrawable and started. This happens
                // only when there is a current song, and the catch stops a cast or view failure
                // from crashing the activity.
                lockButton.setImageDrawable(getResources().getDrawable(R.drawable.lock_screen_left_tips));
                AnimationDrawable mAnimationDrawable = (AnimationDrawable) lockButton.getDrawable();
                mAnimationDrawable.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateClockAndDate() {
        time = new Time();
        timeText.setText(formatTime());

        // Fire the minute broadcast when the current minute ends
        long timeDiff = 60 * 1000 - time.second * 1000;
        // Example: at 10:31:45 timeDiff is 60000 - 45000 = 15000 ms, so the broadcast comes at
        // 10:32:00. The same action and request code 0 give a matching PendingIntent on each call.
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent minuteAlarmControlIntent = new Intent("fenvaro.time.minute");
        minuteAlarmIntent = PendingIntent.getBroadcast(this, 0, minuteAlarmControlIntent, 0);
        // RTC does not wake the device, and set is one-shot, so the clock moves on again only when
        // the minute broadcast leads to another updateClockAndDate.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + timeDiff, minuteAlarmIntent);

        // Month and day only, for example 03-07; Locale.US keeps the digits ASCII.
        SimpleDateFormat simpleDF = new SimpleDateFormat("MM-dd", Locale.US);
        String dateStr = simpleDF.format(new Date());
        dateText.setText(dateStr);

        String[] weeks = getResources().getStringArray(R.array.weeks);
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the weeks array needs seven entries
        // starting with Sunday; Wednesday is 4 and reads index 3.
        int w = calendar.get(Calendar.DAY_OF_WEEK);
        String week = weeks[w - 1];
        weekText.setText(week);
    }

    final void updateSongInfo() {
        // Skipped once the activity is destroyed, since Glide refuses to start a load for a
        // destroyed activity.
        if (isDestroyed()) return;
        Music music = app.currentMusic();
        if (music != null) {
            songNameText.setText(music.getTitle());
            artistNameText.setText(music.getArtist());

            // Artwork is looked up in order: first a URL saved in preferences under the song id,
            // then local album art for the album id. Either one loads at 200 dp square with the
            // default icon as placeholder and error image.
            String artUrl = (String) PreferenceUtils.getPreference(this.getApplication(), String.valueOf(music.getId()), "");
            if (!TextUtils.isEmpty(artUrl)) {
                Glide.with(this).load(artUrl)
                        .override(DimensionUtil.dpToPx(this, 200.0F), DimensionUtil.dpToPx(this, 200.0F))
                        .placeholder(R.drawable.all_default_icon).error(R.drawable.all_default_icon).into(albumArt);
            } else {
                // artUrl is overwritten here, so the blur step below uses whichever source
                // matched.
                artUrl = LastFmImages.getLocalAlbumArt(this, music.getAlbumId());
                if (!TextUtils.isEmpty(artUrl)) {
                    Glide.with(this).load(artUrl)
                            .override(DimensionUtil.dpToPx(this, 200.0F), DimensionUtil.dpToPx(this, 200.0F))
                            .placeholder(R.drawable.all_default_icon).error(R.drawable.all_default_icon).into(albumArt);
                }
            }

            // Blurred copy of the artwork for the background
            if (!TextUtils.isEmpty(artUrl)) {
                // The background request loads artUrl as a web address or local path. A cross-fade
                // of 0 ms shows the result with no visible fade.
                RequestBuilder<Drawable> transtionRequest = Glide.with(this).load(artUrl);
                transtionRequest.transition(DrawableTransitionOptions.withCrossFade(0));
                // A gray drawable shows on error. The blurred result goes to a custom target
                // rather than straight into an ImageView, so that target decides where it is
                // drawn.
                RequestBuilder<Drawable> drawableGlideRequest = transtionRequest
                        .error(new ColorDrawable(Color.parseColor("#CACACA")))
                        .override(DimensionUtil.dpToPx(this, 200.0F), DimensionUtil.dpToPx(this, 200.0F))
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(23, 4)));
                drawableGlideRequest.into(new ScreenLockDrawableTarget(this));
            } else {
                // With neither source, the album view keeps its previous image, and the artwork is
                // fetched by album and artist name, with the listener receiving the result.
                LastFmImages.fetchAlbumImage(this, music.getAlbum(), music.getArtist(), new ScreenLockArtListener(this));
            }
        }
    }

    /**
     * Sets max to the duration and progress to the current position, both 0 when there is no
     * player. A RemoteException leaves the bar as it stood at that point.
     */
    final void updateProgress() {
        try {
            progressBar.setMax(player == null ? 0 : player.getDuration());
            progressBar.setProgress(player != null ? player.getCurrentPosition() : 0);
        } catch (RemoteException e) {
        }
    }

    /**
     * Between Honeycomb and KitKat, both exclusive, a raw flag value is set. From KitKat on,
     * navigation is hidden in sticky immersive mode, so a swipe shows it only briefly. At
     * Honeycomb or below nothing changes. It is called again on each resume because the system can
     * clear these flags.
     */
    protected void applySystemUi() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion > Build.VERSION_CODES.HONEYCOMB && currentApiVersion < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    private float lastTouchX;
    private float dragOffset;

    // Swiping right past half the screen width closes the lock screen
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dragOffset adds up horizontal movement and is clamped at 0, so the layout only ever
        // slides right. Example: down at x=100 and move to 160 gives an offset of 60, and the
        // layout moves 60 px.
        final float eventX = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = eventX;
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += (eventX - lastTouchX);
                if (dragOffset >= 0) {
                    mainLayout.setTranslationX(dragOffset);
                } else {
                    dragOffset = 0;
                }
                lastTouchX = eventX;
                break;
            case MotionEvent.ACTION_UP:
                // With a screen width of 1080, a release at 540 or less springs the layout back to
                // 0 over 500 ms, while a release at 541 finishes the activity with a slide-out and
                // stops progress updates.
                if (dragOffset <= AppConfig.screenWidth / 2) {
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(dragOffset, 0);
                    valueAnimator.setInterpolator(new DecelerateInterpolator());
                    valueAnimator.setDuration(500L);
                    valueAnimator.setInterpolator(new DecelerateInterpolator());
                    valueAnimator.addUpdateListener(new ScreenLockAnimatorListener(this));
                    valueAnimator.start();
                } else {
                    finish();
                    overridePendingTransition(0, R.anim.slide_right_out);
                    if (handler != null) {
                        handler.removeCallbacks(progressTask);
                    }
                }
                // Reset so the next gesture starts from zero.
                dragOffset = 0;
                break;
        }
        // Touches still reach the child views, so the buttons keep working while the layout can be
        // dragged.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets the window show above the keyguard and dismiss a non-secure keyguard; set once the
        // window exists.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_play) {
            // The icon is set to the opposite of the current state before the toggle broadcast
            // goes out, so it shows the state the player is about to enter.
            playButton.setBackgroundResource(isPlaying() ? R.drawable.play_screen : R.drawable.play_screen_on);
            sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
            sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_WIDGET_LISTVIEW"));
        } else if (id == R.id.iv_previous) {
            sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.PREVIOUS"));
        } else if (id == R.id.iv_next) {
            sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.NEXT"));
        } else if (id == R.id.iv_favorite) {
            toggleFavorite();
        }
    }

    private MusicServiceConnector.ServiceToken statusListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_lock);
        bindViews();
        // Binding creates MusicService if needed; the rest of the setup waits for the connection.
        bindService(new Intent(this, MusicService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MusicServiceConnector.unbindService(statusListener);
        // A non-null handler means initState ran, and initState is where both receivers are
        // registered, so only then are they unregistered here.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
            unregisterReceiver(closeDialogReceiver);
            unregisterReceiver(updateReceiver);
        }
        unbindService(serviceConnection);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            super.onDetachedFromWindow();
            // Marks the lock screen as hidden and cancels the pending minute alarm. The catch
            // absorbs the IllegalArgumentException thrown when a receiver was never registered or
            // was already unregistered.
            AppConfig.screenLockHidden = true;
            if (alarmManager != null && minuteAlarmIntent != null)
                alarmManager.cancel(minuteAlarmIntent);
            unregisterReceiver(closeDialogReceiver);
            unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacks(progressTask);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (handler != null) {
            // The first progress refresh comes 500 ms after each resume; nothing is posted before
            // initState creates the handler.
            handler.postDelayed(progressTask, 500);
        }
        applySystemUi();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // When focus returns, the icon is rebuilt from the store rather than from the cached
            // flag, which picks up changes made while the screen was unfocused. It returns early
            // if app is still unset, or if there is no song or playlist data.
            FavoriteStore favoriteStore = new FavoriteStore(this);
            if (app == null) return;
            Music music = app.currentMusic();
            List<SongList> songlists = app.songLists;
            if (null == songlists || music == null) {
                return;
            }
            if (songlists.size() == 0) {
                return;
            }
            Drawable drawable;
            if (favoriteStore.isFavorite(music.getId())) {
                drawable = getResources().getDrawable(R.drawable.screen_favorite_on);
            } else {
                drawable = getResources().getDrawable(R.drawable.screen_favorite);
            }
            favoriteButton.setImageDrawable(drawable);
        }
    }

}
