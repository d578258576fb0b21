// Stand-in for the video cutting library the "cut" row action starts (not published): it opens
// nothing and reports no result, so the cut action does nothing.
package com.fenvaro.video.trimmer;

import android.app.Activity;

public class VideoTrimmer {
    public void start(int requestCode) {
    }

    public static class Builder {
        public Builder(Activity activity, String path) {
        }

        public VideoTrimmer build() {
            return new VideoTrimmer();
        }
    }
}
