/*
 * Holds one process-wide video queue and the playback state that the player screen, the floating
 * window and the background service read and change. setPlaylist builds a MediaSource list
 * parallel to the Record list, so one index names the same video in both. playAt and updateCurrent
 * feed the entry at currentIndex to the VideoPlayer last handed over through setPlayer, starting
 * it where saveState left that Record. Speed reaches each player as it arrives and on every
 * change, while the aspect ratio reaches it only on change. The four audio effects are created
 * lazily on that player's audio session and dropped whenever setPlayer runs.
 */
package com.fenvaro.video.ui.widget.player;

import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

import app.media.video.util.AppPreferences;
import app.model.Record;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.video.player.ControllerEvents;
import lib.video.player.MediaSource;
import lib.video.player.VideoPlayer;

/**
 * The video queue and the state shared by the player screen, its floating window and the
 * background service: the current index, where it plays, its settings (mode, speed, ratio) and the
 * audio effects on the player's audio session.
 */
public class AudioEffectManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AudioEffectManager sInstance;

    /**
     * The application context, so the singleton does not keep an activity alive.
     */
    private final Context context;
    /**
     * Kept in step by setPlaylist: sources.get(i) is built from playlist.get(i).
     */
    private ArrayList<Record> playlist = new ArrayList<>();
    private List<MediaSource> sources = new ArrayList<>();
    private final ControllerEvents controllerEvents = new ControllerEvents();
    /**
     * Not checked when set. updateCurrent, getCurrentSource and saveState test it against the list
     * sizes, so with an index out of range nothing plays and no source is returned.
     */
    private int currentIndex;
    private VideoPlayer player;
    private boolean foreground;
    private boolean background;
    private boolean floating;
    private boolean onlinePlayback;
    private int playMode;
    private float playSpeed = 1.0f;
    private int ratio;
    private int snapshotIndex;
    private Equalizer equalizer;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;
    private PresetReverb presetReverb;

    private AudioEffectManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AudioEffectManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AudioEffectManager(context);
        }
        return sInstance;
    }

    public ArrayList<Record> getPlaylist() {
        return playlist;
    }

    public void setPlaylist(List<Record> records) {
        // Copies the given records, so later changes to the caller's list do not reach the queue;
        // currentIndex is left as it was.
        playlist = new ArrayList<>(records);
        sources = new ArrayList<>();
        for (Record record : records) {
            // One source per record, in the same order, titled and addressed from the record.
            sources.add(new MediaSource(record.getTitle(), record.getPath()));
        }
    }

    public List<MediaSource> getSourceList() {
        return sources;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public void playAt(int index) {
        currentIndex = index;
        updateCurrent();
    }

    /** Plays the current queue entry in the player that is running, if any. */
    public void updateCurrent() {
        if (player != null && currentIndex >= 0 && currentIndex < sources.size()) {
            player.setDataSource(sources.get(currentIndex));
            // Resumes from the position saveState last wrote into the record, and a negative saved
            // time starts at 0.
            player.start((int) Math.max(0, playlist.get(currentIndex).getLastWatchTime()));
        }
    }

    public MediaSource getCurrentSource() {
        return currentIndex >= 0 && currentIndex < sources.size() ? sources.get(currentIndex) : null;
    }

    public String getCurrentFolder() {
        MediaSource source = getCurrentSource();
        // Parent directory of the source URL taken as a file path, e.g. /sdcard/Movies/a.mp4 gives
        // /sdcard/Movies. The result is null when there is no source, no URL or no parent.
        return source == null || source.getUrl() == null ? null : new File(source.getUrl()).getParent();
    }

    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public int getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    /** The player screen (or the service) hands over its player; null when it closes. */
    public void setPlayer(VideoPlayer player, boolean inBackground) {
        this.player = player;
        // Both flags are false once the player is cleared with null.
        this.background = player != null && inBackground;
        this.foreground = player != null && !inBackground;
        // The effects belong to the previous player's audio session, so they are dropped here and
        // rebuilt by ensureEffects on the next use.
        releaseEffects();
        if (player != null) {
            // A new player takes the stored speed; the stored ratio is not applied here.
            player.setSpeed(playSpeed);
        }
    }

    public VideoPlayer getPlayer() {
        return player;
    }

    public boolean isPlayingInForeground() {
        return foreground;
    }

    public boolean isPlayingInBackground() {
        return background;
    }

    public boolean isFloatingWindowShowing() {
        return floating;
    }

    public void setFloatingEnabled(boolean enabled) {
        floating = enabled;
    }

    public boolean isPauseOnFloating() {
        // True only while the floating window flag is set and the player reports the paused state.
        return floating && player != null && player.getState() == VideoPlayer.STATE_PAUSED;
    }

    public void setOnlinePlayback(boolean online) {
        onlinePlayback = online;
    }

    /** Keeps the position reached in the current video for the next start. */
    public void saveState() {
        if (player != null && currentIndex >= 0 && currentIndex < playlist.size()) {
            // The position is stored in the Record itself, and updateCurrent reads it on the next
            // start of this entry.
            playlist.get(currentIndex).setLastWatchTime(player.getCurrentPosition());
        }
    }

    public void pausePlayback() {
        if (player != null) {
            player.pause();
        }
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public float getPlaySpeed() {
        return playSpeed;
    }

    public void setPlaySpeed(float playSpeed) {
        this.playSpeed = playSpeed;
        if (player != null) {
            player.setSpeed(playSpeed);
        }
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
        if (player != null) {
            player.setAspectRatio(ratio);
        }
    }

    public int getSnapshotIndex() {
        // Returns the current count and then advances it, so successive calls give 0, 1, 2 and so
        // on.
        return snapshotIndex++;
    }

    public ControllerEvents getControllerEvents() {
        return controllerEvents;
    }

    private void releaseEffects() {
        // Each effect is released before its reference is cleared so the audio engine frees it;
        // calling this with nothing created does nothing.
        if (equalizer != null) equalizer.release();
        if (bassBoost != null) bassBoost.release();
        if (virtualizer != null) virtualizer.release();
        if (presetReverb != null) presetReverb.release();
        equalizer = null;
        bassBoost = null;
        virtualizer = null;
        presetReverb = null;
    }

    private boolean ensureEffects() {
        // The equalizer stands for all four effects: they are created together and cleared
        // together, so one null check covers the set.
        if (equalizer == null && player != null) {
            try {
                int session = player.getAudioSessionId();
                // Each effect is created at priority 0 on the player's session. If any constructor
                // throws, the catch drops the ones already made, so the set is either complete or
                // empty.
                equalizer = new Equalizer(0, session);
                bassBoost = new BassBoost(0, session);
                virtualizer = new Virtualizer(0, session);
                presetReverb = new PresetReverb(0, session);
            } catch (RuntimeException e) {
                releaseEffects();
            }
        }
        // False means no effects exist, and every setter below then does nothing.
        return equalizer != null;
    }

    /** Applies the stored equalizer settings (AppPreferences eq_*) to the playing video. */
    public void applyEqualizer(Context context, boolean enabled) {
        // Runs first so that a false value also switches off effects already attached.
        setEffectsEnabled(context, enabled);
        if (!enabled || !ensureEffects()) {
            return;
        }
        AppPreferences preferences = AppPreferences.getInstance(context);
        // The band levels are stored as an int array; any other stored type is ignored.
        Object bands = preferences.getObject("eq_equalizer_value", null);
        if (bands instanceof int[]) {
            int[] levels = (int[]) bands;
            for (int i = 0; i < levels.length; i++) {
                // Each stored level is multiplied by 100 for the Equalizer, whose band levels are
                // in millibels: a stored 3 becomes 300, i.e. 3 dB.
                setBandLevel((short) i, (short) (levels[i] * 100));
            }
        }
        // The short cast truncates the stored float, e.g. 500.7 becomes 500.
        setBassBoostStrength((short) preferences.getFloat("eq_bass_boot_value", 0));
        setVirtualizerStrength((short) preferences.getFloat("eq_virtualizer_value", 0));
        setPresetReverb((short) preferences.getInt("eq_preset_reverb_value", 0));
    }

    public void setEffectsEnabled(Context context, boolean enabled) {
        if (ensureEffects()) {
            equalizer.setEnabled(enabled);
            bassBoost.setEnabled(enabled);
            virtualizer.setEnabled(enabled);
            presetReverb.setEnabled(enabled);
        }
    }

    public void setBandLevel(short band, short level) {
        // Bands past the device's count are skipped, so a stored array of 10 levels on a 5-band
        // equalizer sets only bands 0 to 4.
        if (ensureEffects() && band < equalizer.getNumberOfBands()) {
            equalizer.setBandLevel(band, level);
        }
    }

    public void setBassBoostStrength(short strength) {
        if (ensureEffects()) {
            bassBoost.setStrength(strength);
        }
    }

    public void setVirtualizerStrength(short strength) {
        if (ensureEffects()) {
            virtualizer.setStrength(strength);
        }
    }

    public void setPresetReverb(short preset) {
        if (ensureEffects()) {
            presetReverb.setPreset(preset);
        }
    }

    public void setChannelVolume(float left, float right) {
        if (player != null) {
            player.setVolume(left, right);
        }
    }
}
