/*
 * Drives the platform audio effects bound to one MediaPlayer's audio session: bass boost,
 * virtualizer, preset reverb and equalisation. Equalisation takes one of two paths, chosen on each
 * call by the same test of API 28+ with app.devMode set. The first rebuilds a DynamicsProcessing
 * instance whose pre-EQ bands are fed through setBandGain; the second writes a classic Equalizer
 * band by band. Below API 28, switching the effect on also starts a self-reposting task on a
 * main-looper handler that swings the player's left/right volume back and forth. Effects are
 * created lazily from audioSessionId, which setMediaPlayer updates, and the release methods
 * disable and free the effect instances.
 */
package com.fenvaro.musiclib.effect;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.DynamicsProcessing;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.model.equalizer.EqualizerPreset;
import com.fenvaro.musiclib.util.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

public class CompatEqManager {

    private CooApplication app;
    private final String tag = "CompatEqManager";
    private Virtualizer virtualizer;
    private Equalizer equalizer;
    public BassBoost bassBoost;
    private MediaPlayer mediaPlayer;
    private short reverbPreset;
    private PresetReverb presetReverb;
    /**
     * Session the effects attach to. A value of 0 means the player had none, and most creation
     * paths then skip building effects.
     */
    private int audioSessionId = 0;
    /**
     * The handler and fade task run the panning fade. releaseAll drops the handler and startEffect
     * recreates it.
     */
    private FadeHandler handler;
    private VolumeFadeTask fadeTask;
    /**
     * Milliseconds between fade steps; each startEffect call below API 28 overwrites it.
     */
    private long fadeDelay = 500;
    /**
     * Fade position from 0 to 10; VolumeFadeTask turns it into the left volume in tenths.
     */
    private int fadeStep = 0;
    private float leftVolume = 0f;
    private float rightVolume = 10f;
    private boolean fadeUp = true;
    private int bassStrength = 0;
    private boolean enabled = false;
    private boolean fading = false;
    /**
     * Set once a bass boost is enabled below API 28. enableBassBoost returns early while it is
     * true, and releaseBassBoost clears it.
     */
    private boolean bassActive = false;
    private int effectTimeout = 1000;
    private AudioManager audioManager;
    private Context context;
    private List<EqualizerPreset> presets;
    //10个频率
    public static final int[] BAND_FREQUENCIES = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    /**
     * Ten bands, index-aligned with BAND_FREQUENCIES. Every DynamicsProcessing stage and bandGains
     * use this count.
     */
    public static final int BAND_COUNT = BAND_FREQUENCIES.length;

    //Api28以上。EQ均衡
    private DynamicsProcessing dynamicsProcessing;
    private DynamicsProcessing.Config.Builder dpConfigBuilder;
    private DynamicsProcessing.Eq dpEq;
    /**
     * Last gain pushed to each band on the DynamicsProcessing path, index-aligned with
     * BAND_FREQUENCIES.
     */
    private int[] bandGains = new int[BAND_COUNT];

    private int[] defaultBandLevels = {4, 2, 2, 0, -1, 3, 4, 1, 1, 3};

    /**
     * Reads the session from the player at once. The handler and fade task are built before the
     * session check, so startEffect and releaseAll have them even when the session is 0.
     */
    public CompatEqManager(Context context, MediaPlayer mediaPlayer, List<EqualizerPreset> presets) {
        this.context = context;
        this.presets = presets;

        this.audioSessionId = mediaPlayer.getAudioSessionId();
        this.mediaPlayer = mediaPlayer;
        handler = new FadeHandler(this);
        fadeTask = new VolumeFadeTask(this);
        app = CooApplication.getInstance();


        // With no session, nothing is applied from the saved preferences.
        if (audioSessionId == 0) {
            return;
        }


        boolean isBassBoost = (boolean) PreferenceUtils.getPreference(context, "bass_state", false);
        boolean isEffect = (boolean) PreferenceUtils.getPreference(context, "effect_state", false);

        // setBassBoost acts only below API 28, while applyVirtualizer runs on every version.
        setBassBoost(isBassBoost);
        applyVirtualizer(isEffect);


        // Below API 28 the saved effect switch also starts the panning fade, with the first step
        // after 200 ms.
        if (isEffect && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            startEffect(200, 0);
        }

    }


