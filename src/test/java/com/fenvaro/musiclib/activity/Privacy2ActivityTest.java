/*
 * Checks the privacy page activity's two loads. It first loads the policy from its web address.
 * When the WebView client reports that main-frame page as failed, it loads the copy bundled in the
 * app's assets instead.
 */
package com.fenvaro.musiclib.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.fenvaro.musiclib.CooApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = CooApplication.class)
public class Privacy2ActivityTest {

    @Test
    public void unreachablePolicyPageFallsBackToTheBundledCopy() {
        Privacy2Activity activity = Robolectric.buildActivity(Privacy2Activity.class).setup().get();
        WebView webView = activity.findViewById(R.id.wv_privacy);
        // setup() runs the activity through create, start and resume, so the first load has
        // already been requested by this point.
        assertEquals("http://privacy.example/protocol/privacy.txt", shadowOf(webView).getLastLoadedUrl());

        // the placeholder host can't be reached: the WebView reports the failed page
        WebResourceRequest request = new WebResourceRequest() {
            // Only the URL and the main-frame flag describe the failed page; the other methods
            // return fixed values so the anonymous class meets the interface.
            public Uri getUrl() { return Uri.parse("http://privacy.example/protocol/privacy.txt"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // The error argument is null, so the fallback has to happen without reading any error
        // details.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request, null);

        assertEquals("file:///android_asset/privacy.txt", shadowOf(webView).getLastLoadedUrl());
    }
}
