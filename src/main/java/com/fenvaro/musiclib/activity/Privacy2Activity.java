/*
 * Shows the privacy policy in a WebView under a themed toolbar. onCreate inflates the layout,
 * finishing the activity if inflation throws, sets up the toolbar with an up button, then applies
 * the bottom margin and a theme background picked by colorPosition. It loads the "privacy_url"
 * extra when present and a default address otherwise, falling back to a bundled asset if loading
 * throws. The up button finishes the activity.
 */
package com.fenvaro.musiclib.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.util.ThemeResources;

import musicplayer.theme.bass.equalizer.R;

public class Privacy2Activity extends BaseActivity {
    private Toolbar toolbar;
    private LinearLayout rootLayout;
    private RelativeLayout rootRelativeLayout;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any Throwable from inflation is logged and the activity finishes before any view lookup
        // runs.
        try {
            setContentView(R.layout.activity_privacy2);
        } catch (Throwable e) {
            Logger.debug("", "Error##" + e.getMessage());
            finish();
            return;
        }
        webView = (WebView) findViewById(R.id.wv_privacy);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        rootLayout = (LinearLayout) findViewById(R.id.activity_privacy_root_ll);
        rootRelativeLayout = (RelativeLayout) findViewById(R.id.activity_privacy_root_rl);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.privacy_policy);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        SystemUiUtils.setViewBottomMargin(this, rootLayout);
        // colorPosition from the application indexes ThemeResources.themeSelectors to pick the
        // background.
        rootRelativeLayout.setBackgroundResource(ThemeResources.themeSelectors[CooApplication.getInstance().colorPosition]);
        try {
            String url = "http://privacy.example/protocol/privacy.txt";
            if (getIntent() != null) {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    // getString with a default keeps the built-in address when the extra is
                    // missing.
                    url = bundle.getString("privacy_url", url);
                }
            }
            webView.loadUrl(url);
            // The client is set after loadUrl is called.
            webView.setWebViewClient(new PrivacyWebViewClient(this));
        } catch (Exception e) {
            e.printStackTrace();
            // Reached only when the remote load block throws; loads the privacy text shipped in
            // the app assets.
            webView.loadUrl("file:///android_asset/privacy.txt");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen; the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
