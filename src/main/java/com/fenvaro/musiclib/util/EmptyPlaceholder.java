/*
 * Declares a package-private class with no members or behavior.
 */
package com.fenvaro.musiclib.util;

class EmptyPlaceholder {
}