    /**
     * Clears the app-wide eqEnabled flag before releasing, even when no equalizer is held. Any
     * failure is only logged.
     */
    private void releaseEqualizer() {

        try {
            CooApplication.getInstance().eqEnabled = false;
            if (equalizer != null) {

                if (equalizer.getEnabled()) {
                    equalizer.setEnabled(false);

                }
                equalizer.release();
                equalizer = null;

                Logger.debug("测试--", "#releaseEq#释放EQ...");
            }
        } catch (Exception e) {

            Logger.debug("setEqFalse", "--异常##" + e.getMessage());
        }
    }


    /**
     * Writes the saved style to the classic Equalizer. It needs an equalizer, a context and a
     * playing player; otherwise it returns without changing anything. The default style of -1
     * selects the custom levels from PreferenceUtils, while a value of 0 or more indexes presets.
     */
    private void applyEqBands() {

        if (equalizer == null)
            return;
        if (context == null) return;
        if (mediaPlayer == null) return;
        if (!mediaPlayer.isPlaying()) {
            Log.d("TEST##", "sorry ,there is no music playing. return. ");
            return;
        }

        if (!equalizer.getEnabled()) {
            equalizer.setEnabled(true);
        }
        int style = (int) PreferenceUtils.getPreference(context, "eq_style", -1);

        // An index past the end of the preset list leaves the equalizer enabled but its levels
        // unchanged.
        if (style >= presets.size()) {
            return;
        }

        int[] bands;
        //自定义的EQ均衡值
        if (style < 0) {

            bands = PreferenceUtils.loadEqualizer(context, 5);
        } else {

            bands = presets.get(style).getBands();
        }

        try {
            // Array entry i goes to equalizer band i as millibels cast to short. A failing band
            // ends the loop through the catch, and bands already written keep their new levels.
            for (int i = 0; i < bands.length; i++) {

                equalizer.setBandLevel((short) i, (short) bands[i]);
            }
        } catch (Exception e) {

            Logger.debug("Error##setBandLevel", e.getMessage());
        }


    }

    /**
     * Creates the virtualizer lazily, enables it and reapplies its current rounded strength.
     * Errors of any kind are logged, not thrown.
     */
    public void enableVirtualizer() {
        try {
            if (virtualizer == null && audioSessionId != 0) {
                virtualizer = new Virtualizer(1000, audioSessionId);
            }
            if (!virtualizer.getEnabled()) {
                virtualizer.setEnabled(true);
            }
            if (virtualizer.getStrengthSupported()) {
                virtualizer.setStrength(virtualizer.getRoundedStrength());
            }

        } catch (Throwable t) {
            Logger.debug("setVirtual", "--Error##" + t.getMessage());

        }
    }

    /**
     * 空间音效
     */
    private void applyVirtualizer(boolean enable) {


        try {

            virtualizer = new Virtualizer(1000, audioSessionId);
            if (enable) {
                if (!virtualizer.getEnabled()) {
                    virtualizer.setEnabled(true);
                }
                if (virtualizer.getStrengthSupported()) {
                    virtualizer.setStrength(virtualizer.getRoundedStrength());
                }
            } else {
                if (virtualizer.getEnabled()) virtualizer.setEnabled(false);
            }


        } catch (Throwable t) {
            Logger.debug("", "Error##" + t.getMessage());
        }
    }

