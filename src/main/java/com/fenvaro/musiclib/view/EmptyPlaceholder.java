/*
 * A package-private class with no fields and only an empty constructor.
 */
package com.fenvaro.musiclib.view;

class EmptyPlaceholder {
    EmptyPlaceholder() {
    }
}
