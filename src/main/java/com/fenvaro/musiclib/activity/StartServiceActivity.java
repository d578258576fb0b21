/*
 * Starts MusicService, binds to it through MusicServiceConnector, then closes itself on its first
 * resume, using a 1x1 window so almost nothing shows. Calling startService before the bind leaves
 * the service started, not just bound, so it can outlive this short-lived activity.
 */
package com.fenvaro.musiclib.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.WindowManager;

import com.fenvaro.musiclib.service.MusicService;
import com.fenvaro.musiclib.util.MusicServiceConnector;

public class StartServiceActivity extends Activity {
    public ServiceConnection serviceConnection = new StartServiceConnection(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindowManager().getDefaultDisplay();
        // Shrink the window to 1x1 so the activity is practically invisible
        WindowManager.LayoutParams alphaValue = getWindow().getAttributes();
        alphaValue.height = 1;
        alphaValue.width = 1;
        getWindow().setAttributes(alphaValue);
        startService(new Intent(this, MusicService.class));
        MusicServiceConnector.bindService(this, serviceConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate straight away, so the activity lasts only one pass through
        // startup.
        finish();
    }

}
