// Stand-in for the video player core's time text helper: format(ms) picks a pattern by length,
// format(ms, pattern) renders it (negative times get a minus sign).
package lib.video.player;

import java.util.Locale;

public class TimeFormatter {
    public static String format(long ms) {
        return Math.abs(ms) >= 3600000 ? "%02d:%02d:%02d" : "%02d:%02d";
    }

    public static String format(long ms, String pattern) {
        long seconds = Math.abs(ms) / 1000;
        String sign = ms < 0 ? "-" : "";
        if (pattern.split(":").length == 3) {
            return sign + String.format(Locale.US, pattern, seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return sign + String.format(Locale.US, pattern, seconds / 60, seconds % 60);
    }
}
