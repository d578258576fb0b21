/*
 * Holds the app-wide playback and settings state in one application object that the rest of the
 * code reaches through getInstance. musicList is the library order, playQueue is the order
 * actually played, shuffledList is the shuffled copy used in mode 4, and currentIndex points into
 * musicList. The list methods keep these lists in step and reshuffle through rebuildShuffle.
 * onCreate runs library startup, then initialize (singleton, lyric folder, theme colour, saved
 * settings), then registers the lifecycle and memory callbacks. Several setters write through to
 * preferences under the same keys that loadSettings reads back at start-up.
 */
package com.fenvaro.musiclib;

import android.widget.ImageView;
import android.widget.Toast;

import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.model.SongList;
import com.fenvaro.musiclib.util.AppConfig;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.ThemeResources;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.ui.toast.util.ToastUtils;
import lib.startup.core.AppInitializer;

import musicplayer.theme.bass.equalizer.R;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

public class CooApplication extends AbstractApplication {
    private final String logTag = "CooApplication";

    /**
     * Set in initialize, so getInstance returns null until onCreate has run it.
     */
    private static CooApplication instance;

    public List<Music> backupMusicList;
    public boolean eqEnabled;
    public int eqRoom;
    public int colorPosition;
    /**
     * 0 means not yet resolved; getBackgroundResource fills it from colorPosition on first read.
     */
    public int backgroundResource;
    public static boolean dataLoaded;
    public List<SongList> songLists;
    /**
     * These lyric fields are static, so the lyric setters and getters below share one value no
     * matter which instance calls them.
     */
    public static String lyricTitle = "";
    public static String lyricArtist = "";
    public static String lyricUrl = "";
    /**
     * Filled in initialize with the app's external "lyric" folder plus a trailing separator, so a
     * file name can be appended to it directly.
     */
    public static String lyricDir;
    private static String screenLockActivity
            = "com.fenvaro.musiclib.activity.ScreenLockActivity";
    public static float overlayAlpha = 0.85f;
    /**
     * Which effect family last took the audio session: 1..6 a sound preset, 5 bass boost, 6
     * virtualizer, 7 the equalizer. Turning the equalizer or a knob on below 5 releases the effects.
     */
    public static int effectMode;
    public boolean showDesktopLyrics;

    public int lastAddedDuration;
    public int filterDuration;

    public String tag;
    /**
     * Raised and lowered by AppActivityCallbacks; it is zero exactly while no activity of the app
     * is started.
     */
    public int startedActivityCount = 0;
    public long lastPlayId = -1;
    /**
     * Holds the order built by rebuildShuffle; playQueue is overwritten from it in mode 4.
     */
    public List<Music> shuffledList = new ArrayList<>();
    public List<Music> playQueue = new ArrayList<>();
    public boolean changed = false;
    /** Effects go through DynamicsProcessing (API 28+) instead of the classic Equalizer. */
    public boolean devMode;
    /**
     * 1 to 4 after the first switchPlayMode; it is 0 until then, and switchPlayMode turns 0 into
     * 1.
     */
    public int playMode;
    /**
     * Index into musicList, not playQueue; currentMusic pulls it back to 0 when it falls out of
     * range.
     */
    public int currentIndex;
    /**
     * 110 makes CoverAdapter draw real artwork as circles; any other value draws it unchanged.
     */
    public int coverStyle = 110;
    public List<Music> musicList;

    public String searchKeyword = "";
    public int blurValue = 20;
    public int coverAlpha = 100;
    public int skin = 0;
    public boolean initialized;

    public int sleepTimer = 0;
    public int lyricDelay = 200;
    public boolean lyricVisible = false;
    public boolean scanning = false;
    public int pageEffectPosition = 0;
    public int fadeDuration = 5;

    public CooApplication() {
    }

    /**
     * Refills an empty library from backupMusicList. When musicList has no songs, null lists are
     * replaced by empty ones, and if a backup exists, musicList and playQueue both become copies
     * of it with currentIndex at 0. Returns true whenever the library was empty, even if the
     * backup was missing and nothing was restored; returns false and changes nothing when songs
     * are present.
     */
    public boolean restoreQueue() {
        if (isEmpty()) {
            if (musicList == null) musicList = new ArrayList<>();
            if (playQueue == null) playQueue = new ArrayList<>();
            if (backupMusicList == null) {
                backupMusicList = new ArrayList<>();
            } else {
                playQueue.clear();
                playQueue.addAll(backupMusicList);
                musicList.clear();
                musicList.addAll(backupMusicList);
                currentIndex = 0;
            }
            return true;
        }
        return false;
    }

