/*
 * Static helpers: Base64 encoding of a string's default-charset bytes with the URL-safe alphabet,
 * and a rename that runs only when the source exists and the target does not.
 */
package app.util;

import android.util.Base64;

import java.io.File;

public class FileUtils {
    
    public static String encodeBase64(String plainText) {
        return Base64.encodeToString(plainText.getBytes(), Base64.URL_SAFE);
    }
    
    public static boolean renameIfAbsent(File source, File target) {
        if (source.exists() && !target.exists()) {
            return source.renameTo(target);
        }
        return false;
    }
}
