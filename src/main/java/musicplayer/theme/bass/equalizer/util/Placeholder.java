/*
 * Empty package-private class that declares no fields or methods.
 */
package musicplayer.theme.bass.equalizer.util;

class Placeholder {
}