    public boolean isEmpty() {
        // A null musicList counts as empty, so callers need no separate null check.
        return getMusicCount() <= 0;
    }

    public int getMusicCount() {
        return musicList == null ? 0 : musicList.size();
    }

    public int getBackgroundResource() {
        // colorPosition must be a valid index into ThemeResources.BACKGROUNDS. Once filled, the
        // value is kept until setColorPosition replaces it, so assigning colorPosition directly
        // does not change the background.
        if (backgroundResource == 0) {
            backgroundResource = ThemeResources.BACKGROUNDS[colorPosition];
        }
        return backgroundResource;
    }

    /**
     * This and the next four setters update the field and save it under the key loadSettings
     * reads, so the value survives a restart.
     */
    public void setEqRoom(int eqRoom) {
        this.eqRoom = eqRoom;
        PreferenceUtils.putPreference(this,
                "eq_room", eqRoom);
    }

    public void setEqEnabled(boolean enabled) {
        eqEnabled = enabled;
        PreferenceUtils.putPreference(this,
                "eq_state", eqEnabled);
    }

    public void setFilterDuration(int duration) {
        this.filterDuration = duration;
        PreferenceUtils.putPreference(this, "filter_duration", filterDuration);
    }

    public void setLastAddedDuration(int duration) {
        this.lastAddedDuration = duration;
        PreferenceUtils.putPreference(this, "last_added_duration", lastAddedDuration);
    }

    public void setShowDesktopLyrics(boolean show) {
        this.showDesktopLyrics = show;
        PreferenceUtils.putPreference(this, "key_show_desktop_lyrics", showDesktopLyrics);
    }

    public void setLyricArtist(String lyricArtist) {
        CooApplication.lyricArtist = lyricArtist;
    }

    public String getLyricArtist() {
        return lyricArtist;
    }

    public void setLyricUrl(String lyricUrl) {
        CooApplication.lyricUrl = lyricUrl;
    }

    public void setLyricTitle(String title) {
        CooApplication.lyricTitle = title;
    }

    public String getLyricTitle() {
        return lyricTitle;
    }

    /**
     * Unlike the eq and duration setters, this and the next few setters change only the in-memory
     * field; nothing is saved.
     */
    public void setLyricDelay(int delay) {
        lyricDelay = delay;
    }

    public void setFadeDuration(int duration) {
        this.fadeDuration = duration;
    }

    public void setLyricVisible(boolean visible) {
        this.lyricVisible = visible;
    }

    public void setScanning(boolean scan) {
        this.scanning = scan;
    }

    /**
     * The casts rely on PreferenceUtils returning the same boxed type as the default passed in.
     * Defaults are desktop lyrics hidden, eq room 0, eq off, last-added 4 and filter 30.
     */
    private void loadSettings() {
        showDesktopLyrics = (Boolean) PreferenceUtils.getPreference(this,
                "key_show_desktop_lyrics", false);
        eqRoom = (Integer) PreferenceUtils.getPreference(this,
                "eq_room", 0);
        eqEnabled = (Boolean) PreferenceUtils.getPreference(this,
                "eq_state", false);
        lastAddedDuration = (Integer) PreferenceUtils.getPreference(this,
                "last_added_duration", 4);
        filterDuration = (Integer) PreferenceUtils.getPreference(this, "filter_duration", 30);
    }

    private void registerCallbacks() {
        registerActivityLifecycleCallbacks(new AppActivityCallbacks(this));
        registerComponentCallbacks(new AppComponentCallbacks(this));
    }

    // Migrates the old "color_position" setting to "color_position_new" (0 and 1 swap)
    private void initColorPosition() {
        int color_position = (Integer) PreferenceUtils.getPreference(getApplicationContext(),
                "color_position", -1);
        int color_position_new = (Integer) PreferenceUtils.getPreference(
                getApplicationContext(), "color_position_new", -1);
        // Example: an old value of 0 with no new key stores 1 under color_position_new. From then
        // on the new key is no longer -1, so later starts take the else branch and simply read it.
        if (color_position == 0 && color_position_new == -1) {
            colorPosition = 1;
            PreferenceUtils.putPreference(getApplicationContext(),
                    "color_position_new", colorPosition);
        } else if (color_position == 1 & color_position_new == -1) {
            colorPosition = 0;
            PreferenceUtils.putPreference(getApplicationContext(),
                    "color_position_new", colorPosition);
        } else {
            // Also covers fresh installs, where both keys are missing and the result is 0.
            colorPosition = (Integer) PreferenceUtils.getPreference(getApplicationContext(),
                    "color_position_new", 0);
        }
    }

