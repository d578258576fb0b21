/*
 * Settings screen built on the library settings activity. It closes itself when the finish-app
 * broadcast arrives, and its initContent hook restarts MainActivity as a fresh task. The receiver
 * is registered in onCreate and removed in onDestroy.
 */
package musicplayer.theme.bass.equalizer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.fenvaro.musiclib.activity.LibrarySettingActivity;
import com.fenvaro.musiclib.util.Logger;

import musicplayer.theme.bass.equalizer.R;

/**
 * 设置主页
 */

public class SettingActivity extends LibrarySettingActivity {
    /**
     * Kept so onDestroy can unregister the same receiver instance that onCreate registered.
     */
    private FinishAppReceiver finishReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerFinishReceiver();
    }

    private void registerFinishReceiver() {
        finishReceiver = new FinishAppReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("musicplayer.theme.bass.equalizer.action.FINISH_APP_ACTION");
        // The filter holds this one action, so onReceive's default branch only covers actions
        // other than it.
        registerReceiver(finishReceiver, intentFilter);
    }

    class FinishAppReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "musicplayer.theme.bass.equalizer.action.FINISH_APP_ACTION":
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws when the receiver is not registered, so the error is only
        // logged here.
        try {
            unregisterReceiver(finishReceiver);
        } catch (Throwable th) {
            Logger.debug("", "Error##" + th.getMessage());
        }
    }

    @Override
    public void initContent() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK drops every activity in the task, this one included, so
        // MainActivity starts as the new root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_fade_in, (R.anim.activity_fade_out));
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);
    }

}
