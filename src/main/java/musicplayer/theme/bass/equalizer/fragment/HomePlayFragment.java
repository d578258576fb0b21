/*
 * Drives the player screen: a rotating album cover, an audio visualizer attached to the playback
 * audio session, and lyrics shown either as one line or as a scrollable full list. Setup is lazy,
 * so loadData runs initPlayer, which binds the music service, creates the lyric handler and index
 * ticker, registers a broadcast receiver, then loads lyrics, style and cover in that order. Lyrics
 * arrive in stages: a CacheManager task starts a thread, whose result reaches LyricHandler as
 * message 1 and then showLyrics. The visualizer needs RECORD_AUDIO on API 23 and later, so linking
 * goes through a permission check, and visibility changes and UPDATE_MUSIC broadcasts relink or
 * disable it.
 */
package musicplayer.theme.bass.equalizer.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.lastfm.LastFmImages;
import com.fenvaro.musiclib.c.PermissionDialog;
import com.fenvaro.musiclib.detail.LazyLoadFragment;
import com.fenvaro.musiclib.lyric.LyricListener;
import com.fenvaro.musiclib.lyric.LyricView;
import com.fenvaro.musiclib.lyric.OneLyricView;
import com.fenvaro.musiclib.lyric.localLyric.LocalLyricProvider;
import com.fenvaro.musiclib.lyric.localLyric.LrcLine;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.renderer.VisualizerView;
import com.fenvaro.musiclib.service.MusicService;
import com.fenvaro.musiclib.sort.CircleTransformation;
import com.fenvaro.musiclib.util.CacheManager;
import com.fenvaro.musiclib.util.DimensionUtil;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.MusicServiceConnector;
import com.fenvaro.musiclib.util.ThemeResources;
import com.fenvaro.musiclib.view.dialog.LyricSearchDialog;

import java.lang.ref.WeakReference;
import java.util.List;

import lib.player.aidl.MediaService;
import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.activity.PlayActivity;
import musicplayer.theme.bass.equalizer.anim.RotationAnimator;
import musicplayer.theme.bass.equalizer.dialog.LyricSettingDialog;

/**
 * Also acts as the click listener for every control bound in bindViews, and as PlayActivity's
 * ready listener.
 */
public class HomePlayFragment extends LazyLoadFragment implements View.OnClickListener, PlayActivity.ReadyListener {
    private final String TAG = "HomePlayFragment";
    /**
     * Stays null until assigned elsewhere, so every use in this class checks for null first and
     * falls back to MusicService where it can.
     */
    public MediaService player = null;

    ImageView playIcon;
    RelativeLayout playIconContainer;
    ImageView coverView;
    VisualizerView visualizer;
    private ImageView lyricIcon;
    OneLyricView oneLyricView;
    private ImageView findLyricIcon;
    TextView noLyricText;
    LyricView lyricView;
    private RelativeLayout fullLyricContainer;
    private RelativeLayout fullControlContainer;
    private ImageView fullPlayButton;
    private View dividerLine;
    private TextView fullTimeText;
    private View rootView;

    private CooApplication app;
    private MusicService musicService;
    public MusicServiceConnector.ServiceToken serviceBinding;
    private MusicActionReceiver musicReceiver;
    LyricHandler lyricHandler;
    private IndexUpdater indexUpdater;
    List<LrcLine> lyrics;
    private boolean showFullLyric = false;

    private int playPosition;
    private int duration;
    boolean fragmentVisible;
    private boolean notPlaying;

    musicplayer.theme.bass.equalizer.util.PlayRendererUtils effectController;
    int effectType = 0;
    /**
     * onRequestPermissionsResult only acts on results that carry this code.
     */
    int permissionRequestCode = 6;// The code for request permission to record audio;

    /**
     * Cover colour index passed to applyRenderer; -1 means no cover bitmap was available.
     */
    int coverIndex = -1;
    int lyricIndex;
    /**
     * Lets restoreVisualizer ask for the permission at most once per fragment, while
     * enableVisualizer asks on every call.
     */
    private boolean permissionRequested;
    private boolean resumed = false;
    /**
     * Set when the fragment becomes visible before its views are bound; bindViews then runs the
     * deferred link.
     */
    private boolean linkPending;
    /**
     * True from the start of LinkToTask's background work until its onPostExecute, so
     * setUserVisibleHint does not start a second link meanwhile.
     */
    private boolean linkInProgress = false;

