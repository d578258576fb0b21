package com.fenvaro.musiclib.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

public class Logger {
    /**
     * The tag prefix used for creating unique tags (in combination with the tags specified by callers)
     */
    private static String tagPrefix = "TEST##MusicPlayer##15";
    /**
     * Whether the debug logging is enabled
     */
    private static boolean enabled = false;

    /**
     * Keyed by caller tag plus thread name. Entries are never removed, so there is one per
     * distinct pair.
     */
    private static HashMap<String, String> tagCache = new HashMap<>();


    private static LogSink logSink = new NullLogSink();

    /**
     * Creates a unique Log tag for the specified <code>tag</code>.
     *
     * @param tag The tag to base the unique tag on
     * @return A newly created tag for the specified tag
     */
    private static String buildTag(String tag) {
        // For tag "Net" on thread "main" the key is "Net@main" and the tag is
        // "|TEST##MusicPlayer##15_Net|main|". The prefix itself gives
        // "|TEST##MusicPlayer##15|main|".
        String cacheKey = String.format(Locale.US, "%s@%s", tag, Thread.currentThread().getName());
        if (!tagCache.containsKey(cacheKey)) {
            if (tagPrefix.equals(tag)) {
                tagCache.put(cacheKey, String.format(Locale.US, "|%s|%s|", tag, Thread.currentThread().getName()));
            } else {
                tagCache.put(cacheKey, String.format(Locale.US, "|%s_%s|%s|", tagPrefix, tag, Thread.currentThread().getName()));
            }
        }
        return tagCache.get(cacheKey);
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(buildTag(tagPrefix), buildMessage(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(buildTag(tag), buildMessage(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(buildTag(tag), buildMessage(msg));
        }
    }

    /**
     * Reads the frame four levels up the stack. Any method inserted between the external caller
     * and this one changes which class, method and line are reported.
     */
    private static String buildMessage(String msg) {
        StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
        if (traceElements != null && traceElements.length >= 4) {
            StackTraceElement e = traceElements[4];
            msg = String.format(Locale.US, "%s.%s(%s:%d) %s", e.getClassName().substring(e.getClassName().lastIndexOf(".") + 1),
                    e.getMethodName(), e.getFileName(), e.getLineNumber(), msg);
        }
        return msg;
    }

    public interface LogSink {
    }

    private static class NullLogSink implements LogSink {
    }


}
