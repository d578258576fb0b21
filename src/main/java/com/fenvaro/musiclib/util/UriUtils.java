package com.fenvaro.musiclib.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Content uris for files handed to other apps (the app's FileProvider, authority
 * "<package>.fileprovider").
 */
public class UriUtils {

    public static Uri getFileUri(Context context, String mimeType, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
