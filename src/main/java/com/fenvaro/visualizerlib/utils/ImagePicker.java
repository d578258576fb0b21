/*
 * Starts an image-picking activity and turns its result into a file path. openGallery sends the
 * request, and getImagePath is meant for the result passed back with the same request code.
 */
package com.fenvaro.visualizerlib.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.List;

public class ImagePicker extends Object {

    public static void openGallery(Activity activity, int requestCode) {
        PackageManager packageManager = activity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // Launching only when some activity resolves the intent avoids starting an activity that
        // does not exist. Otherwise the request is just logged.
        if (list.size() > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            DebugLog.error("",
                    "no application with ACTION_GET_CONTENT");
        }
    }

    public static String getImagePath(Activity activity, Intent data) {

        String imagePath = "";
        // A null intent or activity yields an empty string rather than null.
        if (data == null || activity == null) {
            return imagePath;
        }
        Uri selectedImage = data.getData();
        DebugLog.debug("", "##selectedImage="
                + selectedImage.toString() + " " + selectedImage.getAuthority());

        // PathResolver converts the content URI into a file path.
        imagePath = PathResolver.getPath(activity, selectedImage);
        DebugLog.debug("", "##imagePath=" + imagePath);

        return imagePath;
    }

}
