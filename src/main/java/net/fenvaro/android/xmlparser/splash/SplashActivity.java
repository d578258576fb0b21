/*
 * Plain Activity that shows a splash layout and hands control to AdsHelper.loadSplash. A
 * SplashStartCallback receives the outcome and closes this screen, either at once through start or
 * after a delay.
 */
package net.fenvaro.android.xmlparser.splash;

import android.app.Activity;
import android.os.Bundle;

import musicplayer.theme.bass.equalizer.R;

import net.fenvaro.android.xmlparser.AdsHelper;
import net.fenvaro.android.xmlparser.utils.ActivityUtils;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        ActivityUtils.setup(this);
        setContentView(R.layout.activity_splash);

        AdsHelper.loadSplash(this, 0, false, true,
                true, true, false, false,new SplashStartCallback(this));
    }

    @Override
    protected void onPause() {
        // The transition is overridden before super.onPause so leaving the splash plays no
        // animation.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    /**
     * Called from both callback paths; any exception thrown by finish is swallowed.
     */
    final void closeSplash(){
        try {
            finish();
        }catch (Exception ignored){

        }
    }
}
