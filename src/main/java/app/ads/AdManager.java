/*
 * Configures the ad SDK and keeps one shared ad provider in static fields. init sets up the SDK
 * and, given a non-empty class name, builds the provider by reflection. show and stop forward to
 * that provider and do nothing while it is null, so init must run first for them to have an
 * effect.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.core.sdk.ads.AdSdk;

import java.lang.reflect.Constructor;

public class AdManager {
    private static int state = -77;
    private static boolean ready;
    private static boolean showing;
    private static boolean active;
    private static AdProvider provider;

    /**
     * A null or empty name keeps any earlier provider; a name that fails to load or build sets it
     * to null.
     */
    public static void init(Context context, String clazz) {
        AdSdk.init(context);
        AdSdk.setMode(0);
        AdSdk.setEnabled(true);
        if (!TextUtils.isEmpty(clazz)) {
            provider = createProvider(clazz);
        }
    }

    public static int getState() {
        return state;
    }

    // Instantiates the named provider class through its no-arg constructor.
    private static AdProvider createProvider(String clazz) {
        AdProvider provider = null;
        try {
            Class cls = Class.forName(clazz);
            if (cls != null) {
                // Only a public no-arg constructor is found; otherwise the exception is printed
                // and null is returned.
                Constructor constructor = cls.getConstructor();
                Object instance = null;
                if (constructor != null) {
                    instance = constructor.newInstance();
                }
                if (instance != null && instance instanceof AdProvider) {
                    provider = (AdProvider) instance;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return provider;
    }


    public static boolean isReady() {
        return ready;
    }

    public static void show(ViewGroup container) {
        if (provider != null) {
            provider.show(container);
        }
    }

    public static boolean isShowing() {
        return showing;
    }

    public static void stop() {
        if (provider != null) {
            provider.destroy();
        }
    }

    public static boolean isActive() {
        return active;
    }

    public static abstract class AdProvider {
        public abstract void show(ViewGroup container);

        public abstract void destroy();

    }
}
