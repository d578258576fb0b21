/*
 * A bottom-anchored action sheet for the current song: it sets the music-stream volume with mute
 * and boost, and offers playlist add, cover change or reset, ringtone cutting, album or artist
 * detail, song info, sharing and deletion. onCreateView binds the views first, then initData reads
 * the song, the audio service and the stream level, and registers a receiver for system volume
 * changes; onDestroyView unregisters that receiver. The seek bar, the speaker button, the receiver
 * and the boost checkbox all share currentVolume and maxVolume. Cover picks come back through
 * onActivityResult, which stores the path under the song id and reports it through
 * HomeMoreCallback.
 */
package musicplayer.theme.bass.equalizer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.DialogFragment;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.activity.ImageFileActivity;
import com.fenvaro.musiclib.activity.InternetArtWorkActivity;
import com.fenvaro.musiclib.detail.LibraryDetailFragment2;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.MusicLibraryUtils;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.util.ThemeStyles;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.entity.Album;
import com.fenvaro.musiclib.model.entity.Artist;
import com.fenvaro.musiclib.ringtone.CropActivity;
import com.fenvaro.musiclib.service.MusicService;
import com.fenvaro.musiclib.view.dialog.AddToPlaylistDialog;
import com.fenvaro.musiclib.view.dialog.CoverPickerDialog;
import com.fenvaro.musiclib.view.dialog.PromptDialog;
import com.fenvaro.musiclib.view.dialog.SongDetailDialog;
import common.ui.toast.util.ToastUtils;

import musicplayer.theme.bass.equalizer.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * All song actions work on the song captured once in initData, not on whatever starts playing
 * later while the sheet is open.
 */
