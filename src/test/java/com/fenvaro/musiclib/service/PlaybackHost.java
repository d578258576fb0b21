package com.fenvaro.musiclib.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.audiofx.AudioEffect;
import android.os.Looper;

import com.fenvaro.musiclib.CooApplication;

import host.media.MediaStoreHost;
import host.media.MediaStoreProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowSensor;

/**
 * The host as the program meets it: a media store over a folder of four songs (Alpha 40 s, Beta 35 s
 * by Ann on "One", Gamma 45 s and the 10 s Jingle by Bob on "Two"; ids 1..4 in that order), storage
 * permission granted, and MusicService started the way MusicLibraryActivity starts it.
 */
class PlaybackHost {

    static final String ACTION = "musicplayer.theme.bass.equalizer.action.";

    final CooApplication app;
    final File root;
    final MediaStoreProvider mediaStore;
    ServiceController<MusicService> controller;
    MusicService service;

    PlaybackHost() throws IOException {
        app = (CooApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        root = Files.createTempDirectory("music").toFile();
        MediaStoreHost.writeWav(new File(root, "One"), "Alpha", "Ann", "One", 40);
        MediaStoreHost.writeWav(new File(root, "One"), "Beta", "Ann", "One", 35);
        MediaStoreHost.writeWav(new File(root, "Two"), "Gamma", "Bob", "Two", 45);
        MediaStoreHost.writeWav(new File(root, "Two"), "Jingle", "Bob", "Two", 10);
        mediaStore = MediaStoreHost.register(root);
        // the device's audio effects and accelerometer
        for (java.util.UUID type : new java.util.UUID[]{AudioEffect.EFFECT_TYPE_EQUALIZER, AudioEffect.EFFECT_TYPE_BASS_BOOST,
                AudioEffect.EFFECT_TYPE_VIRTUALIZER, AudioEffect.EFFECT_TYPE_PRESET_REVERB}) {
            ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(type.toString(), java.util.UUID.randomUUID().toString(),
                    AudioEffect.EFFECT_INSERT, type.toString(), "host"));
        }
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** Creates the service, waits for its library load to finish, then hands it the intent. */
    MusicService start(Intent intent) throws InterruptedException {
        controller = Robolectric.buildService(MusicService.class, intent).create();
        service = controller.get();
        // the system's list of running services now holds it (the widgets look there)
        android.app.ActivityManager.RunningServiceInfo running = new android.app.ActivityManager.RunningServiceInfo();
        running.service = new android.content.ComponentName(app, MusicService.class);
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setServices(java.util.Collections.singletonList(running));
        long end = System.currentTimeMillis() + 10000;
        while (!sent("SERVICE_LOAD_DATA_FINISH")) {
            assertTrue("library load did not finish", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the loader thread sets the saved play mode: a command handled before it ends may be overridden
        controller.startCommand(0, 1);
        return service;
    }

    MusicService start() throws InterruptedException {
        return start(new Intent(app, MusicService.class));
    }

    /** Sends a broadcast the way the notification, the receivers and the screens do. */
    void broadcast(String action) {
        app.sendBroadcast(new Intent(action.contains(".") ? action : ACTION + action));
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    boolean sent(String action) {
        return sentActions().contains(action);
    }

    /** The app's own actions broadcast so far (prefix dropped). */
    List<String> sentActions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            String action = intent.getAction();
            if (action != null && action.startsWith(ACTION)) {
                actions.add(action.substring(ACTION.length()));
            }
        }
        return actions;
    }

    void clearSent() {
        shadowOf(app).clearBroadcastIntents();
    }

    /** Taps a view of a notification or widget as the launcher does: by its click PendingIntent. */
    void tap(android.widget.RemoteViews views, int id) {
        android.widget.FrameLayout parent = new android.widget.FrameLayout(app);
        android.view.View root = views.apply(app, parent);
        root.findViewById(id).performClick();
        idle();
    }

    /** Runs the service command a tapped widget button started, as the system would. */
    void deliverStartedService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertTrue("no service started", started != null);
        controller.withIntent(started).startCommand(0, 2);
        idle();
    }

    String playing() {
        return service.isPlaying2() && service.getCurrentMusic() != null ? service.getCurrentMusic().getTitle() : null;
    }
}
