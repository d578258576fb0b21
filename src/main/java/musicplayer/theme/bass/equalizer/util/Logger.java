/*
 * Provides static debug and error logging that writes to the Android log only while the enabled
 * flag is set, and that flag starts false. Each message is prefixed with the caller's simple class
 * name, method, file and line, taken from the current thread's stack trace. Each tag combines the
 * default tag, the caller's tag and the thread name, and is cached per tag-and-thread pair.
 */
package musicplayer.theme.bass.equalizer.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

public class Logger {
    private static String defaultTag = "TEST##MusicPlayer##15";

    private static boolean enabled = false;

    /**
     * Gains one entry for each distinct tag and thread-name pair and never removes any.
     */
    private static HashMap<String, String> tagCache = new HashMap<>();

    private static LogWriter writer = new NoOpLogger();


    public static void debug(String msg) {
        if (enabled) Log.d(buildTag(defaultTag), formatMessage(msg));
    }

    public static void error(String tag, String msg) {
        if (enabled) Log.e(buildTag(tag), formatMessage(msg));
    }

    /**
     * For example, tag "Foo" on thread "main" is cached under "Foo@main" and becomes
     * "|<defaultTag>_Foo|main|". Passing the default tag itself gives "|<defaultTag>|main|"
     * without repeating it.
     */
    private static String buildTag(String tag) {
        String key = String.format(Locale.US, "%s@%s", tag, Thread.currentThread().getName());
        if (!tagCache.containsKey(key)) {
            if (defaultTag.equals(tag)) {
                tagCache.put(key,
                        String.format(Locale.US, "|%s|%s|", tag, Thread.currentThread().getName()));
            } else {
                tagCache.put(key, String.format(Locale.US, "|%s_%s|%s|", defaultTag, tag,
                        Thread.currentThread().getName()));
            }
        }

        return tagCache.get(key);
    }

    public static void debugTagged(String tag, String msg) {
        if (enabled) Log.d(buildTag(tag), formatMessage(msg));
    }

    private static String formatMessage(String msg) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace != null && stackTrace.length >= 4) {
            // On Android, frames for the stack query, formatMessage and the public logging method
            // come first, so index 4 is the code that called debug, error or debugTagged.
            StackTraceElement stackTraceElement = stackTrace[4];
            // Only the simple class name is kept: the part after the last dot.
            msg = String.format(Locale.US, "%s.%s(%s:%d) %s",
                    stackTraceElement.getClassName()
                            .substring(stackTraceElement.getClassName().lastIndexOf(".") + 1),
                    stackTraceElement.getMethodName(), stackTraceElement.getFileName(),
                    stackTraceElement.getLineNumber(), msg);
        }

        return msg;
    }


    public interface LogWriter {

    }


    private static class NoOpLogger implements LogWriter {
    }
}