    public void initialize() {
        // Set first so that code called during the rest of initialization can already use
        // getInstance.
        instance = this;
        AppConfig.init(this);
        try {
            // Any Throwable here is logged and swallowed, and lyricDir keeps its previous value.
            lyricDir = this.getExternalFilesDir("lyric") + File.separator;
        } catch (Throwable t) {
            Logger.debug("", "Error##" + t.getMessage());
        }
        File lyricFolder = new File(lyricDir);
        // Makes the folder and any missing parent folders if it does not exist yet.
        if (!lyricFolder.exists()) lyricFolder.mkdirs();
        // Must run before the background is resolved, because getBackgroundResource indexes by
        // colorPosition.
        initColorPosition();
        backgroundResource = getBackgroundResource();
        loadSettings();
    }

    public synchronized static CooApplication getInstance() {
        return instance;
    }

    /**
     * Updates the position, its saved value and the resolved background together, so later reads
     * of getBackgroundResource match the new colour.
     */
    public void setColorPosition(int position) {
        this.colorPosition = position;
        PreferenceUtils.putPreference(getApplicationContext(),
                "color_position_new", position);
        this.backgroundResource = ThemeResources.BACKGROUNDS[position];
    }

    public static void setScreenLockActivity(String activityName) {
        screenLockActivity = activityName;
    }

    public static String getScreenLockActivity() {
        return screenLockActivity;
    }

    public void applyBackgroundResource(ImageView imageView) {
        imageView.setBackgroundResource(getBackgroundResource());
    }

    public void setCoverStyle(int coverStyle) {
        this.coverStyle = coverStyle;
    }

    public int getCoverStyle() {
        return coverStyle;
    }

    /**
     * Sets the themed background resource, the same call applyBackgroundResource makes; no cover
     * image is loaded.
     */
    public void applyCoverBackground(ImageView imageView) {
        imageView.setBackgroundResource(getBackgroundResource());
    }

    //---------------MusicList Information---------------//

    public void clearAll() {
        // Drops the song lists, the library and the backup, and marks data as not loaded;
        // playQueue, shuffledList and currentIndex are left as they are. Afterwards isEmpty is
        // true, and restoreQueue only recreates empty lists.
        if (songLists != null) {
            songLists.clear();
            songLists = null;
        }
        if (musicList != null) {
            musicList.clear();
            musicList = null;
        }
        if (backupMusicList != null) {
            backupMusicList.clear();
            backupMusicList = null;
        }
        dataLoaded = false;
    }

    /**
     * Takes every copy of a deleted song off the play list, the mini-player's queue and the
     * library's list; currentIndex stays on the current song (on the next one when it is that song).
     */
    public void removeMusic(long id) {
        // Each loop walks backwards so a removal never shifts an element still to be checked.
        // Example: for musicList [a, b, a, c] with currentIndex 3 (c), removing a lowers the index
        // to 2 at i=2 and to 1 at i=0, and c is then at index 1 of [b, c].
        for (int i = musicList == null ? -1 : musicList.size() - 1; i >= 0; i--) {
            if (musicList.get(i).getId() == id) {
                musicList.remove(i);
                if (i < currentIndex) currentIndex--;
            }
        }
        // playQueue must not be null here, unlike the other two lists, which are checked.
        for (int i = playQueue.size() - 1; i >= 0; i--) {
            if (playQueue.get(i).getId() == id) playQueue.remove(i);
        }
        for (int i = backupMusicList == null ? -1 : backupMusicList.size() - 1; i >= 0; i--) {
            if (backupMusicList.get(i).getId() == id) backupMusicList.remove(i);
        }
    }

    /**
     * Matches by id, so any duplicate copy added by addMusicList also counts as current.
     */
    public boolean isCurrent(Music music) {
        return currentMusic() != null && music != null && music.getId() == currentMusic().getId();
    }

    public Music currentMusic() {
        if (musicList != null && musicList.size() > 0) {
            // Writes the clamp back: an index of 5 on a 3-song list becomes 0 and stays 0
            // afterwards.
            currentIndex = currentIndex >= 0 && currentIndex < musicList.size() ? currentIndex : 0;
            if (currentIndex < musicList.size()) {
                return musicList.get(currentIndex);
            }
        }
        return null;
    }

