/*
 * Skips to the next song when the device is shaken hard while the shake option is on and music is
 * playing.
 */
package com.fenvaro.musiclib.service;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.SystemClock;

class ShakeSensorListener implements SensorEventListener {
    private final MusicService service;

    ShakeSensorListener(MusicService service) {
        this.service = service;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (service.cutSongs) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // Calculate the acceleration value and compare it to the threshold
            double acceleration = Math.sqrt(x * x + y * y + z * z);
            // The threshold scales sensitivity by 16. At the default 0.8 it is 12.8, so readings
            // (9, 9, 3) give √171 ≈ 13.08 and count as a shake.
            boolean shaking = acceleration > service.mEffectiveShake * 16.0f;
            if (shaking) {
                long now = SystemClock.elapsedRealtime();
                // Check if the time since last shake is greater than the delay threshold
                if (now - service.lastSensorTime > 500) {
                    // The time is stored even when nothing is playing, so any shake blocks further
                    // skips for the next 500 ms.
                    service.lastSensorTime = now;
                    if (service.isPlaying2()) {
                        service.playNext();
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
