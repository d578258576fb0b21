package net.fenvaro.android.xmlparser.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import net.fenvaro.android.xmlparser.ads.AdCallback;
import net.fenvaro.android.xmlparser.ads.AdsManager;
import net.fenvaro.android.xmlparser.splash.SplashScreenActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Launch screen of the framework. It asks for the permissions of getPermissions() that are not
 * granted yet, then shows the privacy splash when isSplashEnabled(), then (when isAdEnabled())
 * starts the ads with the app code set by setStatusCode() and gives an interstitial the chance to
 * show, and finally opens getNextActivity() and finishes. A refused permission does not stop the
 * start; the screens that need it ask again.
 */
public abstract class AbstractLaunchActivity extends Activity implements AdCallback {
    private static final int REQUEST_PERMISSIONS = 1;
    private static final int REQUEST_SPLASH = 2;

    protected int statusCode;

    protected abstract boolean isSplashEnabled();

    protected abstract boolean isAdEnabled();

    protected abstract void setStatusCode();

    protected abstract String[] getPermissions();

    protected abstract Class getNextActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusCode();
        if (savedInstanceState != null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        String[] permissions = getPermissions();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            showSplash();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            showSplash();
        }
    }

    private void showSplash() {
        if (isSplashEnabled()) {
            startActivityForResult(new Intent(this, SplashScreenActivity.class), REQUEST_SPLASH);
        } else {
            showAd();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SPLASH) {
            showAd();
        }
    }

    private void showAd() {
        if (isAdEnabled()) {
            AdsManager.getInstance().init(this, statusCode, false);
            if (AdsManager.getInstance().showInterstitial(this)) {
                return;
            }
        }
        onAdFinished();
    }

    /**
     * Runs when the interstitial closes, or at once when none was shown.
     */
    @Override
    public void onAdFinished() {
        startActivity(new Intent(this, getNextActivity()));
        finish();
    }
}