public class HomeMoreFragmentDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Optional listener set through setCallback; every use checks it for null, so the sheet also
     * works without one.
     */
    private HomeMoreCallback callback;

    /**
     * Stays null when no song is current or the application instance is null; several actions then
     * show a toast and stop, and openDetail returns silently.
     */
    Music currentMusic;
    CooApplication application;
    MusicLibraryUtils libraryHelper;
    private AudioManager audioManager;
    /**
     * Taken from a static instance that can be null; BoostToggleListener checks it and its
     * equalizer before touching gain.
     */
    private MusicService musicService;

    private final String tag = HomeMoreFragmentDialog.class.getSimpleName();

    /**
     * Last user-chosen or non-zero system level. Muting leaves it unchanged so unmuting can
     * restore it, and boost is accepted only when it has reached maxVolume. initData replaces the
     * starting 5.
     */
    private int currentVolume = 5;
    /**
     * Highest STREAM_MUSIC index, used as the seek bar maximum and as the boost threshold.
     */
    private int maxVolume = 0;
    /**
     * Per-channel gain passed to setVolume whenever boost is off or refused; boost itself uses 1,
     * 1.
     */
    private float normalVolumeLeft = 0.7F;
    private float normalVolumeRight = 0.7F;

    /**
     * Registered in the receiver's filter and checked again in onReceive before the receiver acts.
     */
    private final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    /**
     * Kept in a field so onDestroyView can unregister the same instance that was registered.
     */
    private VolumeChangeReceiver volumeChangeReceiver;

    private ImageView ivVolume;
    private SeekBar seekBar;
    private CheckBox cbBoost;
    private RadioButton rbAddQueue;
    private RadioButton rbArtwork;
    private RadioButton rbRingtone;
    private RadioButton rbAlbum;
    private RadioButton rbArtist;
    private RadioButton rbDetail;
    private RadioButton rbShare;
    private RadioButton rbDelete;
    private TextView tvCancel;
    private ImageView ivBg;
    private ImageView ivCoverBg;


    /**
     * Must run before initData, which writes to seekBar and ivVolume. All clickable views share
     * this fragment as one listener, and onClick tells them apart by id.
     */
    private void bindViews(View view) {
        ivVolume = view.findViewById(R.id.iv_home_more_volume);
        seekBar = view.findViewById(R.id.seek_bar);
        cbBoost = view.findViewById(R.id.cb_home_more_boost);
        rbAddQueue = view.findViewById(R.id.rb_home_more_add_queue);
        rbArtwork = view.findViewById(R.id.rb_home_more_artwork);
        rbRingtone = view.findViewById(R.id.rb_home_more_ringtone);
        rbAlbum = view.findViewById(R.id.rb_home_more_album);
        rbArtist = view.findViewById(R.id.rb_home_more_artist);
        rbDetail = view.findViewById(R.id.rb_home_more_detail);
        rbShare = view.findViewById(R.id.rb_home_more_share);
        rbDelete = view.findViewById(R.id.rb_home_more_delete);
        tvCancel = view.findViewById(R.id.tv_home_more_cancel);

        ivBg = view.findViewById(R.id.iv_home_more_bg);
        ivCoverBg = view.findViewById(R.id.iv_home_more_cover_bg);

        ivVolume.setOnClickListener(this);
        rbAddQueue.setOnClickListener(this);
        rbArtwork.setOnClickListener(this);
        rbRingtone.setOnClickListener(this);
        rbAlbum.setOnClickListener(this);
        rbArtist.setOnClickListener(this);
        rbDetail.setOnClickListener(this);
        rbShare.setOnClickListener(this);
        rbDelete.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new VolumeSeekListener());
        cbBoost.setOnCheckedChangeListener(new BoostToggleListener());
    }

    private void initData() {
        application = CooApplication.getInstance();
        // getActivity() is non-null here because onCreateView runs while the fragment is attached.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        libraryHelper = new MusicLibraryUtils();

        if (application != null) {
            currentMusic = application.currentMusic();
        }
        musicService = MusicService.instance;

        // Example: with a maximum of 15 and a current level of 7, the seek bar spans 0..15 and
        // starts at 7.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        seekBar.setMax(maxVolume);
        seekBar.setProgress(currentVolume);

        // The icon reflects only zero versus non-zero; every later volume path repeats the same
        // rule.
        if (currentVolume == 0) {
            ivVolume.setImageResource(R.drawable.home_more_volume_none);
        } else {
            ivVolume.setImageResource(R.drawable.home_more_volume);
        }

        application.applyBackgroundResource(ivBg);
        // The int overload of setAlpha takes 0..255, so coverAlpha is used here as an alpha value.
        ivCoverBg.setAlpha(application.coverAlpha);
        // Registered only when getActivity() is non-null. The matching unregister is in onDestroyView().
        registerVolumeReceiver();
    }

    /**
     * Skipped when detached, which leaves volumeChangeReceiver null so onDestroyView skips
     * unregistering.
     */
    private void registerVolumeReceiver() {
        if (getActivity() == null) return;
        volumeChangeReceiver = new VolumeChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(VOLUME_CHANGED_ACTION);
        getActivity().registerReceiver(volumeChangeReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering happens in onDestroyView, matching registration in onCreateView, so the
        // receiver never writes to views that are gone.
        if (volumeChangeReceiver != null && getActivity() != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
            // registered; the catch keeps teardown from failing.
            try {
                getActivity().unregisterReceiver(volumeChangeReceiver);
            } catch (Exception e) {
                // 忽略反注册异常
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch handles one menu entry; only ringtone, share, cancel and resetCover close
        // the sheet themselves.
        int id = view.getId();
        if (id == R.id.iv_home_more_volume) {
            // 点击音量小喇叭，开关静音
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                // Unmute branch. Example: at level 8 a tap mutes to 0 while currentVolume stays 8,
                // so the next tap restores 8.
                ivVolume.setImageResource(R.drawable.home_more_volume);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                // This programmatic setProgress reaches VolumeSeekListener with fromUser false, so
                // the stream is not written twice.
                seekBar.setProgress(currentVolume);
            } else {
                ivVolume.setImageResource(R.drawable.home_more_volume_none);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                seekBar.setProgress(0);
            }
        } else if (id == R.id.rb_home_more_add_queue) {
            // 添加到歌曲列表
            if (currentMusic == null) {
                ToastUtils.show(Toast.makeText(getActivity(), getString(R.string.no_operate_music), Toast.LENGTH_SHORT));
                return;
            }
            // The playlist dialog takes a list, so the single song is wrapped in one.
            List<Music> list = new ArrayList<>();
            list.add(currentMusic);
            AddToPlaylistDialog dialog = new AddToPlaylistDialog();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            dialog.setMusicList(list);
            dialog.setCallback(new MoreFragmentCallback(this));
            dialog.show(fragmentTransaction, "AddPlaylistFragmentDialog");
        } else if (id == R.id.rb_home_more_artwork) {
            // 封面替换
            if (currentMusic == null) {
                ToastUtils.show(Toast.makeText(getActivity(), getString(R.string.no_operate_music), Toast.LENGTH_SHORT));
                return;
            }
            if (getActivity() == null) {
                return;
            }
            // CoverPickerDialog gets the activity as its context; its three choices come back to
            // ArtworkOptionsListener.
            WeakReference<Context> weakReference = new WeakReference<>(getActivity());
            if (weakReference.get() == null) {
                return;
            }
            CoverPickerDialog coverImageDialog = new CoverPickerDialog(weakReference.get(), true);
            coverImageDialog.setListener(new ArtworkOptionsListener());
            coverImageDialog.show();
        } else if (id == R.id.rb_home_more_ringtone) {
            // 来电铃声设置
            if (currentMusic == null || getActivity() == null) {
                ToastUtils.show(Toast.makeText(getActivity(), getString(R.string.no_operate_music), Toast.LENGTH_SHORT));
                return;
            }
            //播放暂停的广播消息--begin
            Logger.debug(HomeMoreFragmentDialog.class.getSimpleName(), "##send pause action");
            // Playback is paused by broadcast before the cutter opens.
            getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.PAUSE"));
            Intent intent = new Intent(getActivity(), CropActivity.class);
            // The song path goes in as the intent data and again as the "path" extra, and all
            // extras are nested in a Bundle under "bundle", with the id passed as a string.
            intent.setData(Uri.parse(currentMusic.getSongPath()));
            Bundle extras = new Bundle();
            extras.putString("id", String.valueOf(currentMusic.getId()));
            extras.putString("title", currentMusic.getTitle());
            extras.putString("artist", currentMusic.getArtist());
            extras.putString("path", currentMusic.getSongPath());
            intent.putExtra("bundle", extras);
            Logger.debug(HomeMoreFragmentDialog.class.getSimpleName(), "##begintoskipTocut");
            // Started from the activity with request code 104, so the result goes to the
            // activity's onActivityResult rather than this fragment's, which handles only 102 and
            // 103.
            getActivity().startActivityForResult(intent, 104);
            getActivity().overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);

            // Closed right after launching, since the cutter replaces this screen.
            dismiss();
        } else if (id == R.id.rb_home_more_album) {
            openDetail("album");
        } else if (id == R.id.rb_home_more_artist) {
            openDetail("artist");
        } else if (id == R.id.rb_home_more_detail) {
            // 歌曲信息
            if (currentMusic == null) {
                ToastUtils.show(Toast.makeText(getActivity(), getString(R.string.no_operate_music), Toast.LENGTH_SHORT));
                return;
            }
            // The listener is attached after show(); it receives this fragment wrapped in
            // FragmentCallback.
            SongDetailDialog songDetailDialog = new SongDetailDialog(getActivity(), currentMusic, true);
            songDetailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            songDetailDialog.show();
            songDetailDialog.setListener(new FragmentCallback(this));
        } else if (id == R.id.rb_home_more_share) {
            // 分享
            if (getActivity() != null && currentMusic != null) {
                // Sharing needs both an attached activity and a song; otherwise only a toast is
                // shown.
                SystemUiUtils.shareAudioFile(getActivity(), currentMusic.getSongPath());
            } else {
                ToastUtils.show(Toast.makeText(getActivity(), getString(R.string.no_operate_music), Toast.LENGTH_SHORT));
            }
            // The callback fires even when sharing was skipped because the song or getActivity() was null.
            if (callback != null) {
                callback.onShared();
            }
            dismiss();
        } else if (id == R.id.rb_home_more_delete) {
            // 删除文件
            PromptDialog promptDialog = new PromptDialog(getActivity(), true, getString(R.string.tip), getString(R.string.delete_music_tip));
            promptDialog.setListener(new DeleteSongCallback(this, promptDialog));
            promptDialog.show();
        } else if (id == R.id.tv_home_more_cancel) {
            dismiss();
        }
    }

    /**
     * Looks up the artist or album by the song's id through libraryHelper and opens its detail
     * sheet. A type other than "artist" or "album" does nothing.
     */
    private void openDetail(String type) {
        Artist artist;
        Album album;
        if (currentMusic == null || libraryHelper == null) return;

        if ("artist".equals(type)) {
            artist = libraryHelper.getArtist2(getActivity(), currentMusic.getArtistId());
            // An empty name counts as not found and gives a toast instead of an empty detail
            // sheet.
            if (TextUtils.isEmpty(artist.getName())) {
                ToastUtils.show(Toast.makeText(getActivity(), getActivity().getString(R.string.artist_is_null), Toast.LENGTH_SHORT));
            } else {
                openArtistDetail(artist);
            }
        } else if ("album".equals(type)) {
            album = libraryHelper.getAlbum2(getActivity(), currentMusic.getAlbumId());
            if (TextUtils.isEmpty(album.getName())) {
                ToastUtils.show(Toast.makeText(getActivity(), getActivity().getString(R.string.album_is_null), Toast.LENGTH_SHORT));
            } else {
                openAlbumDetail(album);
            }
        }
    }


    /**
     * Opens the artist detail sheet with musicType "artist_music", the artist id and name; the
     * dismiss listener is attached after show().
     */
    private void openArtistDetail(Artist artist) {
        LibraryDetailFragment2 detail2Fragment = new LibraryDetailFragment2();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        Bundle bundle = new Bundle();
        bundle.putString("musicType", "artist_music");
        bundle.putLong("libraryPlayId", artist.getId());
        bundle.putString("libraryName", artist.getName());
        detail2Fragment.setArguments(bundle);
        detail2Fragment.show(fragmentTransaction, "DetailFragmentDialog");
        detail2Fragment.setDismissListener(new RefreshCallback(this));

    }

    /**
     * Same as openArtistDetail but with musicType "album_music" and a ReloadCallback as the
     * dismiss listener; both sheets use the tag "DetailFragmentDialog".
     */
    private void openAlbumDetail(Album album) {
        LibraryDetailFragment2 detailFragment = new LibraryDetailFragment2();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        Bundle bundle = new Bundle();
        bundle.putString("musicType", "album_music");
        bundle.putLong("libraryPlayId", album.getId());
        bundle.putString("libraryName", album.getName());
        detailFragment.setArguments(bundle);
        detailFragment.show(fragmentTransaction, "DetailFragmentDialog");
        detailFragment.setDismissListener(new ReloadCallback(this));

    }

    /**
     * May be called before or after show(); the callback is read only when share or a cover result
     * happens.
     */
    public void setCallback(HomeMoreCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with attachToRoot false because the DialogFragment attaches the view itself.
        View view = layoutInflater.inflate(R.layout.dialog_home_more_fragment, viewGroup, false);
        bindViews(view);
        // Comes after bindViews, since it sets the seek bar range, progress and icon on the bound
        // views.
        initData();
        return view;
    }

    /**
     * Window settings go in onStart because the dialog's window exists by then.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // Fully transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Written on the attributes object that setAttributes applies below.
        window.getAttributes().windowAnimations = ThemeStyles.getBottomToTopStyle();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Bottom gravity with full width and content height makes the sheet rise from the bottom
        // edge.
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
    }

    /**
     * Only RESULT_OK counts. Code 103 is the online picker and carries "imagePath" in its extras;
     * code 102 is the local picker and carries "key_cover_path". Both paths are stored under the
     * song id, saved as a thumbnail with the cover-update action, and passed to onCoverChanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.error(tag, "onActivityResult 1=" + requestCode);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 103) {
                Bundle bundle = data.getExtras();
                String filePath = bundle.getString("imagePath");
                if (currentMusic != null) {
                    // The key is the song id as a string; resetCover clears this same key.
                    PreferenceUtils.putPreference(getActivity(), String.valueOf(currentMusic.getId()), filePath);
                    SystemUiUtils.saveThumbnail(getActivity(), filePath, currentMusic.getId(), "/musicPlayer9", "musicplayer.theme.bass.equalizer.action.UPDATE_COVER");
                }
                if (callback != null) {
                    callback.onCoverChanged(filePath);
                }
            } else if (requestCode == 102) {
                if (data != null) {
                    String filepath = data.getStringExtra("key_cover_path");
                    if (currentMusic != null) {
                        PreferenceUtils.putPreference(getActivity(), String.valueOf(currentMusic.getId()), filepath);
                        SystemUiUtils.saveThumbnail(getActivity(), filepath, currentMusic.getId(), "/musicPlayer9", "musicplayer.theme.bass.equalizer.action.UPDATE_COVER");
                    }
                    if (callback != null) {
                        callback.onCoverChanged(filepath);
                    }
                }
            }
        }
    }


    /**
     * Implemented by the host to hear about a share tap and about a new cover path.
     */
    public interface HomeMoreCallback {
        void onShared();
        void onCoverChanged(String coverPath);
    }

    /**
     * Calls the fragment's own startActivityForResult, so picker results come back to this
     * fragment's onActivityResult with 102 or 103.
     */
    class ArtworkOptionsListener implements CoverPickerDialog.CoverPickerListener {
        @Override
        public void pickLocal() {
            if (getActivity() == null) {
                ToastUtils.show(Toast.makeText(getActivity(), getString(R.string.no_operate_music), Toast.LENGTH_SHORT));
                return;
            }
            Intent intent = new Intent(getActivity(), ImageFileActivity.class);
            // Request 102 is matched by the local-picker branch of onActivityResult.
            startActivityForResult(intent, 102);
            getActivity().overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
        }

        @Override
        public void pickOnline() {
            if (getActivity() == null) return;
            if (currentMusic == null) {
                ToastUtils.show(Toast.makeText(getActivity(), getActivity().getString(R.string.no_operate_music), Toast.LENGTH_SHORT));
                return;
            }
            // The online search gets the song's title and id; the result comes back as request
            // 103.
            Intent intent = new Intent(getContext(), InternetArtWorkActivity.class);
            intent.putExtra("title", currentMusic.getTitle());
            intent.putExtra("id", currentMusic.getId());
            startActivityForResult(intent, 103);

            getActivity().overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
            // Sent straight after launching the search, before any cover has been chosen.
            getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_COVER"));
        }

        @Override
        public void resetCover() {
            if (getActivity() == null) return;
            // Clears both the cover path key and the "cover_thumbnail_" key for the song by
            // writing empty strings, then broadcasts cover and notification updates so their views
            // redraw.
            PreferenceUtils.putPreference(getActivity(), String.valueOf(currentMusic.getId()), "");
            PreferenceUtils.putPreference(getActivity(), "cover_thumbnail_" + String.valueOf(currentMusic.getId()), "");
            getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_COVER"));
            getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_NOTIFICATION"));
            dismiss();
        }
    }

    /**
     * Writes the stream level only for user drags, so programmatic setProgress calls from onClick
     * and the receiver cause no feedback.
     */
    class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Logger.error(tag, "fromUser= " + fromUser);
            if (fromUser) { //很关键 用来判断是否是单机调节seekBar 否则有可能是通过广播修改seekBar的进度 会造成不好的影响
                currentVolume = seekBar.getProgress();
                if (currentVolume == 0) {
                    ivVolume.setImageResource(R.drawable.home_more_volume_none);
                } else {
                    ivVolume.setImageResource(R.drawable.home_more_volume);
                }
                // The last argument, 0, passes no flags, so no system volume panel or sound goes
                // with the change.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                // Dropping below the maximum unchecks boost; when it was checked,
                // BoostToggleListener then puts the normal gain back.
                if (currentVolume < maxVolume) {
                    // 取消系统音量增强
                    cbBoost.setChecked(false);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Gain 1,1 is set only when the box is checked at full stream volume; any other change sets
     * the normal 0.7 gain. Example at level 10 of 15: checking goes to the second branch, and its
     * setChecked(false) calls this listener again with false, which sets the normal gain once more
     * and ends, because setChecked does not notify when the state is unchanged.
     */
    class BoostToggleListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.cb_home_more_boost) {
                // Without an audio manager, a service or its equalizer, the box toggles but the
                // gain stays as it was.
                if (audioManager == null || musicService == null || musicService.equalizer == null)
                    return;
                if (isChecked && currentVolume >= maxVolume) {
                    //音量够了可以增强
                    musicService.equalizer.setVolume(1, 1);
                    // The box is already checked here, so this call changes nothing and does not
                    // call the listener again.
                    cbBoost.setChecked(true);
                    ToastUtils.show(Toast.makeText(getActivity(), getActivity().getString(R.string.sound_enhanced), Toast.LENGTH_SHORT));
                } else if (isChecked && currentVolume < maxVolume) {
                    // 音量不够，还原
                    musicService.equalizer.setVolume(normalVolumeLeft, normalVolumeRight);
                    cbBoost.setChecked(false);
                    ToastUtils.show(Toast.makeText(getActivity(), getActivity().getString(R.string.boost_fail), Toast.LENGTH_SHORT));
                } else {
                    // 取消
                    musicService.equalizer.setVolume(normalVolumeLeft, normalVolumeRight);
                    cbBoost.setChecked(false);
                }
            }
        }
    }
    /**
     * Runs on the main thread, as it is registered without a handler, so it may update the views
     * directly.
     */
    private class VolumeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (VOLUME_CHANGED_ACTION.equals(intent.getAction())) {
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // A level of 0 does not overwrite currentVolume, so the speaker button can still
                // restore the level from before the mute.
                if (volume == 0) {
                    ivVolume.setImageResource(R.drawable.home_more_volume_none);
                    // These setProgress calls arrive with fromUser false, so VolumeSeekListener
                    // does not write the level back to the stream.
                    seekBar.setProgress(0);
                } else {
                    currentVolume = volume;
                    ivVolume.setImageResource(R.drawable.home_more_volume);
                    seekBar.setProgress(currentVolume);
                }
            }
        }
    }
}
