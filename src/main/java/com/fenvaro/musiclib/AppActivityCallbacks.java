/*
 * Tracks whether any activity of the app is visible by counting starts and stops in the shared
 * application object's startedActivityCount. It broadcasts the action "app_back_or_front_running"
 * only when that count changes state: extra isFrontBack is true when the count rises from 0 to 1,
 * and false when it falls back to 0. The other lifecycle hooks do nothing.
 */
package com.fenvaro.musiclib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

class AppActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    final CooApplication app;

    AppActivityCallbacks(CooApplication app) {
        this.app = app;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        app.startedActivityCount++;
        if (app.startedActivityCount == 1) {
            Intent running = new Intent("app_back_or_front_running");
            running.putExtra("isFrontBack", true);
            app.sendBroadcast(running);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        app.startedActivityCount--;
        // Switching from one activity to another does not send a broadcast, because the new
        // activity starts before the old one stops, so the count stays at 1 or more.
        if (app.startedActivityCount == 0) {
            Intent running = new Intent("app_back_or_front_running");
            running.putExtra("isFrontBack", false);
            app.sendBroadcast(running);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
