/*
 * Static helpers for window and system-bar styling, navigation-bar measurement, view margins,
 * permission checks, file size and duration formatting, cover thumbnail saving, sharing and click
 * throttling. Bar height comes from getNavigationBarHeight, which reads the platform dimension, or
 * from getNavBarHeightFromDisplay, which subtracts usable from real display height.
 * adjustViewMarginForNav and setViewBottomMargin choose between the two using hasNavigationBar and
 * the API level. applyWindowInsets and its callback variant install the inset listeners that call
 * back into adjustViewMarginForNav. The only shared state is lastClickTime, used by isFastClick.
 */
package com.fenvaro.musiclib.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fenvaro.musiclib.callback.VisibilityListener;
import com.fenvaro.musiclib.model.Music;

import common.ui.toast.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import musicplayer.theme.bass.equalizer.R;

public class SystemUiUtils {

    /**
     * Time in ms of the most recent isFastClick call; it starts at 0, so the first call is
     * allowed.
     */
    private static long lastClickTime;

    /**
     * From Lollipop on, the dialog window draws behind a partly transparent navigation bar with
     * layout-stable fullscreen flags. On KitKat it only gets the translucent navigation flag, and
     * older versions are left unchanged.
     */
    public static void setDialogNavigationBar(Dialog dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = dialog.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            final int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(flags);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.parseColor("#33000000"));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }


    /**
     * True only for API level 29 exactly, not for later versions.
     */
    public static boolean isAndroid10() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q;
    }


    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Measures the navigation bar as real display height minus usable height, calling
     * getRealMetrics by reflection. Example: a real height of 2340 px and a usable height of 2214
     * px give 126. Returns 0 for a null context or when the reflective call fails. Only height is
     * compared, so a bar at the side of the screen is not counted.
     */
    public static int getNavBarHeightFromDisplay(Context context) {
        int navigationHeight = 0;
        if (context == null) {
            return 0;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            Method mGetRealMetrics = Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class);
            mGetRealMetrics.invoke(display, metrics);
            navigationHeight = metrics.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return navigationHeight;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen. API 9 and later open
     * the app details page through a package URI; the API 8 and lower branch targets the older
     * settings component by class name.
     */
    public static void openAppSettings(Context context) {
        Intent settingIntent = new Intent();
        settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            settingIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            settingIntent.setData(uri);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            settingIntent.setAction(Intent.ACTION_VIEW);
            settingIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            settingIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(settingIntent);
    }

    /**
     * Returns false as soon as either storage permission is denied, and true before API 23, where
     * no runtime check is made. A null context makes checkSelfPermission throw, and the catch
     * turns that into false.
     */
    public static boolean hasStoragePermission(Context applicationContext) {
        String[] perms = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String perm : perms) {
                    if (applicationContext != null) {
                        if (applicationContext.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                            return false;
                        }
                    } else if (applicationContext.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            Logger.debug("测试", "--异常#PermissionUtils#hasWriteAndReadPermission#" + e.getMessage());
            return false;
        }
    }

    /**
     * Same as setDialogNavigationBar, but for an activity window and with a fully transparent
     * navigation bar.
     */
    public static void setFullScreenNavigationBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            final int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(flags);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    // 是否为语言布局模式
    public static boolean isRtl() {
        // Before API 17 the layout direction can't be read from the locale, so false is returned.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL : false;
    }


    //获取底部导航栏高度
    public static int getNavigationBarHeight(Context context) {
        // Checks only that the config_showNavigationBar resource exists, not its boolean value,
        // then returns the navigation_bar_height dimension in pixels; returns 0 when the resource
        // is missing.
        int navigationBarHeight = 0;
        int resourceId = 0;
        int rid = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (rid != 0) {
            resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }

    /**
     * Uses 1000 bytes per unit, not 1024, and returns 0 for a missing file. Example: 250,000 bytes
     * gives 250.
     */
    public static long getFileSizeKb(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return file.length() / 1000;
        }
        return 0;
    }

    /**
     * color is a resource id resolved through getColor; failures such as a missing resource are
     * printed and ignored.
     */
    public static void setStatusBarColor2(Activity activity, int color) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//增加标记
                window.setStatusBarColor(activity.getResources().getColor(color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only tempPhotoPath is scanned; CoverScanListener receives the path, music id, context and
     * whichSong for the scan result.
     */
    public static void scanMediaFile(Context context, String tempPhotoName, long musicId,
                                     String tempPhotoPath, String whichSong) {
        MediaScannerConnection.scanFile(context, new String[]{tempPhotoPath},
                null, new CoverScanListener(tempPhotoPath, musicId,
                        context, whichSong));
    }

    /**
     * Bar height comes from resources when a bar is detected on an API above 21, otherwise from
     * the display difference. With a bar, landscape (DrawerLayout params) sets the top margin to
     * 0.6 of the height and the bottom margin to the full height: 126 gives 75 (75.6 truncated)
     * and 126. Portrait (RelativeLayout params) sets the top margin to h / 2 + 5 and the bottom
     * margin to h: 68 and 126. Without a bar, or with height 0, the top margin is 50 and the
     * bottom margin is the measured height in landscape or 0 in portrait.
     */
    public static void adjustViewMarginForNav(Activity activity, View view, boolean isLand) {
        int navigationheight = 0;
        if (SystemUiUtils.hasNavigationBar(activity) && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            navigationheight = getNavigationBarHeight(activity);
        } else {
            navigationheight = getNavBarHeightFromDisplay(activity);
        }
        if (isLand) {
            if (SystemUiUtils.hasNavigationBar(activity) && navigationheight > 0) {
                DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) view.getLayoutParams();
                params.setMargins(0, (int) (navigationheight * 0.6), 0, navigationheight);
                view.setLayoutParams(params);
            } else {
                DrawerLayout.LayoutParams params1 = (DrawerLayout.LayoutParams) view.getLayoutParams();
                params1.setMargins(0, 50, 0, navigationheight);
                view.setLayoutParams(params1);
            }
        } else {
            if (SystemUiUtils.hasNavigationBar(activity) && navigationheight > 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        view.getLayoutParams();
                params.setMargins(0, (navigationheight / 2 + 5), 0, navigationheight);
                view.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) view.getLayoutParams();
                params2.setMargins(0, 50, 0, 0);
                view.setLayoutParams(params2);
            }
        }
    }

    /**
     * barColor picks the primary color or a transparent status bar, and navigationBar requests
     * dark status-bar icons on API 23+. That second setSystemUiVisibility call replaces the
     * earlier flags, so LAYOUT_STABLE is dropped when navigationBar is true.
     */
    public static void setSystemBarsLight(Activity activity, boolean barColor, boolean navigationBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (barColor) {
                activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.colorPrimary));
            } else {
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (navigationBar) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * Portrait-only form of adjustViewMarginForNav with no hasNavigationBar check on the margin
     * choice. Any positive height gives a top margin of h / 2 + 5 and a bottom margin of h;
     * otherwise the margins are 50 and 0. Params that are not RelativeLayout params throw; the
     * error is logged and the view is left unchanged.
     */
    public static void setViewBottomMargin(Activity activity, View view) {
        int navigationheight = 0;
        if (SystemUiUtils.hasNavigationBar(activity) && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            navigationheight = getNavigationBarHeight(activity);
        } else {
            navigationheight = getNavBarHeightFromDisplay(activity);
        }

        try {
            if (navigationheight > 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        view.getLayoutParams();
                params.setMargins(0, (navigationheight / 2 + 5), 0, navigationheight);
                view.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) view.getLayoutParams();
                params2.setMargins(0, 50, 0, 0);
                view.setLayoutParams(params2);
            }
        } catch (Throwable e) {
            Logger.debug("", "异常##" + e.getMessage());
        }
    }

    public static int getScreenHeight(Context context) {
        WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * On API 17+ a bar is assumed whenever the real display is wider or taller than the usable
     * area. Older versions report a bar only when the device has neither a permanent menu key nor
     * a hardware back key.
     */
    public static boolean hasNavigationBar(Activity context) {
        boolean hasNavigationBar = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = context.getWindowManager().getDefaultDisplay();
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            int realWidth = realMetrics.widthPixels;
            int realHeight = realMetrics.heightPixels;

            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int widthPixels = metrics.widthPixels;
            int heightPixels = metrics.heightPixels;

            hasNavigationBar = (realWidth - widthPixels > 0) ? true : ((realHeight - heightPixels > 0) ? true : false);
        } else {
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            hasNavigationBar = (!hasMenuKey && !hasBackKey) ? true : false;
        }
        return hasNavigationBar;
    }

    /**
     * Writes a downsampled copy of filePath into a folder under external storage, then asks the
     * media scanner to index it. path defaults to /music15 when empty, and mkdir creates only the
     * last folder level.
     */
    public static void saveThumbnail(Context context, String filePath, long musicId, String path, String whichSong) {
        if (TextUtils.isEmpty(path)) {
            path = "/music15";
        }

        Bitmap bitmap = null;
        try {
            String photo_path = Environment.getExternalStorageDirectory().getPath() + path;
            File dir = new File(photo_path);
            if (!dir.exists()) {
                dir.mkdir();
            }

            long fileKb = getFileSizeKb(filePath);
            int sampleSize = 1;
            // Sample size grows with the source file size: under 100 kB keeps full size, under 500
            // kB halves each side, and larger files quarter it. Example: a 300 kB file decodes
            // with sample size 2.
            if (fileKb < 100) {
                sampleSize = 1;
            } else if (fileKb < 500) {
                sampleSize = 2;
            } else {
                sampleSize = 4;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeFile(filePath, opts);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (bitmap != null) {
                // If decoding fails, the byte buffer stays empty, and an empty file is still
                // written and scanned.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            }
            long currentTime = System.currentTimeMillis();
            // The millisecond timestamp gives each call a new file name; the bytes written are
            // JPEG-compressed at quality 90.
            String tempPhotoName = "thumbnail_" + currentTime + ".png";
            String tempPhotoPath = dir.getPath() + "/" + tempPhotoName;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(tempPhotoPath);
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs in finally, so the scan is requested even when writing the file failed.
                scanMediaFile(context, tempPhotoName, musicId, tempPhotoPath, whichSong);
            }
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError during decoding or compression skips the write and the scan, and
            // any decoded bitmap is recycled.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Takes milliseconds and truncates to whole seconds; minutes are not split into hours.
     * Examples: 125000 gives 2:05, 5000 gives 0:05, and 3725000 gives 62:05.
     */
    public static String formatDuration(int duration) {
        StringBuilder sb = new StringBuilder();
        int time = duration / 1000;
        if (time >= 60) {
            sb.append(time / 60).append(":");
            time = time % 60;
        } else
            sb.append("0:");
        if (time < 10)
            sb.append("0");
        sb.append(time);
        return sb.toString();
    }

    /**
     * Returns null for a missing file. Units step by 1024, and the #.00 pattern always shows two
     * decimals: 512 bytes gives 512.00B and 1536 gives 1.50KB.
     */
    public static String formatFileSize(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        long fileSize = file.length();
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileSize == 0) {
            fileSizeString = "0B";
        } else if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + "KB";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * Compares elements by reference, so equal but distinct Music objects count as different.
     * Returns true when either list is null.
     */
    public static boolean isSameMusicList(List<Music> oldDatas, List<Music> newDatas) {
        if (oldDatas != null && newDatas != null) {
            if (oldDatas.size() != newDatas.size()) {
                return false;
            }
            for (int i = 0; i < oldDatas.size(); i++) {
                if (oldDatas.get(i) != newDatas.get(i)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void shareAudioFile(Activity activity, String path) {
        if (path == null) {
            ToastUtils.show(Toast.makeText(activity, R.string.not_found, Toast.LENGTH_SHORT));
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            ToastUtils.show(Toast.makeText(activity, R.string.not_found, Toast.LENGTH_SHORT));
            return;
        }
        ShareUtils.Builder builder = new ShareUtils.Builder(activity);
        builder.setContentType("audio/*");
        builder.setShareFileUri(UriUtils.getFileUri(activity, "audio/*", file));
        builder.build()
                .shareBySystem();
    }

    /**
     * Keeps list order; a null list throws.
     */
    public static List<Long> getMusicIds(List<Music> musicList) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < musicList.size(); i++) {
            ids.add(musicList.get(i).getId());
        }
        return ids;
    }


    /**
     * A null context gives false; before API 23 every permission counts as granted.
     */
    public static boolean hasPermission(String permission, Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Returns true when at least 500 ms have passed since the previous call. The time is stored on
     * every call, including rejected ones, so taps that keep arriving less than 500 ms apart are
     * all rejected.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick;
        if ((currentTime - lastClickTime) >= 500) {
            isAllowClick = true;
        } else {
            isAllowClick = false;
        }
        lastClickTime = currentTime;
        return isAllowClick;
    }

    /**
     * Requires API 20+. Replaces any inset listener already on the decor view, and errors are
     * logged.
     */
    public static void applyWindowInsets(Activity activity, View inserView, boolean isLand) {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new InsetsListener(activity, inserView, isLand));
            }
        } catch (Throwable e) {
            Logger.debug("", "异常##" + e.getMessage());
        }
    }

    /**
     * Same as applyWindowInsets, but installs InsetsCallbackListener so that listener learns
     * whether the bar is shown.
     */
    public static void applyWindowInsetsWithCallback(Activity activity, View inserView, boolean isLand, VisibilityListener listener) {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new InsetsCallbackListener(activity, inserView, isLand, listener));
            }
        } catch (Throwable e) {
            Logger.debug("", "异常##" + e.getMessage());
        }
    }

    /**
     * clasz must be the fully qualified class name; it is matched against every running service
     * that ActivityManager reports.
     */
    public static boolean isServiceRunning(Context context, String clasz) {
        ActivityManager manager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service :
                manager.getRunningServices(Integer.MAX_VALUE)) {
            if (clasz.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls setLayoutParams only when a dimension changes, which avoids a needless layout pass.
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params.height != height || params.width != width) {
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /**
     * Views whose params carry no margins are left unchanged; requestLayout is needed because the
     * params are changed in place.
     */
    public static void setViewMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * The view is made focusable first so requestFocus can succeed before the soft keyboard is
     * toggled.
     */
    public static void showKeyboard(Activity activity, EditText searchView) {
        searchView.setFocusable(true);
        searchView.setFocusableInTouchMode(true);
        searchView.requestFocus();
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