    /**
     * Id of the track whose lyrics were last requested, updated by updateLyric.
     */
    private long currentMusicId;
    /**
     * Id of the track whose cover was last loaded; loadCover skips a non-forced reload for the
     * same id.
     */
    private long lastMusicId;

    public ServiceConnection serviceConnection = new SaServiceConnection(this);

    @Override
    public void loadData() {
        initPlayer();
    }

    /**
     * 根据时间获取歌词显示的索引值
     */
    public int getCurrentLyricIndex() {

        try {
            // If either call throws, the previous playPosition and duration are kept. A null
            // player gives 0 and 0, and the check below then returns 0.
            playPosition = player == null ? 0 : player.getCurrentPosition();
            duration = player == null ? 0 : player.getDuration();
        } catch (Exception ignored) {
        }
        if (playPosition < duration) {
            if (lyrics != null) {
                // Example with line times 0, 5000 and 9000 ms: position 6000 matches i=1 because
                // 5000 <= 6000 < 9000, and position 9500 reaches the last-line check and returns
                // 2.
                for (int i = 0; i < lyrics.size(); i++) {
                    if (i < lyrics.size() - 1) {// 若不是最后一句
                        if (playPosition < lyrics.get(i).getTime() && i == 0) {
                            return i;
                        }
                        if (playPosition >= lyrics.get(i).getTime()
                                && playPosition < lyrics.get(i + 1).getTime()) {
                            return i;
                        }
                    }
                    // A one-line list reaches only this check, and returns 0 whether or not the
                    // position has reached its time.
                    if (i == lyrics.size() - 1 && playPosition >= lyrics.get(i).getTime()) {
                        return i;
                    }
                }
            }
        }
        // Also the result when lyrics is null or empty.
        return 0;
    }