    public void setCoverAlpha(int coverAlpha) {
        this.coverAlpha = coverAlpha;
    }

    public void setBlurValue(int blurValue) {
        this.blurValue = blurValue;
    }

    /**
     * Replaces the library and resets playQueue to the same order, but only when musicList already
     * exists; with a null musicList nothing changes. list must not be null. In mode 4 the queue is
     * then reshuffled.
     */
    public void replaceMusicList(List<Music> list) {
        if (musicList != null) {
            musicList.clear();
            musicList.addAll(list);
            playQueue.clear();
            playQueue.addAll(list);
        }
        rebuildShuffle();
    }

    public void addMusicList(List<Music> list) {
        if (musicList != null) {
            // The duplicate check runs against musicList as it grows, so a song repeated inside
            // list itself is also copied on its second occurrence.
            for (int i = 0; i < list.size(); i++) {
                Music music = list.get(i);
                boolean exist = false;
                for (int j = 0; j < musicList.size(); j++) {
                    if (musicList.get(j).getId() == music.getId()) {
                        exist = true;
                        break;
                    }
                }
                // A song already in the list is added again as a separate copy
                if (exist) {
                    // The copy carries the same id and fields but is a distinct object, so the two
                    // entries are not one shared instance.
                    Music new_music = new Music();
                    new_music.setId(music.getId());
                    new_music.setAlbum(music.getAlbum());
                    new_music.setAlbumId(music.getAlbumId());
                    new_music.setArtist(music.getArtist());
                    new_music.setArtistId(music.getArtistId());
                    new_music.setTitle(music.getTitle());
                    new_music.setData(music.getData());
                    new_music.setDuration(music.getDuration());
                    new_music.setFavorite(music.isFavorite());
                    new_music.setFolderPath(music.getFolderPath());
                    new_music.setLrcId(music.getLrcId());
                    new_music.setSongListID(music.getSongListID());
                    new_music.setSolderPath(music.getSongPath());
                    new_music.setSize(music.getSize());
                    musicList.add(new_music);
                } else {
                    musicList.add(music);
                }
            }
            // The queue is rebuilt from the whole library in library order, which drops any
            // earlier queue order; rebuildShuffle reshuffles it in mode 4.
            playQueue.clear();
            playQueue.addAll(musicList);
        }
        rebuildShuffle();
    }

    public void setSearchKeyword(String keyword) {
        this.searchKeyword = keyword;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Library startup runs before initialize, and the callbacks are registered only after the
        // state has been loaded.
        AppInitializer.init(this);
        initialize();
        registerCallbacks();
    }

    public void switchPlayMode() {

        // Cycles 1, 2, 3, 4 and back to 1, and the unset default 0 steps to 1. Example: 4 becomes
        // 5 and wraps to 1.
        playMode++;
        if (playMode > 4) {
            playMode = 1;
        }
        // 1: normal, 2: list shuffle, 3: repeat one, 4: random
        switch (playMode) {
            case 1:
                // Stepping into mode 1 restores library order to the queue; modes 2 and 3 keep
                // whatever order the queue already has.
                if (playQueue != null && musicList != null) {
                    playQueue.clear();
                    playQueue.addAll(musicList);
                }
                ToastUtils.show(Toast.makeText(getApplicationContext(), R.string.nomalMode, Toast.LENGTH_SHORT));
                break;
            case 2:
                ToastUtils.show(Toast.makeText(getApplicationContext(), R.string.list_romdom_playback_Mode, Toast.LENGTH_SHORT));
                break;
            case 3:
                ToastUtils.show(Toast.makeText(getApplicationContext(), R.string.single_cycle_play_Mode, Toast.LENGTH_SHORT));
                break;
            case 4:
                rebuildShuffle();
                ToastUtils.show(Toast.makeText(getApplicationContext(), R.string.Loop_random_play, Toast.LENGTH_SHORT));
                break;
            default:
                break;
        }
        // Saved on every switch, including the wrap back to 1.
        PreferenceUtils.putPreference(getApplicationContext(), "play_mode", playMode);
    }

    private void rebuildShuffle() {
        // Does nothing outside mode 4, so in other modes playQueue keeps its order. shuffledList
        // keeps the shuffled order separately, and playQueue is overwritten with it.
        if (4 == playMode && musicList != null) {
            shuffledList.clear();
            shuffledList.addAll(musicList);
            Collections.shuffle(shuffledList);
            playQueue.clear();
            playQueue.addAll(shuffledList);
        }
    }
}
