/*
 * Launch screen with splash and ad both turned off that requests storage and audio-recording
 * permissions, then routes to theme selection on first install and to MainActivity otherwise.
 */
package musicplayer.theme.bass.equalizer.activity;

import android.Manifest;

import net.fenvaro.android.xmlparser.activity.AbstractLaunchActivity;

import musicplayer.theme.bass.equalizer.util.Preferences;

public class StartPageActivity extends AbstractLaunchActivity {
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};


    @Override
    protected boolean isSplashEnabled() {
        return false;
    }

    @Override
    protected boolean isAdEnabled() {
        return false;
    }

    @Override
    protected void setStatusCode() {
        statusCode = 5;
    }

    @Override
    protected String[] getPermissions() {
        return permissions;
    }

    @Override
    protected Class getNextActivity() {
        // The flag defaults to true when unset, so a fresh install goes to ThemeSelectActivity,
        // whose buttons store false once the user moves on.
        boolean isFirstInstall = (boolean) Preferences.getValue(this, "is_first_install", true);
        if (isFirstInstall)
            return ThemeSelectActivity.class;
        else
            return MainActivity.class;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