    /**
     * EQ均衡器
     *
     * @param enable 是否开启EQ均衡
     */
    public void setEqualizerEnable(boolean enable) {

        // Switches equalisation on or off, along the path chosen by API level and app.devMode.
        Logger.debug("", "##go to setEqualizerEnable " + enable);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && app.devMode) {
            try {
                //创建动态效果器对象
                if (dpConfigBuilder == null) {
                    dpConfigBuilder = new DynamicsProcessing.Config.Builder(DynamicsProcessing.VARIANT_FAVOR_FREQUENCY_RESOLUTION,
                            1,//声道数
                            true, BAND_COUNT,//检前性均衡
                            true, BAND_COUNT,//多频段压缩器
                            true, BAND_COUNT,//后期均衡
                            true//限制器
                    );
                }
                // The previous processor is released before a new one is made on the same session,
                // so only one is held at a time.
                releaseDynamicsProcessing();
                dynamicsProcessing = new DynamicsProcessing(1000, audioSessionId, dpConfigBuilder.build());


                if (dynamicsProcessing.getEnabled() != enable) {//音效的开启和关闭
                    dynamicsProcessing.setEnabled(enable);
                }
                // A fresh Eq template with BAND_COUNT bands. setBandGain copies its bands into the
                // processor's pre-EQ stage one at a time.
                dpEq = new DynamicsProcessing.Eq(true, true, BAND_COUNT);
                dpEq.setEnabled(enable);
                int level = (int) PreferenceUtils.getPreference(context, "eq_style", -1);

                //自定义的EQ均衡值
                int[] bands;
                // A style below 0 loads ten custom gains from preferences; otherwise the preset at
                // that index supplies them.
                if (level < 0) {
                    bands = PreferenceUtils.loadEqualizer(context, 10);
                } else {

                    bands = presets.get(level).getBands();
                }

                // Each gain goes through setBandGain, which also records it in bandGains.
                for (int i = 0; i < bands.length; i++) {
                    setBandGain(i, bands[i]);
                }
            } catch (RuntimeException e) {
            }
        } else {
            if (enable) {

                // An equalizer is created only when none is held; an existing one just gets the
                // saved levels applied again.
                if (equalizer == null) {
                    try {
                        equalizer = new Equalizer(1000, audioSessionId);

                        // A brand-new instance that already reports enabled is taken to mean
                        // another equalizer holds the session. This one is then released and no
                        // levels are applied.
                        if (equalizer.getEnabled()) {

                            Logger.debug("", "##发现其它EQ 有占用咯，需要关闭自身的EQ");
                            releaseEqualizer();
                            return;
                        }
                        applyEqBands();

                    } catch (Exception e) {

                        Logger.debug("Error##setEqualizer", e.getMessage());
                    }
                } else {
                    if (equalizer != null) {

                        applyEqBands();
                    }
                }
            } else {
                // Switching off releases the equalizer entirely instead of only disabling it,
                // unlike disableEqualizer.
                releaseEqualizer();
            }
        }


    }


    /**
     * Besides freeing the effect, clears bassActive so the below-API-28 branch of enableBassBoost
     * can build a new instance.
     */
    public void releaseBassBoost() {
        if (bassBoost != null) {
            if (bassBoost.getEnabled()) {
                bassBoost.setEnabled(false);
            }
            bassBoost.release();
            bassBoost = null;
            bassActive = false;
        }
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Frees whichever equaliser the same API-level and devMode test selected when it was built.
     */
    public void releaseEqualizerCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && app.devMode) {
            releaseDynamicsProcessing();
        } else {
            if (equalizer != null) {
                if (equalizer.getEnabled()) {
                    equalizer.setEnabled(false);
                }
                equalizer.release();
                equalizer = null;
                Logger.debug("releaseEq", "##finish release Equalizer");
            }
        }
    }

    /**
     * Releases the virtualizer and stops the panning fade. Callbacks are removed and the handler
     * dropped so queued steps never run, then both channels return to full volume. An
     * IllegalStateException from a player in the wrong state is ignored.
     */
    public void releaseAll() {
        if (virtualizer != null) {
            if (virtualizer.getEnabled()) {
                virtualizer.setEnabled(false);
            }

            virtualizer.release();
            virtualizer = null;
        }

        Logger.error(tag, "nsc remove3DRotate==" + handler + " runnable3D=" + fadeTask);
        if (handler != null) {
            handler.removeCallbacks(fadeTask);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        try {
            mediaPlayer.setVolume(1f, 1f);
        } catch (IllegalStateException e) {
        }
        // startEffect sets this again when a new fade starts.
        fading = false;
    }

    /**
     * On API 28+ an instance is created and enabled only if none exists; an existing one keeps its
     * enabled state, and the rounded strength is reapplied either way. Below API 28 the call does
     * nothing while bassActive is set; otherwise the old instance is released and a new one
     * enabled. RuntimeExceptions are ignored.
     */
    public void enableBassBoost() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (bassBoost == null && audioSessionId != 0) {
                    bassBoost = new BassBoost(1000, audioSessionId);
                    if (!bassBoost.getEnabled()) {
                        bassBoost.setEnabled(true);
                    }
                }
                if (bassBoost.getStrengthSupported()) {
                    bassStrength = bassBoost.getRoundedStrength();
                    bassBoost.setStrength((short) bassStrength);
                }
            } else {

                if (bassActive) return;
                releaseBassBoost();
                if (bassBoost == null && audioSessionId != 0) {
                    bassBoost = new BassBoost(1000, audioSessionId);
                }
                if (!bassBoost.getEnabled()) {
                    bassBoost.setEnabled(true);
                }
                bassActive = true;
                if (bassBoost.getStrengthSupported()) {
                    bassStrength = bassBoost.getRoundedStrength();
                    bassBoost.setStrength((short) bassStrength);
                }
            }
        } catch (RuntimeException e) {
            // Ignore, in case it isn't supported.
        }
    }

    /**
     * Makes sure an enabled equalizer exists, then writes a fixed table of levels to bands 0 to 4.
     * Any failure is logged.
     */
    public void applyDefaultPreset() {

        try {
            if (equalizer == null && audioSessionId != 0) {
                equalizer = new Equalizer(1000, audioSessionId);
            }
            if (equalizer != null) {
                if (!equalizer.getEnabled()) {
                    equalizer.setEnabled(true);
                }
                int[] bandLevels = new int[5];

                bandLevels[0] = 840;
                bandLevels[1] = 723;
                bandLevels[2] = 316;
                bandLevels[3] = 590;
                bandLevels[4] = 0;

                for (int i = 0; i < bandLevels.length; i++) {
                    equalizer.setBandLevel((short) i, (short) bandLevels[i]);
                }
            }
        } catch (Exception e) {

            Logger.debug("setEqualizerEffect", "--异常##" + e.getMessage());
        }
    }

    /**
     * Only disables the equalizer; the instance stays held, so a later enable can reuse it without
     * rebuilding.
     */
    public void disableEqualizer() {
        try {
            if (equalizer != null) {
                if (equalizer.getEnabled()) {
                    equalizer.setEnabled(false);
                }
            }
        } catch (Throwable t) {
            Logger.debug("", "Error##" + t.getMessage());
        }
    }

    /**
     * Creates and enables the virtualizer if needed, then sets the strength as a short; the
     * platform range for it is 0 to 1000. All errors are silently dropped.
     */
    public void setVirtualizerStrength(int strength) {
        try {
            if (virtualizer == null && audioSessionId != 0) {
                virtualizer = new Virtualizer(1000, audioSessionId);
            }
            if (!virtualizer.getEnabled()) {
                virtualizer.setEnabled(true);
            }
            if (virtualizer.getStrengthSupported()) {
                virtualizer.setStrength((short) strength);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Acts only on API 28+ with devMode set, the same condition under which a processor is built.
     */
    public void releaseDynamicsProcessing() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            // The processor is released whether it is enabled or disabled.
            if (dynamicsProcessing != null && app.devMode) {

                dynamicsProcessing.setEnabled(false);
                dynamicsProcessing.release();
                dynamicsProcessing = null;
            }
        }
    }


    /**
     * Swaps the player and its session id. Effects already created stay on the old session until
     * they are released and rebuilt.
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer) {

        this.mediaPlayer = mediaPlayer;
        this.audioSessionId = mediaPlayer.getAudioSessionId();
    }


    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Passes straight to the player; an IllegalStateException from a player in the wrong state is
     * ignored.
     */
    public void setVolume(float left, float right) {
        try {
            mediaPlayer.setVolume(left, right);
        } catch (IllegalStateException e) {
        }
    }


    /**
     * One step of the panning fade. It holds the manager weakly, so a pending post does not keep
     * the manager alive, and it reposts itself while fading is true.
     */
    private static final class VolumeFadeTask implements Runnable {

        private WeakReference<CompatEqManager> ref;

        public VolumeFadeTask(CompatEqManager audioEffectManager) {
            ref = new WeakReference<>(audioEffectManager);
        }

        @Override
        public void run() {
            CompatEqManager audioEffectManager = ref.get();
            if (audioEffectManager != null && audioEffectManager.fading) {
                if (audioEffectManager.fadeUp) {
                    audioEffectManager.fadeStep++;
                } else {
                    audioEffectManager.fadeStep--;
                }
                // The direction flips at each end, so fadeStep bounces between 0 and 10: starting
                // from 0 going up it runs 1, 2, ... 10, 9, 8, ...
                if (audioEffectManager.fadeStep >= 10) {
                    audioEffectManager.fadeUp = false;
                } else if (audioEffectManager.fadeStep <= 0) {
                    audioEffectManager.fadeUp = true;
                }
                // Left gets fadeStep tenths and right the remainder, so the two add up to 1. For
                // example, step 3 gives 0.3 left and 0.7 right.
                audioEffectManager.leftVolume = audioEffectManager.fadeStep / 10f;
                audioEffectManager.rightVolume = 1f - audioEffectManager.leftVolume;
                try {
                    audioEffectManager.mediaPlayer.setVolume(audioEffectManager.leftVolume, audioEffectManager.rightVolume);
                } catch (IllegalStateException e) {
                }
                if (audioEffectManager.handler != null) {
                    // Removing before reposting keeps a single pending step on the queue.
                    audioEffectManager.handler.removeCallbacks(audioEffectManager.fadeTask);
                    audioEffectManager.handler.postDelayed(audioEffectManager.fadeTask, audioEffectManager.fadeDelay);
                }
            } else if (audioEffectManager != null && audioEffectManager.handler != null) {
                // With fading off, the chain stops here and both channels go back to full volume.
                audioEffectManager.handler.removeCallbacks(audioEffectManager.fadeTask);
                audioEffectManager.mediaPlayer.setVolume(1f, 1f);
            }
        }
    }


    /**
     * Bound to the main looper, so fade steps run on the main thread whichever thread posts them.
     */
    private static class FadeHandler extends Handler {
        private WeakReference<CompatEqManager> ref;

        public FadeHandler(CompatEqManager effectManager) {
            super(Looper.getMainLooper());
            this.ref = new WeakReference(effectManager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CompatEqManager audioEffectManager = ref.get();
        }
    }

    /**
     * Returns the music stream's current volume as a fraction of its maximum; for example, 6 of 15
     * gives 0.4. The AudioManager is cached on first use, and if it cannot be obtained or a call
     * fails, 0.3 is returned instead.
     */
    public float getVoiceLevel(Context context) {

        float volume;
        try {
            if (audioManager == null && context != null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }

            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volume = (float) current / maxVolume;

        } catch (Throwable t) {
            Logger.debug("测试", "异常##" + CompatEqManager.class.getSimpleName() + "#getVoiceLevel#" + t.getMessage());
            volume = 0.3f;
        }

        Logger.debug("测试", CompatEqManager.class.getSimpleName() + " 当前系统音量百分比为：" + volume);

        return volume;
    }


    /**
     * 魔法音效
     *
     * @param enable 开关
     */
    public void applyMagicSound(boolean enable) {

        if (audioSessionId == 0) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && app.devMode) {

            //创建动态效果器对象
            if (dpConfigBuilder == null) {
                dpConfigBuilder = new DynamicsProcessing.Config.Builder(DynamicsProcessing.VARIANT_FAVOR_FREQUENCY_RESOLUTION,
                        1,//声道数
                        true, BAND_COUNT,//检前性均衡
                        true, BAND_COUNT,//多频段压缩器
                        true, BAND_COUNT,//后期均衡
                        true//限制器
                );
            }
            releaseDynamicsProcessing();
            dynamicsProcessing = new DynamicsProcessing(1000, audioSessionId, dpConfigBuilder.build());


            if (dynamicsProcessing.getEnabled() != enable) {//音效的开启和关闭
                dynamicsProcessing.setEnabled(enable);
            }

            dpEq = new DynamicsProcessing.Eq(true, true, BAND_COUNT);
            if (dpEq.isEnabled() != enable) {
                dpEq.setEnabled(enable);
            }

            // Index-aligned with BAND_FREQUENCIES, so only the 4000, 8000 and 16000 bands are
            // raised.
            int[] bandGain = {0, 0, 0, 0, 0, 0, 0, 15, 12, 12};

            for (int i = 0; i < bandGain.length; i++) {
                setBandGain(i, bandGain[i]);
            }

        } else {
            try {
                if (equalizer == null && audioSessionId != 0) {
                    equalizer = new Equalizer(1000, audioSessionId);

                }
                if (equalizer.getEnabled() != enable) {
                    equalizer.setEnabled(enable);
                }
                // Written to bands 0 to 4 of the classic equalizer. If a band write fails partway,
                // the catch logs it and earlier bands keep their new levels.
                short[] bandGain = new short[]{-200, 0, 800, 900, 400};

                for (int i = 0; i < bandGain.length; i++) {

                    equalizer.setBandLevel((short) i, bandGain[i]);
                }
            } catch (Exception e) {

                Logger.debug("setMagicSound", "--Error##" + e.getMessage());
            }
        }

    }


    /**
     * Releases the bass boost, then the equaliser for the current path, then the virtualizer and
     * panning fade through releaseAll.
     */
    public void releaseEffects() {
        releaseBassBoost();
        releaseEqualizerCompat();
        releaseAll();

    }

    /**
     * 上下限设置低频
     */
    public void applySubwoofer(boolean enable) {

        if (audioSessionId == 0) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && app.devMode) {

            //创建动态效果器对象
            if (dpConfigBuilder == null) {
                dpConfigBuilder = new DynamicsProcessing.Config.Builder(DynamicsProcessing.VARIANT_FAVOR_FREQUENCY_RESOLUTION,
                        1,//声道数
                        true, BAND_COUNT,//检前性均衡
                        true, BAND_COUNT,//多频段压缩器
                        true, BAND_COUNT,//后期均衡
                        true//限制器
                );
            }
            releaseDynamicsProcessing();
            dynamicsProcessing = new DynamicsProcessing(1000, audioSessionId, dpConfigBuilder.build());


            if (dynamicsProcessing.getEnabled() != enable) {//音效的开启和关闭
                dynamicsProcessing.setEnabled(enable);
            }

            dpEq = new DynamicsProcessing.Eq(true, true, BAND_COUNT);
            if (dpEq.isEnabled() != enable) {
                dpEq.setEnabled(enable);
            }

            // The lower six bands (31 to 1000) get +15 and the upper four (2000 to 16000) get -15.
            int[] bandGain = {15, 15, 15, 15, 15, 15, -15, -15, -15, -15};

            for (int i = 0; i < bandGain.length; i++) {
                setBandGain(i, bandGain[i]);
            }

        } else {
            try {
                if (equalizer == null && audioSessionId != 0) {
                    equalizer = new Equalizer(1000, audioSessionId);

                }
                if (equalizer.getEnabled() != enable) {
                    equalizer.setEnabled(enable);
                }
                short[] bandGain = new short[]{1500, 1088, 743, -1122, -1122};

                for (int i = 0; i < bandGain.length; i++) {

                    equalizer.setBandLevel((short) i, bandGain[i]);
                }
            } catch (Exception e) {

                Logger.debug("setSubwoofer", "--Error##" + e.getMessage());
            }
        }

    }

    /**
     * Disables and frees the virtualizer if one is held. startEffect calls it to force a fresh
     * instance.
     */
    public void releaseVirtualizer() {

        if (virtualizer != null) {
            if (virtualizer.getEnabled()) {
                virtualizer.setEnabled(false);
            }

            virtualizer.release();
            virtualizer = null;
        }

    }


    /**
     * Same flow as applyMagicSound with its own fixed tables; exceptions on the DynamicsProcessing
     * path reach the caller.
     */
    public void applyClearHeightSound(boolean enable) {
        if (audioSessionId == 0) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && app.devMode) {

            //创建动态效果器对象
            if (dpConfigBuilder == null) {
                dpConfigBuilder = new DynamicsProcessing.Config.Builder(DynamicsProcessing.VARIANT_FAVOR_FREQUENCY_RESOLUTION,
                        1,//声道数
                        true, BAND_COUNT,//检前性均衡
                        true, BAND_COUNT,//多频段压缩器
                        true, BAND_COUNT,//后期均衡
                        true//限制器
                );
            }
            releaseDynamicsProcessing();
            dynamicsProcessing = new DynamicsProcessing(1000, audioSessionId, dpConfigBuilder.build());


            if (dynamicsProcessing.getEnabled() != enable) {//音效的开启和关闭
                dynamicsProcessing.setEnabled(enable);
            }

            dpEq = new DynamicsProcessing.Eq(true, true, BAND_COUNT);
            if (dpEq.isEnabled() != enable) {
                dpEq.setEnabled(enable);
            }

            int[] bandGain = {6, 10, 8, 5, 6, 12, 4, 5, 8, 13};

            for (int i = 0; i < bandGain.length; i++) {
                setBandGain(i, bandGain[i]);
            }

        } else {
            try {
                if (equalizer == null && audioSessionId != 0) {
                    equalizer = new Equalizer(1000, audioSessionId);

                }
                if (equalizer.getEnabled() != enable) {
                    equalizer.setEnabled(enable);
                }
                // Only bands 3 and 4 of the classic equalizer are raised; bands 0 to 2 are set
                // flat.
                short[] bandGain = new short[]{0, 0, 0, 1200, 1200};

                for (int i = 0; i < bandGain.length; i++) {

                    equalizer.setBandLevel((short) i, bandGain[i]);
                }
            } catch (Exception e) {

                Logger.debug("setClearHeightSound", "--Error##" + e.getMessage());
            }
        }
    }

    /**
     * Replaces the contents of the held list in place, so the list passed to the constructor
     * changes too. Does nothing if either list is null.
     */
    public void setPresets(List<EqualizerPreset> list) {
        if (list != null && presets != null) {
            presets.clear();
            presets.addAll(list);
        }
    }


    /**
     * Records the gain and pushes that one band to the pre-EQ stage on all channels. bandId must
     * index both bandGains and the processor's bands, 0 to BAND_COUNT - 1.
     */
    public void setBandGain(int bandId, int bandValue) {

        // Only the API 28+ devMode path records or applies gains; elsewhere the call does nothing.
        if (bandGains == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && app.devMode) {

            bandGains[bandId] = bandValue;

            // With no processor or Eq template yet, the gain is only recorded in bandGains.
            if (dynamicsProcessing != null && dpEq != null) {

                dpEq.getBand(bandId).setGain(bandGains[bandId]);
                dynamicsProcessing.setPreEqBandAllChannelsTo(bandId, dpEq.getBand(bandId));
            }
        }
    }

    /**
     * On the DynamicsProcessing path the level goes to setBandGain unclamped. On the classic path
     * it is clamped to the equalizer's reported range: with a range of -1500 to 1500, a level of
     * 1800 is written as 1500. Without an equalizer nothing happens.
     */
    public void setBandLevel(short bandId, short level) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && app.devMode) {

            setBandGain(bandId, level);
        } else {
            try {
                if (equalizer != null) {
                    if (equalizer.getBandLevelRange()[0] > level) {
                        equalizer.setBandLevel(bandId, equalizer.getBandLevelRange()[0]);
                    } else if (equalizer.getBandLevelRange()[1] < level) {
                        equalizer.setBandLevel(bandId, equalizer.getBandLevelRange()[1]);
                    } else {
                        equalizer.setBandLevel(bandId, level);
                    }

                }
            } catch (Exception e) {

                Logger.debug("setEqualizer", "--异常##" + e.getMessage());
            }
        }
    }

    /**
     * Frees the classic equalizer, virtualizer, bass boost and reverb. The DynamicsProcessing
     * instance and the fade handler are left as they are.
     */
    public void releaseAllEffects() {
        if (equalizer != null) {
            if (equalizer.getEnabled()) {
                equalizer.setEnabled(false);
            }
            equalizer.release();
            equalizer = null;
        }
        if (virtualizer != null) {
            if (virtualizer.getEnabled()) {
                virtualizer.setEnabled(false);
            }

            virtualizer.release();
            virtualizer = null;
        }

        if (bassBoost != null) {
            if (bassBoost.getEnabled()) {
                bassBoost.setEnabled(false);
            }
            bassBoost.release();
            bassBoost = null;
        }
        if (presetReverb != null) {
            if (presetReverb.getEnabled()) {
                presetReverb.setEnabled(false);
            }
            presetReverb.release();
            presetReverb = null;
        }
    }

    /**
     * Acts only below API 28. When a session exists, any held instance is released and replaced on
     * each call. true turns the new one on at its rounded strength and sets bassActive, and false
     * turns it off. Runtime failures are ignored.
     */
    public void setBassBoost(boolean enable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            try {

                if (audioSessionId != 0) {
                    if (bassBoost != null) {
                        bassBoost.release();
                    }
                    bassBoost = new BassBoost(1000, audioSessionId);
                }
                if (enable) {
                    if (!bassBoost.getEnabled()) {
                        bassBoost.setEnabled(true);
                    }
                    bassActive = true;
                    if (bassBoost.getStrengthSupported()) {
                        bassStrength = bassBoost.getRoundedStrength();
                        bassBoost.setStrength((short) bassStrength);
                    }
                } else {
                    if (bassBoost.getEnabled()) {
                        bassBoost.setEnabled(false);
                    }
                }

            } catch (RuntimeException e) {

            }
        }
    }

    /**
     * Creates and enables a bass boost when none is held and a session exists, then sets the
     * strength as a short; the platform range is 0 to 1000.
     */
    public void setBassStrength(int level) {
        try {


            if (bassBoost == null && audioSessionId != 0) {
                bassBoost = new BassBoost(1000, audioSessionId);
                if (!bassBoost.getEnabled()) {
                    bassBoost.setEnabled(true);
                }
                bassActive = true;
            }

            if (bassBoost != null) {
                if (bassBoost.getStrengthSupported()) {
                    bassBoost.setStrength((short) level);
                }
            }
        } catch (RuntimeException e) {

        }
    }


    /**
     * On API 28+ this rebuilds the virtualizer at priority 500 and sets its strength from the
     * bassStrength argument, which shadows the field. Below API 28 it starts or restarts the
     * panning fade. delay becomes the interval for every step, not only the first, so the
     * constructor's call with 200 steps the volume every 200 ms.
     */
    public void startEffect(long delay, int bassStrength) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            try {

                // Re-create the virtualizer if needed.
                releaseVirtualizer();
                if (virtualizer == null && audioSessionId != 0) {
                    virtualizer = new Virtualizer(500, audioSessionId);
                }
                if (!virtualizer.getEnabled()) {
                    virtualizer.setEnabled(true);
                }
                if (virtualizer.getStrengthSupported()) {

                    virtualizer.setStrength((short) bassStrength);
                }
            } catch (Throwable t) {

            }

        } else {

            fadeDelay = delay;
            if (handler == null) {
                handler = new FadeHandler(this);
            }
            // Pending steps are removed before posting, so repeated calls restart a single chain
            // instead of adding another.
            if (handler != null && (fadeTask != null || !fading)) {
                handler.removeCallbacks(fadeTask);

                handler.postDelayed(fadeTask, fadeDelay);
                fading = true;
            }
        }
    }


    /**
     * Serialised on the manager. PRESET_NONE only disables the held reverb. Any other preset makes
     * sure an enabled PresetReverb exists, attaches it to the player as an auxiliary effect, and
     * sends to it at the system music-volume fraction from getVoiceLevel.
     */
    public void setReverbPreset(short reverb) {

        synchronized (this) {

            try {


                Logger.debug("", "##setReverb =" + reverb);

                reverbPreset = reverb;
                if (reverbPreset == PresetReverb.PRESET_NONE) {
                    if (presetReverb != null && presetReverb.getEnabled()) {
                        presetReverb.setEnabled(false);
                    }
                } else {
                    try {

                        if (presetReverb == null) {
                            // Created with priority 0 on session 0, the output mix, where the
                            // platform expects auxiliary effects used with attachAuxEffect.
                            presetReverb = new PresetReverb(0, 0);
                        }
                        presetReverb.setPreset(reverbPreset);
                        if (!presetReverb.getEnabled()) {
                            presetReverb.setEnabled(true);
                        }
                        // Attached again on every call, so after setMediaPlayer a new player picks
                        // up the reverb once a preset is set again.
                        mediaPlayer.attachAuxEffect(presetReverb.getId());
                        mediaPlayer.setAuxEffectSendLevel(getVoiceLevel(context));

                    } catch (Exception e) {
                        e.printStackTrace();

                        Logger.error("roomStyle", "setReverb fail==" + e.getMessage());

                    }
                }
            } catch (Exception e) {

                Logger.error("roomStyle", "setReverb fail=" + e.getMessage());

            }
        }
    }
}
