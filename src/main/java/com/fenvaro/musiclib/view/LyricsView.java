/*
 * A floating desktop-lyrics panel that follows the current track and forwards playback buttons to
 * the player as broadcasts. reloadLyrics clears the lyric view and queues a LyricsLoadTask on the
 * CacheManager executor. That task calls loadLyrics, which starts one more thread to read the
 * lyrics for the chosen song id. getIndex maps the MediaPlayer position onto the lyrics list to
 * find the current line. Click and radio-button handlers change the lock state, lyric size and
 * colour, and save each one as a preference. While the panel is unlocked, every touch restarts the
 * hideRunnable countdown on the handler.
 */
package com.fenvaro.musiclib.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.effect.DesktopDownloadManager;
import com.fenvaro.musiclib.effect.LyricsWindowManager;
import com.fenvaro.musiclib.lyric.OneLyricView;
import com.fenvaro.musiclib.lyric.localLyric.LocalLyricProvider;
import com.fenvaro.musiclib.lyric.localLyric.LrcLine;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.util.CacheManager;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.ThemeResources;

import common.ui.toast.util.ToastUtils;

import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class LyricsView extends LinearLayout implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * setLyricsSize sets whether these are enabled, and which image they show, by comparing the
     * requested size with minSize and maxSize.
     */
    private ImageView reduceSizeButton, addSizeButton;

    private LinearLayout controlLayout;
    private LinearLayout settingLayout;
    private RelativeLayout titleLayout;
    private RelativeLayout lockHideLayout;
    private TextView secondaryTextView;
    private TextView tertiaryTextView;
    private TextView primaryTextView;

    private OneLyricView lyricView;
    /**
     * Set by setLocked. While it is true, onInterceptTouchEvent no longer reschedules
     * hideRunnable.
     */
    private boolean locked;
    /**
     * The add and reduce buttons in onClick change this by sizeStep, and setLyricsSize clamps only
     * the value it applies and saves.
     */
    private float lyricsSize;
    private float maxSize, minSize, sizeStep;
    private int lyricsColor;
    private LyricsWindowManager lyricsWindow;

    /**
     * Set to null in onDetachedFromWindow, so every use checks for null first.
     */
    LyricsHandler handler;
    /**
     * Delay in milliseconds given to postDelayed when hideRunnable is rescheduled.
     */
    private int hideDelay;

    private MediaPlayer mediaPlayer;
    private int currentPosition;
    private int duration;
    /**
     * reloadLyrics compares this with the current music id to tell whether the song has changed.
     */
    private long lastSongId;
    /**
     * getIndex reads this list in order and expects line times to rise from one line to the next.
     */
    List<LrcLine> lyrics;
    Music music;
    private Context context;
    private long songId;

    protected LyricsView() {
        super(null);
    }

    /**
     * Returns the index of the last line whose time is at or before the playback position. Example
     * with times 0, 5000 and 12000: position 7000 gives 1, and position 20000 gives 2 through the
     * last-line check. A position earlier than the first line's time gives 0.
     */
    public int getIndex() {
        // If the player throws, the exception is ignored and the position and duration from the
        // previous call are used.
        try {
            currentPosition = mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
            duration = mediaPlayer == null ? 0 : mediaPlayer.getDuration();
        } catch (Exception e) {
        }
        // With no player, both values are 0, so this returns 0.
        if (currentPosition >= duration || lyrics == null) {
            return 0;
        }
        for (int i = 0; i < lyrics.size(); i++) {
            if (i < lyrics.size() - 1) {
                if (currentPosition < lyrics.get(i).getTime() && i == 0) {
                    return i;
                }
                if (currentPosition >= lyrics.get(i).getTime() && currentPosition < lyrics.get(i + 1).getTime()) {
                    return i;
                }
            }
            if (i == lyrics.size() - 1 && currentPosition >= lyrics.get(i).getTime()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Does nothing when music or lyricView is null. Otherwise both branches reset the view and
     * queue a load, and only a change of song also updates lastSongId.
     */
    public void reloadLyrics() {
        if (music == null) {
            return;
        }
        if (lyricView != null) {
            if (music != null && lastSongId != music.getId()) {
                lastSongId = music.getId();
                lyricView.reset();
                // This task runs on the executor, and loadLyrics then starts one more thread from
                // there.
                CacheManager.getExecutor().execute(new LyricsLoadTask(music.getId(), music.getTitle(),
                        music.getArtist(), music.getSongPath()));
            } else {
                if (music == null) {
                    return;
                }
                lyricView.reset();
                if (music == null) {
                    return;
                }
                CacheManager.getExecutor().execute(new LyricsLoadTask(music.getId(), music.getTitle(),
                        music.getArtist(), music.getSongPath()));
            }
        }
    }

    /**
     * Copies the song's fields when it is built, so a later change to music does not alter a load
     * already queued.
     */
    class LyricsLoadTask implements Runnable {

        private String title;
        private long id;
        private String artist;
        private String songPath;

        public LyricsLoadTask(long id, String title, String artist, String songPath) {
            this.title = title;
            try {
                // A null artist throws here and is caught, leaving an empty string. "A/B" becomes
                // "A_B".
                this.artist = artist.replace("/", "_");
            } catch (Exception e) {
                this.artist = "";
            }
            this.id = id;
            this.songPath = songPath;
        }

        @Override
        public void run() {
            // Uses the view's context field, not a context passed to the task.
            loadLyrics(context, title
                    , songPath, id
            );

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Six radio ids map to themeAccents indexes 0 to 5. For any other id the current
        // lyricsColor is applied and saved again unchanged.
        if (checkedId == R.id.rb_green) {
            lyricsColor = ThemeResources.themeAccents[0];
        } else if (checkedId == R.id.rb_blue) {
            lyricsColor = ThemeResources.themeAccents[1];
        } else if (checkedId == R.id.rb_purple) {
            lyricsColor = ThemeResources.themeAccents[2];
        } else if (checkedId == R.id.rb_red) {
            lyricsColor = ThemeResources.themeAccents[3];
        } else if (checkedId == R.id.rb_yellow) {
            lyricsColor = ThemeResources.themeAccents[4];
        } else if (checkedId == R.id.rb_sky_blue) {
            lyricsColor = ThemeResources.themeAccents[5];
        }
        setLyricsColor(lyricsColor);
        PreferenceUtils.putPreference(getContext(), "key_desktop_lyric_color_new", lyricsColor);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_music) {
        } else if (id == R.id.iv_close) {
            // Closing hides the window, cancels a pending hide, clears the application flag and
            // broadcasts a request to remove the window.
            if (lyricsWindow != null) {
                lyricsWindow.hide(getContext());
            }
            if (handler != null) {
                handler.removeCallbacks(hideRunnable);
            }
            CooApplication.getInstance().setShowDesktopLyrics(false);
            getContext().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.REMOVE_LYRICS_WINDOW"));
            Logger.error("LyricsView", "nsc iv_close==");
        } else if (id == R.id.iv_lyr) {
            setLocked(false);
        } else if (id == R.id.iv_previous) {
            getContext().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.PREVIOUS"));
        } else if (id == R.id.iv_play) {
            getContext().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
            // Reloads the lyrics right after asking the player to toggle play.
            reloadLyrics();
        } else if (id == R.id.iv_next) {
            getContext().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.NEXT"));
        } else if (id == R.id.iv_setting) {
            if (settingLayout.getVisibility() == VISIBLE) {
                settingLayout.setVisibility(GONE);
            } else {
                settingLayout.setVisibility(VISIBLE);
            }
        } else if (id == R.id.iv_reduce) {
            // Example with minSize 12 and sizeStep 2: from 12 this gives 10, so setLyricsSize
            // disables the reduce button and applies 12.
            lyricsSize -= sizeStep;
            setLyricsSize(lyricsSize);
        } else if (id == R.id.iv_add) {
            lyricsSize += sizeStep;
            setLyricsSize(lyricsSize);
        } else if (id == R.id.tv_download) {
            // Passes the current music, which may be null.
            new DesktopDownloadManager().showLyrics(context, music);
        }
    }

    /**
     * Unregistered in onDetachedFromWindow.
     */
    BroadcastReceiver receiver;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() != null) {
            // Removes this view's receiver from the context while the view is being detached.
            getContext().unregisterReceiver(receiver);
        }

        if (handler != null) {
            // Passing null removes every pending callback and message, hideRunnable included, so
            // nothing runs after the view is detached.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        Logger.error("LyricsView", "onDetachedFromWindow");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Removing the callback before posting it again keeps at most one hide pending, and the
        // delay starts from the latest touch.
        if (!locked && handler != null) {
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, hideDelay);
        }
        // Calls the parent's handling, so the panel's buttons still get their touch events.
        return super.onInterceptTouchEvent(ev);
    }

    // false locks the lyrics: hides the controls and makes the window pass touches through
    private void setLocked(boolean unlock) {
        // Locking hides the controls, clears the title background, saves the lock state and
        // broadcasts a notification update. Unlocking only clears the flag and saves it.
        if (!unlock) {
            lockHideLayout.setVisibility(INVISIBLE);
            controlLayout.setVisibility(GONE);
            settingLayout.setVisibility(GONE);
            titleLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            this.locked = true;
            ToastUtils.show(Toast.makeText(getContext(), getContext().getString(R.string.lyrics_lock), Toast.LENGTH_SHORT));
            if (lyricsWindow != null) {
                lyricsWindow.setTouchable(getContext(), true);
            }
            PreferenceUtils.putPreference(getContext(), "musicplayer.theme.bass.equalizer.action.LOCK_LYRICS", this.locked);
            getContext().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_NOTIFICATION"));
        } else {
            this.locked = false;
            PreferenceUtils.putPreference(getContext(), "musicplayer.theme.bass.equalizer.action.LOCK_LYRICS", this.locked);
        }
    }

    /**
     * Uses the same colour for the lyric view and all three text views.
     */
    private void setLyricsColor(int lyricsColor) {
        lyricView.setColor(lyricsColor);
        primaryTextView.setTextColor(lyricsColor);
        tertiaryTextView.setTextColor(lyricsColor);
        secondaryTextView.setTextColor(lyricsColor);
    }

    private void setLyricsSize(float lyricsSize) {
        // Button state is decided from the unclamped value, so the reduce button turns off only
        // after a step has gone below minSize.
        if (lyricsSize < minSize) {
            reduceSizeButton.setEnabled(false);
            addSizeButton.setEnabled(true);
            reduceSizeButton.setImageResource(R.drawable.desktop_lyrics_t_reduce_off);
        } else if (lyricsSize > maxSize) {
            reduceSizeButton.setEnabled(true);
            addSizeButton.setEnabled(false);
            addSizeButton.setImageResource(R.drawable.desktop_lyrics_t_add_off);
        } else {
            reduceSizeButton.setEnabled(true);
            addSizeButton.setEnabled(true);
            reduceSizeButton.setImageResource(R.drawable.desktop_lyrics_treduce_on);
            addSizeButton.setImageResource(R.drawable.desktop_lyrics_tadd_on);
        }

        // The value is clamped after the button state is set, so the view and the saved preference
        // only get sizes between minSize and maxSize.
        if (lyricsSize < minSize) {
            lyricsSize = minSize;
        } else if (lyricsSize > maxSize) {
            lyricsSize = maxSize;
        }
        lyricView.setLyricsSize(lyricsSize);
        // The size is given in scale-independent pixels (sp).
        primaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, lyricsSize);
        secondaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, lyricsSize);
        PreferenceUtils.putPreference(getContext(), "key_desktop_lyric_size", lyricsSize);
    }

    /**
     * Each call makes a new LocalLyricProvider and passes this view to LyricLoadTask along with
     * the song details.
     */
    private void loadLyrics(Context context, String title, String songPath, long songId) {
        LocalLyricProvider mRemoteLyricProvider = new LocalLyricProvider();
        // Records the id of the song whose lyrics are being loaded, then loads them on a separate
        // thread from the one that called this. The task keeps the id too.
        this.songId = songId;
        Thread thread = new Thread(new LyricLoadTask(this, mRemoteLyricProvider, context, title, songPath, songId), "\u200bcom.fenvaro.musiclib.view.LyricsView");
        thread.setName("\u200bcom.fenvaro.musiclib.view.LyricsView");
        thread.start();
    }

    static class LyricsHandler extends Handler {
    }

    /**
     * Posted after hideDelay while the panel is unlocked, and removed on close and on detach.
     */
    Runnable hideRunnable;
}
