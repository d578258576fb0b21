/*
 * An empty package-private class that declares no members at all.
 */
package com.fenvaro.visualizerlib.common;

class Placeholder {
}
