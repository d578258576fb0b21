/*
 * Common base for the library's screens. On creation it applies system-bar styling through
 * SystemUiUtils and ignores an IllegalStateException. On destroy it releases the VolumeController
 * for this activity, and key presses go to VolumeController.adjustVolume first.
 */
package com.fenvaro.musiclib.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.util.VolumeController;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            SystemUiUtils.setSystemBarsLight(this, false, false);
            SystemUiUtils.setFullScreenNavigationBar(this);
        } catch (IllegalStateException e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VolumeController.releaseController(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A result of 0 reports the key as unhandled and 1 consumes it. Any other value falls back
        // to the default key handling.
        switch (VolumeController.adjustVolume(this, keyCode)) {
            case 0:
                return false;
            case 1:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

}
