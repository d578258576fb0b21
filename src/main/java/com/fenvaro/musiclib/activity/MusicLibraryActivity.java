/*
 * Starts and binds MusicService once the storage permissions are available. Before Android M it
 * starts and binds directly in onCreate; from M on, checkPermissions requests any missing read or
 * write storage permission with request code 1, and binds at once if none is missing.
 * onRequestPermissionsResult starts and binds only when every requested permission was granted,
 * and otherwise shows PermissionDialog. The binding token is released in onDestroy, and the
 * connection is a MusicLibraryServiceConnection created in the constructor with this activity.
 */
package com.fenvaro.musiclib.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenvaro.musiclib.c.PermissionDialog;
import com.fenvaro.musiclib.service.MusicService;
import com.fenvaro.musiclib.util.MusicServiceConnector;
import com.fenvaro.musiclib.util.MusicServiceConnector.ServiceToken;

import java.util.ArrayList;
import java.util.List;

import lib.player.aidl.MediaService;
import musicplayer.theme.bass.equalizer.R;

public class MusicLibraryActivity extends BaseActivity {
    private final String TAG = "ML9_MusicLibraryActivity";
    /**
     * Token returned by bindService and passed to unbindService in onDestroy.
     */
    public ServiceToken serviceBinding;
    public MediaService mediaService = null;
    public ServiceConnection serviceConnection;

    /**
     * Collects permissions not yet granted; checkPermissions appends to it on each call.
     */
    private List<String> deniedPermissions = new ArrayList<>();
    MusicLibraryActivity.ServiceReadyListener listener;
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    PermissionDialog permissionDialog;

    /**
     * 显示权限提示对话框
     */
    private void showPermissionDialog() {
        // The dialog's listener, MusicLibraryPermissionListener, is handed this activity.
        permissionDialog = new PermissionDialog(this, true, getString(R.string.permission_title));
        permissionDialog.setListener(new MusicLibraryPermissionListener(this));
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    public MusicLibraryActivity() {
        // Created here so the connection exists before onCreate or a permission result binds the
        // service.
        this.serviceConnection = new MusicLibraryServiceConnection(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions(this);
        } else {
            startService(new Intent(this, MusicService.class));
            serviceBinding = MusicServiceConnector.bindService(this, serviceConnection);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MusicServiceConnector.unbindService(serviceBinding);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Matches the request code passed to requestPermissions in checkPermissions.
            case 1: {
                // set only once at least one permission has been checked and granted
                boolean isFlag = false;
                // The first denied result shows the dialog and returns, so the service is not
                // started; e.g. read granted but write denied shows the dialog. An empty result
                // array, as on a cancelled request, leaves isFlag false, so neither starts.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        showPermissionDialog();
                        return;
                    }
                    isFlag = true;
                }
                if (isFlag) {
                    startService(new Intent(this, MusicService.class));
                    serviceBinding = MusicServiceConnector.bindService(this, serviceConnection);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Stores the callback in listener; it is not called anywhere in this class.
     */
    public void setServiceReadyListener(MusicLibraryActivity.ServiceReadyListener z) {
        listener = z;
    }

    public interface ServiceReadyListener {
        void onServiceReady(MediaService mediaService);
    }

    protected void checkPermissions(Activity activity) {
        for (String permission : PERMISSIONS) {
            // Only permissions not already granted are requested, so a partial grant asks for the
            // rest alone.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[deniedPermissions.size()]),
                    1);
        } else {
            serviceBinding = MusicServiceConnector.bindService(this, serviceConnection);
        }
    }
}
