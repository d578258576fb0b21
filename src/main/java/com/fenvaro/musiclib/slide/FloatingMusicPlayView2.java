/*
 * A sliding panel that shows the current track with play, previous, next, mode and favorite
 * controls above four expandable song lists (all music, play queue, recently played, favorites),
 * driving a MediaPlayer handed in from outside and sending broadcasts so other components follow
 * its changes. MusicItemListener callbacks set playListMode (0 all, 1 queue, 2 recent, 3
 * favorites), refill playList from the matching source, then call playMusic, showMusicInfo and
 * updatePlayButton in that order. playNext and playPrevious move currentIndex within playList
 * according to playMode (1 to 4) and reuse the same path through playCurrent. Touch handling drags
 * contentLayout sideways, and animateSlide finishes the motion using the screen width from
 * panelCallback.
 */
package com.fenvaro.musiclib.slide;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import common.ui.toast.util.ToastUtils;

import com.fenvaro.musiclib.callback.ChangeListener;
import com.fenvaro.musiclib.model.FavoriteStore;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.MusicDao;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.model.RecentPlayDao;
import com.fenvaro.musiclib.model.SongList;
import com.fenvaro.musiclib.util.AppConfig;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.MusicLibraryUtils;
import com.fenvaro.musiclib.util.SystemUiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import musicplayer.theme.bass.equalizer.R;

public class FloatingMusicPlayView2 extends LinearLayout implements MusicItemListener, View.OnClickListener, ChangeListener {

    /**
     * Used for broadcasts, preferences and the stores; the item callbacks and showMusicInfo do
     * nothing while it is null.
     */
    private Context context;
    private List<Music> allMusic;
    /**
     * The active queue that playNext, playPrevious and playCurrent index into; the item callbacks
     * clear it and refill it in place from the chosen source list.
     */
    private List<Music> playList;
    private List<Music> favoriteList;
    private List<Music> recentList;
    /**
     * Index of the current track, read against playList, and also the row that setSelectPlayList
     * highlights and scrolls to.
     */
    private int currentIndex;
    /**
     * 1 stops at the list ends, 2 and 3 wrap around, 4 picks at random; it stays 0 until
     * switchPlayMode first runs and is stored under "play_mode".
     */
    private int playMode;

    /**
     * Posts progressRunnable one second after a track starts; it is cleared and set to null on
     * detach, so playMusic checks it for null.
     */
    private Handler handler;
    Runnable progressRunnable;
    private RadioButton allMusicRadio, recentRadio, favoriteRadio, playlistRadio;
    private CheckBox allMusicCheck, recentCheck, favoriteCheck, playlistCheck;
    private RecyclerView allMusicRecycler, playlistRecycler, recentRecycler, favoriteRecycler;
    private FloatingAllMusicAdapter allMusicAdapter;
    private FloatingMusicAdapter recentAdapter;
    private FloatingMusicListAdapter favoriteAdapter;
    private FloatingPlaylistAdapter playlistAdapter;
    private TextView currentTimeText, durationText, allMusicCountText, recentCountText, favoriteCountText, playCountText;
    private ImageButton playButton, favoriteButton;
    private TextView musicTitleText;
    private TextView titleText;
    private TextView artistText;
    private SeekBar progressSeekBar;
    private Music currentMusic;

    private ImageButton modeButton;
    private MusicBroadcastReceiver receiver;

    /**
     * Last track that started without error; playMusic compares its id with currentMusic to pause
     * or resume instead of reloading.
     */
    private Music lastMusic;

    /**
     * The first entry is treated as the favorites song list by toggleFavorite.
     */
    private List<SongList> songLists;
    /**
     * The value "musicPlayer_7" makes getAllMusic query by folder; it must be non-null before
     * getAllMusic runs.
     */
    private String sourceType;
    /**
     * Playback position in milliseconds, read from preferences by showMusicInfo.
     */
    private int savedProgress;

    private BroadcastReceiver playerReceiver;
    private float touchStartX;
    private float touchStartY;
    private int touchSlop;

