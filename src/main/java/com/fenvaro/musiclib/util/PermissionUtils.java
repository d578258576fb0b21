/*
 * Checks whether the app may read and write shared storage, falling back to the application
 * instance when no context is given.
 */
package com.fenvaro.musiclib.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.fenvaro.musiclib.CooApplication;

public class PermissionUtils {
    public static boolean hasStoragePermission(Context context) {
        if(context== null){
            context= CooApplication.getInstance();
        }

        // Parsed as below-M OR (read AND write granted). Before Android 6, permissions are granted
        // at install, so this returns true without checking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
