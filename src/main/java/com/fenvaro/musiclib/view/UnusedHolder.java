package com.fenvaro.musiclib.view;

/**
 * An empty package-private class that declares no members.
 */
class UnusedHolder {}