    /**
     * Last drag offset from onTouchEvent, used as the start point of the slide animation on
     * release.
     */
    private float translationX;
    private int playListMode;
    /**
     * playMusic compares it with playListMode and rebuilds the lists only when the source list has
     * changed.
     */
    private int lastPlayListMode;
    RelativeLayout backgroundLayout;
    View maskView;
    RelativeLayout contentLayout;
    /**
     * Shared player set through setMediaPlayer; the play button, playPrevious and playMusic return
     * early while it is null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Supplies the screen width used as the slide target; every slide action is skipped while it
     * is null.
     */
    FloatingWindow panelCallback;
    private FloatingMusicListener listener;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key release slides the panel from 0 to the full screen width; the event still
        // reaches super, so normal key handling continues.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (panelCallback != null) {
                animateSlide(this, 0f, panelCallback.getScreenWidth(), true);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public long[] getCurrentListIds() {
        // An empty or missing queue yields null rather than an empty array; playMusic sends the
        // result as "currentPlayIds".
        if (playList == null || playList.size() == 0) {
            return null;
        }
        long[] ids = new long[playList.size()];
        for (int i = 0; i < playList.size(); i++) {
            ids[i] = playList.get(i).getId();
        }
        return ids;
    }

    public int getFloatingViewWidth() {
        // Returns the number of entries in playList.
        return playList.size();
    }

    public void setFloatingMusicListener(FloatingMusicListener listener) {
        this.listener = listener;
    }

    public void setFloatingTranslation(float translationX) {
        contentLayout.setTranslationX(translationX);
    }