    /**
     * Attaches the visualizer to the audio session, passing whether playback is running. Without
     * the permission it requests it again on each call, and the result arrives in
     * onRequestPermissionsResult. It runs on LinkToTask's background thread.
     */
    public void enableVisualizer() {
        Logger.debug("", "## go to linkTo");
        try {
            if (getActivity() == null) {
                return;
            }
            if (musicService == null) {
                musicService = MusicService.getInstance();
            }

            // Before API 23 the permission is granted at install time, so the visualizer attaches
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Request the permission.
                    Logger.debug(getClass().getSimpleName(), "##申请2");
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                            permissionRequestCode);
                } else {
                    if (musicService != null) {
                        // notPlaying records the state at attach time; refreshVisualizer reads it
                        // to decide when to relink.
                        notPlaying = !musicService.isPlaying2();
                        visualizer.attachToSession(getAudioSessionId(), !notPlaying);
                    }
                }
            } else {
                if (musicService != null) {
                    notPlaying = !musicService.isPlaying2();
                    visualizer.attachToSession(getAudioSessionId(), !notPlaying);
                }
            }
        } catch (Exception ex) {
            Logger.debug("", "--异常##" + ex.getMessage());
        }

    }

    /**
     * Differs from enableVisualizer in three ways: it attaches to the service's player object, it
     * needs the bound player to be non-null, and it requests the permission at most once. Every
     * exception is swallowed.
     */
    public void restoreVisualizer() {
        try {
            if (getActivity() == null) {
                return;
            }
            if (musicService == null) {
                musicService = MusicService.getInstance();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Request the permission.
                    if (!permissionRequested) {
                        permissionRequested = true;
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                                permissionRequestCode);
                    }
                } else {
                    if (player != null && musicService != null) {
                        notPlaying = !musicService.getPlayer().isPlaying();
                        visualizer.attachToPlayer(getAudioSessionId(), musicService.getPlayer());
                    }
                }
            } else {
                if (player != null && musicService != null) {
                    notPlaying = !musicService.getPlayer().isPlaying();
                    visualizer.attachToPlayer(getAudioSessionId(), musicService.getPlayer());
                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Returns 0 when no service instance exists; LinkToTask treats 0 as nothing to attach to.
     */
    private int getAudioSessionId() {
        MusicService service = MusicService.instance;
        int sessionId = 0;
        if (service != null) {
            sessionId = service.getSessionId();
        }
        Logger.debug("", "##sessionId=" + sessionId);
        return sessionId;
    }

    /**
     * Restarts the lyric index ticker and reloads lyrics for the current track.
     */
    public void updateLyric() {
        if (lyricHandler != null) {
            // Removing first keeps only one pending tick. The 500 ms delay lets the reload begin
            // before the index is read.
            lyricHandler.removeCallbacks(indexUpdater);
            lyricHandler.postDelayed(indexUpdater, 500);
        }

        if (app == null || oneLyricView == null || app.currentMusic() == null) {
            return;
        }

        Music music = app.currentMusic();
        // Both branches reset the two lyric views and queue a reload; the only difference is that
        // a new track's id is stored in currentMusicId.
        if (music == null || currentMusicId == music.getId()) {
            if (music == null) {
                return;
            }
            oneLyricView.reset();
            lyricView.reset();
            CacheManager.getInstance().execute(new LyricLoadTask(music.getId(), music.getTitle(),
                    music.getArtist(), music.getSongPath()));
        } else {
            currentMusicId = music.getId();
            oneLyricView.reset();
            lyricView.reset();
            CacheManager.getInstance().execute(new LyricLoadTask(music.getId(), music.getTitle(),
                    music.getArtist(), music.getSongPath()));
        }
    }

    /**
     * Queued on CacheManager; its run starts a further thread through loadLocalLyric.
     */
    class LyricLoadTask implements Runnable {
        private String safeArtist;
        private String title;
        private long musicId;
        private String songPath;

        public LyricLoadTask(long musicId, String title, String artist, String songPath) {
            this.title = title;
            try {
                // A null artist throws here and is caught, leaving an empty string.
                this.safeArtist = artist.replace("/", "_");
            } catch (Exception ex) {
                this.safeArtist = "";
            }
            this.musicId = musicId;
            this.songPath = songPath;
        }

        @Override
        public void run() {
            // getActivity() is read on the worker thread and may already be null if the fragment
            // was detached.
            loadLocalLyric(
                    getActivity(), title, songPath, musicId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the binding made in initPlayer.
        MusicServiceConnector.unbindService(serviceBinding);
        if (visualizer != null) {
            visualizer.setVisualizerEnable(false);
            visualizer.disableVisualizer();
        }
        try {
            if (musicReceiver != null && getActivity() != null) {
                getActivity().unregisterReceiver(musicReceiver);
            }
        } catch (Exception ignored) {
        }
        if (lyricHandler != null) {
            // Clears pending lyric messages and index ticks. Nulling the handler also stops
            // IndexUpdater from rescheduling itself.
            lyricHandler.removeCallbacksAndMessages(null);
            lyricHandler = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play_icon:
                if (getActivity() == null) {
                    return;
                }
                // Cycles the effect through 0, 1, 2 and back to 0. The value is saved so that
                // loadCover restores it on the next load.
                effectType += 1;
                if (effectType > 2) {
                    effectType = 0;
                }
                PreferenceUtils.putPreference(getActivity(), "key_play_effect",
                        effectType);
                effectController
                        .applyRenderer(visualizer, effectType, coverIndex, lyricIndex);
                // While paused no new audio data arrives, so the view is redrawn to show the new
                // effect.
                if (musicService != null && !musicService.isPlaying2()) {
                    visualizer.refresh();
                }
                break;
            case R.id.iv_play_lyric:
                LyricSettingDialog settingDialog = new LyricSettingDialog(getActivity());
                settingDialog.setListener(new LyricStyleListener(this));
                settingDialog.show();
                break;
            case R.id.iv_find_lyric:
            case R.id.tv_no_lyric:
                if (app != null && app.currentMusic() != null) {
                    showLyricSearchDialog();
                }
                break;
            case R.id.iv_full_play:
                if (player == null || getActivity() == null) {
                    return;
                }
                // Seeks to the time of the line touched in the full lyric view. A null lyrics list
                // or an index out of range throws and is ignored.
                int curIndex = lyricView.getTouchIndex();
                try {
                    player.seekTo(lyrics.get(curIndex).getTime());
                    updateLyric();
                    // The toggle action is only sent while paused, so a toggle is never requested
                    // during playback.
                    if (!player.isPlaying()) {
                        getActivity().sendBroadcast(
                                new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
                    }
                } catch (Exception ignored) {
                }
                break;
            case R.id.oneLyricView:
                // Tapping the one-line view switches to full mode; the ticker then drives
                // lyricView instead.
                showFullLyric = true;
                setLyricMode(false);
                lyricView.refreshView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadCover(boolean isForce) {
        // Read before the guard so that effectType reflects the saved choice even when nothing is
        // loaded.
        effectType = (int) PreferenceUtils.getPreference(getActivity(),
                "key_play_effect", 0);
        if (app == null || app.currentMusic() == null || getActivity() == null) {
            return;
        }
        try {
            Music music = app.currentMusic();
            // UPDATE_COVER passes isForce=true to reload the same track's cover; UPDATE_MUSIC does
            // not, so a repeated broadcast for one track is skipped.
            if (music.getId() == lastMusicId && !isForce) {
                Logger.debug("the music id is same to the last play id.");
                return;
            }

            // Recorded before loading, so if loading fails a later non-forced call for this track
            // still skips.
            lastMusicId = music.getId();

            // A saved thumbnail path per track takes priority, and local album art is the
            // fallback.
            String coverPath = (String) PreferenceUtils.getPreference(getActivity(),
                    "cover_thumbnail_" + lastMusicId, "");
            if (TextUtils.isEmpty(coverPath)) {
                coverPath = LastFmImages.getLocalAlbumArt(getActivity(), music.getAlbumId());
            }

            if (TextUtils.isEmpty(coverPath)) {
                Glide.with(CooApplication.getInstance())
                        .load(R.drawable.homepage_disk_normal_1)
                        .error(R.drawable.homepage_disk_normal_1).into(coverView);
                // With no cover, applyCover resets coverIndex to -1 and reapplies the renderer.
                applyCover((Bitmap) null);
            } else {
                // Glide shows a circle-cropped 150 dp copy. The bitmap decoded separately below
                // feeds only the palette.
                Glide.with(CooApplication.getInstance())
                        .load(coverPath)
                        .override(DimensionUtil.dpToPx(getActivity(), 150.0F),
                                DimensionUtil.dpToPx(getActivity(), 150.0F))
                        .placeholder(R.drawable.homepage_disk_normal_1)
                        .error(R.drawable.homepage_disk_normal_1)
                        .transform(new CircleTransformation())
                        .into(coverView);

                // decodeFile reads the full image into memory, which is why OutOfMemoryError is
                // caught below.
                Bitmap coverThumbnail = BitmapFactory.decodeFile(coverPath.toString());
                applyCover(coverThumbnail);
            }
        } catch (OutOfMemoryError e) {
            // The error is logged and the method returns, leaving the cover as it was.
            System.gc();
            Logger.error("HomePlayFragment", "memoryError=" + e.getMessage());
        }
    }

    /**
     * Must run before any method that touches these views. Every view is looked up in the given
     * root, and the views that take clicks are routed to onClick.
     */
    private void bindViews(View target) {
        playIcon = target.findViewById(R.id.iv_play_icon);
        playIconContainer = target.findViewById(R.id.rl_play_icon);
        coverView = target.findViewById(R.id.circleImageView);
        visualizer = target.findViewById(R.id.play_visualizer);
        lyricIcon = target.findViewById(R.id.iv_play_lyric);
        oneLyricView = target.findViewById(R.id.oneLyricView);
        findLyricIcon = target.findViewById(R.id.iv_find_lyric);
        noLyricText = target.findViewById(R.id.tv_no_lyric);
        lyricView = target.findViewById(R.id.lrcView);
        fullLyricContainer = target.findViewById(R.id.rl_full_lyric);
        fullControlContainer = target.findViewById(R.id.rl_full_control);
        fullPlayButton = target.findViewById(R.id.iv_full_play);
        dividerLine = target.findViewById(R.id.view_line);
        fullTimeText = target.findViewById(R.id.tv_full_time);

        playIcon.setOnClickListener(this);
        lyricIcon.setOnClickListener(this);
        oneLyricView.setOnClickListener(this);
        findLyricIcon.setOnClickListener(this);
        fullPlayButton.setOnClickListener(this);
        noLyricText.setOnClickListener(this);

        lyricView.setOnLyrciListener(new LyricLineListener());

        visualizer.setOnClickListener(this);

        // Runs a link that setUserVisibleHint deferred because the views did not exist yet, and
        // either marks the visualizer idle or starts the cover rotation.
        if (linkPending) {
            linkPending = false;
            new LinkToTask().execute();
            if (!isMusicPlaying()) {
                notPlaying = true;
            } else {
                animateCover();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept and returned on later calls, so the views and their state
        // survive view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_paly, container, false);
        }
        Logger.debug(HomePlayFragment.class.getSimpleName(), "##goto onCreateView");

        // When the activity reports it is ready, onReady registers the layout listener again.
        if (getActivity() instanceof PlayActivity) {
            ((PlayActivity) getActivity()).setReadyListener(this::onReady);
        }
        bindViews(rootView);
        return rootView;
    }

    /**
     * Prefers the bound player and falls back to the service instance. Any exception from the
     * remote call counts as not playing.
     */
    private boolean isMusicPlaying() {
        if (player != null) {
            try {
                return player.isPlaying();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        } else {
            if (MusicService.instance != null) {
                if (MusicService.instance.isPlaying2()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * true shows the play icon area and the one-line lyric; false shows the full lyric list and
     * its play button. In both modes the control panel and time text start hidden, and
     * onLineSelected reveals them.
     */
    private void setLyricMode(boolean isSmallMode) {
        if (isSmallMode) {
            playIconContainer.setVisibility(View.VISIBLE);
            fullLyricContainer.setVisibility(View.GONE);
            oneLyricView.setVisibility(View.VISIBLE);
            fullControlContainer.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            fullPlayButton.setVisibility(View.GONE);
            fullTimeText.setVisibility(View.GONE);
        } else {
            playIconContainer.setVisibility(View.GONE);
            fullLyricContainer.setVisibility(View.VISIBLE);
            oneLyricView.setVisibility(View.GONE);
            fullControlContainer.setVisibility(View.GONE);
            dividerLine.setVisibility(View.VISIBLE);
            fullPlayButton.setVisibility(View.VISIBLE);
            fullTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * Called on UPDATE_MUSIC. While the fragment is hidden and music plays, nothing changes;
     * setUserVisibleHint relinks once it is visible.
     */
    private void refreshVisualizer() {
        boolean isMusicPlaying = isMusicPlaying();
        if (!fragmentVisible && isMusicPlaying) {
            return;
        }
        if (isMusicPlaying) {
            // A relink runs only on the change from not playing to playing, and notPlaying is
            // cleared first so repeated calls do not start more tasks.
            if (notPlaying) {
                notPlaying = false;
                new LinkToTask().execute();
            }
        } else {
            // Stopping is applied even while the fragment is hidden.
            if (visualizer != null) {
                notPlaying = true;
                visualizer.setVisualizerEnable(isMusicPlaying);
            }
        }
    }

    /**
     * Starts or stops the cover rotation to match the bound player; nothing happens until the
     * player is set.
     */
    private void animateCover() {
        if (player == null) {
            return;
        }

        try {
            if (player.isPlaying()) {
                RotationAnimator.toggleRotation(coverView, playIcon, true, 20000);
            } else {
                RotationAnimator.toggleRotation(coverView, playIcon, false, 20000);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 初始化MediaService
     */
    private void initPlayer() {
        // This is set before the getActivity() check, so it stays true even when setup returns early.
        resumed = true;
        if (getActivity() == null) {
            return;
        }
        app = CooApplication.getInstance();

        // The token is released in onDestroyView.
        serviceBinding = MusicServiceConnector.bindService(getActivity(), serviceConnection);

        // lyricHandler and indexUpdater must exist before updateLyric, which posts the updater on
        // the handler; effectController must exist before loadCover, whose applyCover uses it.
        lyricHandler = new LyricHandler(this);// 初始化更新
        effectController = new musicplayer.theme.bass.equalizer.util.PlayRendererUtils(getActivity());// 特效管理
        indexUpdater = new IndexUpdater(this);// 初始化更新歌词索引
        musicService = MusicService.getInstance();
        registerActionReceiver();
        updateLyric();
        applyLyricStyle();
        loadCover(false);
        registerLayoutListener();
    }

    private void applyLyricStyle() {
        if (getActivity() == null) {
            return;
        }

        // Color and size come from saved preferences with defaults, and the same values go to the
        // one-line view, the full view and the no-lyric text.
        oneLyricView.setTopSize(20);
        int color = (int) PreferenceUtils.getPreference(getActivity(), "key_desktop_lyric_color_new", ThemeResources.themeAccents[5]);
        float size = (float) PreferenceUtils.getPreference(getActivity(), "key_desktop_lyric_size", 13f);
        oneLyricView.setColor(color);
        oneLyricView.setLyricsSize(size);
        lyricView.setColor(color);
        lyricView.setTextSize(size);
        noLyricText.setTextColor(color);
        noLyricText.setTextSize(size);
        // Hides the control panel, which a line selection may have opened.
        fullControlContainer.setVisibility(View.GONE);
        lyricView.refreshView();
    }

    private void registerActionReceiver() {
        if (getActivity() == null) {
            return;
        }

        // Registered on the activity and unregistered in onDestroyView; the switch in
        // MusicActionReceiver handles each action.
        musicReceiver = new MusicActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.theme.bass.equalizer.action.REPLACE_LYRIC");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_COVER");
        filter.addAction("musicplayer.theme.bass.equalizer.action.STOP");
        filter.addAction("musicplayer.theme.bass.equalizer.action.PAUSE");
        filter.addAction("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_MESSAGE");
        filter.addAction("musicplayer.theme.bass.equalizer.action.LYRIC_SETTING");
        getActivity().registerReceiver(musicReceiver, filter);
    }

    private void registerLayoutListener() {
        // Adds a new AlbumLayoutListener on each call; it runs on global layout passes of the play
        // icon container.
        playIconContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new AlbumLayoutListener(this));
    }

    private void showLyricSearchDialog() {
        // Showing a dialog on a finishing or destroyed activity would fail, so those cases return
        // early.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }

        LyricSearchDialog lyricSearchDialog = new LyricSearchDialog(getActivity(), app.currentMusic(), true);
        // LyricsResetListener receives the result of a manual lyric search.
        lyricSearchDialog.setListener(new LyricsResetListener(this));
        lyricSearchDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // An empty result array means the request was cancelled, and nothing is done.
            if (grantResults.length <= 0) {
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Attaches to the player first, then applies the chosen effect to the attached
                // visualizer.
                restoreVisualizer();
                Logger.debug("", "##type=" + effectType);
                effectController
                        .applyRenderer(visualizer, effectType, coverIndex, lyricIndex);
            } else {
                // A denial shows an explanation dialog instead of asking again here.
                showAudioPermissionDialog();
            }
        }
    }

    private void showAudioPermissionDialog() {
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isDestroyed()) {
            return;
        }

        PermissionDialog dialog = new PermissionDialog(getActivity(), true,
                getString(R.string.permission_audio));
        dialog.setListener(new PermissionRequestListener(this, dialog));
        dialog.show();
    }

    /**
     * Links the visualizer off the main thread. setUserVisibleHint, bindViews and
     * refreshVisualizer start it.
     */
    class LinkToTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // Set on the background thread, so setUserVisibleHint does not see it until the task
            // has started.
            linkInProgress = true;
            synchronized (this) {
                Logger.debug("", "## go to UploadLinkTo");
                // Skips the link when detached or when no audio session exists yet.
                if (getActivity() == null || getAudioSessionId() == 0) {
                    return null;
                }
                enableVisualizer();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread and clears the guard whether or not a link happened.
            linkInProgress = false;
        }

    }

    /**
     * Bound to the main looper and holding the fragment weakly, so queued messages do not keep a
     * destroyed fragment alive. Message 1 shows the lyrics its task loaded, tagged with the id of
     * the song they were loaded for.
     */
    static class LyricHandler extends Handler {
        private WeakReference host;

        public LyricHandler(HomePlayFragment fragment) {
            super(Looper.getMainLooper());
            host = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomePlayFragment fragment = (HomePlayFragment) host.get();
            // Other message codes are ignored, and a message whose fragment has been collected is
            // dropped.
            if (fragment != null && msg.what == 1) {
                LocalLyricLoadTask task = (LocalLyricLoadTask) msg.obj;
                fragment.showLyrics(task.lyrics, task.musicId);
            }
        }
    }

    /**
     * Ticks every second on lyricHandler and moves the highlighted line in whichever view the
     * current mode shows; updateLyric starts it and it then reschedules itself.
     */
    private static final class IndexUpdater implements Runnable {
        private WeakReference host;

        public IndexUpdater(HomePlayFragment fragment) {
            host = new WeakReference(fragment);
        }

        @Override
        public void run() {
            HomePlayFragment fragment = (HomePlayFragment) host.get();
            if (fragment != null && fragment.lyricHandler != null) {
                if (fragment.showFullLyric) {
                    fragment.lyricView.setIndex(fragment.getCurrentLyricIndex());
                } else {
                    fragment.oneLyricView.setIndex(fragment.getCurrentLyricIndex());//进行歌词更新
                }

                // Removing before posting keeps a single pending tick. The loop stops once onDestroyView()
                // has nulled lyricHandler.
                fragment.lyricHandler.removeCallbacks(fragment.indexUpdater);
                fragment.lyricHandler.postDelayed(fragment.indexUpdater, 1000);// 默认1秒执行一次消息
            }
        }
    }

    /**
     * Callbacks from the full lyric view: a line selection shows the time and controls, and
     * collapse or click returns to one-line mode.
     */
    class LyricLineListener implements LyricListener {
        @Override
        public void onLineSelected(int index) {
            if (fullControlContainer.getVisibility() == View.GONE) {
                fullControlContainer.setVisibility(View.VISIBLE);//显示歌词控制面板
            }
            if (fullLyricContainer.getVisibility() == View.GONE) {
                fullLyricContainer.setVisibility(View.VISIBLE);
            }
            if (fullTimeText.getVisibility() == View.GONE) {
                fullTimeText.setVisibility(View.VISIBLE);
            }
            showLyricLine(index);
        }

        @Override
        public void onCollapse() {
            /**切回小歌词*/
            if (fullLyricContainer.getVisibility() == View.VISIBLE) {
                setLyricMode(true);//切回一行歌词样式.
                showFullLyric = false;
            }
        }

        @Override
        public void onClick() {
            showFullLyric = false;
            setLyricMode(true);//切回一行歌词样式.
        }

        @Override
        public void onDismissLyricCtrl() {
            // Clearing the text leaves no stale time when the panel opens again.
            fullControlContainer.setVisibility(View.GONE);
            fullTimeText.setText("");
            Logger.error("HomePlayFragment", " nsc onDismissLyricCtrl=");
        }
    }

    private void showLyricLine(int index) {

        // The raw time string is set first, then replaced by a shorter form when trimming works.
        if (index < lyrics.size()) {
            fullTimeText.setText(lyrics.get(index).timeStr);
        }
        if (index < lyrics.size()) {
            try {
                String lrc = lyrics.get(index).timeStr;
                // Drops the last three characters; for example "01:23.45" becomes "01:23". Strings
                // shorter than three characters throw, and the catch keeps the full text.
                lrc = lrc.substring(0, lrc.length() - 3);
                fullTimeText.setText(lrc);
            } catch (Exception e) {
                fullTimeText.setText(lyrics.get(index).timeStr);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visible: starts a link unless one is running, and defers it through linkPending when the
        // views are not bound yet.
        if (isVisibleToUser) {
            resumed = true;
            fragmentVisible = true;
            if (!linkInProgress) {
                if (visualizer == null) {
                    linkPending = true;
                } else {
                    new LinkToTask().execute();
                }
            }
        } else {
            resumed = false;
            fragmentVisible = false;
            // Hidden: the visualizer is disabled right away.
            if (visualizer != null) {
                Logger.debug("", "##不可见了" + linkInProgress);
                visualizer.setVisualizerEnable(false);
            }
        }
    }

    @Override
    public void onReady() {
        // Registers the layout listener again once PlayActivity reports ready.
        registerLayoutListener();
    }

    class MusicActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            com.fenvaro.musiclib.util.Logger.error("HomePlayFragment", "nsc onReceive= " + action);
            switch (action) {
                case "musicplayer.theme.bass.equalizer.action.REPLACE_LYRIC":
                    updateLyric();
                    break;
                case "musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC":
                    // Order matters: lyrics first, then the cover (skipped for the same track),
                    // then the rotation state, then the visualizer link.
                    updateLyric();
                    loadCover(false);
                    animateCover();
                    refreshVisualizer();
                    break;
                case "musicplayer.theme.bass.equalizer.action.UPDATE_COVER":
                    // Forced, so the cover reloads even for the same track.
                    loadCover(true);
                    break;
                case "musicplayer.theme.bass.equalizer.action.STOP":
                case "musicplayer.theme.bass.equalizer.action.PAUSE":
                    animateCover();
                    break;
                case "musicplayer.theme.bass.equalizer.action.UPDATE_MESSAGE":
                    // Clears both lyric views and the renderers, and shows the no-lyric text.
                    oneLyricView.reset();
                    lyricView.reset();
                    noLyricText.setVisibility(View.VISIBLE);
                    visualizer.clearRenderers();
                    break;
                case "musicplayer.theme.bass.equalizer.action.LYRIC_SETTING":
                    applyLyricStyle();
                    break;
            }
        }
    }

    /**
     * Runs on the CacheManager worker and starts one new thread per load; the loaded result comes
     * back through lyricHandler as message 1.
     */
    private void loadLocalLyric(Context context, String title, String songPath, long musicId) {
        LocalLyricProvider localLyricProvider = new LocalLyricProvider();
        // The task keeps the id it was started for, so the handler tags the list with the id of
        // the track it was loaded for.
        Thread thread = new Thread(
                new LocalLyricLoadTask(this, localLyricProvider, context, title, songPath, musicId),
                "\u200bmusicplayer.theme.bass.equalizer.fragment.HomePlayFragment");
        thread.setName("\u200bmusicplayer.theme.bass.equalizer.fragment.HomePlayFragment");
        thread.start();
    }

    private void showLyrics(List<LrcLine> lyricList, long musicId) {
        if (app == null || app.currentMusic() == null) {
            return;
        }
        Music music = app.currentMusic();
        // A result tagged with another track's id is dropped, so a slow load for an earlier song
        // cannot replace the current lyrics. An id of 0 is always accepted. An accepted list
        // becomes lyrics, which the line index, seek and time text read.
        if (music != null && musicId != 0 && music != null && musicId != music.getId()) {
            return;
        }
        // Assigned before the view check, so the index ticker, seek and time text see the new list
        // even if the views are missing.
        lyrics = lyricList;

        if (oneLyricView == null) {
            Logger.error("HomePlayFragment", "no tvLyrics=" + oneLyricView);
            return;
        }

        noLyricText.setVisibility(View.GONE);
        // Resets only the view the current mode shows, before filling it.
        if (showFullLyric) {
            lyricView.setVisibility(View.VISIBLE);
            lyricView.reset();
            lyricView.setText("");
        } else {
            oneLyricView.setVisibility(View.VISIBLE);
            oneLyricView.reset();
            oneLyricView.setText("");
        }

        // A non-empty list goes to both views, so switching modes needs no reload; each index is
        // read from the current play position.
        if (lyricList != null && lyricList.size() > 0) {
            oneLyricView.setLyricList(lyricList);
            oneLyricView.setIndex(getCurrentLyricIndex());
            lyricView.setLyricList(lyricList);
            lyricView.setIndex(getCurrentLyricIndex());
        } else {
            // A null or empty result clears the visible view's list and shows the not-found
            // message in the no-lyric text.
            if (showFullLyric) {
                lyricView.setLyricList(null);
                lyricView.setText(getContext().getString(R.string.lyrics_no_find));
                lyricView.setText("");
            } else {
                oneLyricView.setLyricList(null);
                oneLyricView.setText(getContext().getString(R.string.lyrics_no_find));
                oneLyricView.setText("");
            }

            noLyricText.setText(getString(R.string.lyrics_no_find));
            noLyricText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.fenvaro.musiclib.util.Logger.debug(HomePlayFragment.class.getSimpleName(), "##receiver cut music");
        // Only this request and result code pair with hasCut set schedules a refresh, 500 ms later
        // on a handler for the current thread.
        if (resultCode == 101 && requestCode == 104) {
            com.fenvaro.musiclib.util.Logger.debug(HomePlayFragment.class.getSimpleName(), "##receiver cut music");
            if (data.getBooleanExtra("hasCut", false)) {
                new Handler().postDelayed(new MusicCutterRefreshTask(this), 500);
            }
        }
    }

    /**
     * Sets width and height both to radius, truncated to int (120.7 gives 120). The view must use
     * RelativeLayout params, or the cast throws.
     */
    void setViewSize(View v, float radius) {
        if (getActivity() != null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) v.getLayoutParams();
            param.height = (int) radius;
            param.width = (int) radius;
            v.setLayoutParams(param);
        }
    }

    private void applyCover(Bitmap bitmap) {
        if (bitmap != null) {
            // Palette runs asynchronously and PaletteCallback receives the colours.
            Palette.from(bitmap).generate(new PaletteCallback(this));
        } else {
            // With no bitmap, the -1 index is applied at once, but only while the fragment is
            // visible and effectController exists.
            coverIndex = -1;
            if (fragmentVisible && effectController != null) {
                Logger.debug("", "##type=" + effectType + " " + (visualizer == null));
                effectController.applyRenderer(visualizer, effectType, coverIndex, lyricIndex);
            }
        }
    }
}
