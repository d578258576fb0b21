/*
 * Declares an empty package-private class with no members.
 */
package com.fenvaro.musiclib.detail;

class FolderUtils {
}
