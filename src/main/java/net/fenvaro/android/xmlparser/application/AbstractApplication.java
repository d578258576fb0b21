package net.fenvaro.android.xmlparser.application;

import android.app.Application;

/**
 * Base Application of the framework; subclasses keep their own process state and call
 * super.onCreate() first.
 */
public abstract class AbstractApplication extends Application {
}
