// Stand-in for the video cutting library the "cut" row action starts (not published): it opens
// nothing and reports no result, so the cut action does nothing.
package com.fenvaro.video.trimmer;

import android.app.Activity;

public class VideoTrimmer {
    private final Activity activity;
    private final String path;

    private VideoTrimmer(Activity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    public void start(int requestCode) {
    }

    public static class Builder {
        private final Activity activity;
        private final String path;

        public Builder(Activity activity, String path) {
            this.activity = activity;
            this.path = path;
        }

        public VideoTrimmer build() {
            return new VideoTrimmer(activity, path);
        }
    }
}
