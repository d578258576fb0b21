/*
 * Shows a full-screen audio visualizer tied to MusicService's audio session and moves to the next
 * effect on each tap release. bindViews binds the service through serviceConnection; the
 * visualizer can attach only once player is non-null with a nonzero session. Each time the window
 * gains focus, and after RECORD_AUDIO is granted, startVisualizer attaches to the session and the
 * helper applies the current effect index.
 */
package com.fenvaro.musiclib.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenvaro.musiclib.renderer.VisualizerView;
import com.fenvaro.musiclib.service.MusicService;
import com.fenvaro.musiclib.util.EffectsHelper;
import com.fenvaro.musiclib.util.Logger;

import lib.player.aidl.MediaService;
import common.ui.toast.util.ToastUtils;

import musicplayer.theme.bass.equalizer.R;

public class SpecialEffectsActivity extends BaseActivity implements View.OnClickListener {
    VisualizerView visualizer;
    MediaService player;
    private LinearLayout effectsLayout;
    private Button previousButton, nextButton;
    /**
     * Request code 5, checked again in onRequestPermissionsResult.
     */
    private int permissionRequestCode = 0x0005;
    EffectsHelper effectsHelper;
    /**
     * Starts at 12, but onTouchEvent wraps anything above 6: the first tap makes it 13, which
     * becomes 0, and later taps go round 0 to 6.
     */
    int effectIndex = 12;
    private ServiceConnection serviceConnection = new SpecialEffectsServiceConnection(this);

    /**
     * Gives 0 when there is no player or the remote call fails; onWindowFocusChanged reads 0 as
     * having no session yet.
     */
    private int getAudioSessionId() {
        int audioSessionId = 0;
        try {
            audioSessionId = player == null ? 0 : player.getAudioSessionId();
        } catch (RemoteException e) {
        }
        return audioSessionId;
    }

    private void initEffectsHelper() {
        effectsHelper = new EffectsHelper(this);
    }

    private void bindViews() {
        visualizer = (VisualizerView) findViewById(R.id.my_visualizer);
        effectsLayout = (LinearLayout) findViewById(R.id.ll_special);
        previousButton = (Button) findViewById(R.id.btn_previous);
        nextButton = (Button) findViewById(R.id.btn_next);
        // The service is bound here, during onCreate, and unbound in onDestroy.
        bindService(new Intent(this,
                MusicService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * From Marshmallow on, the visualizer needs RECORD_AUDIO at runtime. A nonzero status means
     * not granted, since PERMISSION_GRANTED is 0, so it requests the permission and returns, and
     * onRequestPermissionsResult calls back here once granted. Below Marshmallow it attaches
     * directly.
     */
    public void startVisualizer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int status = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (status != 0) {
                Logger.debug(SpecialEffectsActivity.class.getSimpleName(),"##\u7533\u8bf74");
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}
                        , permissionRequestCode);
            } else {
                if (player != null) {
                    visualizer.attachToPlayer(getAudioSessionId(), null);
                }
            }
        } else {
            if (player != null) {
                visualizer.attachToPlayer(getAudioSessionId(), null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_effects);
        bindViews();
        initEffectsHelper();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // The results array comes back empty when the request is cancelled.
            if (grantResults.length <= 0) {
                return;
            }
            // Only one permission was requested, so only the first result is checked.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startVisualizer();
                effectsHelper.applyEffect(visualizer, effectIndex);
            } else {
                // On denial it shows a short error toast.
                ToastUtils.show(Toast.makeText(this, "获取权限错误", Toast.LENGTH_SHORT));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                effectIndex++;
                if (effectIndex > 6) {
                    effectIndex = 0;
                }
                // Runs on every ACTION_UP that reaches the activity, after the index wraps.
                effectsHelper.applyEffect(visualizer, effectIndex);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Attaches only when there is a live session, but the current effect is applied either
            // way.
            if (getAudioSessionId() != 0) {
                startVisualizer();
            }
            effectsHelper.applyEffect(visualizer, effectIndex);
        }
    }
}
