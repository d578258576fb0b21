// Stand-in for the maker's ads / consent / promotion SDK facade (net.fenvaro.android.xmlparser.AdsHelper),
// written from its callers in this project: no ad is ever shown, the app wall is empty, the privacy
// consent flags are kept in SharedPreferences, "rate" opens the store page.
package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenvaro.android.xmlparser.callback.SplashCallback;
import net.fenvaro.android.xmlparser.callback.StatusCallback;
import net.fenvaro.android.xmlparser.view.GiftSwitchView;

import java.util.ArrayList;

public class AdsHelper {
    private static final String PREFS = "ads_helper";
    private static ArrayList<AppInfo> appInfoList = new ArrayList<>();

    public static boolean shouldShowPrivacy(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("show_privacy", true);
    }

    public static void setShowPrivacy(Context context, boolean show) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("show_privacy", show).apply();
    }

    public static void setShowFirstTime(Context context, boolean firstTime) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("show_first_time", firstTime).apply();
    }

    /** The consent status: the prompt is due while the privacy terms were not accepted. */
    public static void checkStatus(Activity activity, StatusCallback callback) {
        callback.onStatusChecked(shouldShowPrivacy(activity));
    }

    /** No splash ad: reports at once that none was loaded. */
    public static void loadSplash(Activity activity, int type, boolean b1, boolean b2, boolean b3, boolean b4,
                                  boolean b5, boolean b6, SplashCallback callback) {
        callback.onResult(false);
    }

    /** The app wall list is empty. */
    public static void loadAppList(Activity activity, AppInfoListener listener, String xmlPath) {
        listener.onAppInfoLoaded(new ArrayList<AppInfo>());
    }

    public static void setAppInfoList(ArrayList<AppInfo> list) {
        appInfoList = list == null ? new ArrayList<AppInfo>() : list;
    }

    public static void refreshAppInfo(Activity activity) {
    }

    public static void loadAds(Activity activity) {
    }

    public static boolean isAdReady(Context context) {
        return false;
    }

    public static void onStart(Activity activity) {
    }

    public static void resumeAds(Activity activity) {
    }

    public static void showAd(Activity activity) {
    }

    public static boolean hasPromotion() {
        return !appInfoList.isEmpty();
    }

    public static void showPromotion(Activity activity) {
    }

    /** With nothing to promote the promotion row is hidden. */
    public static void showPromotion(Activity activity, View layout, ImageView icon, TextView text) {
        if (layout != null) {
            layout.setVisibility(hasPromotion() ? View.VISIBLE : View.GONE);
        }
    }

    public static boolean isPromotionHidden() {
        return !hasPromotion();
    }

    public static int getPromotionCount() {
        return appInfoList.size();
    }

    public static boolean isPromotionViewed(Context context) {
        return !hasPromotion();
    }

    public static boolean isVip() {
        return false;
    }

    public static int getNewAppCount() {
        return appInfoList.size();
    }

    /** The gift icon has nothing to offer, so it is hidden. */
    public static void setupGiftView(Activity activity, GiftSwitchView view) {
        if (view != null) {
            view.setVisibility(hasPromotion() ? View.VISIBLE : View.GONE);
        }
    }

    public static void release() {
        appInfoList = new ArrayList<>();
    }

    /** Opens the app's store page, or its web page when no store app is there. */
    public static void rateApp(Context context) {
        String pkg = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
    }
}
