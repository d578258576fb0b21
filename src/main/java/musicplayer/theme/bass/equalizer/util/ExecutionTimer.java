/*
 * Process-wide singleton that logs how many milliseconds have passed since a start time stored
 * under a key in its sorted map.
 */
package musicplayer.theme.bass.equalizer.util;

import java.util.TreeMap;

public class ExecutionTimer {

    TreeMap<String, Long> timestamps = new TreeMap<String, Long>();


    public static ExecutionTimer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void logElapsed(String key) {
        Long startTime = timestamps.get(key);
        // A key with no stored start time is skipped silently; otherwise the message goes through
        // Logger, so it appears only while Logger is enabled.
        if (startTime != null) {
            Logger.debugTagged(ExecutionTimer.class.getSimpleName(),
                    key + " #Execute Time: " + (System.currentTimeMillis() - startTime.longValue()));
        }
    }


    /**
     * The JVM loads this holder on the first getInstance call, which creates the single instance
     * lazily and exactly once.
     */
    private static class InstanceHolder {
        private static final ExecutionTimer INSTANCE = new ExecutionTimer();
    }
}
