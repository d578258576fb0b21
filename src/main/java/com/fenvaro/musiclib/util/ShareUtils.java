/*
 * Sends one file to another app through the system share chooser. A Builder collects the activity,
 * MIME type and content uri. build copies them into an immutable ShareUtils, and shareBySystem
 * turns them into an ACTION_SEND intent wrapped in a chooser.
 */
package com.fenvaro.musiclib.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares one file with the apps the system offers (ACTION_SEND chooser).
 */
public class ShareUtils {

    private final Activity activity;
    private final String contentType;
    private final Uri shareFileUri;

    private ShareUtils(Builder builder) {
        this.activity = builder.activity;
        this.contentType = builder.contentType;
        this.shareFileUri = builder.shareFileUri;
    }

    /**
     * Puts the uri in EXTRA_STREAM with the set MIME type and starts the chooser from the stored
     * activity. The chooser's title is null, so the system uses its default title.
     */
    public void shareBySystem() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(contentType);
        intent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
        // Lets the receiving app read a content uri it would otherwise have no permission for,
        // such as one from the app's FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static class Builder {
        private final Activity activity;
        /**
         * With no setContentType call, any MIME type is offered, so every app that accepts a share
         * of a stream can be listed.
         */
        private String contentType = "*/*";
        private Uri shareFileUri;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setShareFileUri(Uri shareFileUri) {
            this.shareFileUri = shareFileUri;
            return this;
        }

        public ShareUtils build() {
            return new ShareUtils(this);
        }
    }
}
