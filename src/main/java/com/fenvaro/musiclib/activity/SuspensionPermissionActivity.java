/*
 * Asks for draw-over-other-apps permission for the floating player (type 100) or desktop lyrics
 * (type 101). It loops a demo video chosen by type, opens the system overlay settings, and one
 * second after returning posts SuspensionPermissionRunnable to check the result. Cancel, close and
 * back each broadcast CANCEL_REQUEST_PERMISSION and finish, and close also turns the feature off.
 */
package com.fenvaro.musiclib.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.PreferenceUtils;

import musicplayer.theme.bass.equalizer.R;

public class SuspensionPermissionActivity extends BaseActivity implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener{
    private final String tag = "M9L_" + SuspensionPermissionActivity.class.getSimpleName();
    private VideoView videoView;
    private TextView cancelView;
    private TextView setView;
    private ImageView closeView;
    /**
     * Wait in milliseconds before checking the permission once the settings screen returns.
     */
    private int delayMillis = 1000;
    /**
     * Set to null in onDestroy, so each use checks for null first.
     */
    private Handler handler = new Handler();
    /**
     * Request code for the overlay settings screen; onActivityResult reacts only to this value.
     */
    private final int requestCode = 1;
    // 100：悬浮窗，101：桌面歌词
    int permissionType = 100;
    private Runnable checkRunnable = new SuspensionPermissionRunnable(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suspension_permission);
        bindViews();
        readPermissionType();
        setupVideo();

    }


    private void readPermissionType() {
        Intent intent = getIntent();
        // A missing extra falls back to 100, the floating player.
        permissionType = intent.getIntExtra("permissionType", 100);
    }

    private void setupVideo() {
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        int resId;
        // Any type other than 101, including the default 100, plays the floating player video.
        switch(permissionType) {
            case 100:
            default:
                resId = R.raw.video_edge_player;
                break;
            case 101:
                resId = R.raw.video_desktop_lyrics;
                break;
        }
        // Builds an android.resource URI so VideoView can play the raw resource from this package.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + resId);
        videoView.setVideoURI(uri);
    }

    private void bindViews() {
        cancelView = findViewById(R.id.tv_permission_cancel);
        setView = findViewById(R.id.tv_permission_set);
        cancelView.setOnClickListener(this);
        setView.setOnClickListener(this);

        videoView = findViewById(R.id.video_view);
        closeView = findViewById(R.id.iv_permission_close);
        closeView.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The delayed check is skipped if onDestroy has already set the handler to null.
        if (requestCode == this.requestCode) {
            if (handler != null) {
                handler.postDelayed(checkRunnable, delayMillis);
            }
        }
    }

    @Override
    public void onBackPressed() {
        sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.CANCEL_REQUEST_PERMISSION"));
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_permission_cancel:
                // Cancel also asks for a notification refresh before sending the cancel broadcast.
                sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_NOTIFICATION"));
                sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.CANCEL_REQUEST_PERMISSION"));
                finish();
                break;
            case R.id.tv_permission_set:
                try {
                    // Opens the overlay settings page for this package; if no activity can handle
                    // it, the exception is swallowed and this screen stays open.
                    intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, requestCode);
                } catch (ActivityNotFoundException e) {

                }
                break;
            case R.id.iv_permission_close:
                // Close turns the feature off: the open_floating preference for type 100, desktop
                // lyrics for any other type.
                if (permissionType == 100) {
                    PreferenceUtils.putPreference(this, "open_floating", false);
                } else {
                    CooApplication.getInstance().setShowDesktopLyrics(false);
                }

                sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.CANCEL_REQUEST_PERMISSION"));
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any pending permission check so the runnable cannot act on a destroyed
            // activity.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        //此时已退出悬浮窗界面，若未获得悬浮窗权限，则关闭悬浮窗或“桌面歌词”
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below Android M this block is skipped, leaving the feature's setting untouched.
            if (!Settings.canDrawOverlays(this)) {
                if (permissionType == 100) {
                    PreferenceUtils.putPreference(this, "open_floating", false);
                } else {
                    CooApplication.getInstance().setShowDesktopLyrics(false);
                }
                sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.CANCEL_REQUEST_PERMISSION"));
            }
        }
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        // Starts playback once the video is ready; because onCompletion starts it again, the demo
        // video loops.
        videoView.start();
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        videoView.start();
    }

    /**
     * Broadcasts a request to create the floating or lyrics window, carrying key_first_create set
     * to true and the permission type.
     */
    void sendPermissionBroadcast(String action, int permissionType) {
        Intent intent = new Intent(action);
        intent.putExtra("key_first_create", true);
        intent.putExtra("permissionType", permissionType);
        sendBroadcast(intent);
    }
}