    public void setViewBackground(float alpha) {
        // Only an exact 1f gives the panel background colour; any other value, 0.99 included,
        // makes it transparent.
        if (alpha == 1f) {
            backgroundLayout.setBackgroundColor(getResources().getColor(R.color.floating_rl_bg));
        } else {
            backgroundLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

    }

    public void setFloatingBackground(float alpha) {
        this.setAlpha(alpha);
    }

    /**
     * Receives intents without acting on them; unregisterReceivers releases it when it is set.
     */
    private class MusicBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }

    }

    /**
     * Both branches use the FavoriteStore query key: "musicPlayer_7" loads by folder through
     * MusicLibraryUtils, any other source uses MusicDao. The result replaces allMusic and is
     * returned.
     */
    private List<Music> getAllMusic() {
        if (sourceType.equals("musicPlayer_7")) {
            String key = new FavoriteStore(context).getQueryKey();
            allMusic = new MusicLibraryUtils().getMusicsByFolder(context, key);
        } else {
            FavoriteStore store = new FavoriteStore(context);
            MusicDao musicDao = new MusicDao();
            String key = store.getQueryKey();
            allMusic = musicDao.getMusicList(context, key);
        }
        return allMusic;
    }

    /**
     * Filters allMusic by each song's favorite flag, keeping library order, and returns an empty
     * list when allMusic or songLists is null. favoriteList is refilled in place so holders of
     * that list see the new contents; any exception is printed and the freshly built list is still
     * returned.
     */
    private List<Music> getFavoriteList() {
        if (favoriteList != null) {
            favoriteList.clear();
        }

        List<Music> favMusics = new ArrayList<>();
        try {
            if (allMusic != null && songLists != null) {
                for (int i = 0; i < allMusic.size(); i++) {
                    if (allMusic.get(i).isFavorite()) {
                        favMusics.add(allMusic.get(i));
                    }
                }
            }
            favoriteList.addAll(favMusics);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return favMusics;
    }


    /**
     * Seeds an empty queue with the whole library; a null or non-empty queue is returned
     * unchanged.
     */
    private List<Music> getPlayMusic() {
        if (playList != null && playList.size() == 0) {
            playList.addAll(allMusic);
        }
        return playList;
    }

    /**
     * Returns 0 for an empty queue. With AppConfig.shuffleDisabled it returns currentIndex + 1
     * without wrapping, so index 4 in a five-song queue gives 5, which playCurrent rejects and
     * nothing plays. Otherwise the pick is uniform over 0 to size - 1 and may repeat the current
     * track.
     */
    private int getRandomMusic() {
        int index = 0;
        if (playList == null || playList.isEmpty()) {
            return index;
        }

        if (AppConfig.shuffleDisabled) {
            index = currentIndex + 1;
        } else {
            Random random = new Random();
            index = random.nextInt(playList.size());
        }
        return index;
    }

    /**
     * Keeps the order of the ids from RecentPlayDao and maps each id to the first song in allMusic
     * with that id; ids missing from the library are skipped. The work grows with ids times
     * library size. recentList is refilled in place and the new list is returned.
     */
    private List<Music> getRecentlyList() {
        if (recentList != null) {
            recentList.clear();
        }

        List<Music> recentlyPlays = new ArrayList<>();
        if (allMusic != null) {
            RecentPlayDao recentPlayDao = new RecentPlayDao(context);
            long[] recentlyIds = recentPlayDao.getInstance(context).getRecentAudioIds();
            if (recentlyIds != null) {
                for (int i = 0; i < recentlyIds.length; i++) {
                    long id = recentlyIds[i];
                    for (Music music : allMusic) {
                        if (music.getId() == id) {
                            recentlyPlays.add(music);
                            break;
                        }
                    }
                }
            }

            recentList.addAll(recentlyPlays);
        }
        return recentlyPlays;
    }

    private List<SongList> getSongList() {
        FavoriteStore store = new FavoriteStore(context);
        // prepare runs before loading; loadSongLists receives the previous songLists and its
        // result replaces the field.
        store.prepare();
        songLists = store.loadSongLists(songLists);
        return songLists;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; rl_floating and tv_current_music have no action.
        int id = v.getId();

        if (id == R.id.rl_floating) {

        } else if (id == R.id.rl_all_music_top) {
            toggleAllMusicList();
        } else if (id == R.id.rl_playlist_top) {
            togglePlaylist();
        } else if (id == R.id.rl_recently_top) {
            toggleRecentList();
        } else if (id == R.id.rl_favorite_top) {
            toggleFavoriteList();
        } else if (id == R.id.iv_back) {
            if (panelCallback != null) {
                animateSlide(this, 0f, panelCallback.getScreenWidth(), true);
            }
        } else if (id == R.id.ib_mode) {
            // The mode is switched before the broadcast so the intent carries the new value.
            switchPlayMode();
            //通知音乐播放模式改变
            Intent intent = new Intent(PlayerActionSet.changeModeAction);
            intent.putExtra("playMode", playMode);
            context.sendBroadcast(intent);
        } else if (id == R.id.ib_previous) {
            playPrevious();
        } else if (id == R.id.ib_play) {
            if (mediaPlayer == null) {
                return;
            }
            // The current playing state is broadcast before the toggle. The view then sends pause
            // or togglePlay and flips the icon at once without calling the player itself;
            // onChanged can set the icon again from a reported state.
            Intent intent = new Intent(PlayerActionSet.isPlayingAction);
            intent.putExtra("isPlaying", mediaPlayer.isPlaying());
            context.sendBroadcast(intent);

            if (mediaPlayer.isPlaying()) {
                Intent pauseIntent = new Intent(PlayerActionSet.pauseAction);
                context.sendBroadcast(pauseIntent);
                playButton.setImageResource(R.drawable.widget_button03_play_selector);
            } else {
                Intent playIntent = new Intent(PlayerActionSet.togglePlayAction);
                context.sendBroadcast(playIntent);
                playButton.setImageResource(R.drawable.widget_button03_selector);
            }

        } else if (id == R.id.ib_next) {
            playNext();
        } else if (id == R.id.ib_favorite) {
            // toggleFavorite flips the store entry and the song's flag first, because setFavorite
            // draws the icon from that flag; the favorite list and its count are rebuilt
            // afterwards.
            toggleFavorite(context, songLists, currentMusic);
            setFavorite(currentMusic);
            //刷新收藏列表
            favoriteAdapter.setMusicList(getFavoriteList());
            //设置收藏数量
            favoriteCountText.setText(" (" + favoriteList.size() + ") ");
            Intent favoriteIntent = new Intent(PlayerActionSet.favoriteAction);
            context.sendBroadcast(favoriteIntent);
        } else if (id == R.id.tv_current_music) {


        } else if (id == R.id.rl_floating_bg) {
            if (panelCallback != null) {
                animateSlide(this, 0f, panelCallback.getScreenWidth(), true);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releasing receivers and removing handler callbacks stops progressRunnable from running
        // once the view has left the window; nulling handler also makes later playMusic calls skip
        // scheduling.
        super.onDetachedFromWindow();
        unregisterReceivers();
        Logger.error("FloatingMusicPlayView", "onDetachedFromWindow");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Down only records the start point and returns false so children still get taps; a move
        // takes over once the horizontal distance, in either direction, exceeds touchSlop.
        // Vertical movement is not checked here.
        int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 如果是第一次按下，记录触摸信息
                touchStartX = e.getRawX();
                touchStartY = e.getRawY();
                return false;
            case MotionEvent.ACTION_MOVE:
                // 计算滑动距离
                float deltaX = Math.abs(e.getRawX() - touchStartX);
                // 如果滑动距离超过了阈值，拦截事件进行滑动处理
                if (deltaX > touchSlop) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:

                float moveX = e.getRawX();
                // 计算滑动的距离
                float deltaX = moveX - touchStartX;
                // 限制滑动距离不小于0
                if (deltaX < 0) {
                    deltaX = 0;
                }
                contentLayout.setTranslationX(deltaX);

                // 根据 contentLayout 的位置计算透明度
                float ratio = 1 - (deltaX / 1000);
                maskView.setAlpha(ratio);
                backgroundLayout.setAlpha(ratio);
                translationX = deltaX;
                break;
            case MotionEvent.ACTION_UP:
                float touchEndX = e.getRawX();
                // Releasing more than 200 px to the right, outside the left quarter of the screen,
                // slides the panel on to 0.75 of the screen width with isOpen true. A shorter drag
                // slides it back to 0.
                if (touchEndX - touchStartX > 200) {//200为滑动阀值
                    if (panelCallback != null && touchEndX >= panelCallback.getScreenWidth() / 4) {
                        animateSlide(this, translationX, 0.75f * panelCallback.getScreenWidth(), true);
                    }
                } else {
                    if (panelCallback != null) {
                        animateSlide(this, translationX, 0, false);
                    }
                }

                // This check runs after the branch above. Dragging from 50 to 300 on a 1440 px
                // screen moves 250 px, over the threshold, but 300 is below the quarter mark of
                // 360, so only this block acts and slides back to 0.
                if (panelCallback != null) {
                    float currentRawX = e.getRawX();
                    //根据滑动的实际位置决定是否关闭view
                    if (currentRawX < panelCallback.getScreenWidth() / 4) {
                        animateSlide(this, translationX, 0, false);
                    }
                }

                break;
        }

        // The return value comes from super, not from the handling above.
        return super.onTouchEvent(e);
    }

    /**
     * The view resets and reloads this player on every track change, so it is shared with whoever
     * passes it in.
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void unregisterReceivers() {
        // Each receiver is nulled after unregistering, so a second call skips it instead of
        // unregistering it twice.
        if (receiver != null && context != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }

        if (playerReceiver != null) {
            context.unregisterReceiver(playerReceiver);
            playerReceiver = null;
        }
    }

    @Override
    public void onChanged(boolean playing) {
        // Same icon mapping as updatePlayButton: widget_button03_selector while playing, the play
        // variant while paused.
        if (playing) {
            playButton.setImageResource(R.drawable.widget_button03_selector);
        } else {
            playButton.setImageResource(R.drawable.widget_button03_play_selector);
        }
    }

    public interface FloatingMusicListener {
    }


    @Override
    public void onMusicMore(Music music, int position) {
        if (context == null) {
            return;
        }
        currentMusic = music;
        playListMode = 3;
        if (playList != null) {
            playList.clear();
            playList.addAll(favoriteList);
        }
        currentIndex = position;
        playMusic(music, position);
        showMusicInfo(music);
        updatePlayButton();
    }

    @Override
    public void onMusicRemove(Music music, int position) {
        if (context == null) {
            return;
        }
        currentMusic = music;
        playListMode = 0;
        if (playList != null && allMusic != null) {
            playList.clear();
            playList.addAll(allMusic);
        }
        currentIndex = position;
        playMusic(music, position);
        showMusicInfo(music);
        updatePlayButton();
    }

    @Override
    public void onMusicAdd(Music music, int position) {
        if (context == null) {
            return;
        }
        currentMusic = music;
        playListMode = 2;
        currentIndex = position;
        if (playList != null) {
            playList.clear();
            playList.addAll(recentList);
        }
        playMusic(music, position);
        showMusicInfo(music);
        updatePlayButton();
    }

    @Override
    public void onMusicPlay(Music music, int position) {
        if (context == null) {
            return;
        }

        if (playList != null) {
            currentMusic = music;
            playListMode = 1;
            currentIndex = position;
            playMusic(music, position);
            showMusicInfo(music);
            updatePlayButton();
        }

    }


    private void showMusicInfo(Music music) {
        if (music != null && context != null) {
            // The time label and the seek bar come from the saved "key_save_play_progress" value,
            // not from the player; 95000 ms is passed as 95 seconds to AppConfig.formatTime.
            savedProgress = (Integer) PreferenceUtils.getPreference(context, "key_save_play_progress", 0);
            musicTitleText.setText(music.getTitle());
            artistText.setText(music.getArtist());
            currentTimeText.setText(AppConfig.formatTime(savedProgress / 1000) + " ");

            titleText.setText(music.getTitle());
            durationText.setText(SystemUiUtils.formatDuration(music.getDuration()));

            // The favorite icon asks FavoriteStore here, while setFavorite reads the flag on the
            // Music object.
            if (FavoriteStore.isFavorite(this.context, music.getId())) {
                //设置播放时是否是收藏音乐
                favoriteButton.setImageResource(R.drawable.widget_button05_on);
            } else {
                favoriteButton.setImageResource(R.drawable.widget_button05);
            }

            // Max is set before progress because SeekBar clamps progress to the current max; a
            // short previous track would otherwise cut the saved position.
            progressSeekBar.setMax(music.getDuration());
            progressSeekBar.setProgress(savedProgress);
            setSelectPlayList(playListMode);
        }
    }

    /**
     * Does nothing without song lists or a song. Membership in the first song list is flipped
     * based on the store's answer; the song's flag, every allMusic entry with that id and the
     * cached count (plus or minus one) are updated to match, and a toast shows the title in place
     * of "$title".
     */
    private void toggleFavorite(Context context, List<SongList> songLists, Music music) {
        if (songLists == null || songLists.size() == 0) {
            return;
        }
        FavoriteStore store = new FavoriteStore(context);
        long songListId = songLists.get(0).getId();//获取我的喜爱歌单的id
        if (music == null) {
            return;
        }
        if (FavoriteStore.isFavorite(this.context, music.getId())) {
            store.removeFromSongList(music.getId(), songListId);
            music.setFavorite(false);
            //同步收藏状态
            updateFavoriteState(music.getId(), false);
            int count = songLists.get(0).getSongCounts();
            count = count - 1;//实时更新我的喜爱歌曲数量
            songLists.get(0).setSongCounts(count);
            ToastUtils.show(Toast.makeText(context, context.getString(R.string.remove_favorite_success).replace("$title", music.getTitle()), Toast.LENGTH_SHORT));
        } else {
            store.addToSongList(music.getId(), songListId);
            updateFavoriteState(music.getId(), true);
            music.setFavorite(true);

            int count = songLists.get(0).getSongCounts();
            count = count + 1;//实时更新我的喜爱歌曲数量
            songLists.get(0).setSongCounts(count);
            ToastUtils.show(Toast.makeText(context, context.getString(R.string.add_favorite_success).replace("$title", music.getTitle()), Toast.LENGTH_SHORT));
        }
    }

    /**
     * Same id as lastMusic toggles: a playing track is paused, a pause is broadcast and the method
     * returns before the metadata broadcast; a paused one resumes. A new track is reset, loaded
     * and prepared synchronously, then started and recorded as recent unless the mode is 2. On
     * failure lastMusic is cleared so the next attempt reloads, and nothing is broadcast.
     */
    private void playMusic(Music music, int position) {
        if (mediaPlayer == null || currentMusic == null) {
            return;
        }
        try {
            // The test uses currentMusic, not the music argument, so callers assign currentMusic
            // first.
            if (lastMusic != null && currentMusic.getId() == lastMusic.getId()) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    Intent actionIntent = new Intent(PlayerActionSet.pauseAction);
                    context.sendBroadcast(actionIntent);
                    return;
                } else {
                    mediaPlayer.start();
                    if (handler != null) {
                        // Removing before posting keeps a single pending progress update.
                        handler.removeCallbacks(progressRunnable);
                        handler.postDelayed(progressRunnable, 1000);
                    }
                }
            } else {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(music.getData());
                mediaPlayer.prepare();
                mediaPlayer.start();
                if (playListMode != 2) {
                    RecentPlayDao recentPlayDao = new RecentPlayDao(context);
                    recentPlayDao.addRecent(music.getId());
                }
                if (handler != null) {
                    handler.removeCallbacks(progressRunnable);
                    handler.postDelayed(progressRunnable, 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            lastMusic = null;
            return;
        }

        // Lists are pushed to the adapters only when the source mode changes, keeping repeated
        // plays from one list cheap.
        if (lastPlayListMode != playListMode) {
            refreshLists();
            lastPlayListMode = playListMode;
        }

        lastMusic = currentMusic;

        // The preference stores the position argument while the intent carries currentIndex; every
        // caller passes currentIndex as position, so they match.
        PreferenceUtils.putPreference(context, "key_current_music_position", position);
        Intent metaChangedIntent = new Intent(PlayerActionSet.metaChangedAction);
        metaChangedIntent.putExtra("currentPlayData", music.getData());
        metaChangedIntent.putExtra("currentPlayId", music.getId());
        metaChangedIntent.putExtra("currentPlayPosition", currentIndex);
        metaChangedIntent.putExtra("currentPlayListMode", playListMode);
        metaChangedIntent.putExtra("currentPlayIds", getCurrentListIds());
        metaChangedIntent.putExtra("isPlaying", true);

        context.sendBroadcast(metaChangedIntent);
        Intent refreshIntent = new Intent(PlayerActionSet.refreshAction);
        context.sendBroadcast(refreshIntent);

    }

    /**
     * Updates every entry with that id, not just the first.
     */
    private void updateFavoriteState(long musicId, boolean isFavorite) {
        for (int i = 0; i < allMusic.size(); i++) {
            if (musicId == allMusic.get(i).getId()) {
                allMusic.get(i).setFavorite(isFavorite);
            }
        }
    }


    /**
     * Runs a 500 ms decelerating animation between two offsets; the update listener gets this view
     * and the end listener gets isOpen and the target view.
     */
    public void animateSlide(View view, float from, float to, boolean isOpen) {
        ValueAnimator slideAnimator = ValueAnimator.ofFloat(from, to);
        slideAnimator.setDuration(500);
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        slideAnimator.addUpdateListener(new FloatingView2AnimatorUpdateListener(this));
        slideAnimator.addListener(new FloatingView2AnimatorListener(this, isOpen, view));
        slideAnimator.start();
    }


    protected FloatingMusicPlayView2() {
        super(null);
    }

    /**
     * Cycles 1, 2, 3, 4 and back to 1; the first press after construction moves 0 to 1. The chosen
     * mode is shown in a toast, stored and reflected in the icon.
     */
    private void switchPlayMode() {
        //实现切换播放模式
        playMode++;
        if (playMode > 4) {
            playMode = 1;
        }

        switch (playMode) {
            case 1:
                ToastUtils.show(Toast.makeText(context, R.string.nomalMode, Toast.LENGTH_SHORT));
                break;
            case 2:
                ToastUtils.show(Toast.makeText(context, R.string.list_romdom_playback_Mode, Toast.LENGTH_SHORT));
                break;
            case 3:
                ToastUtils.show(Toast.makeText(context, R.string.single_cycle_play_Mode, Toast.LENGTH_SHORT));
                break;
            case 4:
                ToastUtils.show(Toast.makeText(context, R.string.Loop_random_play, Toast.LENGTH_SHORT));
                break;
        }
        PreferenceUtils.putPreference(context, "play_mode", playMode);
        updateModeIcon(playMode);
    }

    /**
     * Each section toggle stores its own number under "key_floating_play_mode" when expanded (0
     * all, 1 queue, 2 recent, 3 favorites, the playListMode numbering) and 4 when collapsed. The
     * current track is highlighted only when that section is the active source.
     */
    private void toggleAllMusicList() {
        if (allMusicRadio.isChecked()) {
            allMusicRadio.setChecked(false);
            allMusicRecycler.setVisibility(GONE);
            allMusicCheck.setChecked(false);

            PreferenceUtils.putPreference(context, "key_floating_play_mode", 4);

        } else {
            allMusicRadio.setChecked(true);
            allMusicRecycler.setVisibility(VISIBLE);
            if (playListMode == 0) {
                allMusicRecycler.scrollToPosition(currentIndex);//滚动作置
                allMusicAdapter.setPlayingPosition(true, currentIndex);
            }
            PreferenceUtils.putPreference(context, "key_floating_play_mode", 0);
            allMusicCheck.setChecked(true);
        }
    }

    private void toggleFavoriteList() {
        if (favoriteRadio.isChecked()) {
            favoriteRadio.setChecked(false);
            favoriteRecycler.setVisibility(GONE);
            favoriteCheck.setChecked(false);

            PreferenceUtils.putPreference(context, "key_floating_play_mode", 4);
        } else {
            favoriteRadio.setChecked(true);
            favoriteRecycler.setVisibility(VISIBLE);
            if (playListMode == 3) {
                favoriteRecycler.scrollToPosition(currentIndex);//滚动作置
                favoriteAdapter.setPlayingPosition(true, currentIndex);
            }

            favoriteCheck.setChecked(true);

            PreferenceUtils.putPreference(context, "key_floating_play_mode", 3);


        }
    }


    private void togglePlaylist() {
        if (playlistRadio.isChecked()) {
            playlistRadio.setChecked(false);
            playlistRecycler.setVisibility(GONE);
            playlistCheck.setChecked(false);

            PreferenceUtils.putPreference(context, "key_floating_play_mode", 4);
        } else {
            playlistRadio.setChecked(true);
            playlistCheck.setChecked(true);

            playlistRecycler.setVisibility(VISIBLE);
            if (playListMode == 1) {
                playlistRecycler.scrollToPosition(currentIndex);//滚动作置
                playlistAdapter.setPlayingPosition(true, currentIndex);
            } else {
                // Any other source clears the highlight in this list.
                playlistAdapter.setPlayingPosition(false, currentIndex);
            }
            PreferenceUtils.putPreference(context, "key_floating_play_mode", 1);


        }
    }


    private void toggleRecentList() {
        if (recentRadio.isChecked()) {
            recentRadio.setChecked(false);
            recentRecycler.setVisibility(GONE);
            recentCheck.setChecked(false);
            PreferenceUtils.putPreference(context, "key_floating_play_mode", 4);
        } else {
            recentRadio.setChecked(true);
            recentRecycler.setVisibility(VISIBLE);
            recentCheck.setChecked(true);
            // The recent list marks the current song by id rather than by row.
            if (playListMode == 2) {
                if (currentMusic != null) {
                    recentAdapter.setCurrentMusic(currentMusic.getId(), true);
                }
            }
            PreferenceUtils.putPreference(context, "key_floating_play_mode", 2);


        }
    }

    /**
     * Mode 1 stops at the end: from the last of five songs the index goes to 5, is pulled back to
     * 4 and a toast shows, with nothing played. Modes 2 and 3 wrap 5 to 0; mode 4 picks at random.
     * Only modes 1 and 4 broadcast nextAction, and mode 0 does nothing.
     */
    private void playNext() {
        if (playList.size() <= 0) {
            ToastUtils.show(Toast.makeText(context, getResources().getString(R.string.no_musics), Toast.LENGTH_SHORT));
            return;
        }

        switch (playMode) {
            case 1:
                //顺序播放
                currentIndex++;
                if (currentIndex >= playList.size()) {
                    //划定约束范围
                    currentIndex = playList.size() - 1;
                    ToastUtils.show(Toast.makeText(context, context.getString(R.string.last_music), Toast.LENGTH_SHORT));
                    return;
                }
                playCurrent();
                //播放下一首
                Intent meatChangeIntent = new Intent(PlayerActionSet.nextAction);
                context.sendBroadcast(meatChangeIntent);//发送播放下一首动作广播
                break;
            case 2:
            case 3:
                currentIndex++;
                currentIndex = currentIndex < playList.size() ? currentIndex : 0;
                playCurrent();
                break;
            case 4:
                //随机播放
                currentIndex = getRandomMusic();
                playCurrent();

                Intent changeIntent = new Intent(PlayerActionSet.nextAction);
                context.sendBroadcast(changeIntent);
                break;
        }

    }


    /**
     * Mode 1 at the first track seeks to 0 and shows a toast; modes 2 and 3 wrap to the last
     * index; mode 4 picks at random. No broadcast is sent. With an empty queue the wrap gives -1,
     * which playCurrent rejects.
     */
    private void playPrevious() {
        if (playList == null || mediaPlayer == null) return;

        switch (playMode) {
            case 1:
                currentIndex--;
                if (currentIndex < 0) {
                    //划定约束范围
                    currentIndex = 0;
                    mediaPlayer.seekTo(0);
                    ToastUtils.show(Toast.makeText(context, context.getString(R.string.first_music), Toast.LENGTH_SHORT));
                    return;
                }
                playCurrent();

                break;
            case 2:
            case 3:
                //列表内循环
                currentIndex--;
                if (currentIndex < 0) {
                    currentIndex = playList.size() - 1;
                }
                playCurrent();
                break;
            case 4:
                //随机播放
                currentIndex = getRandomMusic();
                playCurrent();

                break;
        }


    }

    /**
     * Pushes all four lists to their adapters, rebuilding recent and favorites from allMusic, and
     * writes each count as " (n) ".
     */
    private void refreshLists() {
        if (allMusic != null) {
            allMusicAdapter.setMusicList(allMusic);
            playlistAdapter.setPlaylist(playList);
            recentAdapter.setMusicList(getRecentlyList());
            favoriteAdapter.setMusicList(getFavoriteList());

            if (allMusic != null && playList != null) {
                allMusicCountText.setText(" (" + allMusic.size() + ") ");
                playCountText.setText(" (" + playList.size() + ") ");
                recentCountText.setText(" (" + recentList.size() + ") ");
                favoriteCountText.setText(" (" + favoriteList.size() + ") ");
            }
        }
    }

    /**
     * MediaPlayer.isPlaying throws IllegalStateException in some player states; the exception is
     * ignored and the icon is left unchanged.
     */
    private void updatePlayButton() {
        if (mediaPlayer != null) {
            try {

                if (mediaPlayer.isPlaying()) {
                    playButton.setImageResource(R.drawable.widget_button03_selector);
                } else {
                    playButton.setImageResource(R.drawable.widget_button03_play_selector);
                }
            } catch (Exception e) {

            }
        }
    }

    private void playCurrent() {
        // Guards against indexes from playNext, playPrevious and getRandomMusic that fall outside
        // the queue.
        if (currentIndex >= playList.size() || currentIndex < 0) {
            return;
        }

        currentMusic = playList.get(currentIndex);
        playMusic(currentMusic, currentIndex);
        showMusicInfo(currentMusic);
        updatePlayButton();
    }

    private void setFavorite(Music currentMusic) {
        if (currentMusic != null) {
            //设置收藏图标
            int favoriteId = !currentMusic.isFavorite() ? R.drawable.widget_button05 : R.drawable.widget_button05_on;
            favoriteButton.setImageResource(favoriteId);

        }

    }

    /**
     * Highlights currentIndex in the list for the given mode; the recent list marks by song id,
     * needs currentMusic to be non-null, and still scrolls by currentIndex.
     */
    private void setSelectPlayList(int playListMode) {
        switch (playListMode) {
            case 0:
                allMusicAdapter.setPlayingPosition(true, currentIndex);
                allMusicRecycler.scrollToPosition(currentIndex);//滚动作置
                break;
            case 1:
                playlistAdapter.setPlayingPosition(true, currentIndex);
                Logger.error("FloatingMusicPlayView", "nsc setSelectPlayList =" + currentIndex);
                playlistRecycler.scrollToPosition(currentIndex);
                break;
            case 2:
                recentAdapter.setCurrentMusic(currentMusic.getId(), true);
                recentRecycler.scrollToPosition(currentIndex);
                break;
            case 3:
                favoriteAdapter.setPlayingPosition(true, currentIndex);
                favoriteRecycler.scrollToPosition(currentIndex);
                break;
        }
    }


    private void updateModeIcon(int mode) {
        // Mode n uses icon n - 1, so mode 3 shows the third icon; a negative mode falls back to
        // the first.
        int[] modeIcons = new int[]{R.drawable.widget_button01_2_selector, R.drawable.widget_button01_3_selector, R.drawable.widget_button01_5_selector, R.drawable.widget_button01_6_selector};
        if (mode < 0) {
            modeButton.setImageResource(modeIcons[0]);
        } else {
            modeButton.setImageResource(modeIcons[mode - 1]);
        }
    }
}
